/*
 * Keeps every record line of the set in lines, oldest first and without headers, and one Segment
 * per file that remembers how far that file was read. Each read first calls refresh, which opens
 * the log if needed. refresh then either appends what the newest file gained or, after a roll,
 * rereads every file and moves the cursor to follow its record. readPrevious starts at before and
 * steps down, readNext starts at after and steps up. A line is parsed only when a read returns it.
 */
package com.sap.tc.logging.reader;

import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.Formatter;
import com.sap.tc.logging.exceptions.DataException;
import com.sap.tc.logging.exceptions.FileDataException;
import com.sap.tc.logging.exceptions.OpenException;
import com.sap.tc.logging.interfaces.ILoggingResultSet;
import com.sap.tc.logging.interfaces.IReadLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reads a file that a FileLog wrote, or a rolling set of them (path.k, ..., path.1, path, oldest
 * first), as one list of records. Its formatter is the one that the header of the file names.
 * Every read looks at the files again, so records appended since the last read are found.
 */
public class ReadableLog implements IReadLog {
	private final String path;
	private Formatter formatter;
	private List<Segment> segments = new ArrayList<>();
	private final List<String> lines = new ArrayList<>();
	/** readPrevious starts at index before, readNext at index after. */
	private int before = -1;
	/**
	 * Resting on record k gives before k-1 and after k+1; at the start they are -1 and 0, at the
	 * end size-1 and size.
	 */
	private int after = 0;

	private ReadableLog(String path) {
		this.path = path;
	}

	/**
	 * @throws FileDataException if path holds no log
	 */
	public static IReadLog createFileReadLog(String path) throws FileDataException {
		// createReadableLog does no such check, so it can be made for a set not yet written.
		if (files(path).isEmpty()) throw new FileDataException("No log file at " + path);
		return new ReadableLog(path);
	}

	/**
	 * @return a reader of the file, or the set of files, that log writes
	 */
	public static IReadLog createReadableLog(FileLog log) {
		return new ReadableLog(log.getPath());
	}

	/** The files of the set that stand, oldest first. */
	private static List<File> files(String path) {
		List<File> files = new ArrayList<>();
		// Counting stops at the first missing number, so path.3 is not seen if path.2 is missing;
		// the highest number is the oldest file.
		for (int i = 1; new File(path + "." + i).isFile(); i++) {
			files.add(new File(path + "." + i));
		}
		Collections.reverse(files);
		if (new File(path).isFile()) files.add(new File(path));
		return files;
	}

	/**
	 * Finds the formatter that the header names. Reads open the log themselves; a second call
	 * does nothing.
	 * @throws OpenException if the header names no formatter
	 */
	public void open() throws OpenException {
		if (formatter != null) return;
		String header = getHeader();
		if (header.isEmpty()) throw new OpenException("No header in " + path);
		try {
			// The class named after the prefix is built with its no-argument constructor; any
			// failure, including a class that is not a Formatter, becomes an OpenException.
			formatter = (Formatter) Class.forName(header.substring(FileLog.HEADER.length()))
				.getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			throw new OpenException("The header of " + path + " names no formatter: " + ex);
		}
	}

	public void close() {
		// Clearing everything makes the next read open again, reread every file and start from the
		// oldest record.
		formatter = null;
		segments = new ArrayList<>();
		lines.clear();
		before = -1;
		after = 0;
	}

	public String getSource() {
		return path;
	}

