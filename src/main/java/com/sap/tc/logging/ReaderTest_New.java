/*
 * Writes three log files of 2000 numbered records each, two in list format and one in performance
 * format, and then checks which records a file reader returns as it moves backward and forward
 * through them. setUp deletes leftover files, writes each file through a FileLog attached to a
 * Location, and then opens an IReadLog on the same path. tearDown closes readers and writers and
 * deletes the files. Each test passes one or more TestLog objects to perform helpers, so the same
 * read sequence is checked against several files. Every record text is the log's message prefix
 * followed by its index, so a record's expected position can be computed from NR_RECORDS.
 */
package com.sap.tc.logging;

import com.sap.tc.logging.exceptions.DataException;
import com.sap.tc.logging.interfaces.ILoggingResultSet;
import com.sap.tc.logging.interfaces.IReadLog;
import com.sap.tc.logging.perf.PerfFormatter;
import com.sap.tc.logging.reader.ReadableLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The ReaderTest tests the file based reading (backward and forward) of the
 * TcLogger.
 * 
 */
public class ReaderTest_New extends TestCase {

    /**
     * Location name for the first list-format file; the performance-format file uses a child name
     * built from it.
     */
    final static String goodLocation = "com.sap.good";

    /**
     * List-format log at the good location, rebuilt for every test in setUp.
     */
    TestLog logFile;

    /**
     * Location name for the second list-format file.
     */
    final static String badLocation = "com.sap.bad";

    /**
     * Second list-format log, read by the same helpers as logFile.
     */
    TestLog logFileBAD;

    /**
     * Performance-format log; only testObtainFormatAutomatically reads it, but setUp and tearDown
     * build and remove it for every test.
     */
    TestLog logFileSAT;

    /**
     * Records written per file, indexed 0 to 1999, so the newest record carries index NR_RECORDS -
     * 1 and the oldest carries index 0.
     */
    final static int NR_RECORDS = 2000;

    /**
     * Base directory from the cfg.path system property. It is joined to the relative log paths by
     * plain concatenation, so it must end with a path separator.
     */
    static String outFileDir = System.getProperty("cfg.path");

    /**
     * Builds a suite from every public test method of this class.
     */
    static public Test suite() {
        return new TestSuite(ReaderTest_New.class);
    }

    public ReaderTest_New(String testMethodName) {
        super(testMethodName);
    }

    @Override
    public void setUp() {
        try {
            // Each TestLog pairs a file with a location name and a message prefix; the prefix is
            // what the read checks compare against.
            logFile = new TestLog(new File(outFileDir + "Logs/Log/LoggingTest.log"), goodLocation, " test ");
            logFileBAD = new TestLog(new File(outFileDir + "Logs/Bad/LoggingTestBAD.log"), badLocation, "test be bad ");
            logFileSAT = new TestLog(new File(outFileDir + "Logs/SAT/LoggingTestSAT.trc"), goodLocation + ".SAT", "SATTest ");
            // log files might exist already from a previous run
            logFile.delete();
            logFileBAD.delete();
            logFileSAT.delete();
            // All files are fully written before any reader is opened, so each reader starts on a
            // complete file of NR_RECORDS records. The SAT file gets the performance formatter and
            // the others get the list formatter.
            logFile.buildTestLogFile(new ListFormatter());
            logFileSAT.buildTestLogFile(new PerfFormatter());
            logFileBAD.buildTestLogFile(new ListFormatter());
            // Readers are created from the path alone, so the reader itself has to recognise the
            // format of each file.
            logFile.createReadLog();
            logFileBAD.createReadLog();
            logFileSAT.createReadLog();
        } catch (IOException e) {
            fail("IOException when opening readable log: " + e.getMessage());
        }
    }

    @Override
    public void tearDown() {
        // Readers and writers are closed before the files are deleted. closeReadLog and closeLog
        // skip a handle that is already null, so a test that closed them itself does not break
        // here.
        logFile.closeReadLog();
        logFileBAD.closeReadLog();
        logFileSAT.closeReadLog();
        logFile.closeLog();
        logFileBAD.closeLog();
        logFileSAT.closeLog();
        // A failed delete only prints a message, so the test still passes, and setUp deletes the
        // file again before the next test.
        if (!logFile.delete()) {
            System.err.println("Could not delete " + logFile + " in test " + getName());
        }
        if (!logFileBAD.delete()) {
            System.err.println("Could not delete " + logFileBAD + " in test " + getName());
        }
        if (!logFileSAT.delete()) {
            System.err.println("Could not delete " + logFileSAT + " in test " + getName());
        }
        // Clearing the fields means the next setUp starts from new TestLog objects.
        logFileBAD = null;
        logFile = null;
        logFileSAT = null;
    }

