/*
 * Holds one permission name as a string constant inside a nested permission class.
 */
package com.drabenex.gamescommon;

public final class Manifest {
   
   public static final class permission {
      
      public static final java.lang.String C2D_MESSAGE = "com.drabenex.apalabrados.lite.permission.C2D_MESSAGE";
      
   }
   
}
