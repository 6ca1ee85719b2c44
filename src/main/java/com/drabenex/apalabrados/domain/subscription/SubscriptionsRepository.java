/*
 * Looks up a store product's subscription state and details; only the details lookup declares a
 * failure.
 */
package com.drabenex.apalabrados.domain.subscription;

import com.drabenex.apalabrados.domain.error.RepositoryException;

public interface SubscriptionsRepository {

    ValidatorSubscription.STATE getSubscriptionState(String productId);

    SubscriptionDetailModel getSubscriptionDetails(String productId) throws RepositoryException;
}
