/*
 * Builds one suite of the read suites and wraps the two file set suites in a TestSetup. The setup
 * writes three rolling sets, two in the list layout and one in the perf layout, before those
 * suites run, and deletes them after.
 */
package com.sap.tc.logging;

import com.sap.tc.logging.perf.PerfFormatter;

import java.io.File;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Runs the suites that write logs and read them back. The file set suites read logs that stand
 * under cfg.path already: a TestSetup writes them first and deletes them after.
 */
public class AllTests {
	/**
	 * Read once; paths are appended to it without a separator, so it must end with one.
	 */
	static final String DIR = System.getProperty("cfg.path");

	public static Test suite() {
		TestSuite suite = new TestSuite("Logging suites");
		suite.addTest(ReadTest_LST.suite());
		suite.addTest(ReadTest_SAT.suite());
		suite.addTest(ReadTest_TRC.suite());
		suite.addTest(ReaderTest_New.suite());
		suite.addTest(ReaderTest_Old.suite());
		TestSuite fileSets = new TestSuite("File set suites");
		fileSets.addTest(ReaderTestFS_New.suite());
		fileSets.addTest(ReaderTestFS_Old.suite());
		suite.addTest(new TestSetup(fileSets) {
			protected void setUp() {
				// Removes what an earlier run left, since FileLog appends to existing files and
				// the sets would gain records.
				tearDown();
				writeFileSet("Logs/Log/LoggingTest.log", "com.sap.good", " test ", new ListFormatter());
				writeFileSet("Logs/Bad/LoggingTestBAD.log", "com.sap.bad", "test be bad ", new ListFormatter());
				writeFileSet("Logs/SAT/LoggingTestSAT.trc", "com.sap.good.SAT", "SATTest ", new PerfFormatter());
			}

			protected void tearDown() {
				deleteTree(new File(DIR + "Logs/Log"));
				deleteTree(new File(DIR + "Logs/Bad"));
				deleteTree(new File(DIR + "Logs/SAT"));
			}
		});
		return suite;
	}

	/**
	 * Writes 2000 records, messageStart followed by 0 to 1999, at severity 600 into a set of 20
	 * files of 20000 bytes, as the file set suites' buildTestLogFile does.
	 */
	static void writeFileSet(String path, String location, String messageStart, Formatter formatter) {
		Location loc = Location.getLocation(location);
		FileLog log = new FileLog(DIR + path, 20000, 20);
		log.setFormatter(formatter);
		// Severity 0 lets the records at 600 through; release afterwards takes the log off the
		// shared location and restores its severity.
		loc.setEffectiveSeverity(0);
		loc.addPrivateLog(log);
		for (int i = 0; i < ReaderTestFS_New.NR_RECORDS; i++) {
			loc.logT(600, messageStart + i);
		}
		loc.release();
		log.close();
	}

	static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			// Children go first, since a directory is deleted only when empty; listFiles gives
			// null for a plain or missing file.
			for (int i = 0; i < children.length; i++) {
				deleteTree(children[i]);
			}
		}
		file.delete();
	}
}
