/*
 * A single request that returns its result in a Bundle or throws.
 */
package com.drabenex.apalabrados;

import android.os.Bundle;

@Deprecated
public interface IAPIRequestHandler {
	public Bundle execute() throws Exception;
}
