/*
 * Hands out one Category per full path name and writes records to that category's own logs. Every
 * logThrowable and logThrowableT overload ends in the six-argument logThrowableT. That method
 * writes a record with the arguments to this category, then passes the same message and arguments,
 * plus the throwable, to the given Location, which writes its own record. Each write is filtered
 * by its own controller's severity and goes to its own logs, so either record can appear without
 * the other.
 */
package com.sap.tc.logging;

/**
 * A controller for log records of a subject area, named like a path, for instance
 * "/System/Logging". A category's record about a place in the code is traced to that location
 * too.
 */
public class Category extends LogController {

	/** The category of the logging system itself. */
	public static final Category SYS_LOGGING = getCategory(null, "/System/Logging");

	/**
	 * Private, so getCategory is the only way to get one and each name maps to a single object.
	 */
	private Category(String name) {
		super(name);
	}

	/**
	 * @param parent null for a root category
	 * @return the one category of this name below parent
	 */
	public static Category getCategory(Category parent, String name) {
		// For parent "/System" and name "Logging" the key is "/System/Logging"; a root name is
		// used as given.
		String fullName = parent == null ? name : parent.getName() + "/" + name;
		LoggingManager manager = LoggingManager.getLoggingManager();
		synchronized (manager) {
			return manager.categories.computeIfAbsent(fullName, Category::new);
		}
	}

	public void logThrowableT(int severity, Location loc, String msg, Throwable exc) {
		logThrowableT(severity, loc, null, msg, null, exc);
	}

	public void logThrowableT(int severity, Location loc, String subloc, String msg, Throwable exc) {
		logThrowableT(severity, loc, subloc, msg, null, exc);
	}

	public void logThrowableT(int severity, Location loc, String msg, Object[] args, Throwable exc) {
		logThrowableT(severity, loc, null, msg, args, exc);
	}

	/**
	 * Writes a record with the given arguments to this category's logs, then traces the message
	 * to loc's logs with the throwable, as Location.traceThrowableT does.
	 */
	public void logThrowableT(int severity, Location loc, String subloc, String msg, Object[] args, Throwable exc) {
		// argList gives each record its own list, so the argument the location adds for the
		// throwable never shows up in this record.
		write(severity, subloc, msg, argList(args));
		loc.traceThrowableT(severity, subloc, msg, args, exc);
	}

	/**
	 * As logThrowableT; msgCode, the message's id, is not written, only its clear text.
	 */
	public void logThrowable(int severity, Location loc, Object msgCode, String msgClear, Throwable exc) {
		logThrowableT(severity, loc, null, msgClear, null, exc);
	}

	public void logThrowable(int severity, Location loc, String subloc, Object msgCode, String msgClear, Throwable exc) {
		logThrowableT(severity, loc, subloc, msgClear, null, exc);
	}

	public void logThrowable(int severity, Location loc, Object msgCode, Object[] args, String msgClear, Throwable exc) {
		logThrowableT(severity, loc, null, msgClear, args, exc);
	}

	public void logThrowable(int severity, Location loc, String subloc, Object msgCode, Object[] args, String msgClear, Throwable exc) {
		logThrowableT(severity, loc, subloc, msgClear, args, exc);
	}
}
