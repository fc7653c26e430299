/*
 * A JUnit helper that writes a known run of numbered trace records to a file and then checks how a
 * reader moves through them. The five-argument constructor deletes any old file. It attaches one
 * shared FileLog to both the Location and the Category and writes sizeRecords messages " Test 0",
 * " Test 1" and so on at severity 600. Only then does it open a reader on the same canonical path.
 * Each perform and test method moves that shared reader cursor with moveToEOF or moveToBOF and
 * steps with readPrevious or readNext, matching message tails by index. close() must be called
 * afterwards to release the location and category, close both logs and delete the file.
 */
package com.sap.tc.logging;

import com.sap.tc.logging.exceptions.DataException;
import com.sap.tc.logging.interfaces.ILoggingResultSet;
import com.sap.tc.logging.interfaces.IReadLog;
import com.sap.tc.logging.reader.ReadableLog;

import java.io.File;
import java.io.IOException;

import junit.framework.Assert;
import junit.framework.TestCase;

public class ReadTestLib extends TestCase{
	/**
	 * Source of the traced records; it also carries the shared FileLog that writeRecords and
	 * writeException write through.
	 */
	private Location testLoc;
	private Category testCat;
	/**
	 * Count of numbered records written at construction; every expected index below is derived
	 * from it, so the navigation tests assume at least eight records.
	 */
	private int sizeRecords;
	/**
	 * Prefix of each numbered message; record i carries this prefix followed by i.
	 */
	private String messageStart = " Test ";
	/**
	 * File written by writeLog and read by readLog, both addressed through its canonical path.
	 */
	private File testFile;
	/**
	 * Reader cursor shared by all test methods, so each method sets its own start position with
	 * moveToEOF or moveToBOF before reading.
	 */
	private IReadLog readLog;
	/**
	 * Single writer created lazily by openLog and attached to both testLoc and testCat.
	 */
	private FileLog writeLog;
	private Formatter testFormatter;
			
	/**
	 * Only sets the test name: file, reader and logging fields stay null, so the read tests need
	 * the five-argument constructor.
	 */
	public ReadTestLib(String testMethodName){
		super(testMethodName);
	}
	
	public ReadTestLib(String testClassName, String testFileName, String testLocName, Formatter testFormatter, int noRecords) throws IOException{
		super(testClassName);
		
		testFile = new File(testFileName);
		testLoc = Location.getLocation(testLocName);
		testCat = Category.getCategory(Category.SYS_LOGGING, testLocName);
		this.testFormatter = testFormatter;
		sizeRecords = noRecords;
		testLoc.release();
		testCat.release();
		// Removes a leftover file first, so that buildTestLogFile finds no file and writes the
		// numbered records; if an old file survives, no records are written and a warning is
		// printed.
		delete();
		buildTestLogFile(testFormatter);
		// The reader is opened only after the records are written, so the first reads see all
		// sizeRecords entries.
		createReadLog();
	}
	
