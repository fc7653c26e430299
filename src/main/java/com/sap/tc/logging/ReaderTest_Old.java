/*
 * JUnit 3 tests that check how a ReadableLog reads a log file backwards and forwards. For each
 * test, setUp uses the inner TestLog helper to write three files: two in list format and one in
 * perf format, each holding NR_RECORDS records. Each file is written by a location through its own
 * private FileLog. setUp then opens a separate ReadableLog on each file, and tearDown closes
 * readers and writers before deleting the files. Each performTest method makes its reads in a
 * fixed order on one reader. The expected record depends on where the previous read left the
 * reader's cursor, so reordering the calls changes which message is expected.
 */
package com.sap.tc.logging;

import com.sap.tc.logging.interfaces.ILoggingResultSet;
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

public class ReaderTest_Old extends TestCase {
  
  /**
   * setup for the tests
   * 
   * @return test suite
   */
  public static Test suite() {
    // Runs once, when the suite is built rather than before each test, so every test shares this
    // routing of the logging framework's own category to a fixed file.
    FileLog apiLog = new FileLog("C:/Temp/Logs/API.log");
    Category.SYS_LOGGING.setEffectiveSeverity(0);
    Category.SYS_LOGGING.addLog(apiLog);
    return new TestSuite(ReaderTest_Old.class);
  }
  
  
  /**
   * Each helper bundles one file, its writing location, its writer log and its reader; setUp
   * recreates them and tearDown sets them back to null.
   */
  TestLog logFile;
  TestLog logFileSAT;
  TestLog logFileBAD;
  static final String goodLocation = "com.sap.good";
  static final String badLocation = "com.sap.bad";
  
  /**
   * Records per file; messages are messageStart plus 0 through 1999, so the oldest ends in 0 and
   * the newest in NR_RECORDS - 1, which is 1999.
   */
  static final int NR_RECORDS = 2000;
  
  public ReaderTest_Old(String name) {
    super(name);
  }
  
  public void setUp() {
    try {
      logFile = new TestLog(new File("LoggingTest.log" ), goodLocation, " test ");
      logFileBAD = new TestLog(new File("LoggingTestBAD.log"), badLocation, "test be bad ");
      logFileSAT = new TestLog(new File("LoggingTestSAT.trc"), goodLocation+".SAT", "SATTest ");

      // Files are deleted first because buildTestLogFile writes records only when the file does
      // not already exist; a leftover file gets a warning and no new records.
      logFile.delete();
      logFileBAD.delete();
      logFileSAT.delete();
      logFile.buildTestLogFile(new ListFormatter());
      // Only the SAT file uses PerfFormatter, and testObtainFormatAutomatically depends on that,
      // with the list-format files first and the SAT file third.
      logFileSAT.buildTestLogFile(new PerfFormatter());
      logFileBAD.buildTestLogFile(new ListFormatter());
      // Readers are opened only after all records are written, each on a new FileLog over the same
      // path as the writer.
      logFile.createReadableLog();
      logFileBAD.createReadableLog();
      logFileSAT.createReadableLog();
    }
    catch (IOException x) {
      fail("IOException when opening readable log: " + x.getMessage());
    }
  }
  
  public void tearDown() {
    // Readers and writers are closed before deletion; a failed delete is reported on stderr
    // instead of failing the test.
    logFile.closeReadableLog();
    logFileBAD.closeReadableLog();
    logFileSAT.closeReadableLog();
    logFile.closeLog();
    logFileBAD.closeLog();
    logFileSAT.closeLog();
    if (!logFile.delete())
      System.err.println("Could not delete " + logFile + " in test " + this.getName());
    if (!logFileBAD.delete())
      System.err.println("Could not delete " + logFileBAD + " in test " + this.getName());
    if (!logFileSAT.delete())
      System.err.println("Could not delete " + logFileSAT + " in test " + this.getName());
    logFileBAD = null;
    logFile = null;
    logFileSAT = null;
  }
  
  /**
   * Not really much of a test, potential problem with file handles left open
   * 
   */
  public void testJustClose() {
    // Closes in a different order than tearDown and requires deletion to succeed; tearDown's
    // repeated close calls are skipped by the null checks in TestLog, and its delete returns true
    // because the file is already gone.
    logFileBAD.closeLog();
    logFile.closeLog();
    logFile.closeReadableLog();
    logFileBAD.closeReadableLog();
    assertTrue(logFileBAD.delete());
    assertTrue(logFile.delete());
  }
  
