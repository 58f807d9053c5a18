/*
 * Option parses depend by exact name and defaults to undifend when absent.
 */
package com.pritatec.sdk.open.control;

/**
 * Runs an option only after the previous result it names; undifend runs it always.
 */
public enum OptionDepend {
    undifend,
    yes,
    no
}
