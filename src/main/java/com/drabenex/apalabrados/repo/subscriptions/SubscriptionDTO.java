package com.drabenex.apalabrados.repo.subscriptions;

/**
 * A purchase of a subscription as the store lists it.
 */
public class SubscriptionDTO {

	public String productId;
	public boolean autoRenewing;
}
