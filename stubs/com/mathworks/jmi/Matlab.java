// Stand-in for the host application: gives its install root.
package com.mathworks.jmi;

public class Matlab {

    /** The system property matlabroot, else the working folder. */
    public static String matlabRoot() {
        return System.getProperty("matlabroot", System.getProperty("user.dir"));
    }
}
