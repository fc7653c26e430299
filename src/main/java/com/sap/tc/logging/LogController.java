/*
 * Keeps a name, a list of logs and a severity threshold, with each change and each write taken
 * under the controller's monitor. write filters a record by severity, builds it once and hands the
 * same record to every log in the order they were added.
 */
package com.sap.tc.logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The common base of Location and Category: a named source of records with its own logs and
 * effective severity. Controllers share no logs: a record goes only to the logs of the controller
 * that wrote it.
 */
public abstract class LogController {
	private final String name;
	private final List<Log> logs = new ArrayList<>();
	/**
	 * Severity.NONE lets no record through until setEffectiveSeverity lowers it.
	 */
	private int effectiveSeverity = Severity.NONE;

	LogController(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Records of a lower severity are not written.
	 */
	public synchronized void setEffectiveSeverity(int severity) {
		effectiveSeverity = severity;
	}

	public synchronized void addLog(Log log) {
		// A log already in the list, by equals, is not added twice, so it gets each record once.
		if (!logs.contains(log)) logs.add(log);
	}

	/**
	 * Takes every log off this controller and returns its severity to the default, Severity.NONE.
	 * The controller stays usable.
	 */
	public synchronized void release() {
		logs.clear();
		effectiveSeverity = Severity.NONE;
	}

	/**
	 * @return a new list of args, empty if args is null
	 */
	static List argList(Object[] args) {
		// A copy, so the caller's array is untouched when the list is appended to.
		return args == null ? new ArrayList() : new ArrayList(Arrays.asList(args));
	}

	/**
	 * Writes one record to each log, if severity is at least the effective severity.
	 * @param subloc appended to the name, after a dot, if not null
	 */
	synchronized void write(int severity, String subloc, String msg, List args) {
		if (severity < effectiveSeverity || logs.isEmpty()) return;
		LogRecord record = new LogRecord(System.currentTimeMillis(), severity,
			subloc == null ? name : name + "." + subloc, msg, args);
		for (Log log : logs) {
			log.write(record);
		}
	}
}
