/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.prisalia.agarwalpackers;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.prisalia.agarwalpackers.permission.C2D_MESSAGE";
    }
}
