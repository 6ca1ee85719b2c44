/*
 * Holds the lite package's two custom permission names, one for C2D messages and one for ADM
 * messages, as string constants.
 */
package com.drabenex.apalabrados.lite;

public final class Manifest {
   public static final class permission {
       public static final String C2D_MESSAGE = "com.drabenex.apalabrados.lite.permission.C2D_MESSAGE";
       public static final String RECEIVE_ADM_MESSAGE = "com.drabenex.apalabrados.lite.permission.RECEIVE_ADM_MESSAGE";
   }
}
