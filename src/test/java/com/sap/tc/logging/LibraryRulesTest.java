/*
 * Checks rules of log writing and reading: each test writes records through one Location into a
 * FileLog under a "rules" directory, reads them back with ReadableLog, and asserts on the records
 * and on any exception. setUp and tearDown delete the directory, so every test starts with no
 * files. tearDown also releases the location. writeTo must run before a test logs, since it
 * attaches the log and opens the severity filter.
 */
package com.sap.tc.logging;

import com.sap.tc.logging.exceptions.DataException;
import com.sap.tc.logging.exceptions.FileDataException;
import com.sap.tc.logging.exceptions.OpenException;
import com.sap.tc.logging.interfaces.ILoggingResultSet;
import com.sap.tc.logging.interfaces.IReadLog;
import com.sap.tc.logging.reader.ReadableLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import junit.framework.TestCase;

/**
 * Rules of writing and reading that the suites rest on and do not reach.
 */
public class LibraryRulesTest extends TestCase {
	private final File dir = new File(System.getProperty("cfg.path"), "rules");
	private final Location loc = Location.getLocation("com.sap.rules");

	public LibraryRulesTest(String name) {
		super(name);
	}

	protected void setUp() {
		AllTests.deleteTree(dir);
	}

	protected void tearDown() {
		loc.release();
		AllTests.deleteTree(dir);
	}

	private String path(String name) {
		return new File(dir, name).getPath();
	}

	private FileLog writeTo(FileLog log) {
		// Severity 0 lets every record through unless a test raises it afterwards.
		loc.setEffectiveSeverity(0);
		loc.addLog(log);
		return log;
	}

	private static String message(ILoggingResultSet read, int i) {
		return ((LogRecord) read.getResults().get(i)).getMsgClear();
	}

	public void testRecordBelowEffectiveSeverityIsNotWritten() throws Exception {
		FileLog log = writeTo(new FileLog(path("severity.log")));
		// The filter keeps records whose severity equals the threshold: 499 is dropped and 500 is
		// written.
		loc.setEffectiveSeverity(500);
		loc.logT(499, "below");
		loc.logT(500, "at");
		log.close();
		ILoggingResultSet read = ReadableLog.createFileReadLog(path("severity.log")).readNext(10);
		assertEquals(1, read.getSize());
		assertEquals("at", message(read, 0));
	}

	public void testPathWithNoLogThrowsFileDataException() {
		try {
			// Creating the reader already fails when no log exists at the path.
			ReadableLog.createFileReadLog(path("none.log"));
			fail("FileDataException expected");
		} catch (FileDataException expected) {
		}
	}

	public void testHeaderNamingNoFormatterThrowsOpenException() throws Exception {
		dir.mkdirs();
		// The header is readable but names a class that is no formatter, so creating the reader
		// succeeds and only open throws.
		Files.write(new File(path("string.log")).toPath(),
			(FileLog.HEADER + "java.lang.String\n").getBytes(StandardCharsets.UTF_8));
		IReadLog reader = ReadableLog.createFileReadLog(path("string.log"));
		try {
			reader.open();
			fail("OpenException expected");
		} catch (OpenException expected) {
		}
	}

	public void testUnparsableLineEndsReadWithRecordsBeforeIt() throws Exception {
		FileLog log = writeTo(new FileLog(path("broken.log")));
		loc.logT(600, "first");
		loc.logT(600, "second");
		// The foreign line lands between "second" and "third". Reading stops there: the two
		// earlier records are returned, "third" is lost, and the result set carries the
		// DataException.
		Files.write(new File(path("broken.log")).toPath(), "no record\n".getBytes(StandardCharsets.UTF_8),
			StandardOpenOption.APPEND);
		loc.logT(600, "third");
		log.close();
		ILoggingResultSet read = ReadableLog.createFileReadLog(path("broken.log")).readNext(10);
		assertEquals(2, read.getSize());
		assertEquals("second", message(read, 1));
		assertTrue(read.getException() instanceof DataException);
	}

	public void testFileSetKeepsNewestFilesAndIsReadOldestFirst() throws Exception {
		String pattern = path("set.log");
		// The asserts below expect a size of 200 bytes per file and a count of 3 files, with
		// suffixes up to ".2".
		FileLog log = writeTo(new FileLog(pattern, 200, 3));
		for (int i = 0; i < 40; i++) {
			loc.logT(600, "record " + i);
		}
		assertTrue(new File(pattern + ".2").length() <= 200);
		assertFalse(new File(pattern + ".3").exists());
		IReadLog reader = ReadableLog.createFileReadLog(pattern);
		ILoggingResultSet read = reader.readNext(100);
		assertNull(read.getException());
		// This is the number of the oldest record kept. For example, if 25 records are read, they
		// are records 15 to 39 in order.
		int first = 40 - read.getSize();
		assertTrue("the oldest records are dropped", first > 0);
		for (int i = 0; i < read.getSize(); i++) {
			assertEquals("record " + (first + i), message(read, i));
		}
		// the set rolls over while the reader rests on record 39
		for (int i = 40; i < 43; i++) {
			loc.logT(600, "record " + i);
		}
		log.close();
		// The same reader goes on after the rollover and returns exactly the three new records,
		// starting at record 40.
		read = reader.readNext(10);
		assertEquals(3, read.getSize());
		assertEquals("record 40", message(read, 0));
	}
}
