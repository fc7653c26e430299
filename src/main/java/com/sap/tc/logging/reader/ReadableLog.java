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
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads a file that a FileLog wrote, or a rolling set of them (path.k, ..., path.1, path, oldest
 * first), as one list of records. Its formatter is the one that the header of the file names.
 * Every read looks at the files again, so records appended since the last read are found, and a
 * set that rolled over keeps the cursor on the same record.
 */
public class ReadableLog implements IReadLog {
	private final String path;
	private Formatter formatter;
	private List<Segment> segments = new ArrayList<>();
	private final List<String> lines = new ArrayList<>();
	/** readPrevious starts at index before, readNext at index after. */
	private int before = -1;
	private int after = 0;

	private ReadableLog(String path) {
		this.path = path;
	}

	/**
	 * @throws FileDataException if path holds no log
	 */
	public static IReadLog createFileReadLog(String path) throws FileDataException {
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
		if (!header.startsWith(FileLog.HEADER)) throw new OpenException("No header in " + path);
		try {
			formatter = (Formatter) Class.forName(header.substring(FileLog.HEADER.length()))
				.getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			throw new OpenException("The header of " + path + " names no formatter: " + ex);
		}
	}

	public void close() {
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
		for (; i >= 0 && i < lines.size() && results.size() < n; i += step) {
			try {
				results.add(formatter.parse(lines.get(i)));
			} catch (DataException ex) {
				error = ex;
				break;
			}
		}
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
	 * Opens the log if need be and reads what its files gained since the last call. Files are
	 * known by the file system's key, so a file renamed by a roll over keeps its records; the
	 * records of files dropped from the set move the cursor back.
	 */
	private void refresh() throws DataException {
		try {
			open();
			List<Segment> fresh = new ArrayList<>();
			boolean grown = false;
			for (File file : files(path)) {
				BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
				Object key = attributes.fileKey() == null ? file.getPath() : attributes.fileKey();
				Segment segment = null;
				for (Segment old : segments) {
					if (old.key.equals(key) && old.offset <= attributes.size()) segment = old;
				}
				if (segment == null) segment = new Segment(key);
				grown |= segment.read(file, attributes.size());
				fresh.add(segment);
			}
			if (!grown && fresh.equals(segments)) return;
			int dropped = 0;
			for (Segment old : segments) {
				if (!fresh.contains(old)) dropped += old.lines.size();
			}
			before = Math.max(before - dropped, -1);
			after = Math.max(after - dropped, 0);
			segments = fresh;
			lines.clear();
			for (Segment segment : segments) {
				lines.addAll(segment.lines);
			}
		} catch (IOException ex) {
			throw new DataException("Cannot read " + path + ": " + ex);
		}
	}

	/**
	 * The records of one file of the set, as far as it has been read.
	 */
	private static class Segment {
		final Object key;
		File file;
		long offset;
		final List<String> lines = new ArrayList<>();

		Segment(Object key) {
			this.key = key;
		}

		/**
		 * Reads the whole lines between offset and size, the header line left out.
		 * @return whether a record was added
		 */
		boolean read(File file, long size) throws IOException {
			this.file = file;
			if (size <= offset) return false;
			byte[] bytes = new byte[(int) (size - offset)];
			try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
				in.seek(offset);
				in.readFully(bytes);
			}
			int start = 0;
			int count = lines.size();
			for (int i = 0; i < bytes.length; i++) {
				if (bytes[i] != '\n') continue;
				if (offset + start > 0) lines.add(new String(bytes, start, i - start, StandardCharsets.UTF_8));
				start = i + 1;
			}
			offset += start;
			return lines.size() > count;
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
		int i = Math.max(after - 1, 0);
		for (Segment segment : segments) {
			if (i < segment.lines.size()) return segment.file.getPath();
			i -= segment.lines.size();
		}
		return path;
	}

	/**
	 * @return the length of the file at the log's path
	 */
	public long getFileLength() {
		return new File(path).length();
	}
}
