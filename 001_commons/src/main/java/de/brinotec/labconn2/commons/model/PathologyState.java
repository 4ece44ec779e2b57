package de.brinotec.labconn2.commons.model;

/**
 * Three states: inside, outside or unknown, with no codes attached.
 */
public enum PathologyState {

    INSIDE, OUTSIDE, UNKNOWN;

}
