package com.sap.tc.logging;

/**
 * A globally unique id; nothing in this library uses one yet.
 */
public class GUId {
}
