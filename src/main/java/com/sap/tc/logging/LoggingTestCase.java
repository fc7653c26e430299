package com.sap.tc.logging;

import junit.framework.TestCase;

/**
 * This class is a "template" class for concrete LoggingTestClasses.
 * It makes sure that all classes of the logging package are loaded and
 * resets the logging manager, so that none of the actions from other test classes
 * will influence the actions of this test class.
 */

public class LoggingTestCase extends TestCase {

	/**
	 * Constructor
	 * @param name name of the test
	 */
	public LoggingTestCase(String name) {
		super(name);

		// Make sure all classes in our package have been loaded

  	    if(categoryClass == null) categoryClass = classForName("com.sap.tc.logging.Category");
	    // Class.forName loads and initializes each class, so its static setup runs before the
	    // reset below. The null checks make this happen only once per JVM, whichever subclass is
	    // built first.
	    if(configuratorClass == null) configuratorClass = classForName("com.sap.tc.logging.Configurator");
	    if(consoleLogClass == null) consoleLogClass = classForName("com.sap.tc.logging.ConsoleLog");
	    if(fileLogClass == null) fileLogClass = classForName("com.sap.tc.logging.FileLog");
	    if(formatterClass == null) formatterClass = classForName("com.sap.tc.logging.Formatter");
	    if(guIdClass == null) guIdClass = classForName("com.sap.tc.logging.GUId");
	    if(listFormatterClass == null) listFormatterClass = classForName("com.sap.tc.logging.ListFormatter");
	    if(locationClass == null) locationClass = classForName("com.sap.tc.logging.Location");
	    if(logClass == null) logClass = classForName("com.sap.tc.logging.Log");
	    if(logControllerClass == null) logControllerClass = classForName("com.sap.tc.logging.LogController");
	    if(loggingManagerClass == null) loggingManagerClass = classForName("com.sap.tc.logging.LoggingManager");
	    if(logRecordClass == null) logRecordClass = classForName("com.sap.tc.logging.LogRecord");
	    if(msgTypeClass == null) msgTypeClass = classForName("com.sap.tc.logging.MsgType");
	    if(propertiesConfiguratorClass == null) propertiesConfiguratorClass = classForName("com.sap.tc.logging.PropertiesConfigurator");
	    if(severityClass == null) severityClass = classForName("com.sap.tc.logging.Severity");
	    if(streamLogClass == null) streamLogClass = classForName("com.sap.tc.logging.StreamLog");
	    if(traceFormatterClass == null) traceFormatterClass = classForName("com.sap.tc.logging.TraceFormatter");
	    if(xmlFormatterClass == null) xmlFormatterClass = classForName("com.sap.tc.logging.XMLFormatter");

		// Reset after loading so that state left by earlier test classes, or created during class
		// initialization, is cleared before this test runs.
		LoggingManager.getLoggingManager().reset();
	}
	
	/**
	 * Reset again after every test so the next test starts from a fresh manager state.
	 */
	protected void tearDown(){
		LoggingManager.getLoggingManager().reset();
	}

    /**
     * These hold class objects so that all classes from the logging package get loaded.
     */
    static Class categoryClass, configuratorClass, consoleLogClass,
    	fileLogClass, formatterClass, guIdClass, listFormatterClass, locationClass,
    	logClass, logControllerClass, loggingManagerClass, logRecordClass,
    	msgTypeClass, propertiesConfiguratorClass, severityClass,
    	streamLogClass, traceFormatterClass, xmlFormatterClass;
    static Class classForName(String classToLoad) {
        try {
            return Class.forName(classToLoad);
        } catch (ClassNotFoundException cnfe) {
            // Rethrown as an Error so callers need not declare a checked exception; a missing
            // class aborts test construction.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    
}
