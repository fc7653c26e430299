package com.sap.tc.logging;

/**
 * Base of the classes that would configure logging from settings; this library has none yet.
 */
public abstract class Configurator {
}