    /**
     * tests the starting and stopping process of the TcLogger without any
     * reading of the log file.
     * 
     */
    public void testJustClose() {
        // Reading must not be active, so do NO reading ....
        logFileBAD.closeLog();
        // Closes writers and readers of two files without reading. tearDown then finds null
        // handles and deleted files, and delete returns true for a file that is already gone.
        logFile.closeLog();
        logFile.closeReadLog();
        logFileBAD.closeReadLog();
        assertTrue(logFileBAD.delete());
        assertTrue(logFile.delete());
    }

    /**
     * Moves to the end of the file, then reads backward in time record by
     * record up to the oldest record and beyond.
     */
    public void testForwardToEnd() {
        // Both list-format files go through the same helper; the performance-format file is not
        // read here.
        performTestForwardToEnd(logFile);
        performTestForwardToEnd(logFileBAD);
    }
    
    /**
     * Reads the latest records, then steps back and forth.
     */
    public void testLatestThenPrevious() {

        performTestLatestThenPrevious(logFile);
        performTestLatestThenPrevious(logFileBAD);

    }
    
    /**
     * Runs the multi-record variant against the good file only; the next test runs it against the
     * bad file.
     */
    public void testLatestThenPreviousGoodFile() {
        performTestLatestThenPreviousNew(logFile);
    }

    public void testLatestThenPreviousBadFile() {
        performTestLatestThenPreviousNew(logFileBAD);
    }

    /**
     * Reads the two oldest records in the correct order.
     */
    public void testOldestThenNext() {

        performTestOldestThenNext(logFile);
        performTestOldestThenNext(logFileBAD);

    }

    /**
     * Test of going backward from the end of the file and forward again.
     */
    public void testForwardAndBack() {
        performTestForwardAndBack(logFile);
        performTestForwardAndBack(logFileBAD);
    }

    /**
     * tests writing exception entries and reading them with the FileReader.
     */
    public void testEceptionWriteAndRead() {
        // Only the good list-format file receives the exception records.
        performTestException(logFile);
    }

    public void testObtainFormatAutomatically() {
        // counter counts files whose header could be read. Files are visited in the order good,
        // bad, SAT, so positions 1 and 2 must be list format and position 3 must be performance
        // format, matching the formatters given in setUp.
        int counter = 0;
        List listOfLog = new ArrayList(3);
        listOfLog.add(logFile);
        listOfLog.add(logFileBAD);
        listOfLog.add(logFileSAT);
        IReadLog log = null;
        for (Iterator i = listOfLog.iterator(); i.hasNext();) {
            log = ((TestLog) i.next()).readLog;
            // An empty header fails the test at once, so no file is skipped when counter is
            // advanced.
            if (log.getHeader().length() > 0) {
                FormatterType ftype = log.getFormatter().getFormatterType();
                counter++;
                if (counter <= 2) {
                    assertEquals("The format type is not correct", FormatterType.LISTFORMAT, ftype);
                } else {
                    assertEquals("The format type is not correct", FormatterType.PERFFORMAT, ftype);
                }
            } else {
                fail("Could not get header!");
            }
        }

    }
    
