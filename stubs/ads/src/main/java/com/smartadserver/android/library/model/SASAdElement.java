// Stand-in for the Smart AdServer SDK (an ad service, not served): loads and shows a blank ad and reports it to the response handler; no ad server is reached.
package com.smartadserver.android.library.model;

/** The loaded ad (blank, so it holds nothing). */
public class SASAdElement {
}
