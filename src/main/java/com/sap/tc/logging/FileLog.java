/*
 * Appends each formatted record as one UTF-8 line and flushes it, opening the file lazily on the
 * first write. write keeps a running byte size of the file. Before each record it uses that size
 * to decide whether to close the file, shift the set with roll and open a fresh one. open writes
 * the header only into an empty file. An IOException is reported on standard error and that record
 * is lost; when the file cannot be created, out stays null and the next write tries again.
 */
package com.sap.tc.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A log that writes its records, one line each, to a file, or to a rolling set of files. The first
 * record creates the file and its folders; a new file starts with a header line that names the
 * formatter's class. Each record is flushed at once, so a reader sees it at its next read.
 * <p>
 * A set holds at most cnt files of about limit bytes: before a record would take the file at the
 * pattern past limit, pattern.1 becomes pattern.2 and so on, the pattern becomes pattern.1, the
 * file that would become pattern.cnt is dropped, and a new file starts at the pattern.
 */
public class FileLog extends Log {
	/** Start of the header line; the formatter's class name follows it. */
	public static final String HEADER = "LOGHEADER formatter=";

	private final String path;
	private final long limit;
	private final int cnt;
	private OutputStream out;
	private long size;
	private long headerSize;

	/**
	 * A single file, of any size.
	 */
	public FileLog(String path) {
		this(path, 0, 1);
	}

	/**
	 * A rolling set of at most cnt files of about limit bytes, pattern being the newest.
	 */
	public FileLog(String pattern, int limit, int cnt) {
		this.path = pattern;
		this.limit = limit;
		this.cnt = cnt;
	}

	public String getPath() {
		return path;
	}

	synchronized void write(LogRecord record) {
		byte[] line = (getFormatter().format(record) + "\n").getBytes(StandardCharsets.UTF_8);
		try {
			if (out == null) open();
			// Rolls only if the file holds a record beyond its header, so a record longer than
			// limit still lands alone in a fresh file. With limit 20000, size 19990 and a 30-byte
			// line, the set rolls first. A limit of 0 never rolls.
			if (limit > 0 && size > headerSize && size + line.length > limit) {
				close();
				roll();
				open();
			}
			out.write(line);
			out.flush();
			size += line.length;
		} catch (IOException ex) {
			System.err.println("Could not write to log file " + path + ": " + ex);
		}
	}

	private void open() throws IOException {
		File file = new File(path);
		File folder = file.getAbsoluteFile().getParentFile();
		if (folder != null) folder.mkdirs();
		out = new FileOutputStream(file, true);
		// A file that already has records keeps its size count and gets no second header.
		size = file.length();
		byte[] header = (HEADER + getFormatter().getClass().getName() + "\n").getBytes(StandardCharsets.UTF_8);
		headerSize = header.length;
		if (size == 0) {
			out.write(header);
			size = headerSize;
		}
	}

	private void roll() throws IOException {
		// With cnt 1 this deletes the file at the pattern itself, so the new file starts empty.
		new File(name(cnt - 1)).delete();
		for (int i = cnt - 2; i >= 0; i--) {
			File from = new File(name(i));
			if (from.exists() && !from.renameTo(new File(name(i + 1)))) throw new IOException("Could not rename " + from);
		}
	}

	private String name(int i) {
		return i == 0 ? path : path + "." + i;
	}

	public synchronized void close() {
		if (out == null) return;
		try {
			out.close();
		} catch (IOException ex) {
			System.err.println("Could not close log file " + path + ": " + ex);
		}
		out = null;
	}
}
