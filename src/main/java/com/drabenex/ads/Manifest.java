/*
 * Holds one permission name string as a constant, nested under permission the way Android's
 * generated Manifest class groups them.
 */
package com.drabenex.ads;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE="com.drabenex.apalabrados.lite.permission.C2D_MESSAGE"; 
    } 
}