  public void testFileSize() {
    // Compares the size of the file on disk with the length the reader reports for it.
    assertEquals("File length for " + this.logFile.toString() + " is bad", logFile.length(), logFile.readableLog.getFileLength());
    assertEquals("File length for  " + this.logFileBAD.toString() + " is bad", logFileBAD.length(), logFileBAD.readableLog.getFileLength());
  }
  
  public void testForwardToEnd() {
    performTestForwardToEnd(logFile);
    performTestForwardToEnd(logFileBAD);
  }
  public void testLatestThenPrevious() {
    performTestLatestThenPrevious(logFile);
    performTestLatestThenPrevious(logFileBAD);
  }
  public void testLatestThenPreviousGoodFile() {
    performTestLatestThenPreviousNew(logFile);
  }
  public void testLatestThenPreviousBadFile() {
    performTestLatestThenPreviousNew(logFileBAD);
  }

  public void testOldestThenNext() {
    performTestOldestThenNext(logFile);
    performTestOldestThenNext(logFileBAD);
  }
  
  public void testForwardAndBack() {
    performTestForwardAndBack(logFile);
    performTestForwardAndBack(logFileBAD);
  }

  public void testObtainFormatAutomatically() {
    int counter = 0;
    List listOfLog = new ArrayList(3);
    listOfLog.add(logFile);
    listOfLog.add(logFileBAD);
    listOfLog.add(logFileSAT);
    ReadableLog log = null;
    Iterator i = listOfLog.iterator();
    while (i.hasNext()) {
      log = ((TestLog) i.next()).readableLog;
      // A header must be present for the format type to be taken from the file; an empty header
      // fails the test.
      if(log.getHeader().length() > 0) {
        FormatterType ftype = log.getFormatter().getFormatterType();
        // The counter follows the list order, so the first two logs must be list format and the
        // third must be perf format.
        if(++counter <= 2) {
          assertEquals("The format type is not correct",FormatterType.LISTFORMAT,ftype);
        }
        else {
          assertEquals("The format type is not correct",FormatterType.PERFFORMAT, ftype);
        }
      }
      else {
        fail("Could not get header!");
      }
    }
  }
  
