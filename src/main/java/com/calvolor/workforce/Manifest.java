/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.calvolor.workforce;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.calvolor.workforce.permission.C2D_MESSAGE";
    }
}
