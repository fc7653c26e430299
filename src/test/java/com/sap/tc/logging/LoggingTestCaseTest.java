/*
 * Checks that constructing a LoggingTestCase and calling its tearDown each take logs off
 * locations. One record is written, and then the file length must stay unchanged after each reset.
 */
package com.sap.tc.logging;

import java.io.File;

/**
 * A LoggingTestCase resets the logging manager when it is built and after each test.
 */
public class LoggingTestCaseTest extends LoggingTestCase {

	public LoggingTestCaseTest(String name) {
		super(name);
	}

	public void testLogsAreTakenOffWhenBuiltAndAfterTearDown() {
		File file = new File(System.getProperty("cfg.path"), "reset.log");
		file.delete();
		Location loc = Location.getLocation("com.sap.reset");
		FileLog log = new FileLog(file.getPath());
		loc.setEffectiveSeverity(0);
		loc.addLog(log);
		loc.logT(600, "written");
		long length = file.length();
		assertTrue(length > 0);

		LoggingTestCaseTest built = new LoggingTestCaseTest(getName());
		// Severity is opened again so that only a detached log can keep the record out.
		loc.setEffectiveSeverity(0);
		loc.logT(600, "not written: the log was taken off");
		assertEquals(length, file.length());

		// The log is attached again so that tearDown has a log to take off.
		loc.addLog(log);
		built.tearDown();
		loc.setEffectiveSeverity(0);
		loc.logT(600, "not written: the log was taken off again");
		assertEquals(length, file.length());
		log.close();
		file.delete();
	}
}
