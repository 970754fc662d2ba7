/*
 * Defines version constants, joining MCVERSION and a major.minor.patch triple into one string.
 */
package com.brideren.thedragonlib;

public class TDLVersion {

    public static final String MCVERSION = "1.21";

    public static final int MAJOR = 1;
    public static final int MINOR = 0;
    public static final int PATCH = 1;
    /**
     * Concatenation turns the ints into text, yielding "1.21-1.0.1".
     */
    public static final String VERSION = (MCVERSION + "-" + MAJOR + "." + MINOR + "." + PATCH);
}
