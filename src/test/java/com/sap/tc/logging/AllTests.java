package com.sap.tc.logging;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Runs the suites that write logs and read them back.
 */
public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite("Logging suites");
		suite.addTest(ReadTest_LST.suite());
		suite.addTest(ReadTest_SAT.suite());
		suite.addTest(ReadTest_TRC.suite());
		suite.addTest(ReaderTest_New.suite());
		suite.addTest(ReaderTest_Old.suite());
		return suite;
	}
}
