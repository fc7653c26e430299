package com.sap.tc.logging;

import java.io.IOException;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Title: Test for Logging API.
 * Description: This class can be used to read back a log file.
 * This test is parameterized with a TraceFormatter.
 *
 * @see ReadTestLib
 */
public class ReadTest_TRC
    extends TestCase
{

    static final String goodLocation = "com.sap.good";
    static final int NR_RECORDS = 2000;

    ReadTestLib testLib;

    public static Test suite() {
        return new TestSuite(ReadTest_TRC.class);
    }

    public ReadTest_TRC(String s) {
        super(s);
    }

    /**
     * The fixture is the log file 'LoggingTestTRC.log'.
     * All communication goes through the object <code>testLib</code>.
     *
     * @see ReadTestLib
     */
    @Override
    public void setUp() {
        try {
            // The records are parsed with TraceFormatter, and the running test method's name and
            // the count of 2000 are passed along.
            testLib = new ReadTestLib(
                getName(),
                "LoggingTestTRC.log",
                goodLocation,
                new TraceFormatter(),
                NR_RECORDS);
        } catch (IOException iox) {
            // A failed open stops the test here and leaves testLib null.
            Assert.fail("IOException when opening readable log: "+iox.getMessage());
        }
    }

    @Override
    public void tearDown() {
        // This check skips closing when the constructor threw and no library object exists.
        if(testLib != null)
            testLib.close();
        // The reference is cleared because JUnit 3 holds each test instance for the whole run.
        testLib = null;
    }

    /**
     * Test method.
     * @see ReadTestLib#performTestLatestThenPrevious_01
     */
    public void testLatestThenPrevious_01() {
        testLib.performTestLatestThenPrevious_01();
    }

    /**
     * Test method.
     * @see ReadTestLib#performTestLatestThenPrevious_02
     */
    public void testLatestThenPrevious_02() {
        testLib.performTestLatestThenPrevious_02();
    }

    /**
     * Test method.
     * @see ReadTestLib#performTestForwardToEnd
     */
    public void testForwardToEnd() {
        testLib.performTestForwardToEnd();
    }

    /**
     * Test method.
     * @see ReadTestLib#performTestOldestThenNext
     */
    public void testOldestThenNext() {
        testLib.performTestOldestThenNext();
    }

    /**
     * Test method.
     * @see ReadTestLib#performTestForwardAndBack
     */
    public void testForwardAndBack() {
        testLib.performTestForwardAndBack();
    }

    /**
     * Test method.
     * @see ReadTestLib#testObtainFormatAutomatically
     */
    public void testObtainFormatAutomatically() {
        testLib.testObtainFormatAutomatically();
    }

    /**
     * tearDown still calls close afterwards, so one object receives two close calls in this test.
     */
    public void testJustClose() {
        testLib.close();
    }
}
