/*
 * Exercises ReadableLog navigation over three log files that must already exist under the cfg.path
 * directory. Each file holds NR_RECORDS messages made of a per-file prefix plus an index from 0 to
 * 1999. setUp wraps each file in a TestLog and opens a reader on it. Each test moves that reader's
 * cursor with readLatest, readOldest, readPrev and readNext calls and checks result sizes and
 * message text. Backward reads return newest first, forward reads oldest first, and each call
 * continues from where the previous one on the same reader stopped, so the order of calls inside a
 * helper matters.
 */
package com.sap.tc.logging;

import com.sap.tc.logging.interfaces.ILoggingResultSet;
import com.sap.tc.logging.reader.ReadableLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class ReaderTestFS_Old extends TestCase {

    // opened log files
    static final String goodLocation		= "com.sap.good";
    TestLog             logFile;
    static final String badLocation		= "com.sap.bad";
    TestLog             logFileBAD;
    /**
     * The third file, a .trc file, is only read by testObtainFormatAutomatically, which expects
     * its format to be detected as PERFFORMAT.
     */
    TestLog             logFileSAT;

    /**
     * Count of records per file: the newest message ends in NR_RECORDS - 1, here 1999, and the
     * oldest ends in 0.
     */
    static final int    NR_RECORDS		= 2000;
    /**
     * The prefix is concatenated directly with "Logs/...", so the property value must end with a
     * path separator; if the property is unset, string concatenation makes the paths start with
     * "null".
     */
    static String       outFileDir		= System.getProperty("cfg.path"); 
   
    
    /**
     * JUnit 3 builds the suite by reflection from every public no-argument method whose name
     * starts with "test".
     */
    public static Test suite() {
	return new TestSuite(ReaderTestFS_Old.class);
    }
	
    // test case overhead
    public ReaderTestFS_Old(String testMethodName) {
	super(testMethodName);
    }
    
	    
    //
    // declaration and initialization of test environment 
    //	
    public void setUp() {
	// Only opens readers; the files must already exist with the expected records, and any
	// IOException closes what was opened and fails every test.
	try {
	    // The TestLog constructors only record the file, location and prefix and declare no
	    // IOException, so any IOException here comes from the createReadableLog calls.
	    logFile    = new TestLog( new File(outFileDir+"Logs/Log/LoggingTest.log"), 
												  goodLocation, " test "); 
	    logFileBAD = new TestLog( new File(outFileDir+"Logs/Bad/LoggingTestBAD.log"), 
												  badLocation,  "test be bad ");		      
	    logFileSAT = new TestLog( new File(outFileDir+"Logs/SAT/LoggingTestSAT.trc"), 
												  "com.sap.good.SAT", "SATTest ");
	    
	    logFile.createReadableLog();
	    logFileBAD.createReadableLog();
	    logFileSAT.createReadableLog();
	} catch (IOException iox) {
	    // All three TestLog objects exist by this point, so tearDown can call their close methods
	    // even if only some readers were opened; closeReadableLog skips a reader that is still
	    // null.
	    tearDown();
	    Assert.fail("IOException when opening readable log: "+iox.getMessage());
	}
    }
    
    
    /**
     * Readers are closed before writer logs; closeLog only has an effect on a writer opened
     * through buildTestLogFile.
     */
    public void tearDown() {
	logFile.closeReadableLog();
	logFileBAD.closeReadableLog();	
	logFileSAT.closeReadableLog();
	
	logFile.closeLog();
	logFileBAD.closeLog();	
	logFileSAT.closeLog();
		
	// Nulling the fields means this test instance no longer holds the TestLog objects after the
	// test.
	logFileBAD= null;
	logFile   = null;
	logFileSAT= null;
	
    }
    
    /**
     * Closes the writer logs and then the readers, the reverse of tearDown's order; tearDown then
     * repeats the same close calls, which the null checks in closeLog and closeReadableLog turn
     * into no-ops for the log objects.
     */
    public void testJustClose() {
	logFileBAD.closeLog();
	logFile.closeLog();
	
	logFile.closeReadableLog();
	logFileBAD.closeReadableLog();
    }
    
    
    /**
     * The helper walks from the newest record back to the oldest and then past it, first on the
     * good file and then on the bad file.
     */
    public void testForwardToEnd() {
	
	performTestForwardToEnd(logFile);
		
	performTestForwardToEnd(logFileBAD);

    }

    public void testLatestThenPrevious() {
	
	performTestLatestThenPrevious(logFile);
		
	performTestLatestThenPrevious(logFileBAD);

    }
    /**
     * Each file gets its own test, so a failure shows which file broke.
     */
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

    /**
     * Files are visited in list order, so counter values 1 and 2 belong to the good and bad files,
     * which are expected to be LISTFORMAT, and 3 belongs to the SAT file, which is expected to be
     * PERFFORMAT.
     */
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
            
            // The formatter is only checked when the reader produced a non-empty header; an empty
            // header fails the test instead.
            if (log.getHeader().length() > 0) {
                FormatterType ftype = log.getFormatter().getFormatterType();
                
                // counter only advances for files with a header, but since an empty header fails
                // at once, the count always matches the list position.
                if (++counter <= 2) {
                    Assert.assertEquals("The format type is not correct",FormatterType.LISTFORMAT, ftype);
                } else {
                    Assert.assertEquals("The format type is not correct", FormatterType.PERFFORMAT, ftype);
                }                
            } else {
                Assert.fail("Could not get header!");
            }
        }
    }
    /**
     * Traces the cursor over the last eight records with block reads. With NR_RECORDS = 2000 the
     * expected indexes are, in order: 1999..1996, 1995..1992, 1993..1995, 1996..1999, 1998..1996,
     * 1995..1992, then 1993..1999, and finally nothing.
     */
    public void performTestLatestThenPreviousNew(TestLog log) {

			ILoggingResultSet aRecordSet;
			ILoggingResultSet secondRecordSet;
			ILoggingResultSet thirdRecordSet;
		
			try {
				//Read the latest 4 messages
				aRecordSet = log.readableLog.readLatestMsgRecords(4);

				// Read errors are reported through getException() rather than thrown, so each step
				// checks it is null before looking at the results.
				Assert.assertNull("Errors during read! File="+log, aRecordSet.getException());
				Assert.assertEquals(aRecordSet.getSize(), 4);
				// readLatestMsgRecords returns newest first, so index 0 is 1999 and index 3 is
				// 1996, and the cursor is left at 1996 for the next backward read.
				Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 1), ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
				Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 4), ((LogRecord) aRecordSet.getResults().get(3)).getMsgClear());
                
				// Read the previous 4 messages before the latest
				secondRecordSet = log.readableLog.readPrevMsgRecords(4);
                

				Assert.assertNull("Errors during read! File="+log, secondRecordSet.getException());
				Assert.assertEquals(secondRecordSet.getSize(), 4);
				// The backward read starts just before the oldest record returned so far, giving
				// 1995 down to 1992.
				Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 5), ((LogRecord) secondRecordSet.getResults().get(0)).getMsgClear());
				Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 8), ((LogRecord) secondRecordSet.getResults().get(3)).getMsgClear());

				// Read the next 3 messages
				thirdRecordSet = log.readableLog.readNextMsgRecords(3);

				Assert.assertNull("Errors during read! File="+log, thirdRecordSet.getException());
				Assert.assertEquals(thirdRecordSet.getSize(), 3);
				// A forward read from a cursor at 1992 returns ascending order, with 1993 first
				// and 1995 last.
				Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 7), ((LogRecord) thirdRecordSet.getResults().get(0)).getMsgClear());
				Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 5), ((LogRecord) thirdRecordSet.getResults().get(2)).getMsgClear());

				// Read the next 4 messages
				thirdRecordSet = log.readableLog.readNextMsgRecords(4);

				Assert.assertNull("Errors during read! File="+log, thirdRecordSet.getException());
				Assert.assertEquals(thirdRecordSet.getSize(), 4);
				// Continues forward from 1995 with 1996 to 1999, reaching the newest record.
				Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 4), ((LogRecord) thirdRecordSet.getResults().get(0)).getMsgClear());
				Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 1), ((LogRecord) thirdRecordSet.getResults().get(3)).getMsgClear());

				// Read the previous 3 messages
				thirdRecordSet = log.readableLog.readPrevMsgRecords(3);

				Assert.assertNull("Errors during read! File="+log, thirdRecordSet.getException());
				Assert.assertEquals(thirdRecordSet.getSize(), 3);
				// Backward from 1999 gives 1998, 1997 and 1996, newest first.
				Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 2), ((LogRecord) thirdRecordSet.getResults().get(0)).getMsgClear());
				Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 4), ((LogRecord) thirdRecordSet.getResults().get(2)).getMsgClear());

				// Read the previous 4 messages
				thirdRecordSet = log.readableLog.readPrevMsgRecords(4);

				Assert.assertNull("Errors during read! File="+log, thirdRecordSet.getException());
				Assert.assertEquals(thirdRecordSet.getSize(), 4);
				Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 5), ((LogRecord) thirdRecordSet.getResults().get(0)).getMsgClear());
				Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 8), ((LogRecord) thirdRecordSet.getResults().get(3)).getMsgClear());

				// Read the next 10 messages
				thirdRecordSet = log.readableLog.readNextMsgRecords(10);
				Assert.assertNull("Errors during read! File="+log, thirdRecordSet.getException());
				// The cursor is at 1992, so only 1993 to 1999 remain; a request for 10 returns the
				// 7 available rather than failing.
				Assert.assertEquals(thirdRecordSet.getSize(), 7);

				// Read the next 1 messages after the 7
				thirdRecordSet = log.readableLog.readNextMsgRecords(1);
				Assert.assertNull("Errors during read! File="+log, thirdRecordSet.getException());
				// Once the newest record has been returned, a further forward read yields an empty
				// set and no exception.
				Assert.assertEquals(thirdRecordSet.getSize(), 0);
			} catch (Exception ex) {
				// JUnit 3 assertion failures are Errors and pass through this handler; only
				// exceptions from the reader end up here, and their message is discarded.
				Assert.fail("Exception");
			}
    }
    
    /**
     * Single-step version of the walk: latest gives 1999, back gives 1998, forward gives 1999
     * again, and then four forward reads past the end must each return zero records.
     */
    public void performTestLatestThenPrevious(TestLog log) {
	ILoggingResultSet aRecordSet;
	ILoggingResultSet secondRecordSet;
	ILoggingResultSet thirdRecordSet;
	
	try {
	    //Read the latest 1 message
	    aRecordSet = log.readableLog.readLatestMsgRecords(1);
	    Assert.assertNull("Errors during read! File="+log, aRecordSet.getException());
	    Assert.assertEquals(aRecordSet.getSize(), 1);
	    Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 1), ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
	    
	    // Read the previous 1 messages before the latest
	    secondRecordSet = log.readableLog.readPrevMsgRecords(1);
	    
	    Assert.assertNull("Errors during read! File="+log, secondRecordSet.getException());
	    Assert.assertEquals(secondRecordSet.getSize(), 1);
	    Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 2), ((LogRecord) secondRecordSet.getResults().get(0)).getMsgClear());
	    
	    // Read the next 1 messages after the previous 1
	    // this should be the last message written
	    thirdRecordSet = log.readableLog.readNextMsgRecords(1);
	    
	    Assert.assertNull("Errors during read! File="+log, thirdRecordSet.getException());
	    Assert.assertEquals(thirdRecordSet.getSize(), 1);
	    // After stepping back to 1998, the forward read returns 1999 again, showing that backward
	    // and forward moves share one cursor.
	    Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 1), ((LogRecord) thirdRecordSet.getResults().get(0)).getMsgClear());
	    
	    // Read the next 1 messages after the previous 1
	    // this should return 0 message because we are at the latest position
	    thirdRecordSet = log.readableLog.readNextMsgRecords(1);
	    
	    Assert.assertNull("Errors during read! File="+log, thirdRecordSet.getException());
	    Assert.assertEquals(thirdRecordSet.getSize(), 0);
	    
	    // Repeated reads at the end check that reaching the end neither moves the cursor nor
	    // starts raising errors.
	    thirdRecordSet = log.readableLog.readNextMsgRecords(1);
	    
	    Assert.assertNull("Errors during read! File="+log, thirdRecordSet.getException());
	    Assert.assertEquals(thirdRecordSet.getSize(), 0);
	    
	    thirdRecordSet = log.readableLog.readNextMsgRecords(1);
	    
	    Assert.assertNull("Errors during read! File="+log, thirdRecordSet.getException());
	    Assert.assertEquals(thirdRecordSet.getSize(), 0);
	    
	    thirdRecordSet = log.readableLog.readNextMsgRecords(1);
	    
	    Assert.assertNull("Errors during read! File="+log, thirdRecordSet.getException());
	    Assert.assertEquals(thirdRecordSet.getSize(), 0);
	    
	} catch (IllegalArgumentException e) {
	    Assert.fail("IllegalArgumentException");
	    
	} catch (IOException e) {
	    Assert.fail("IOException");
	} catch (Exception ex) {
	    Assert.fail("Exception");
	}
    }
    
    /**
     * Only the first two records are checked: the oldest read gives prefix+0, and the following
     * forward read gives prefix+1.
     */
    public void performTestOldestThenNext(TestLog log) {
	ILoggingResultSet oldestRecordSet;
	ILoggingResultSet secondoldestRecordSet;
	
	try {
	    //  Read the oldest msg
	    oldestRecordSet = log.readableLog.readOldestMsgRecords(1);
	    Assert.assertNull("Errors during read! File="+log, oldestRecordSet.getException());
	    Assert.assertEquals("readOldestMsgRecords fails!", 1, oldestRecordSet.getSize());
	    
	    // The failure message names the file the reader is on at that moment.
	    Assert.assertEquals("oldest message in "+log.readableLog.getFileBeingCurrentlyRead() + " wrong!",
		    log.getMessageStart()+0,
		    ((LogRecord) oldestRecordSet.getResults().get(0)).getMsgClear());
	    
	    
	    //  Read the second oldest msg
	    secondoldestRecordSet = log.readableLog.readNextMsgRecords(1);
	    
	    Assert.assertNull("Errors during read! File="+log, secondoldestRecordSet.getException());
	    Assert.assertEquals("2nd oldest message count bad",secondoldestRecordSet.getSize(), 1);
	    Assert.assertEquals("2nd oldest message wrong", log.getMessageStart()+1,((LogRecord) secondoldestRecordSet.getResults().get(0)).getMsgClear());
	    
	} catch (IllegalArgumentException e) {
	    e.printStackTrace();
	    Assert.fail("IllegalArgumentException");
	} catch (IOException e) {
	    Assert.fail("IOException");
	    e.printStackTrace();
	} catch (Exception ex) {
	    Assert.fail("Exception");
	}
    }
    
    public void performTestForwardToEnd(TestLog log) {
	ILoggingResultSet aRecordSet;
	
	try {
	    // get the latest record in each file
	    aRecordSet= log.readableLog.readLatestMsgRecords(1);
	    
	    Assert.assertNull("Errors during read! File="+log, aRecordSet.getException());
	    Assert.assertEquals("ReadLatest must find 1 record", 1, aRecordSet.getSize() );
	    Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 1), ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
	    
	    // read records one by one from the end to the beginning of the file
	    for (int i= 1; i < NR_RECORDS; i++) {
		// For step i the expected message is NR_RECORDS - i - 1, so i = 1 gives 1998 and i = 1999
		// gives 0, the oldest record.
		aRecordSet= log.readableLog.readPrevMsgRecords(1);
		
		Assert.assertNull("Errors during read! File="+log, aRecordSet.getException());
		Assert.assertEquals("after reading "+i+" records in file "+log.readableLog.getFileBeingCurrentlyRead()+
				    " readPrev returns wrong number of records: ", 1, aRecordSet.getSize());
		Assert.assertEquals("Message not expected!", log.getMessageStart()+(NR_RECORDS - i - 1),
				    ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
	    }
	    
	    // check what happens if we still try to read events in backward direction 
	    // after the read position has reached already the beginning of the file
	    for (int i= 0; i < 20; i++) {
		// Twenty backward reads after the oldest record must each return zero records without an
		// exception.
		aRecordSet= log.readableLog.readPrevMsgRecords(1);
		
		Assert.assertNull("Errors during read! File="+log, aRecordSet.getException());
		Assert.assertEquals( i+" readPrev after the oldest record returns wrong number of records: ", 0, aRecordSet.getSize() );
	    }
	} catch (IllegalArgumentException e) {
	    e.printStackTrace();
	    Assert.fail("IllegalArgumentException");
	    
	} catch (IOException e) {
	    Assert.fail("IOException");
	    e.printStackTrace();
	} catch (Exception ex) {
	    Assert.fail("Exception");
	}
    }
    
    public void performTestForwardAndBack(TestLog log) {
	ILoggingResultSet aRecordSet;
	
	// Number of records visited on the way back, counting the latest one; this is half of
	// NR_RECORDS.
	final int nr_msg_to_read= 1000;
	
	try {
	    // get the latest record in each file
	    aRecordSet= log.readableLog.readLatestMsgRecords(1);
	    Assert.assertNull("Errors during read! File="+log, aRecordSet.getException());
	    Assert.assertEquals("ReadLatest must find 1 record", 1, aRecordSet.getSize() );
	    Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 1), ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
	    
	    // read records backward in steps of one 
	    for (int i= 1; i < nr_msg_to_read; i++) {
		// Backward steps i = 1..999 give 1998 down to 1000, leaving the cursor at 1000.
		aRecordSet= log.readableLog.readPrevMsgRecords(1);
		Assert.assertNull("Errors during read! File="+log, aRecordSet.getException());
		Assert.assertEquals("readPrev returns wrong number of records: ", 1, aRecordSet.getSize());
		Assert.assertEquals("Message not expected!", log.getMessageStart()+(NR_RECORDS - i - 1),
				    ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
	    }
	    
	    // go forward in steps of 1			  
	    for (int i= nr_msg_to_read - 1; i >= 1; i--) {
		// Forward steps i = 999..1 expect NR_RECORDS - i, so 1001 comes first and 1999 last,
		// mirroring the backward walk.
		aRecordSet= log.readableLog.readNextMsgRecords(1);
		Assert.assertNull("Errors during read! File="+log, aRecordSet.getException());
		Assert.assertEquals(aRecordSet.getSize(), 1);
		Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - i), ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
	    }
	    
	    // reading forward past the latest record returns no records
	    aRecordSet= log.readableLog.readNextMsgRecords(1);
	    Assert.assertNull("Errors during read! File="+log, aRecordSet.getException());
	    Assert.assertEquals(aRecordSet.getSize(), 0);

	    aRecordSet= log.readableLog.readNextMsgRecords(1);
	    Assert.assertNull("Errors during read! File="+log, aRecordSet.getException());
	    Assert.assertEquals(aRecordSet.getSize(), 0);

	    // After the empty forward reads, a backward read returns 1999, the newest record. In
	    // performTestLatestThenPrevious the same backward step from 1999 returned 1998 instead.
	    aRecordSet= log.readableLog.readPrevMsgRecords(1);
	    Assert.assertNull("Errors during read! File="+log, aRecordSet.getException());
	    Assert.assertEquals(aRecordSet.getSize(), 1);
	    Assert.assertEquals(log.getMessageStart()+(NR_RECORDS - 1), ((LogRecord) aRecordSet.getResults().get(0)).getMsgClear());
	}catch (IllegalArgumentException e) {
	    e.printStackTrace();
	    Assert.fail("IllegalArgumentException");
	    
	} catch (IOException e) {
	    Assert.fail("IOException");
	    e.printStackTrace();
	} catch (Exception ex) {
	    Assert.fail("Exception");
	}
    }  
    
    
    //
    // help class which bundles all those structures needed 
    // by a test case for a single log file
    // 
    private class TestLog {
	/**
	 * Location whose logT writes reach the writer log once buildTestLogFile has attached it.
	 */
	Location	 testLoc;
	File             fileFile;    
	/**
	 * Prefix that every record's message starts with; the record number follows it directly.
	 */
	String           messageStart;
	/**
	 * Writer log; only openLog sets it.
	 */
	Log              logLog; 
	/**
	 * Reader cursor shared by every read call within one test; createReadableLog sets it and
	 * closeReadableLog clears it.
	 */
	public ReadableLog        readableLog;
	
	TestLog(File file, String loc, String startMsg) {
	    this.fileFile= file;
	    this.testLoc= Location.getLocation(loc);
	    this.messageStart= startMsg;
	}
	
	/**
	 * Deletes depth first, removing each child before its directory. The first failure stops the
	 * walk and returns false, leaving the rest in place. A plain file is deleted directly.
	 */
	public boolean deleteDir(File dir) {	    
	    if (dir.isDirectory()) {
		String[] children = dir.list();
		for (int i = 0; i < children.length; i++) {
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
	 * Removes the whole directory that holds the log file, not only the file itself.
	 */
	public boolean delete() {
	    return deleteDir(new File(fileFile.getParent())); 
	}
	
	
	public String getMessageStart()  {
	    return messageStart;
	}
	
	public long length() {
	    return fileFile.length();
	}
    
	/**
	 * The writer must exist before it is attached to the location, and the severity is lowered to
	 * 0, below the 600 used by writeRecords. Records are only written to a file that does not yet
	 * exist, so an existing file keeps its old content and only a warning is printed.
	 */
	public void buildTestLogFile(Formatter formatter) {
            openLog(formatter);	
	    testLoc.setEffectiveSeverity(0);
	    testLoc.addPrivateLog(logLog);
	    if (!fileFile.exists()) {
                writeRecords(messageStart,NR_RECORDS);
	    } else {
                // getName() is the enclosing TestCase's current test method name.
                System.err.println("Test file " + fileFile + " exists already in test case <" + getName()+">");
            }	    	
	}


	private void openLog(Formatter formatter) {
                try {
                    // Uses the canonical path; createReadableLog opens the same path with the same
                    // two numeric arguments.
                    logLog= new FileLog(fileFile.getCanonicalPath(), 20000, 20);
                    logLog.setFormatter(formatter);
                } catch (IOException e) {
                    // Failing to resolve the path ends the whole JVM with status 222, not just the
                    // current test.
                    System.exit(222);
                }
        }
	    
		/**
		 * Writes the messages prefix+0 through prefix+(nr_recs - 1), for example " test 0" to "
		 * test 1999" for the good file. These are exactly what the getMessageStart()+index
		 * assertions compare against.
		 */
		private void writeRecords(String testMsg, int nr_recs) {
		    for (int i= 0; i < nr_recs; i++) {
		        testLoc.logT(600, testMsg + i);
		    }
		}
	    
		/**
		 * Writes a single record whose message is the prefix alone, with no index.
		 */
		private void writeRecords(String testMsg) {
		    testLoc.logT(600, testMsg);
		}
		
		/**
		 * The reader is built over a fresh FileLog for the same file, separate from any writer
		 * log, and is stored in readableLog for the test helpers.
		 */
		public ReadableLog createReadableLog() throws IOException {
			readableLog= (ReadableLog)  ReadableLog.createReadableLog(
				new FileLog(fileFile.getCanonicalPath(), 20000, 20));
			return readableLog;
		}
		
		public void closeReadableLog() {
			if (readableLog != null ) {
				readableLog.close();
				readableLog= null;
			}
			// Runs on every call, even when no reader was open, so a second call still releases
			// the location.
			testLoc.release();
		}

		public void closeLog() {
	            if (logLog != null ) {
	                logLog.close();
			logLog= null;
		    }
		}
	    /**
	     * Used in the "File=" assertion messages to name the file and its location.
	     */
	    public String toString() {
		return fileFile.getName() + " loc=" + testLoc.getName();
	    }
    }
}
