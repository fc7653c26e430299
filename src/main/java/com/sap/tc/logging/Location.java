/*
 * Hands out one Location per name from the manager's map and writes trace records to its own logs.
 * The traceThrowableT overloads all reach the five-argument one. It turns the throwable into the
 * last argument, so a throwable is stored as its text, not as an object.
 */
package com.sap.tc.logging;

import java.util.ArrayList;
import java.util.List;

/**
 * A controller for trace records of a place in the code, named like a class, for instance
 * "com.sap.good".
 */
public class Location extends LogController {

	private Location(String name) {
		super(name);
	}

	/**
	 * @return the one location of this name
	 */
	public static Location getLocation(String name) {
		LoggingManager manager = LoggingManager.getLoggingManager();
		synchronized (manager) {
			// Locks the manager, the same monitor that getCategory and LoggingManager.reset hold.
			return manager.locations.computeIfAbsent(name, Location::new);
		}
	}

	/**
	 * Controllers share no logs, so a private log is an ordinary one.
	 */
	public void addPrivateLog(Log log) {
		addLog(log);
	}

	/**
	 * Writes one record of the message, with no arguments.
	 */
	public void logT(int severity, String msg) {
		// A fresh list each time, since the record keeps the list it is given.
		write(severity, null, msg, new ArrayList());
	}

	public void traceThrowableT(int severity, String msg, Throwable exc) {
		traceThrowableT(severity, null, msg, null, exc);
	}

	public void traceThrowableT(int severity, String subloc, String msg, Throwable exc) {
		traceThrowableT(severity, subloc, msg, null, exc);
	}

	public void traceThrowableT(int severity, String msg, Object[] args, Throwable exc) {
		traceThrowableT(severity, null, msg, args, exc);
	}

	/**
	 * Writes one record whose arguments are args, if any, then the throwable's text.
	 */
	public void traceThrowableT(int severity, String subloc, String msg, Object[] args, Throwable exc) {
		List all = argList(args);
		// A null throwable gives the text null.
		all.add(String.valueOf(exc));
		write(severity, subloc, msg, all);
	}
}
