package com.sap.tc.logging;

import java.io.IOException;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Tests reading temporary log files formatted with the ListFormatter.
 */
public class ReadTest_LST extends TestCase{
	ReadTestLib testLib;

	/**
	 * Obtain a (non-empty) TestSuite.
	 */
    public static Test suite() {
        return new TestSuite(ReadTest_LST.class);
    }

	/**
	 * ReadTest constructor.
	 * @param name java.lang.String
	 */
	public ReadTest_LST(String name) {
		super(name);
	}

	static final String goodLocation = "com.sap.good";
	static final int NR_RECORDS = 2000;


	/**
	 * Set up the environment
	 */
	public void setUp() {
		try {
			// A fresh library and log file are built for every test method, keyed by the test's
			// name and holding NR_RECORDS (2000) records.
			testLib = new ReadTestLib(getName(), "LoggingTest.log", goodLocation, new ListFormatter(), NR_RECORDS);
		} catch (IOException ioe) {
			// On failure testLib stays null, which tearDown checks for.
			Assert.fail("IOException when opening readable log: " + ioe.getMessage());
		}
	}
	/**
	 * Tears down the environment
	 */
	public void tearDown() {
		if (testLib != null) testLib.close();
		testLib = null;
	}
	
	
  	public void testLatestThenPrevious_01()
  	{		
  		testLib.performTestLatestThenPrevious_01();
  	}


  	public void testLatestThenPrevious_02()
  	{		
  		testLib.performTestLatestThenPrevious_02();
  	}
  	
  	public void testForwardToEnd()
  	{		
  		testLib.performTestForwardToEnd();
  	}
  	
  	public void testOldestThenNext()
  	{		
  		testLib.performTestOldestThenNext();
  	}
  	
  	public void testForwardAndBack()
  	{
  		testLib.performTestForwardAndBack();
  	}
  	
	
	public void testObtainFormatAutomatically() {
		testLib.testObtainFormatAutomatically();
	}
	
	/**
	 * Tests whether the Exception string is correctly written out and read again
	 */
	public void testExceptionWritingAndReading() {
		testLib.testException();
	}
	
	public void testJustClose() {
		// tearDown then calls close a second time on the same object.
		testLib.close();
	}

}
