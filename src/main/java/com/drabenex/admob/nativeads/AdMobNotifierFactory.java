/*
 * Empty class with no fields, constructors or methods.
 */
package com.drabenex.admob.nativeads;

public class AdMobNotifierFactory {
}
