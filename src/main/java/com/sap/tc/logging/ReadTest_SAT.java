package com.sap.tc.logging;

import com.sap.tc.logging.perf.PerfFormatter;

import java.io.IOException;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Title: Test for Logging API.
 * Description: This class can be used to read back a log file.
 * This test is parameterized with a PerfFormatter.
 *
 * @see ReadTestLib
 */
public class ReadTest_SAT
    extends TestCase
{

    static final String goodLocation = "com.sap.good";
    static final int NR_RECORDS = 2000;

    ReadTestLib testLib;

    public static Test suite() {
        return new TestSuite(ReadTest_SAT.class);
    }

    public ReadTest_SAT(String s) {
        super(s);
    }

    /**
     * The fixture is the log file 'LoggingTestSAT.log'.
     * All communication goes through the object <code>testLib</code>.
     *
     * @see ReadTestLib
     */
    @Override
    public void setUp() {
        try {
            // getName() passes the running test method's name to the library, and NR_RECORDS
            // passes the record count of 2000.
            testLib = new ReadTestLib(
                getName(),
                "LoggingTestSAT.log",
                goodLocation,
                new PerfFormatter(),
                NR_RECORDS);
        } catch (IOException iox) {
            // If opening the log fails, the test stops here and testLib stays null.
            Assert.fail("IOException when opening readable log: "+iox.getMessage());
        }
    }

    @Override
    public void tearDown() {
        // testLib is null when the ReadTestLib constructor threw, so there is nothing to close.
        if(testLib != null)
            testLib.close();
        // JUnit 3 keeps every test instance of a suite until the run ends, so the reference is
        // dropped here rather than kept.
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
     * Closing on its own is tested here, and tearDown then calls close again on the same object,
     * so close must tolerate a second call.
     */
    public void testJustClose() {
        testLib.close();
    }
}