	/**
	 * @return the first line of the oldest file, if it is a header, else an empty string
	 */
	public String getHeader() {
		List<File> files = files(path);
		if (files.isEmpty()) return "";
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				new FileInputStream(files.get(0)), StandardCharsets.UTF_8))) {
			String line = in.readLine();
			return line != null && line.startsWith(FileLog.HEADER) ? line : "";
		} catch (IOException ex) {
			return "";
		}
	}

	public Formatter getFormatter() {
		try {
			open();
		} catch (OpenException ex) {
			// no formatter to give
		}
		return formatter;
	}

	public void moveToEOF() throws DataException {
		refresh();
		before = lines.size() - 1;
		after = lines.size();
	}

	public void moveToBOF() {
		before = -1;
		after = 0;
	}

	public ILoggingResultSet readNext(int n) throws DataException {
		return read(n, 1);
	}

	public ILoggingResultSet readPrevious(int n) throws DataException {
		return read(n, -1);
	}

	/**
	 * Reads up to n records from the cursor on, step being 1 forward or -1 backward. A read that
	 * returns nothing leaves the cursor beyond the end it ran into.
	 */
	private ILoggingResultSet read(int n, int step) throws DataException {
		refresh();
		List results = new ArrayList();
		Exception error = null;
		int i = step > 0 ? after : before;
		// The loop stops at either end, after n records, or at the first line that fails to parse;
		// an n of zero or less returns nothing.
		for (; i >= 0 && i < lines.size() && results.size() < n; i += step) {
			try {
				results.add(formatter.parse(lines.get(i)));
			} catch (DataException ex) {
				error = ex;
				break;
			}
		}
		// i - step is the last record returned, also when the loop broke on a bad line. For ten
		// lines and after 0, readNext(3) ends with i 3, before 1 and after 3. A following
		// readPrevious(2) then returns records 1 and 0 and leaves before -1 and after 1.
		if (!results.isEmpty()) {
			before = i - step - 1;
			after = i - step + 1;
		} else if (error == null) {
			before = step > 0 ? lines.size() - 1 : -1;
			after = before + 1;
		}
		return new LoggingResultSet(results, error);
	}

	/**
	 * Opens the log if need be and reads what its files gained since the last call. While only the
	 * newest file grows, just its new lines are read. When the set has rolled over, every file is
	 * read again and the cursor moves to the record it rested on, or before the oldest record if
	 * that one was dropped.
	 */
	private void refresh() throws DataException {
		try {
			open();
			List<File> files = files(path);
			int last = files.size() - 1;
			// The set counts as unchanged when it has as many files as segments, the newest file
			// still starts with the bytes seen before, and every older file is exactly as long as
			// what was read of it.
			boolean same = files.size() == segments.size() && (last < 0 || segments.get(last).sameHead(files.get(last)));
			for (int i = 0; same && i < last; i++) {
				same = files.get(i).length() == segments.get(i).offset;
			}
			if (same) {
				if (last >= 0) lines.addAll(segments.get(last).read(files.get(last)));
				return;
			}
			// The line of the record the cursor rests on, found again after the reload by its
			// text.
			String anchor = after > 0 && after <= lines.size() ? lines.get(after - 1) : null;
			int gap = after - before;
			segments = new ArrayList<>();
			lines.clear();
			for (File file : files) {
				Segment segment = new Segment();
				lines.addAll(segment.read(file));
				segments.add(segment);
			}
			// Records drop only from the oldest end, so the search is bounded by the anchor's old
			// index and takes the nearest match. Resting on index 2499 when a file of 100 records
			// is dropped, at becomes 2399, after 2400 and before 2398. An anchor that was dropped
			// gives the start, -1 and 0.
			int at = anchor == null ? -1 : lines.subList(0, Math.min(after, lines.size())).lastIndexOf(anchor);
			after = at + 1;
			before = at < 0 ? -1 : after - gap;
		} catch (IOException ex) {
			throw new DataException("Cannot read " + path + ": " + ex);
		}
	}

	/**
	 * One file of the set, as far as it has been read.
	 */
	private static class Segment {
		private static final int HEAD = 256;
		File file;
		long offset;
		/** The file's first bytes, up to HEAD and up to offset, to know the file again. */
		byte[] head = new byte[0];
		/** The number of records read from the file. */
		int count;

		boolean sameHead(File file) throws IOException {
			// A file shorter than the saved head, or with other first bytes, is taken for a new
			// file.
			return file.length() >= head.length && Arrays.equals(head, bytes(file, 0, head.length));
		}

		/**
		 * Reads the whole lines that the file gained since offset, the header line left out.
		 * @return the lines added
		 */
		List<String> read(File file) throws IOException {
			this.file = file;
			byte[] bytes = bytes(file, offset, (int) Math.max(file.length() - offset, 0));
			int start = 0;
			List<String> lines = new ArrayList<>();
			for (int i = 0; i < bytes.length; i++) {
				if (bytes[i] != '\n') continue;
				// Position 0 starts the header line, which is never returned. A last line without
				// its line end waits for a later call, since offset moves only past the last line
				// end. From offset 0, the bytes H, line end, r1, line end, r2 give r1 and leave
				// offset 5.
				if (offset + start > 0) lines.add(new String(bytes, start, i - start, StandardCharsets.UTF_8));
				start = i + 1;
			}
			offset += start;
			// Once a record has been read, the head is longer than a header, so a fresh file that
			// holds only the header fails sameHead.
			if (head.length < Math.min(offset, HEAD)) head = bytes(file, 0, (int) Math.min(offset, HEAD));
			count += lines.size();
			return lines;
		}

		private static byte[] bytes(File file, long from, int length) throws IOException {
			byte[] bytes = new byte[length];
			try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
				in.seek(from);
				in.readFully(bytes);
			}
			return bytes;
		}
	}

	// The older interface: each call reads from the cursor as the IReadLog methods do.

	/** As moveToEOF, then readPrevious(n). */
	public ILoggingResultSet readLatestMsgRecords(int n) throws IOException {
		moveToEOF();
		return readPrevious(n);
	}

	/** As moveToBOF, then readNext(n). */
	public ILoggingResultSet readOldestMsgRecords(int n) throws IOException {
		moveToBOF();
		return readNext(n);
	}

	public ILoggingResultSet readPrevMsgRecords(int n) throws IOException {
		return readPrevious(n);
	}

	public ILoggingResultSet readNextMsgRecords(int n) throws IOException {
		return readNext(n);
	}

	/**
	 * @return the file that holds the record the cursor rests on
	 */
	public String getFileBeingCurrentlyRead() {
		// With counts 100, 100 and 50 and after 150, index 149 lies in the second file; before any
		// read, the log's path is returned.
		int i = Math.max(after - 1, 0);
		for (Segment segment : segments) {
			if (i < segment.count) return segment.file.getPath();
			i -= segment.count;
		}
		return path;
	}

	/**
	 * @return the length of the file at the log's path
	 */
	public long getFileLength() {
		// Only the newest file, not the whole set; File.length gives 0 when the file does not
		// exist.
		return new File(path).length();
	}
}
