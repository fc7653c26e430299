/*
 * One shared instance holds the name maps; getLocation, getCategory and reset all lock it, so
 * lookups and resets do not interleave.
 */
package com.sap.tc.logging;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds every location and category, one object per name.
 */
public class LoggingManager {
	private static final LoggingManager MANAGER = new LoggingManager();

	final Map<String, Location> locations = new HashMap<>();
	final Map<String, Category> categories = new HashMap<>();

	public static LoggingManager getLoggingManager() {
		return MANAGER;
	}

	/**
	 * Releases every location and category: their logs are taken off and their severities return
	 * to the default.
	 */
	public synchronized void reset() {
		// Reset keeps every object in the maps, so a later lookup by name returns the same, now
		// released, object.
		for (Location location : locations.values()) {
			location.release();
		}
		for (Category category : categories.values()) {
			category.release();
		}
	}
}
