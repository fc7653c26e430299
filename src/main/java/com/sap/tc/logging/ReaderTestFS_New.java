/*
 * Checks a file log reader against prepared log files: the two list-format logs are read record by
 * record, each expected to hold 2000 records whose text is a per-file prefix followed by the index
 * 0 to 1999, and the SAT trace is only checked for its format. setUp wraps each file in a TestLog
 * and creates its reader. The perform methods open a reader, position it with moveToEOF or
 * moveToBOF, page with readPrevious and readNext, and compare result-set sizes and message text.
 * tearDown closes readers and writers and clears the fields, and reader exceptions become test
 * failures.
 */
package com.sap.tc.logging;

import com.sap.tc.logging.exceptions.CloseException;
import com.sap.tc.logging.exceptions.DataException;
import com.sap.tc.logging.exceptions.FileDataException;
import com.sap.tc.logging.exceptions.OpenException;
import com.sap.tc.logging.interfaces.ILoggingResultSet;
import com.sap.tc.logging.interfaces.IReadLog;
import com.sap.tc.logging.reader.ReadableLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class ReaderTestFS_New extends TestCase {
	/**
	 * Wraps the log under the good location, which setUp builds from goodLocation; the constant is
	 * static, so its declaration at the end of the class is already set when setUp runs.
	 */
	TestLog logFile;
	
	static final String badLocation = "com.sap.bad";
	TestLog logFileBAD;
	TestLog logFileSAT;
	
	/**
	 * Record count each list-format file must hold; the newest record's text ends in NR_RECORDS-1,
	 * that is 1999.
	 */
	static final int NR_RECORDS = 2000;

	/**
	 * Read once at class load; the log paths are built by plain concatenation with "Logs/...", so
	 * the value must end with a path separator.
	 */
	static String outFileDir  = System.getProperty("cfg.path");          

    /**
     * JUnit 3 builds the suite by reflection from every public void method whose name starts with
     * test.
     */
    public static  Test suite() {
        return new TestSuite(ReaderTestFS_New.class);
    }

    public ReaderTestFS_New(String testMethodName) {
        super(testMethodName);

    }
    
    /**
     * Only creates the readers; each test opens them itself. If any step throws, tearDown releases
     * what was built before the test is failed.
     */
    public void setUp()
    {
    	try{
    		logFile = new TestLog(new File(outFileDir+"Logs/Log/LoggingTest.log"), goodLocation, " test ");
    		logFileBAD = new TestLog(new File(outFileDir+"Logs/Bad/LoggingTestBAD.log"), badLocation, "test be bad ");
    		logFileSAT =new TestLog(new File(outFileDir+"Logs/SAT/LoggingTestSAT.trc"), "com.sap.good.SAT", "SATTest ");
    		logFile.createReadLog();
    		logFileBAD.createReadLog();
    		logFileSAT.createReadLog();
    	}catch(Exception e)
    	{
    		tearDown();
    		fail("Exception when opening readable log: "+e.getMessage());
    	}
    }

    /**
     * Readers are closed before writers, and the fields are cleared so a later run starts from new
     * TestLog objects.
     */
    public void tearDown()
    {
    	try{
    		logFile.closeReadLog();
    		logFileBAD.closeReadLog();
    		logFileSAT.closeReadLog();
			logFile.closeLog();
			logFileBAD.closeLog();
			logFileSAT.closeLog();
			logFileBAD = null;
			logFile = null;
			logFileSAT = null;
    	}catch(Exception e)
    	{
    		fail("Exception when opening readable log: "+e.getMessage());
    	}
    }
    
    
    /**
     * Closes the writers and readers early; tearDown then runs again on the same objects, and the
     * null checks in closeLog and closeReadLog skip the second close.
     */
    public void testJustClose()
    {
    	try{
			logFileBAD.closeLog();
			logFile.closeLog();
			logFile.closeReadLog();
			logFileBAD.closeReadLog();
    	}catch(Exception e)
    	{
    		fail("Exception when opening readable log: "+e.getMessage());
    	}
    }
        
    
    public void testForwardToEnd(){
    	performTestForwardToEnd(logFile);
    	performTestForwardToEnd(logFileBAD);
    }
    
    public void testLatestThenPrevious()
	{
    	performTestLatestThenPrevious(logFile);
    	performTestLatestThenPrevious(logFileBAD);
   	}
    
    public void testLatestThenPreviousGoodFile()
	{
    	performTestLatestThenPreviousNew(logFile);
   	}

    public void testLatestThenPreviousBadFile()
	{
    	performTestLatestThenPreviousNew(logFileBAD);
   	}
    
    public void testOldestThenNext(){
    	performTestOldestThenNext(logFile);
    	performTestOldestThenNext(logFileBAD);
    }
    
    public void testForwardAndBack(){
    	performTestForwardAndBack(logFile);
    	performTestForwardAndBack(logFileBAD);
    }
    
    /* The first two logs are expected to be read in LISTFORMAT, the SAT trace in PERFFORMAT. */
    public void testObtainFormatAutomatically(){
    	// Counts only files whose header was read, so the first two files in list order must be
    	// list format and the third performance format.
    	int counter = 0;
    	List<TestLog> listOfLog = new ArrayList<TestLog>(3);
    	listOfLog.add(logFile);
    	listOfLog.add(logFileBAD);
    	listOfLog.add(logFileSAT);
    	
    	IReadLog log = null;
    	try {
			for (Iterator<TestLog> i = listOfLog.iterator(); i.hasNext();) {
				log = i.next().readLog;
				log.open();
				// An empty header fails the test; the fail call throws an error rather than an
				// Exception, so the catch below does not swallow it.
				if (log.getHeader().length() > 0) {
					FormatterType ftype = log.getFormatter().getFormatterType();
					if (++counter <= 2) {
						assertEquals("The format type is not correct", FormatterType.LISTFORMAT, ftype);
					} else {
						assertEquals("The format type is not correct", FormatterType.PERFFORMAT, ftype);
					}
				} else {
					fail("Could not get header!");
				}
				// Closing inside the loop leaves the reader of each file closed again before the
				// next file is opened.
				log.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			fail("Exception");
		}
		
    	
    	
    }
    
    /**
     * Pages in blocks of several records to show the cursor rule: results come newest first for
     * readPrevious and oldest first for readNext, and a read in the opposite direction starts just
     * past the last record returned. Records 1995..1992 are followed by a readNext(3) giving
     * 1993..1995, not 1992.
     */
    public void performTestLatestThenPreviousNew(TestLog log)
	{
		try {
			log.readLog.open();
			log.readLog.moveToEOF();
			ILoggingResultSet latestRecordSet = log.readLog.readPrevious(4);
			assertNull("Errors during read! File="+log, latestRecordSet.getException());
			assertEquals(latestRecordSet.getSize(), 4);
			assertEquals(log.getMessageStart()+"1999", ((LogRecord) latestRecordSet.getResults().get(0)).getMsgClear());
			assertEquals(log.getMessageStart()+"1996", ((LogRecord) latestRecordSet.getResults().get(3)).getMsgClear());
			
			ILoggingResultSet secondLatestRecordSet = log.readLog.readPrevious(4);
			assertNull("Errors during read! File="+log, secondLatestRecordSet.getException());
			assertEquals(secondLatestRecordSet.getSize(), 4);
			assertEquals(log.getMessageStart()+"1995", ((LogRecord) secondLatestRecordSet.getResults().get(0)).getMsgClear());
			assertEquals(log.getMessageStart()+"1992", ((LogRecord) secondLatestRecordSet.getResults().get(3)).getMsgClear());
			
			// Starts at 1993 because 1992, the last record returned, is skipped.
			ILoggingResultSet thirdLatestRecordSet = log.readLog.readNext(3);
			assertNull("Errors during read! File="+log, thirdLatestRecordSet.getException());
			assertEquals(thirdLatestRecordSet.getSize(), 3);
			assertEquals(log.getMessageStart()+"1993", ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
			assertEquals(log.getMessageStart()+"1995", ((LogRecord) thirdLatestRecordSet.getResults().get(2)).getMsgClear());
			
			thirdLatestRecordSet = log.readLog.readNext(4);
			assertNull("Errors during read! File="+log, thirdLatestRecordSet.getException());
			assertEquals(thirdLatestRecordSet.getSize(), 4);
			assertEquals(log.getMessageStart()+"1996", ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
			assertEquals(log.getMessageStart()+"1999", ((LogRecord) thirdLatestRecordSet.getResults().get(3)).getMsgClear());
			
			// 1999 was the last record returned, so reading back starts at 1998.
			thirdLatestRecordSet = log.readLog.readPrevious(3);
			assertNull("Errors during read! File="+log, thirdLatestRecordSet.getException());
			assertEquals(thirdLatestRecordSet.getSize(), 3);
			assertEquals(log.getMessageStart()+"1998", ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
			assertEquals(log.getMessageStart()+"1996", ((LogRecord) thirdLatestRecordSet.getResults().get(2)).getMsgClear());
			
			thirdLatestRecordSet = log.readLog.readPrevious(4);
			assertNull("Errors during read! File="+log, thirdLatestRecordSet.getException());
			assertEquals(thirdLatestRecordSet.getSize(), 4);
			assertEquals(log.getMessageStart()+"1995", ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
			assertEquals(log.getMessageStart()+"1992", ((LogRecord) thirdLatestRecordSet.getResults().get(3)).getMsgClear());
			
			// Only records 1993 through 1999 remain after the last backward read, so 10 requested
			// gives 7.
			thirdLatestRecordSet = log.readLog.readNext(10);
			assertNull("Errors during read! File="+log, thirdLatestRecordSet.getException());
			assertEquals(thirdLatestRecordSet.getSize(), 7);
			
			// At the end of the file readNext returns an empty set with no exception, not an
			// error.
			thirdLatestRecordSet = log.readLog.readNext(1);
			assertNull("Errors during read! File="+log, thirdLatestRecordSet.getException());
			assertEquals(thirdLatestRecordSet.getSize(), 0);
					
		} catch (Exception ex) {
			fail("Exception");
		}
	}


    /**
     * Same cursor rule with single-record steps: after reading 1999 then 1998, readNext gives 1999
     * again and every later readNext is empty.
     */
    public void performTestLatestThenPrevious(TestLog log)
	{
		try {
			log.readLog.open();
			log.readLog.moveToEOF();
			ILoggingResultSet latestRecordSet = log.readLog.readPrevious(1);
			assertNull("Errors during read! File="+log, latestRecordSet.getException());
			assertEquals(latestRecordSet.getSize(), 1);
			assertEquals(log.getMessageStart()+"1999", ((LogRecord) latestRecordSet.getResults().get(0)).getMsgClear());
			
			ILoggingResultSet secondLatestRecordSet = log.readLog.readPrevious(1);
			assertNull("Errors during read! File="+log, secondLatestRecordSet.getException());
			assertEquals(secondLatestRecordSet.getSize(), 1);
			assertEquals(log.getMessageStart()+"1998", ((LogRecord) secondLatestRecordSet.getResults().get(0)).getMsgClear());
			
			ILoggingResultSet thirdLatestRecordSet = log.readLog.readNext(1);
			assertNull("Errors during read! File="+log, thirdLatestRecordSet.getException());
			assertEquals(thirdLatestRecordSet.getSize(), 1);
			assertEquals(log.getMessageStart()+"1999", ((LogRecord) thirdLatestRecordSet.getResults().get(0)).getMsgClear());
			
			thirdLatestRecordSet = log.readLog.readNext(1);
			assertNull("Errors during read! File="+log, thirdLatestRecordSet.getException());
			assertEquals(thirdLatestRecordSet.getSize(), 0);
			
			thirdLatestRecordSet = log.readLog.readNext(1);
			assertNull("Errors during read! File="+log, thirdLatestRecordSet.getException());
			assertEquals(thirdLatestRecordSet.getSize(), 0);
			
			thirdLatestRecordSet = log.readLog.readNext(1);
			assertNull("Errors during read! File="+log, thirdLatestRecordSet.getException());
			assertEquals(thirdLatestRecordSet.getSize(), 0);
			
			thirdLatestRecordSet = log.readLog.readNext(1);
			assertNull("Errors during read! File="+log, thirdLatestRecordSet.getException());
			assertEquals(thirdLatestRecordSet.getSize(), 0);
					
		} catch (DataException ex) {
			ex.printStackTrace();
			fail("IllegalArgumentException");
		} catch (OpenException ex) {
			ex.printStackTrace();
			fail("OpenException");
		}
	}

    
    /**
     * Positions at the start without calling open here, and expects the first two records in file
     * order, indexes 0 and 1.
     */
    public void performTestOldestThenNext(TestLog log)
	{
		try {
			log.readLog.moveToBOF();
			ILoggingResultSet oldestRecordSet = log.readLog.readNext(1);
			assertNull("Errors during read! File="+log, oldestRecordSet.getException());
			assertEquals("readOldestMsgRecords fails!", 1, oldestRecordSet.getSize());
			assertEquals("oldest message in " + log.readLog.getSource() + 
			" wrong!", log.getMessageStart() + "0", ((LogRecord) oldestRecordSet.getResults().get(0)).getMsgClear());
			
			ILoggingResultSet secondoldestRecordSet = log.readLog.readNext(1);
			assertNull("Errors during read! File="+log, secondoldestRecordSet.getException());
			assertEquals("2nd oldest message count bad", secondoldestRecordSet.getSize(), 1);
			assertEquals("2nd oldest message wrong", log.getMessageStart() + "1", ((LogRecord) secondoldestRecordSet.getResults().get(0))
					.getMsgClear());
		} catch (DataException ex) {
			ex.printStackTrace();
			fail("DataException");
		}
	}

    /**
     * Walks the whole file backwards one record at a time. For i from 1 to 1999 the expected index
     * is NR_RECORDS-i-1, e.g. i=1 gives 1998 and i=1999 gives 0.
     */
    public void performTestForwardToEnd(TestLog log)
	{
		try {
			log.readLog.open();
			log.readLog.moveToEOF();
			
			ILoggingResultSet aRecordSet;
			ILoggingResultSet latestRecordSet = log.readLog.readPrevious(1);
			assertNull("Errors during read! File="+log, latestRecordSet.getException());				
			assertEquals("ReadLatest must find 1 record", 1, latestRecordSet.getSize());
			// ReadLatest is tested to read the latest record
			assertEquals(log.getMessageStart()+"1999", ((LogRecord) latestRecordSet.getResults().get(0)).getMsgClear());
			
			for (int i = 1; i < NR_RECORDS; i++)
			{
				aRecordSet = log.readLog.readPrevious(1);
				assertNull("Errors during read! File="+log, aRecordSet.getException());
				assertEquals("after reading " + i + " records in file " +
				log.readLog.getSource() + 
				" readPrev returns wrong number of records: ", 1, aRecordSet.getSize());
				assertEquals("Message not expected!", log.getMessageStart()+(NR_RECORDS-i-1), ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());					
			}
			
			//after the oldest message is read
			for (int j=0; j<20; j++) 
			{
				aRecordSet = log.readLog.readPrevious(1);
				assertNull("Errors during read! File="+log, aRecordSet.getException());
				assertEquals(j + " readPrev after the oldest record returns " 
				+ "wrong number of records: ", 0, aRecordSet.getSize());				
			}			
		} catch (DataException ex) {
			ex.printStackTrace();
			fail("DataException");
		} catch (OpenException ex) {
			ex.printStackTrace();
			fail("OpenException");
		}
	}
	
	/**
	 * Goes back half the file, then forward to the end. The backward loop ends on record 1000
	 * (i=999), and the forward loop expects NR_RECORDS-i, so i=999 gives 1001 and i=1 gives 1999.
	 */
	public void performTestForwardAndBack(TestLog log)
	{
		try {
			log.readLog.open();
			log.readLog.moveToEOF();
			
			ILoggingResultSet aRecordSet;
			// Despite its name this holds the newest record, 1999.
			ILoggingResultSet oldestRecordSet = log.readLog.readPrevious(1);
			assertNull("Errors during read! File="+log, oldestRecordSet.getException());				
			assertEquals("ReadLatest must find 1 record", 1, oldestRecordSet.getSize());
			
			// ReadLatest is tested to read the latest record
			assertEquals(log.getMessageStart()+"1999", ((LogRecord) oldestRecordSet.getResults().get(0)).getMsgClear());
			
			for (int i = 1; i < NR_RECORDS/2; i++)
			{
				aRecordSet = log.readLog.readPrevious(1);
				assertNull("Errors during read! File="+log, aRecordSet.getException());
				assertEquals("readPrev returns wrong number of records: ", 1, 
				aRecordSet.getSize());
				assertEquals("Message not expected!", log.getMessageStart()+(NR_RECORDS-i-1), ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());					
			}
			
			for (int i = NR_RECORDS/2-1; i >= 1; i--)
			{
				aRecordSet = log.readLog.readNext(1);
				assertNull("Errors during read! File="+log, aRecordSet.getException());
				assertEquals(aRecordSet.getSize(), 1);
				assertEquals(log.getMessageStart()+(NR_RECORDS-i), ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
			}
			
			// after the latest message is read
			aRecordSet = log.readLog.readNext(1);
			assertNull("Errors during read! File="+log, aRecordSet.getException());	
			assertEquals(aRecordSet.getSize(), 0);

			aRecordSet = log.readLog.readNext(1);
			assertNull("Errors during read! File="+log, aRecordSet.getException());	
			assertEquals(aRecordSet.getSize(), 0);
			
			// After forward reads have run past the end, a backward read returns the newest record
			// 1999 itself instead of skipping it as it would after a returned record.
			aRecordSet = log.readLog.readPrevious(1);
			assertNull("Errors during read! File="+log, aRecordSet.getException());	
			assertEquals(aRecordSet.getSize(), 1);
			assertEquals(log.getMessageStart()+"1999", ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
					
		} catch (DataException ex) {
			ex.printStackTrace();
			fail("DataException");
		} catch (OpenException ex) {
			ex.printStackTrace();
			fail("OpenException");
		}
	}
	
    /**
     * Pairs one log file with the Location used to write it, the message prefix its records carry,
     * an optional writer and the reader the tests use.
     */
    private class TestLog {
		Location testLoc;    
		File fileFile;
		String messageStart;
		Log logLog;
		public IReadLog readLog;

		/**
		 * Only resolves the Location by name; no writer or reader exists until openLog or
		 * createReadLog is called.
		 */
		TestLog(File file, String loc, String startMsg)
		{
			this.fileFile = file;
			this.testLoc = Location.getLocation(loc);
			this.messageStart = startMsg;	
		}
		
		// Deletes the directory recursively
		public boolean deleteDir(File dir) {
		    if (dir.isDirectory()) {
		        String[] children = dir.list();
		        for (int i=0; i<children.length; i++) {
		            boolean success = deleteDir(new File(dir, children[i]));
		            if (!success) {
		                return false;
		            }
		        }
		    }
		    
		    // The directory is now empty so delete it
		    return dir.delete();
		}
    
		/**
		 * Removes the directory holding the log file together with everything in it, not just the
		 * file.
		 */
		public boolean delete()
		{
			return deleteDir(new File(fileFile.getParent()));
		}
		
		public String getMessageStart()
		{
			return this.messageStart;
		}
		
		public long length()
		{
			return fileFile.length();	
		}
	
		// opens the log with the given formatter and writes the test records unless the file already exists
		public void buildTestLogFile(Formatter formatter)
		{
			openLog(formatter);
			this.testLoc.setEffectiveSeverity(0);
			this.testLoc.addPrivateLog(this.logLog);
			// The last parameter indicates number of messages written on a file.	
			if(!fileFile.exists())
			{
				writeRecords(this.messageStart,NR_RECORDS);
			}
			else {
				System.err.println("Test file "+this.fileFile+" exists already in test case <"+ReaderTestFS_New.this.getName()+">");
			}
		}

		private void openLog(Formatter formatter)
		{
			try
			{
				// An IOException from resolving the canonical path ends the whole JVM with status
				// 222 rather than failing one test.
				this.logLog = new FileLog(this.fileFile.getCanonicalPath(), 20000, 20);	
				this.logLog.setFormatter(formatter);
			}
			catch (IOException e)
			{
				System.exit(222);
			}	
		}
    
		/**
		 * Writes records with text testMsg followed by 0 up to nr_recs-1; this is the text
		 * getMsgClear is compared with in the tests.
		 */
		private void writeRecords(String testMsg, int nr_recs)
		{
			for (int i=0; i<nr_recs; i++)	{
				this.testLoc.logT(600, testMsg+i);
			}
		}

		private void writeRecords(String testMsg)
		{
			this.testLoc.logT(600, testMsg);
		}

		/**
		 * Creates the reader on the canonical path and keeps it in readLog but does not open it.
		 */
		public IReadLog createReadLog() throws IOException, FileDataException
		{
			this.readLog = ReadableLog.createFileReadLog(fileFile.getCanonicalPath());
			return this.readLog;
		}

		/**
		 * Nulls readLog after closing so a repeated call skips the close, while testLoc.release()
		 * runs on every call.
		 */
		public void closeReadLog() throws CloseException
		{
			if (this.readLog != null)
			{
				this.readLog.close();
				this.readLog = null;
			}
			this.testLoc.release();
		}

		public void closeLog()
		{
			if (this.logLog != null)
			{
				this.logLog.close();
				this.logLog = null;
			}
		}

		/**
		 * Used in assertion messages to name the file and location that failed.
		 */
		public String toString()
		{
			return fileFile.getName() + " loc=" + this.testLoc.getName();
		}
    };


    static final String goodLocation = "com.sap.good";
}
