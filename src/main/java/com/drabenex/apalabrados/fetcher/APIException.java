/*
 * Checked exception carrying a numeric error code beside its message, which ErrorHandler uses to
 * choose a toast.
 */
package com.drabenex.apalabrados.fetcher;

public class APIException extends Exception {
	
	private static final long serialVersionUID = -7256598884898059898L;
	private int code;

    public int getCode() {
        return this.code;
    }

    public APIException(String string, int code_) {
        super(string);
        this.code = code_;
    }
}
