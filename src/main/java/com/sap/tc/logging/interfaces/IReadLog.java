/*
 * Separates finding the formatter, open, from moving the cursor and reading. Reads in either
 * direction can be mixed, each continuing from where the last one left off.
 */
package com.sap.tc.logging.interfaces;

import com.sap.tc.logging.Formatter;
import com.sap.tc.logging.exceptions.DataException;
import com.sap.tc.logging.exceptions.OpenException;

/**
 * A log read record by record, backward or forward from a cursor. After a read that returned
 * records the cursor rests on the last one returned, and the next read, in either direction,
 * starts beyond it.
 */
public interface IReadLog {

	/**
	 * ReadableLog's reads and moveToEOF call it themselves, so calling it first is needed only to
	 * learn early that the header is bad.
	 */
	void open() throws OpenException;

	void close();

	/** Puts the cursor after the newest record. */
	void moveToEOF() throws DataException;

	/** Puts the cursor before the oldest record. */
	void moveToBOF() throws DataException;

	/** Reads up to n records after the cursor, oldest first. */
	ILoggingResultSet readNext(int n) throws DataException;

	/** Reads up to n records before the cursor, newest first. */
	ILoggingResultSet readPrevious(int n) throws DataException;

	/** @return the path of the log */
	String getSource();

	/** @return the header line of the log's file, or an empty string if it has none */
	String getHeader();

	/** @return the formatter that the header names, or null if it names none */
	Formatter getFormatter();
}
