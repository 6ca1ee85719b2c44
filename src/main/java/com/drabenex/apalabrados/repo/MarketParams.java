/*
 * Supplies the store platform that HttpHelper reports in its agent header.
 */
package com.drabenex.apalabrados.repo;

import com.drabenex.tools.api.datasource.EterAgent;

public interface MarketParams {

	EterAgent.PlatformMarket getPlatformMarket();

}