    /**
     * Checks reads of several records at a time in both directions. A set read backward is ordered
     * newest first and a set read forward oldest first. After a change of direction, reading
     * continues from the last record returned without returning it again.
     */
    public void performTestLatestThenPreviousNew(TestLog log) {
        try {
            ILoggingResultSet latestRecordSet = null;
            ILoggingResultSet secondLatestRecordSet = null;
            ILoggingResultSet thirdLatestRecordSet = null;
            
            log.readLog.moveToEOF();
            // Starting at the end, four records come back newest first: index 0 holds 1999 and
            // index 3 holds 1996.
            latestRecordSet = log.readLog.readPrevious(4);
            assertNull("Errors during read! File=" + log, latestRecordSet.getException());

            assertEquals(latestRecordSet.getSize(), 4);
            assertEquals(log.getMessageStart() + (NR_RECORDS - 1), 
                    ((LogRecord) latestRecordSet.getResults().get(0)).getMsgClear());
            assertEquals(log.getMessageStart() + (NR_RECORDS - 4), 
                    ((LogRecord) latestRecordSet.getResults().get(3)).getMsgClear());

            // Continues backward from 1996, giving 1995 down to 1992.
            secondLatestRecordSet = log.readLog.readPrevious(4);
            assertNull("Errors during read! File=" + log, secondLatestRecordSet.getException());
            assertEquals(secondLatestRecordSet.getSize(), 4);
            assertEquals(log.getMessageStart() + (NR_RECORDS - 5), 
                        ((LogRecord) secondLatestRecordSet.getResults().get(0)).getMsgClear());
            assertEquals(log.getMessageStart() + (NR_RECORDS - 8), 
                    ((LogRecord) secondLatestRecordSet.getResults().get(3)).getMsgClear());

            // Turning forward after 1992 yields 1993, 1994 and 1995; the record at the turning
            // point is not repeated.
            thirdLatestRecordSet = log.readLog.readNext(3);
            assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
            assertEquals(thirdLatestRecordSet.getSize(), 3);
            assertEquals(log.getMessageStart() + (NR_RECORDS - 7), 
                        ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
            assertEquals(log.getMessageStart() + (NR_RECORDS - 5), 
                        ((LogRecord) thirdLatestRecordSet.getResults().get(2)).getMsgClear());

            // Continues forward, giving 1996 to 1999.
            thirdLatestRecordSet = log.readLog.readNext(4);
            assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
            assertEquals(thirdLatestRecordSet.getSize(), 4);
            assertEquals(log.getMessageStart() + (NR_RECORDS - 4), 
                        ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
            assertEquals(log.getMessageStart() + (NR_RECORDS - 1), 
                        ((LogRecord) thirdLatestRecordSet.getResults().get(3)).getMsgClear());

            // Turning backward after 1999 gives 1998, 1997 and 1996.
            thirdLatestRecordSet = log.readLog.readPrevious(3);
            assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
            assertEquals(thirdLatestRecordSet.getSize(), 3);
            assertEquals(log.getMessageStart() + (NR_RECORDS - 2), 
                    ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
            assertEquals(log.getMessageStart() + (NR_RECORDS - 4), 
                    ((LogRecord) thirdLatestRecordSet.getResults().get(2)).getMsgClear());

            // Yields 1995 to 1992 again, which leaves the position at 1992.
            thirdLatestRecordSet = log.readLog.readPrevious(4);
            assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
            assertEquals(thirdLatestRecordSet.getSize(), 4);
            assertEquals(log.getMessageStart() + (NR_RECORDS - 5), 
                        ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
            assertEquals(log.getMessageStart() + (NR_RECORDS - 8), 
                        ((LogRecord) thirdLatestRecordSet.getResults().get(3)).getMsgClear());

            // Only 1993 to 1999 remain after 1992, so a request for ten records returns seven.
            thirdLatestRecordSet = log.readLog.readNext(10);
            assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
            assertEquals(thirdLatestRecordSet.getSize(), 7);

            // At the end, an extra forward read returns an empty set, not an exception.
            thirdLatestRecordSet = log.readLog.readNext(1);
            assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
            assertEquals(thirdLatestRecordSet.getSize(), 0);

            //
            // append a few records, then read them in
            //
            for (int i = 0; i < 3; i++) {
                // Uses the single-argument writeRecords, so the appended text is the prefix plus x
                // and the loop index, with no record number.
                log.writeRecords(log.getMessageStart() + "x" + i);

                // The reader stays open while the record is written, so it must pick up a record
                // added after it reached the end.
                thirdLatestRecordSet = log.readLog.readNext(1);
                assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
                assertEquals("Record appended to log was not read!", 1, thirdLatestRecordSet.getSize());
                assertEquals(log.getMessageStart() + "x" + i,
                            ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
            }

        } catch (DataException ex) {
            // JUnit assertion failures are Errors, not Exceptions, so these catch blocks turn only
            // unexpected exceptions into failures, and they drop the exception text.
            fail("DataException");
        } catch (Exception ex) {
            fail("Exception");
        }
    }
    
    /**
     * Same walk as the multi-record variant, but one record per call, followed by repeated reads
     * at the end.
     */
    public void performTestLatestThenPrevious(TestLog log) {
        try {
            ILoggingResultSet latestRecordSet = null;
            ILoggingResultSet secondLatestRecordSet = null;
            ILoggingResultSet thirdLatestRecordSet = null;

            log.readLog.moveToEOF();
            latestRecordSet = log.readLog.readPrevious(1);
            assertNull("Errors during read! File=" + log, latestRecordSet.getException());

            assertEquals(latestRecordSet.getSize(), 1);
            assertEquals(log.getMessageStart() + (NR_RECORDS - 1), 
                    ((LogRecord) latestRecordSet.getResults().get(0)).getMsgClear());

            // The second step back yields 1998.
            secondLatestRecordSet = log.readLog.readPrevious(1);
            
            assertNull("Errors during read! File=" + log, secondLatestRecordSet.getException());
            assertEquals(secondLatestRecordSet.getSize(), 1);
            assertEquals(log.getMessageStart() + (NR_RECORDS - 2), 
                        ((LogRecord) secondLatestRecordSet.getResults().get(0)).getMsgClear());

            // Forward after 1998 yields 1999, the record that was read first.
            thirdLatestRecordSet = log.readLog.readNext(1);
            assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());

            assertEquals(thirdLatestRecordSet.getSize(), 1);
            assertEquals(log.getMessageStart() + (NR_RECORDS - 1), 
                        ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());

            // Forward reads at the end must keep returning empty sets; the four calls check that
            // the reader stays at the end.
            thirdLatestRecordSet = log.readLog.readNext(1);
            assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
            assertEquals(thirdLatestRecordSet.getSize(), 0);

            thirdLatestRecordSet = log.readLog.readNext(1);
            assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
            assertEquals(thirdLatestRecordSet.getSize(), 0);

            thirdLatestRecordSet = log.readLog.readNext(1);
            assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
            assertEquals(thirdLatestRecordSet.getSize(), 0);

            thirdLatestRecordSet = log.readLog.readNext(1);
            assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
            assertEquals(thirdLatestRecordSet.getSize(), 0);

            //
            // append a few records, then read them in
            //
            for (int i = 0; i < 3; i++) {
                // Each appended record must be readable by the next forward read on the same open
                // reader.
                log.writeRecords(log.getMessageStart() + "x" + i);

                thirdLatestRecordSet = log.readLog.readNext(1);
                
                assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
                assertEquals("Record appended to log was not read!", 1, thirdLatestRecordSet.getSize());
                assertEquals(log.getMessageStart() + "x" + i, 
                            ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
            }
        } catch (DataException ex) {
            fail("DataException " + ex.getMessage());
        }
    }

    /**
     * Reads from the start: the first two forward reads must return indexes 0 and 1.
     */
    public void performTestOldestThenNext(TestLog log) {
        try {
            ILoggingResultSet oldestRecordSet = null;
            ILoggingResultSet secondoldestRecordSet = null;

            log.readLog.moveToBOF();
            oldestRecordSet = log.readLog.readNext(1);
            assertNull("Errors during read! File=" + log, oldestRecordSet.getException());
            assertEquals("readOldestMsgRecords fails!", 1, oldestRecordSet.getSize());

            assertEquals("oldest message in " + log.readLog.getSource() + " wrong!", 
                        log.getMessageStart() + 0, 
                        ((LogRecord) oldestRecordSet.getResults().get(0)).getMsgClear());

            secondoldestRecordSet = log.readLog.readNext(1);
            assertNull("Errors during read! File=" + log, secondoldestRecordSet.getException());
            assertEquals("2nd oldest message count bad", secondoldestRecordSet.getSize(), 1);
            assertEquals("2nd oldest message wrong", 
                         log.getMessageStart() + 1, 
                         ((LogRecord) secondoldestRecordSet.getResults().get(0)).getMsgClear());

        } catch (DataException ex) {
            ex.printStackTrace();
            fail("DataException");
        }
    }

    /**
     * Walks the whole file backward one record at a time and then keeps reading past the start.
     */
    public void performTestForwardToEnd(TestLog log) {
        try {
            ILoggingResultSet aRecordSet;

            log.readLog.moveToEOF();
            aRecordSet = log.readLog.readPrevious(1);
            assertNull("Errors during read! File=" + log, aRecordSet.getException());
            assertEquals("ReadLatest must find 1 record", 1, aRecordSet.getSize());
            assertEquals(log.getMessageStart() + (NR_RECORDS - 1), 
                         ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
            
            // For i from 1 to 1999 the expected index is NR_RECORDS - i - 1. So i = 1 gives 1998
            // and i = 1999 gives 0, the oldest record.
            for (int i = 1; i < NR_RECORDS; i++) {
                aRecordSet = log.readLog.readPrevious(1);
                assertNull("Errors during read! File=" + log, aRecordSet.getException());
                assertEquals("after reading " + i + " records in file " + log.readLog.getSource() + " " 
                             + "readPrev returns wrong number of records: ", 1, aRecordSet.getSize());
                assertEquals("Message not expected!", 
                          log.getMessageStart() + (NR_RECORDS - i - 1), 
                          ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
            }

            // oldest record reached, now no more (previous) records
            // are expected
            for (int i = 0; i < 20; i++) {
                // Reads past the start must return empty sets with no exception, twenty times in a
                // row.
                aRecordSet = log.readLog.readPrevious(1);
                assertNull("Errors during read! File=" + log, aRecordSet.getException());
                assertEquals(i + " readPrev after the oldest record returns wrong number of records: ", 0, aRecordSet.getSize());
            }
        } catch (DataException ex) {
            ex.printStackTrace();
            fail("DataException");
        }
    }

    /**
     * Reads half the file backward, returns forward to the end, and then checks the first backward
     * step after the end.
     */
    public void performTestForwardAndBack(TestLog log) {
        try {
            ILoggingResultSet aRecordSet;

            log.readLog.moveToEOF();

            aRecordSet = log.readLog.readPrevious(1);
            assertNull("Errors during read! File=" + log, aRecordSet.getException());
            assertEquals("ReadLatest must find 1 record", 1, aRecordSet.getSize());
            assertEquals(log.getMessageStart() + (NR_RECORDS - 1), 
                    ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());

            // After this loop the last record returned is index 1000, because i = 999 gives 2000 -
            // 999 - 1.
            for (int i = 1; i < 1000; i++) {
                aRecordSet = log.readLog.readPrevious(1);
                assertNull("Errors during read! File=" + log, aRecordSet.getException());
                assertEquals("readPrev returns wrong number of records: ", 1, aRecordSet.getSize());
                assertEquals("Message not expected!", 
                             log.getMessageStart() + (NR_RECORDS - i - 1), 
                             ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
            }

            // Forward from 1000, the expected index NR_RECORDS - i runs from 1001 for i = 999 up
            // to 1999 for i = 1.
            for (int i = 999; i >= 1; i--) {
                aRecordSet = log.readLog.readNext(1);
                assertNull("Errors during read! File=" + log, aRecordSet.getException());
                assertEquals(aRecordSet.getSize(), 1);
                assertEquals(log.getMessageStart() + (NR_RECORDS - i), 
                        ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
            }
            
            // All forward records are used up, so the next two reads are empty.
            aRecordSet = log.readLog.readNext(1);
            assertNull("Errors during read! File=" + log, aRecordSet.getException());
            assertEquals(aRecordSet.getSize(), 0);

            aRecordSet = log.readLog.readNext(1);
            assertNull("Errors during read! File=" + log, aRecordSet.getException());
            assertEquals(aRecordSet.getSize(), 0);

            // After empty forward reads, a backward read returns 1999 itself. In contrast, the
            // multi-record test returns 1998 first when it turns back right after reading 1999
            // forward.
            aRecordSet = log.readLog.readPrevious(1);
            assertNull("Errors during read! File=" + log, aRecordSet.getException());
            assertEquals(aRecordSet.getSize(), 1);
            assertEquals(log.getMessageStart() + (NR_RECORDS - 1), 
                        ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
        } catch (DataException ex) {
            ex.printStackTrace();
            fail("DataException");
        }
    }

    /**
     * this tests the writing and reading of TcLogger exception entries and
     * checks the number of arguments read back for each of them.
     * 
     */
    public void performTestException(TestLog log) {
        // Appends eight exception records to a full file and reads them back from the end,
        // checking how many argument objects each one carries.
        try {
            // writeException logs four records without message arguments and then four with one
            // argument, so reading backward meets the argument records first.
            log.writeException();
            ILoggingResultSet oldestRecordSet = null;
            log.readLog.moveToEOF();
            oldestRecordSet = log.readLog.readPrevious(1);
            assertNull("Errors during read! File=" + log.readLog.getSource(), oldestRecordSet.getException());
            assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());

            // Each of the four newest records was written with the one-element args array and must
            // come back with two argument objects.
            assertEquals("Read must find 2 arguments", 2, ((LogRecord) oldestRecordSet.getResults().get(0)).getArgObjs().size());
            
            oldestRecordSet = log.readLog.readPrevious(1);
            assertNull("Errors during read! File=" + log.readLog.getSource(), oldestRecordSet.getException());
            assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
            assertEquals("Read must find 2 arguments", 2, ((LogRecord) oldestRecordSet.getResults().get(0)).getArgObjs().size());

            oldestRecordSet = log.readLog.readPrevious(1);
            assertNull("Errors during read! File=" + log.readLog.getSource(), oldestRecordSet.getException());
            assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
            assertEquals("Read must find 2 arguments", 2, ((LogRecord) oldestRecordSet.getResults().get(0)).getArgObjs().size());

            oldestRecordSet = log.readLog.readPrevious(1);
            assertNull("Errors during read! File=" + log.readLog.getSource(), oldestRecordSet.getException());
            assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
            assertEquals("Read must find 2 arguments", 2, ((LogRecord) oldestRecordSet.getResults().get(0)).getArgObjs().size());

            // The four older records were written without args and must come back with one
            // argument object each.
            oldestRecordSet = log.readLog.readPrevious(1);
            assertNull("Errors during read! File=" + log.readLog.getSource(), oldestRecordSet.getException());
            assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
            assertEquals("Read must find 1 arguments", 1, ((LogRecord) oldestRecordSet.getResults().get(0)).getArgObjs().size());

            oldestRecordSet = log.readLog.readPrevious(1);
            assertNull("Errors during read! File=" + log.readLog.getSource(), oldestRecordSet.getException());
            assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
            assertEquals("Read must find 1 arguments", 1, ((LogRecord) oldestRecordSet.getResults().get(0)).getArgObjs().size());

            oldestRecordSet = log.readLog.readPrevious(1);
            assertNull("Errors during read! File=" + log.readLog.getSource(), oldestRecordSet.getException());
            assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
            assertEquals("Read must find 1 arguments", 1, ((LogRecord) oldestRecordSet.getResults().get(0)).getArgObjs().size());

            oldestRecordSet = log.readLog.readPrevious(1);
            assertNull("Errors during read! File=" + log.readLog.getSource(), oldestRecordSet.getException());
            assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
            assertEquals("Read must find 1 arguments", 1, ((LogRecord) oldestRecordSet.getResults().get(0)).getArgObjs().size());
        } catch (DataException ex) {
            ex.printStackTrace();
            fail("DataException");
        }
    }

    /**
     * Bundles one log file with the Location that writes to it, a FileLog writer and a reader.
     * setUp and tearDown call its methods in the order build, open reader, close reader, close
     * writer, delete.
     */
    private class TestLog {
        /**
         * Location whose logT and traceThrowableT calls write the records.
         */
        Location testLoc;

        /**
         * Category used only by writeException for the logThrowableT calls.
         */
        Category testCat;

        File fileFile;

        /**
         * Prefix of every record text; the read checks compare against this prefix plus an index.
         */
        String messageStart;

        /**
         * Writer, which is null before openLog and after closeLog.
         */
        Log logLog;

        /**
         * Reader opened by createReadLog and set to null by closeReadLog; the tests use it
         * directly.
         */
        public IReadLog readLog;

        TestLog(File file, String loc, String startMsg) {
            fileFile = file;
            testLoc = Location.getLocation(loc);
            // Every TestLog uses the same SYS_LOGGING category.
            testCat = Category.SYS_LOGGING;
            messageStart = startMsg;
        }

        /**
         * Returns true when the file is already gone, so calling it twice, as testJustClose and
         * tearDown do, still succeeds.
         */
        public boolean delete() {
            if (fileFile.exists()) {
                return fileFile.delete();
            } 
            return true;
        }

        public String getMessageStart() {
            return messageStart;
        }

        public long length() {
            return fileFile.length();
        }

        /**
         * Opens the writer and then attaches it to the location. Records are written only if the
         * file did not exist before; a leftover file is kept as it is and reported.
         */
        public void buildTestLogFile(Formatter formatter) {
            openLog(formatter);
            // The effective severity is set to 0 before any record is written at severity 600.
            testLoc.setEffectiveSeverity(0);
            // Attaching the FileLog to this location routes the logT calls below into fileFile.
            testLoc.addPrivateLog(logLog);
            if (!fileFile.exists()) {
                writeRecords(messageStart, NR_RECORDS);
            } else {
                System.err.println("Test file " + fileFile + " exists already in test case <" + getName() + ">");
            }
        }

        /**
         * Builds a FileLog on the canonical path and gives it the formatter that decides the file
         * format.
         */
        private void openLog(Formatter formatter) {
            try {
                logLog = new FileLog(fileFile.getCanonicalPath());
                logLog.setFormatter(formatter);
            } catch (IOException e) {
                // A path that cannot be resolved ends the whole JVM with status 222 instead of
                // failing only the test.
                System.exit(222);
            }
        }

        /**
         * Logs nr_recs records at severity 600, each with the text prefix plus index, in ascending
         * order, so the oldest record has index 0.
         */
        private void writeRecords(String testMsg, int nr_recs) {
            for (int i = 0; i < nr_recs; i++) {
                testLoc.logT(600, testMsg + i);
            }
        }
        
        /**
         * Writes eight throwable records. The first four carry no message arguments and the last
         * four carry the one-element args array; each group mixes Category and Location calls,
         * with and without a source name.
         */
        private void writeException() {
            String testMsg = "My Test Message!";
            Object[] args = null;
            
            testCat.logThrowableT(600, testLoc, testMsg, new Exception("TEST"));
            testCat.logThrowableT(600, testLoc, "SRC", testMsg, new Exception("TEST"));
            testLoc.traceThrowableT(600, testMsg, new Exception("TEST"));
            testLoc.traceThrowableT(600, "SRC", testMsg, new Exception("TEST"));
            
            // The message now holds one placeholder, matching the single argument.
            testMsg = "My Test Message with arg {0}!";
            args = new Object[]{"Arg01"};
            testCat.logThrowableT(600, testLoc, testMsg, args, new Exception("TEST"));
            testCat.logThrowableT(600, testLoc, "SRC", testMsg, args, new Exception("TEST"));            
            testLoc.traceThrowableT(600, testMsg, args, new Exception("TEST"));
            testLoc.traceThrowableT(600, "SRC", testMsg, args, new Exception("TEST"));
        }
        
        /**
         * Appends one record whose text is testMsg exactly as given, with no index.
         */
        private void writeRecords(String testMsg) {
            testLoc.logT(600, testMsg);
        }

        /**
         * Opens a reader on the canonical path. Any failure, including from getCanonicalPath,
         * fails the test with the exception's message, so the declared IOException is not thrown
         * from this body.
         */
        public void createReadLog() throws IOException{
            try {
                readLog = ReadableLog.createFileReadLog(fileFile.getCanonicalPath());
                readLog.open();
            } catch (Exception ex) {
                fail(ex.getMessage());
            }
        }

        /**
         * Closes and clears the reader if there is one, and always releases the location; a second
         * call only releases the location again.
         */
        public void closeReadLog() {
            try {
                if (readLog != null) {
                    readLog.close();
                    readLog = null;
                }
                testLoc.release();
            } catch (Exception ex) {
                fail("Exception");
            }
        }

        /**
         * Closes the writer once; later calls do nothing because the field is cleared.
         */
        public void closeLog() {
            if (logLog != null) {
                logLog.close();
                logLog = null;
            }
        }

        /**
         * Used in assertion and delete messages to name the file and its location.
         */
        public String toString() {
            return fileFile.getName() + " loc=" + testLoc.getName();
        }
    }
}
