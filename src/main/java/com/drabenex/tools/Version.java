package com.drabenex.tools;

/**
 * Easy way to compare versions among each other
 */
public class Version implements Comparable<Version> {

	/**
	 * List of version values
	 */
    private int[] values = new int[] { 0 };
    
    /**
     * Release Candidate id
     */
    private int rc = 0;

    /**
     * Each string is parsed independently, so either side may carry an RC suffix.
     */
    public static int compare(final String versionA, final String versionB) {
        return new Version(versionA).compareTo(new Version(versionB));
    }   

    /**
     * Removes RC000 from a given version string
     * 
     * @param input The input string
     * @return The string without the details of Release Candidate
     */
    private String clean(String input) {
        
    	if (input.indexOf("RC") != -1 || input.indexOf("rc") != -1) {
        	// "RC" wins over "rc" when both appear; everything from that point on is treated as
        	// the RC part.
        	int startIndex = (input.indexOf("RC") != -1) ? input.indexOf("RC") : input.indexOf("rc");
        	String rcCode = input.substring(startIndex);
        	// Every digit left after the marker is joined, e.g. "1.4RC12" gives rc 12.
        	String rcValue = rcCode.replaceAll("[^0-9]+", "");
        	try {
        		rc = Integer.valueOf(rcValue);
        	} catch (Exception e) {}
        	input = input.substring(0, startIndex);
        }
    	
    	// Keeps only digits and dots, e.g. "v2.10.3" becomes "2.10.3".
    	return input.replaceAll("[^.0-9]+", "");
    }
    
    /**
     * Provide a <code>String</code> to generate a <code>Version</code> instance
     * @param input The input string
     */
    public Version(final String input) {
        // Null or blank input keeps the default version 0 with rc 0.
        if (input == null || input.trim().length() == 0) {
            return;
        }
        
        String cleanInput = clean(input);
        final String pieces[] = cleanInput.split("\\.");
        values = new int[pieces.length];
        for (int i = 0; i < pieces.length; i++) {
            values[i] = pieces[i].isEmpty() ? 0 : Integer.valueOf(pieces[i]);
        }
    }

    @Override
    public int compareTo(final Version that) {        
        final int shortest = Math.min(this.values.length, that.values.length);
        int result = 0;
        int i = 0;
        while (i < shortest) {
            if (this.values[i] > that.values[i]) {
                result = 1;
                break;
            }
            if (this.values[i] < that.values[i]) {
                result = -1;
                break;
            }
            i += 1;
        }
        if (result == 0) {
            // With an equal common prefix, the longer version ranks higher, e.g. 1.2.1 > 1.2. The
            // result may be any int, not just -1, 0 or 1.
            result = this.values.length - that.values.length;
        }
        if (result == 0) {
        	// The RC number breaks ties only, and a missing RC counts as 0.
        	result = this.rc - that.rc;
        }
        return result;
    }

    @Override
    public String toString() {
        String value = "";
        for (final int i : values) {
            value += String.valueOf(i) + ".";
        }
        // Drops the trailing dot.
        return value.substring(0, value.length() - 1);
    }
}
