/*
 * Decides whether the monthly validator subscription applies to a user and what it costs. Both
 * public methods first find the catalog entry that is an app item with the fixed product name,
 * then ask the subscriptions repository about that entry's store id. The state stays DISABLED
 * unless the feature flag is on and that lookup succeeds. The price comes from the store details,
 * falls back to the catalog price when those fail, and stays empty when no matching product
 * exists.
 */
package com.drabenex.apalabrados.domain.subscription;

import com.drabenex.apalabrados.domain.error.RepositoryException;
import com.drabenex.apalabrados.domain.feature.FeatureFlag;
import com.drabenex.apalabrados.domain.feature.FeaturesRepository;
import com.drabenex.apalabrados.domain.products.ProductsModel;
import com.drabenex.apalabrados.domain.products.ProductsRepository;

public class ValidatorSubscription {

    public enum STATE { DISABLED, NOT_SUBSCRIBED, UNSUBSCRIBED, SUBSCRIBED}
    /**
     * Checked through FeatureFlag for this user; the product name below must match a catalog entry
     * exactly.
     */
    private static String featureName = "monthly_validator_subscription";
    private static String productName = "monthly_validator_item";

    private final long userId;
    private final FeaturesRepository featuresRepository;
    private final SubscriptionsRepository subscriptionsRepository;
    private final ProductsRepository productsRepository;

    public ValidatorSubscription(long userId, FeaturesRepository featureFlag,
                                 SubscriptionsRepository subscriptionRepository,
                                 ProductsRepository productsRepository) {
        this.subscriptionsRepository = subscriptionRepository;
        this.featuresRepository = featureFlag;
        this.productsRepository = productsRepository;
        this.userId = userId;
    }

    public String getPrice() {
        String price = "";
        try {
            ProductsModel.ProductModel product = getProduct();
            try {
                price = subscriptionsRepository.getSubscriptionDetails(product.getProductId()).
                                                getPrice();
            } catch (RepositoryException nse) {
                // Calls getProduct again and formats the catalog float with a "$" prefix, e.g.
                // 2.99f gives "$2.99".
                price = "$" + Float.toString(getProduct().getPrice());
            }
        } catch (Exception e) {
            //TODO manejar aca el error, el pedido del producto no devolvio productos obteniendo el precio
        }

        return price;
    }

    public STATE getState() {
        STATE state = STATE.DISABLED;
        if (isFeatureEnabled()) {
            try {
                ProductsModel.ProductModel product = getProduct();
                // Any exception here, including getProduct finding no match, leaves the state
                // DISABLED.
                state = subscriptionsRepository.getSubscriptionState(product.getProductId());

            } catch(Exception e) {
                //TODO tiramos un exception aca, quiere decir que no hay productos o no hay un
                //producto valido ej game gift
            }
        }
        return state;
    }

    private boolean isFeatureEnabled() {
        // A new FeatureFlag per call, so each check fetches the feature list again.
        return new FeatureFlag(userId, featuresRepository).hasFeatureFlag(featureName);
    }

    private ProductsModel.ProductModel getProduct() throws Exception {
        // The first entry that is both APP_ITEM and exactly named wins; a COIN_ITEM with the same
        // name is skipped.
        for(ProductsModel.ProductModel product: productsRepository.getProducts()) {
            if (product.getType() == ProductsModel.ProductModel.ItemType.APP_ITEM &&
                    product.getName().contentEquals(productName)) {
                return product;
            }
        }
        // Throwing is how both callers learn that no entry matched.
        throw new Exception("Product is not valid");
    }

}
