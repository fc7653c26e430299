/*
 * Names the three layouts; each Formatter subclass returns its own from getFormatterType.
 */
package com.sap.tc.logging;

/**
 * The layout a formatter writes, as the reader tells it from a file's header.
 */
public enum FormatterType {
	LISTFORMAT, TRACEFORMAT, PERFFORMAT
}