  /**
   * Trace for 2000 records: latest(4) gives 1999..1996, newest first; prev(4) gives 1995..1992;
   * next(3) gives 1993..1995, oldest first. So backward reads list records newest-first, forward
   * reads list them oldest-first, and each read starts next to the last record returned.
   */
  public void performTestLatestThenPreviousNew(TestLog log) {
    try {
      
      // Read all records back in bits of 4
      ILoggingResultSet latestRecordSet = log.readableLog.readLatestMsgRecords(4);
      assertNull("Errors during read! File=" + log, latestRecordSet.getException());
      assertEquals(latestRecordSet.getSize(), 4);
      assertEquals(log.getMessageStart() + (NR_RECORDS - 1), ((LogRecord) latestRecordSet.getResults().get(0)).getMsgClear());
      assertEquals(log.getMessageStart() + (NR_RECORDS - 4), ((LogRecord) latestRecordSet.getResults().get(3)).getMsgClear());
      ILoggingResultSet secondLatestRecordSet = log.readableLog.readPrevMsgRecords(4);
      assertNull("Errors during read! File=" + log, secondLatestRecordSet.getException());
      assertEquals(secondLatestRecordSet.getSize(), 4);
      assertEquals(log.getMessageStart() + (NR_RECORDS - 5), ((LogRecord) secondLatestRecordSet.getResults().get(0)).getMsgClear());
      assertEquals(log.getMessageStart() + (NR_RECORDS - 8), ((LogRecord) secondLatestRecordSet.getResults().get(3)).getMsgClear());
      ILoggingResultSet thirdLatestRecordSet = log.readableLog.readNextMsgRecords(3);
      assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
      assertEquals(thirdLatestRecordSet.getSize(), 3);
      assertEquals(log.getMessageStart() + (NR_RECORDS - 7), ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
      assertEquals(log.getMessageStart() + (NR_RECORDS - 5), ((LogRecord) thirdLatestRecordSet.getResults().get(2)).getMsgClear());
      // The cursor is on 1995, so next(4) returns 1996..1999, and prev(3) then starts from 1998,
      // the record before the last one returned.
      thirdLatestRecordSet = log.readableLog.readNextMsgRecords(4);
      assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
      assertEquals(thirdLatestRecordSet.getSize(), 4);
      assertEquals(log.getMessageStart() + (NR_RECORDS - 4), ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
      assertEquals(log.getMessageStart() + (NR_RECORDS - 1), ((LogRecord) thirdLatestRecordSet.getResults().get(3)).getMsgClear());
      thirdLatestRecordSet = log.readableLog.readPrevMsgRecords(3);
      assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
      assertEquals(thirdLatestRecordSet.getSize(), 3);
      assertEquals(log.getMessageStart() + (NR_RECORDS - 2), ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
      assertEquals(log.getMessageStart() + (NR_RECORDS - 4), ((LogRecord) thirdLatestRecordSet.getResults().get(2)).getMsgClear());
      // After prev(3) ends on 1996, prev(4) returns 1995..1992.
      thirdLatestRecordSet = log.readableLog.readPrevMsgRecords(4);
      assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
      assertEquals(thirdLatestRecordSet.getSize(), 4);
      assertEquals(log.getMessageStart() + (NR_RECORDS - 5), ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
      assertEquals(log.getMessageStart() + (NR_RECORDS - 8), ((LogRecord) thirdLatestRecordSet.getResults().get(3)).getMsgClear());
      thirdLatestRecordSet = log.readableLog.readNextMsgRecords(10);//only 7 left
      assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
      // The seven records are 1993 through 1999, because the previous backward read left the
      // cursor on 1992.
      assertEquals(thirdLatestRecordSet.getSize(), 7);
      // beyond the end of the file
      thirdLatestRecordSet = log.readableLog.readNextMsgRecords(1);
      assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
      assertEquals(thirdLatestRecordSet.getSize(), 0);
      // Each appended message has an "x" suffix, so it differs from every numbered record; a
      // forward read after an empty end-of-file read must still pick up records written later.
      for (int i = 0; i < 3; i++) {
        log.writeRecords(log.getMessageStart() + "x" + i);
        thirdLatestRecordSet = log.readableLog.readNextMsgRecords(1);
        assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
        assertEquals("Record appended to log was not read!", 1, thirdLatestRecordSet.getSize());
        assertEquals(log.getMessageStart() + "x" + i, ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
      }
    }
    catch (Exception ex) {
      fail("Exception");
    }
  }
  
  /**
   * Same walk with single records: latest 1999, previous 1998, next 1999 again.
   */
  public void performTestLatestThenPrevious(TestLog log) {
    try {
      ILoggingResultSet latestRecordSet = log.readableLog.readLatestMsgRecords(1);
      assertNull("Errors during read! File=" + log, latestRecordSet.getException());
      assertEquals(latestRecordSet.getSize(), 1);
      assertEquals(log.getMessageStart() + (NR_RECORDS - 1), ((LogRecord) latestRecordSet.getResults().get(0)).getMsgClear());
      ILoggingResultSet secondLatestRecordSet = log.readableLog.readPrevMsgRecords(1);
      assertNull("Errors during read! File=" + log, secondLatestRecordSet.getException());
      assertEquals(secondLatestRecordSet.getSize(), 1);
      assertEquals(log.getMessageStart() + (NR_RECORDS - 2), ((LogRecord) secondLatestRecordSet.getResults().get(0)).getMsgClear());
      
      ILoggingResultSet thirdLatestRecordSet = log.readableLog.readNextMsgRecords(1);
      assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
      assertEquals(thirdLatestRecordSet.getSize(), 1);
      assertEquals(log.getMessageStart() + (NR_RECORDS - 1), ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
      
      // beyond the end of the file
      thirdLatestRecordSet = log.readableLog.readNextMsgRecords(1);
      assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
      assertEquals(thirdLatestRecordSet.getSize(), 0);
      thirdLatestRecordSet = log.readableLog.readNextMsgRecords(1);
      assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
      assertEquals(thirdLatestRecordSet.getSize(), 0);
      thirdLatestRecordSet = log.readableLog.readNextMsgRecords(1);
      assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
      assertEquals(thirdLatestRecordSet.getSize(), 0);
      thirdLatestRecordSet = log.readableLog.readNextMsgRecords(1);
      assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
      assertEquals(thirdLatestRecordSet.getSize(), 0);
      for (int i = 0; i < 3; i++) {
        log.writeRecords(log.getMessageStart() + "x" + i);
        thirdLatestRecordSet = log.readableLog.readNextMsgRecords(1);
        assertNull("Errors during read! File=" + log, thirdLatestRecordSet.getException());
        assertEquals("Record appended to log was not read!", 1, thirdLatestRecordSet.getSize());
        assertEquals(log.getMessageStart() + "x" + i, ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
      }
    }
    catch (Exception ex) {
      fail("Exception");
    }
  }
  
  /**
   * The oldest record ends in 0, and one forward step from it ends in 1.
   */
  public void performTestOldestThenNext(TestLog log) {
    try {
      ILoggingResultSet oldestRecordSet = log.readableLog.readOldestMsgRecords(1);
      assertNull("Errors during read! File=" + log, oldestRecordSet.getException());
      assertEquals("readOldestMsgRecords fails!", 1, oldestRecordSet.getSize());
      assertEquals("oldest message in " + log.readableLog.getFileBeingCurrentlyRead() + " wrong!", log.getMessageStart() + "0", ((LogRecord) oldestRecordSet.getResults().get(0)).getMsgClear());
      
      ILoggingResultSet secondoldestRecordSet = log.readableLog.readNextMsgRecords(1);
      assertNull("Errors during read! File=" + log, secondoldestRecordSet.getException());
      assertEquals("2nd oldest message count bad", secondoldestRecordSet.getSize(), 1);
      assertEquals("2nd oldest message wrong", log.getMessageStart() + "1", ((LogRecord) secondoldestRecordSet.getResults().get(0)).getMsgClear());
      
    }
    catch (Exception ex) {
      fail("Exception");
    }
    
  }
  
  /**
   * Steps back through every record; step i expects NR_RECORDS - i - 1, so the final step, i =
   * 1999, lands on record 0.
   */
  public void performTestForwardToEnd(TestLog log) {
    try {
      // Read all records back
      ILoggingResultSet latestRecordSet = log.readableLog.readLatestMsgRecords(1);
      assertNull("Errors during read! File=" + log, latestRecordSet.getException());
      assertEquals("ReadLatest must find 1 record", 1, latestRecordSet.getSize());
      assertEquals(log.getMessageStart() + (NR_RECORDS - 1), ((LogRecord) latestRecordSet.getResults().get(0)).getMsgClear());
      for (int i = 1; i < NR_RECORDS; i++) {
        ILoggingResultSet aRecordSet = log.readableLog.readPrevMsgRecords(1);
        assertNull("Errors during read! File=" + log, aRecordSet.getException());
        assertEquals("after reading " + i + " records in file " + log.readableLog.getFileBeingCurrentlyRead() + " readPrev returns wrong number of records: ", 1, aRecordSet.getSize());
        assertEquals("Message not expected!", log.getMessageStart() + (NR_RECORDS - i - 1), ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
      }
      // Once the oldest record has been returned, further backward reads return zero records with
      // no exception, 20 times in a row.
      for (int i = 0; i < 20; i++) {
        ILoggingResultSet aRecordSet = log.readableLog.readPrevMsgRecords(1);
        assertNull("Errors during read! File=" + log, aRecordSet.getException());
        assertEquals("" + i + " readPrev after the oldest record returns wrong number of records: ", 0, aRecordSet.getSize());
      }
      
    }
    catch (Exception ex) {
      fail("Exception");
    }
    
  }
  
  /**
   * Step i backward expects 2000 - i - 1, so 999 steps end on record 1000; the forward loop then
   * expects 2000 - i for i from 999 down to 1, which gives 1001 through 1999.
   */
  public void performTestForwardAndBack(TestLog log) {
    try {
      // Read records backwards from the latest to the 1000th
      ILoggingResultSet oldestRecordSet = log.readableLog.readLatestMsgRecords(1);
      assertNull("Errors during read! File=" + log, oldestRecordSet.getException());
      assertEquals("ReadLatest must find 1 record", 1, oldestRecordSet.getSize());
      assertEquals(log.getMessageStart() + (NR_RECORDS - 1), ((LogRecord) oldestRecordSet.getResults().get(0)).getMsgClear());
      for (int i = 1; i < 1000; i++) {
        ILoggingResultSet aRecordSet = log.readableLog.readPrevMsgRecords(1);
        assertNull("Errors during read! File=" + log, aRecordSet.getException());
        assertEquals("readPrev returns wrong number of records: ", 1, aRecordSet.getSize());
        assertEquals("Message not expected!", log.getMessageStart() + (NR_RECORDS - i - 1), ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
      }
      // Now read forward again.
      for (int i = 999; i >= 1; i--) {
        ILoggingResultSet aRecordSet = log.readableLog.readNextMsgRecords(1);
        assertNull("Errors during read! File=" + log, aRecordSet.getException());
        assertEquals(aRecordSet.getSize(), 1);
        assertEquals(log.getMessageStart() + (NR_RECORDS - i), ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
      }
      // Two forward reads at the end return nothing; after them, a backward read is expected to
      // return 1999 itself, whereas in performTestLatestThenPreviousNew a backward read made right
      // after reaching 1999 returned 1998.
      ILoggingResultSet aRecordSet = log.readableLog.readNextMsgRecords(1);
      assertNull("Errors during read! File=" + log, aRecordSet.getException());
      assertEquals(aRecordSet.getSize(), 0);
      aRecordSet = log.readableLog.readNextMsgRecords(1);
      assertNull("Errors during read! File=" + log, aRecordSet.getException());
      assertEquals(aRecordSet.getSize(), 0);
      // Now back up.
      aRecordSet = log.readableLog.readPrevMsgRecords(1);
      assertNull("Errors during read! File=" + log, aRecordSet.getException());
      assertEquals(aRecordSet.getSize(), 1);
      assertEquals(log.getMessageStart() + (NR_RECORDS - 1), ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
      
    }
    catch (Exception ex) {
      fail("Exception");
    }
    
  }
  
  /**
   * Inner helper that ties one file to a writing location, the FileLog that location logs to, and
   * a ReadableLog on the same path. The expected call order is delete, buildTestLogFile,
   * createReadableLog, then closeReadableLog, closeLog and delete.
   */
  private class TestLog {
    Location testLoc;
    File fileFile;
    String messageStart;
    Log logLog;
    public ReadableLog readableLog;
    
    TestLog(File file, String loc, String startMsg) {
      fileFile = file;
      testLoc = Location.getLocation(loc);
      messageStart = startMsg;
    }
    
    /**
     * A missing file counts as success, so callers can delete both before building and during
     * cleanup without checking first.
     */
    public boolean delete() {
      if (fileFile.exists())
        return fileFile.delete();
      else
        return true;
    }
    
    public String getMessageStart() {
      return messageStart;
    }
    
    public long length() {
      return fileFile.length();
    }
    
    /**
     * Opens the writer first, because addPrivateLog attaches logLog, which openLog has just
     * assigned.
     */
    public void buildTestLogFile(Formatter formatter) {
      openLog(formatter);
      testLoc.setEffectiveSeverity(0);
      testLoc.addPrivateLog(logLog);
      if (!fileFile.exists()) {
        // Records go out through logT with severity 600; if the file already existed, nothing is
        // written and tests expecting 2000 records will fail.
        writeRecords(messageStart, NR_RECORDS);
      }
      else
        System.err.println("Test file " + fileFile + " exists already in test case <" + ReaderTest_Old.this.getName() + ">");
    }
    
    /**
     * If the canonical path cannot be resolved, the whole JVM exits with code 222, which ends the
     * entire test run rather than failing one test.
     */
    private void openLog(Formatter formatter) {
      try {
        logLog = new FileLog(fileFile.getCanonicalPath());
        logLog.setFormatter(formatter);
      }
      catch (IOException e) {
        System.exit(222);
      }
    }
    /**
     * Appending the index to each message lets the tests check a record's position from its text
     * alone.
     */
    private void writeRecords(String testMsg, int nr_recs) {
      for (int i = 0; i < nr_recs; i++) {
        testLoc.logT(600, testMsg + i);
      }
    }
    
    /**
     * Writes a single record with exactly the given text; the tests use it to append after the
     * reader has reached the end.
     */
    private void writeRecords(String testMsg) {
      testLoc.logT(600, testMsg);
    }
    
    public ReadableLog createReadableLog() throws IOException {
      // The reader gets its own FileLog instance rather than sharing logLog with the writer.
      readableLog = (ReadableLog) ReadableLog.createReadableLog(new FileLog(fileFile.getCanonicalPath()));
      return readableLog;
    }
    
    /**
     * The null check makes a second call harmless for the reader; the location is released whether
     * or not a reader was open.
     */
    public void closeReadableLog() {
      if (readableLog!=null) {
        readableLog.close();
        readableLog = null;
      }
      testLoc.release();
    }
    
    /**
     * Setting logLog to null lets closeLog run twice, as happens in testJustClose followed by
     * tearDown.
     */
    public void closeLog() {
      if (logLog!=null) {
        logLog.close();
        logLog = null;
      }
    }
    
    /**
     * Used in assertion messages and stderr warnings to identify the file and its location.
     */
    public String toString() {
      return fileFile.getName() + " loc=" + testLoc.getName();
    }
    
  }
  
}
