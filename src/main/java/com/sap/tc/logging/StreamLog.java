package com.sap.tc.logging;

/**
 * A log that would write to a stream; this library writes files only, through FileLog.
 */
public abstract class StreamLog extends Log {
}
