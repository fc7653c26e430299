package com.sap.tc.logging;

/**
 * A configurator that would read logging settings from properties; this library has none yet.
 */
public abstract class PropertiesConfigurator extends Configurator {
}
