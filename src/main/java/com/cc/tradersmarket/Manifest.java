/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.cc.tradersmarket;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cc.tradersmarket.permission.C2D_MESSAGE";
    }
}
