/*
 * Builds the line field by field and reads it back by splitting at every unescaped '#'. Any field
 * count works, and the fields from the fifth on come back as the arguments, as strings.
 */
package com.sap.tc.logging;

import java.util.Iterator;
import java.util.List;

/**
 * Writes a record as a list of fields joined by '#': time in milliseconds, severity, location,
 * message, then every argument. It is the one layout that gives the arguments back.
 */
public class ListFormatter extends Formatter {
	private static final char SEP = '#';

	public FormatterType getFormatterType() {
		return FormatterType.LISTFORMAT;
	}

	public String format(LogRecord record) {
		StringBuilder line = new StringBuilder();
		// A record of time 1000, severity 600, location com.sap.good, message a#b and one argument
		// x gives 1000#600#com.sap.good#a\#b#x.
		line.append(record.getTime()).append(SEP).append(record.getSeverity()).append(SEP)
			.append(escape(record.getLocationName(), SEP)).append(SEP).append(escape(record.getMsgClear(), SEP));
		for (Iterator i = record.getArgObjs().iterator(); i.hasNext();) {
			line.append(SEP).append(escape(i.next(), SEP));
		}
		return line.toString();
	}

	protected LogRecord read(String line) {
		List fields = split(line, SEP, Integer.MAX_VALUE);
		return new LogRecord(Long.parseLong((String) fields.get(0)), Integer.parseInt((String) fields.get(1)),
			(String) fields.get(2), (String) fields.get(3), fields.subList(4, fields.size()));
	}
}
