/*
 * Pairs a destination with the formatter that lays out its records.
 */
package com.sap.tc.logging;

/**
 * Where a controller's records go. A log writes with ListFormatter unless another formatter is set.
 */
public abstract class Log {
	private Formatter formatter = new ListFormatter();

	/**
	 * FileLog writes the header naming the formatter only into an empty file, and a reader parses
	 * every line with that header's formatter, so set the formatter before the first record.
	 */
	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
	}

	public Formatter getFormatter() {
		return formatter;
	}

	/**
	 * Writes one record at once.
	 */
	abstract void write(LogRecord record);

	public abstract void close();
}
