/*
 * Sets the contract of a layout: format writes one line per record, read parses it back, and parse
 * turns any runtime failure of read into a DataException. escape and split are the shared pair:
 * one keeps a field free of line ends and of its separator, the other restores it on reading.
 */
package com.sap.tc.logging;

import com.sap.tc.logging.exceptions.DataException;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a record into one line of a log file and parses such a line back. Each subclass has its
 * own layout; FileLog names the subclass in the file's header, so a reader can find it again.
 */
public abstract class Formatter {

	public abstract FormatterType getFormatterType();

	/**
	 * @return the record as one line, without its line end
	 */
	public abstract String format(LogRecord record);

	/**
	 * Parses a line that format wrote.
	 * @throws RuntimeException if the line does not have this formatter's layout
	 */
	protected abstract LogRecord read(String line);

	/**
	 * Parses a line that format wrote.
	 * @throws DataException if the line does not have this formatter's layout
	 */
	public LogRecord parse(String line) throws DataException {
		try {
			return read(line);
		} catch (RuntimeException ex) {
			throw new DataException(getClass().getName() + " cannot parse line: " + line);
		}
	}

	/**
	 * Escapes line ends, backslashes and sep with a backslash, so that the text stays on one line
	 * and split finds its end.
	 */
	protected static String escape(Object value, char sep) {
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				out.append("\\n");
			} else if (c == '\r') {
				out.append("\\r");
			} else {
				// With sep '#', a#b becomes a\#b, and a line end becomes a backslash followed by
				// n.
				if (c == '\\' || c == sep) out.append('\\');
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Splits a line at unescaped seps into at most max fields, the last taking the rest of the
	 * line, and undoes escape in each.
	 */
	protected static List split(String line, char sep, int max) {
		List fields = new ArrayList();
		StringBuilder field = new StringBuilder();
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			// A backslash takes the next character literally, except n and r, which become line
			// ends; a backslash at the very end stays as is.
			if (c == '\\' && i + 1 < line.length()) {
				c = line.charAt(++i);
				field.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c);
			} else if (c == sep && fields.size() < max - 1) {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		fields.add(field.toString());
		return fields;
	}
}
