/*
 * Runs ReadTestLib with a formatter whose type differs from the one the reader rebuilds from the
 * log header, and expects its checks to report exactly one failure.
 */
package com.sap.tc.logging;

import junit.framework.TestCase;

/**
 * ReadTestLib's own checks fail when the log does not hold what the test expects.
 */
public class ReadTestLibTest extends TestCase {

	/**
	 * Has the type it is given; the copy that the reader makes from the header has LISTFORMAT.
	 */
	public static class TypedFormatter extends ListFormatter {
		private FormatterType type = FormatterType.LISTFORMAT;

		public TypedFormatter() {
		}

		TypedFormatter(FormatterType type) {
			this.type = type;
		}

		public FormatterType getFormatterType() {
			return type;
		}
	}

	public ReadTestLibTest(String name) {
		super(name);
	}

	public void testFormatTypeOtherThanTheHeadersFails() throws Exception {
		// TRACEFORMAT differs from the LISTFORMAT of the reader's copy, so the type check fails
		// once. The finally block closes the lib even when the assertion fails.
		ReadTestLib lib = new ReadTestLib("testObtainFormatAutomatically", "LoggingTestTyped.log",
			"com.sap.typed", new TypedFormatter(FormatterType.TRACEFORMAT), 1);
		try {
			assertEquals(1, lib.run().failureCount());
		} finally {
			lib.close();
		}
	}
}
