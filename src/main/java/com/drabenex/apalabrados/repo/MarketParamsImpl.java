/*
 * Maps the market string from IApplicationMarket to an EterAgent platform value and falls back to
 * And for any unrecognized string.
 */
package com.drabenex.apalabrados.repo;

import com.drabenex.tools.IApplicationMarket;
import com.drabenex.tools.api.datasource.EterAgent;

public class MarketParamsImpl implements MarketParams {

	public MarketParamsImpl(IApplicationMarket marketType) {
		this.marketType = marketType;
	}

	private IApplicationMarket marketType;

	@Override
	public EterAgent.PlatformMarket getPlatformMarket() {
		EterAgent.PlatformMarket platformMarket = EterAgent.PlatformMarket.And;

		// Switching on a null string throws NullPointerException; HttpHelper catches it and leaves
		// the market unset.
		switch (marketType.getMarket()) {
			case "market_amazon":
				platformMarket = EterAgent.PlatformMarket.Amzn;
				break;
			case "market_samsung":
				platformMarket = EterAgent.PlatformMarket.Smg;
				break;
		}
		return platformMarket;
	}
}
