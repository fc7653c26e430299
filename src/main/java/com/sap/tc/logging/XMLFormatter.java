package com.sap.tc.logging;

/**
 * A formatter that would write records as XML; this library has the list, trace and perf layouts.
 */
public abstract class XMLFormatter extends Formatter {
}
