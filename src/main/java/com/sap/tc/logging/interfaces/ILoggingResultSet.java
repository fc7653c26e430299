/*
 * A set can carry records and an exception both: the records are those parsed before the line that
 * failed.
 */
package com.sap.tc.logging.interfaces;

import java.util.List;

/**
 * The records that one read of a log returned, and the error that ended it early, if any.
 */
public interface ILoggingResultSet {

	/**
	 * @return the error met while reading, or null after a clean read
	 */
	Exception getException();

	int getSize();

	/**
	 * @return the records read, each a LogRecord
	 */
	List getResults();
}