	/**
	* Reads from the End of Log Records
	*/
	public void performTestLatestThenPrevious_01(){
		// Traced with sizeRecords = 10, the reads return 9..6, then 5..2, then 3..5, then 6..9,
		// then 8..6, then 5..2, then 7 records (3..9) and finally none.
		try{
			readLog.moveToEOF();
			ILoggingResultSet latestRecordSet = readLog.readPrevious(4);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), latestRecordSet.getException());
			Assert.assertEquals(latestRecordSet.getSize(),4);
			// readPrevious lists records newest first, so index 0 is the record nearest the cursor
			// and index 3 is the oldest of the four.
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-1),((LogRecord)latestRecordSet.getResults().get(0)).getMsgClear()));
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-4),((LogRecord)latestRecordSet.getResults().get(3)).getMsgClear()));
			latestRecordSet = null;
			latestRecordSet = readLog.readPrevious(4);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), latestRecordSet.getException());
			Assert.assertEquals(latestRecordSet.getSize(),4);
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-5),((LogRecord)latestRecordSet.getResults().get(0)).getMsgClear()));
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-8),((LogRecord)latestRecordSet.getResults().get(3)).getMsgClear()));
			latestRecordSet = null;
			// After reading backwards, readNext starts just after the last record returned (N-8),
			// so it yields N-7, N-6, N-5 rather than repeating N-8.
			latestRecordSet = readLog.readNext(3);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), latestRecordSet.getException());
			Assert.assertEquals(latestRecordSet.getSize(),3);
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-7),((LogRecord)latestRecordSet.getResults().get(0)).getMsgClear()));
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-5),((LogRecord)latestRecordSet.getResults().get(2)).getMsgClear()));
			latestRecordSet = null;
			latestRecordSet = readLog.readNext(4);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), latestRecordSet.getException());
			Assert.assertEquals(latestRecordSet.getSize(),4);
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-4),((LogRecord)latestRecordSet.getResults().get(0)).getMsgClear()));
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-1),((LogRecord)latestRecordSet.getResults().get(3)).getMsgClear()));
			latestRecordSet = null;
			// After reading forwards up to N-1, readPrevious skips the record just returned and
			// starts at N-2.
			latestRecordSet = readLog.readPrevious(3);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), latestRecordSet.getException());
			Assert.assertEquals(latestRecordSet.getSize(),3);
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-2),((LogRecord)latestRecordSet.getResults().get(0)).getMsgClear()));
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-4),((LogRecord)latestRecordSet.getResults().get(2)).getMsgClear()));
			latestRecordSet = null;
			latestRecordSet = readLog.readPrevious(4);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), latestRecordSet.getException());
			Assert.assertEquals(latestRecordSet.getSize(),4);
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-5),((LogRecord)latestRecordSet.getResults().get(0)).getMsgClear()));
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-8),((LogRecord)latestRecordSet.getResults().get(3)).getMsgClear()));
			latestRecordSet = null;
			// Only seven records lie between the cursor (after N-8) and the end, so asking for 10
			// returns 7 with no exception.
			latestRecordSet = readLog.readNext(10);	
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), latestRecordSet.getException());
			Assert.assertEquals(latestRecordSet.getSize(),7);
			latestRecordSet = null;
			// At end of file an extra read returns an empty set rather than an error.
			latestRecordSet = readLog.readNext(1);	
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), latestRecordSet.getException());
			Assert.assertEquals(latestRecordSet.getSize(),0);		
		}catch(DataException ex){
			Assert.fail("DataException");
		}catch(Exception ex){
			Assert.fail("Exception");
		}
	}
	
	/**
	 * Reads back and forth around the end of the log, then checks that
	 * records appended afterwards are read one by one.
	 */
	public void performTestLatestThenPrevious_02(){
		try{
			//moving to EOF
			readLog.moveToEOF();
			// With sizeRecords = 10, this reads 9, then 8, then readNext returns 9 again, because
			// the cursor sits just after the record most recently passed.
			ILoggingResultSet latestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), latestRecordSet.getException());
			Assert.assertEquals(latestRecordSet.getSize(),1);
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-1),((LogRecord)latestRecordSet.getResults().get(0)).getMsgClear()));
			latestRecordSet = null;
			latestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), latestRecordSet.getException());
			Assert.assertEquals(latestRecordSet.getSize(),1);
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-2),((LogRecord)latestRecordSet.getResults().get(0)).getMsgClear()));
			latestRecordSet = null;
			latestRecordSet = readLog.readNext(1);	
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), latestRecordSet.getException());
			Assert.assertEquals(latestRecordSet.getSize(),1);
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-1),((LogRecord)latestRecordSet.getResults().get(0)).getMsgClear()));
			//at EOF, no more records
			latestRecordSet = null;
			// Repeated reads at the end must keep returning empty sets without an exception and
			// without moving the cursor, so that later appends are still found.
			latestRecordSet = readLog.readNext(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), latestRecordSet.getException());
			Assert.assertEquals(latestRecordSet.getSize(),0);
			latestRecordSet = null;
			latestRecordSet = readLog.readNext(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), latestRecordSet.getException());
			Assert.assertEquals(latestRecordSet.getSize(),0);
			latestRecordSet = null;
			latestRecordSet = readLog.readNext(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), latestRecordSet.getException());
			Assert.assertEquals(latestRecordSet.getSize(),0);
			latestRecordSet = null;
			latestRecordSet = readLog.readNext(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), latestRecordSet.getException());
			Assert.assertEquals(latestRecordSet.getSize(),0);
			//append records and read each one right after writing it
			latestRecordSet = null;
			// Each pass appends " Testx0", " Testx1" and " Testx2" after the reader was opened,
			// then expects readNext(1) to see that one new record, so the reader must follow
			// growth of the file.
			for (int i=0; i<3; i++){
				writeRecords(getMessageStart()+"x"+i);
				latestRecordSet = readLog.readNext(1);
				Assert.assertNull("Errors during read! File=" + readLog.getSource(), latestRecordSet.getException());
				Assert.assertEquals("Record appended to log was not read!",1, latestRecordSet.getSize());
				Assert.assertTrue(testStrings(getMessageStart()+"x"+i,((LogRecord)latestRecordSet.getResults().get(0)).getMsgClear()));
			}
		}catch(DataException ex){
			Assert.fail("DataException "+ex.getMessage());	
		}
	}
	
	public void performTestOldestThenNext(){
		ILoggingResultSet oldestRecordSet = null;
		try{
			// From the start of the file, two single forward reads must return " Test 0" and then
			// " Test 1".
			readLog.moveToBOF();
			oldestRecordSet = readLog.readNext(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("readOldestMsgRecords fails!",1, oldestRecordSet.getSize());
			Assert.assertTrue("oldest message in "+readLog.getSource()+" wrong!",testStrings(getMessageStart()+0,((LogRecord)oldestRecordSet.getResults().get(0)).getMsgClear()));
			oldestRecordSet = null;
			oldestRecordSet = readLog.readNext(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("2nd oldest message count bad", oldestRecordSet.getSize(),1);
			Assert.assertTrue("2nd oldest message in "+readLog.getSource()+" wrong!" ,testStrings(getMessageStart()+1,((LogRecord)oldestRecordSet.getResults().get(0)).getMsgClear()));
		}catch(DataException ex){
			ex.printStackTrace();
			Assert.fail("DataException");
		}
	}
	

	public void performTestForwardToEnd(){
		ILoggingResultSet oldestRecordSet = null;
		try{
			// Walks backwards from the newest record to the oldest one at a time. With sizeRecords
			// = 10, the first read returns 9 and the loop expects 8 down to 0.
			readLog.moveToEOF();
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(),  oldestRecordSet.getException());
			Assert.assertEquals("ReadLatest must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-1),((LogRecord)oldestRecordSet.getResults().get(0)).getMsgClear()));
			oldestRecordSet = null;
			// Index i counts the records already read, so the expected message is sizeRecords-i-1,
			// which reaches 0 when i = sizeRecords-1.
			for (int i=1;i<sizeRecords;i++){
				oldestRecordSet = readLog.readPrevious(1);
				Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
				Assert.assertEquals("after reading "+i+" records in file "+readLog.getSource()+" readPrev returns wrong number of records: ", 1, oldestRecordSet.getSize());
				Assert.assertTrue("Message not expected ("+i+") !",testStrings(getMessageStart()+(sizeRecords-i-1), ((LogRecord)oldestRecordSet.getResults().get(0)).getMsgClear()));	
			}
			oldestRecordSet = null;
			// Twenty more backward reads past the oldest record must each return an empty set, so
			// the cursor stays at the start.
			for (int i=0;i<20;i++){
				oldestRecordSet = readLog.readPrevious(1);
				Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
				Assert.assertEquals(i+" readPrev after the oldest record returns wrong number of records: ", 0, oldestRecordSet.getSize());
			}
		}catch(DataException ex){
			ex.printStackTrace();	
			Assert.fail("DataException");
		}
	}
	
	public void performTestForwardAndBack(){
		ILoggingResultSet oldestRecordSet = null;
		try{
			// With sizeRecords = 10, the backward pass returns 9 and then 8, 7, 6, 5 (i = 1..4),
			// and the forward pass expects 10-i for i = 4..1, that is 6, 7, 8, 9.
			readLog.moveToEOF();
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("ReadLatest must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-1),((LogRecord)oldestRecordSet.getResults().get(0)).getMsgClear()));
			oldestRecordSet = null;
			for (int i=1;i<sizeRecords/2;i++){	
				oldestRecordSet = readLog.readPrevious(1);
				Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
				Assert.assertEquals("readPrev returns wrong number of records: ", 1, oldestRecordSet.getSize());
				Assert.assertTrue("Message not expected!",testStrings(getMessageStart()+(sizeRecords-i-1), ((LogRecord)oldestRecordSet.getResults().get(0)).getMsgClear()));	
			}
			oldestRecordSet = null;
			// Counting i down reproduces the forward order: each readNext must return the record
			// after the one just passed.
			for (int i=sizeRecords/2-1;i>=1;i--){	
				oldestRecordSet = readLog.readNext(1);
				Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
				Assert.assertEquals(oldestRecordSet.getSize(),1);
				Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-i), ((LogRecord) oldestRecordSet.getResults().get(0)).getMsgClear()));
			}
			oldestRecordSet = null;
			// Two empty reads at the end must not move the cursor: the following readPrevious must
			// still return the newest record, sizeRecords-1.
			oldestRecordSet = readLog.readNext(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals(oldestRecordSet.getSize(),0);
			oldestRecordSet = null;
			oldestRecordSet = readLog.readNext(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals(oldestRecordSet.getSize(),0);
			oldestRecordSet = null;
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals(oldestRecordSet.getSize(),1);
			Assert.assertTrue(testStrings(getMessageStart()+(sizeRecords-1), ((LogRecord) oldestRecordSet.getResults().get(0)).getMsgClear()));	
		}catch(DataException ex){
			ex.printStackTrace();
			Assert.fail("DataException");
		}
	}

	public void testObtainFormatAutomatically(){
		// The reader works out the formatter from the file header; its type must equal the type of
		// the formatter the file was written with, and an empty header fails the test.
		if (readLog.getHeader().length()>0){
			FormatterType ftype = readLog.getFormatter().getFormatterType();
			Assert.assertEquals("The format type is not correct", ftype, testFormatter.getFormatterType());
		}
		else
			Assert.fail("Could not get header!");
	}
	
	public void testException(){
		ILoggingResultSet oldestRecordSet = null;
		try{
			// Appends the throwable records of writeException after the numbered ones, then reads
			// 20 records backwards from the end and checks the argument count of each. The
			// expected counts follow the order of the calls in writeException, so changing that
			// method changes this sequence.
			writeException();
			readLog.moveToEOF();
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 2 arguments", 2, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 1 arguments", 1, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
		
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 2 arguments", 2, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 1 arguments", 1, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 2 arguments", 2, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			

			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 2 arguments", 2, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 2 arguments", 2, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 1 arguments", 1, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 2 arguments", 2, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 1 arguments", 1, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 1 arguments", 1, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 0 arguments", 0, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 1 arguments", 1, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 0 arguments", 0, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 1 arguments", 1, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 1 arguments", 1, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 1 arguments", 1, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 0 arguments", 0, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 1 arguments", 1, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
			
			oldestRecordSet = readLog.readPrevious(1);
			Assert.assertNull("Errors during read! File=" + readLog.getSource(), oldestRecordSet.getException());
			Assert.assertEquals("Read must find 1 record", 1, oldestRecordSet.getSize());
			Assert.assertEquals("Read must find 0 arguments", 0, ((LogRecord)oldestRecordSet.getResults().get(0)).getArgObjs().size());
		}catch(DataException ex){
			ex.printStackTrace();
			Assert.fail("DataException");
		}
	}
	
	/**
	 * Releases the logging objects and closes the reader before the writer, then deletes the file.
	 * A failed delete is only printed, so a stale file can stay behind for the next run; any
	 * exception here fails the test.
	 */
	public void close(){
		try {
			if (testLoc != null)
				testLoc.release(); 
			testLoc = null;
			if (testCat != null)
				testCat.release();
			testCat = null;
			if (readLog != null)
				readLog.close();
			readLog = null;
			if (writeLog != null)
				writeLog.close();
			writeLog = null;
			if (!delete())
				System.err.println("Could not delete " +testFile+ " in test ReadTestLib");
			testFile = null;
		} catch (Exception ex) {
			Assert.fail("Exception : "+ex.getMessage());
		}
	}

	/**
	 * Returns true when there is no file to delete or the delete succeeds, and false only when an
	 * existing file could not be removed.
	 */
	private boolean delete(){
		if ((testFile != null) && (testFile.exists()))
			return testFile.delete();
		return true;
	}

	/**
	 * Checks that a record's message ends with the expected text, ignoring case and surrounding
	 * whitespace.
	 */
	private boolean testStrings(String testString, String resultString){
		//resultString is longer than the testString therefore we check whether the testString
		//can be found at end of resultString
		if (testString.length() < resultString.length()){
			// Takes the last testString.length()+2 characters, trims them and compares them with
			// the trimmed expectation. For " Test 9" (7 characters) the tail is 9 characters, so
			// the match holds when the message ends in "Test 9" preceded only by whitespace within
			// that tail.
			return testString.trim().equalsIgnoreCase(resultString.substring(resultString.length()-testString.length()-2).trim());
		}
		//testString >= resultString --> testString.equalsIgnoreCase(resultString);
		return testString.equalsIgnoreCase(resultString);
	}
	
	/**
	 * @return Returns the messageStart.
	 */
	private String getMessageStart() {
		return messageStart;
	}

	/**
	 * Writes one record at severity 600 through the location with the exact text given;
	 * performTestLatestThenPrevious_02 uses it to append after the reader is open.
	 */
	private void writeRecords(String testMsg){
		testLoc.logT(600, testMsg);
	}
	
	/**
	 * Writes six records without arguments and then six with one argument, each carrying a new
	 * Exception, using Category and Location calls with and without a source and a message id.
	 */
	private void writeException(){
		String testMsg = "My Test Message!";
		Object[] args = null;
		//testMsg
		testCat.logThrowableT(600, testLoc, testMsg, new Exception("TEST"));
		testCat.logThrowableT(600, testLoc, "SRC", testMsg, new Exception("TEST"));
		testLoc.traceThrowableT(600, testMsg, new Exception("TEST"));
		testLoc.traceThrowableT(600, "SRC", testMsg, new Exception("TEST"));
		testCat.logThrowable(600, testLoc, "MSG_ID", testMsg, new Exception("TEST"));
		testCat.logThrowable(600, testLoc, "SRC", "MSG_ID", testMsg, new Exception("TEST"));
		//testMsg with args
		testMsg = "My Test Message with arg {0}!";
		args = new Object[1];
		args[0] = "Arg01";
		testCat.logThrowableT(600, testLoc, testMsg, args, new Exception("TEST"));
		testCat.logThrowableT(600, testLoc, "SRC", testMsg, args, new Exception("TEST"));
		testLoc.traceThrowableT(600, testMsg, args, new Exception("TEST"));
		testLoc.traceThrowableT(600, "SRC", testMsg, args, new Exception("TEST"));
		// The cast selects the logThrowable overload that takes an Object message id.
		testCat.logThrowable(600, testLoc, (Object) "MSG_ID", args, testMsg, new Exception("TEST"));
		testCat.logThrowable(600, testLoc, "SRC", "MSG_ID", args, testMsg, new Exception("TEST"));
	}
	
	/**
	 * Writes testMsg followed by the loop index, so with 10 records the messages run from " Test
	 * 0" to " Test 9", oldest first.
	 */
	private void writeRecords(String testMsg, int nr_recs){
		for (int i = 0; i<nr_recs; i++){
			testLoc.logT(600, testMsg + i);
		}
	}
	
	/**
	 * Setting effective severity 0 on both the location and the category lets the records written
	 * here at severity 600 reach the file. Both receive the same FileLog from openLog.
	 */
	public void buildTestLogFile(Formatter formatter){
		testLoc.setEffectiveSeverity(0);
		testLoc.addLog(openLog(formatter));
		testCat.setEffectiveSeverity(0);
		testCat.addLog(openLog(formatter));
		// Numbered records are written only when the file was absent beforehand; otherwise the
		// tests run against whatever an old file holds.
		if (!testFile.exists()){
			writeRecords(getMessageStart(), sizeRecords);	
		}else{
			System.err.println("Test file "+testFile+" exists already in test case <ReadTestLib>");
		}
	}
	
	/**
	 * Creates the FileLog once and returns the same instance on later calls, so the formatter
	 * passed first is the one kept. An IOException while resolving the path ends the JVM with
	 * status 222.
	 */
	private FileLog openLog(Formatter formatter){
		try {
			if (writeLog == null){
				writeLog = new FileLog(testFile.getCanonicalPath());
				writeLog.setFormatter(formatter);
			}
		} catch (IOException e) {
			System.exit(222);
		}
		return writeLog;
	}
	
	/**
	 * Opens the reader on the same canonical path the writer used. Any failure while creating or
	 * opening it is turned into a test failure with the exception message.
	 */
	private void createReadLog() throws IOException{
		try{
			readLog = ReadableLog.createFileReadLog(testFile.getCanonicalPath());
			readLog.open();
		}catch(Exception ex){
			Assert.fail(ex.getMessage());
		}
	}
}
