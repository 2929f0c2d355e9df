/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package com.lanrelin.liveon.propertystreet;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.lanrelin.liveon.propertystreet.permission.C2D_MESSAGE";
    }
}
