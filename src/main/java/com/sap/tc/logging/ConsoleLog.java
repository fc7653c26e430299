package com.sap.tc.logging;

/**
 * A log that would write to the console; this library writes files only, through FileLog.
 */
public abstract class ConsoleLog extends StreamLog {
}
