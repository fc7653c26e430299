package com.sap.tc.logging;

/**
 * The type of a log message; nothing in this library uses one yet.
 */
public class MsgType {
}
