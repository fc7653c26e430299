package com.sap.tc.logging.exceptions;

import java.io.IOException;

/**
 * Thrown when a log cannot be closed.
 */
public class CloseException extends IOException {
}
