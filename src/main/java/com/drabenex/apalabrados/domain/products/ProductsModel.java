/*
 * Gson-mapped product catalog: a top-level "list" array whose entries carry a price, a name, an
 * item type and a nested map of store ids, of which only the Google Play default id is exposed.
 */
package com.drabenex.apalabrados.domain.products;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductsModel {

    @SerializedName("list")
    public List<ProductModel> products;

    public static class ProductModel {
        private float price;
        private String name;
        private ItemType type;
        @SerializedName("product_ids")
        private ProductIds productIds;

        public ItemType getType() {
            return type;
        }

        public float getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }

        /**
         * Gives null when the id map or its Google Play entry is absent, so callers must cope with
         * a product that has no store id.
         */
        public String getProductId() {
            return productIds != null && productIds.googlePlay != null ?
                    productIds.googlePlay.defaultMarket : null;
        }

        public enum ItemType {
            COIN_ITEM, APP_ITEM
        }

        public static class ProductIds {
            @SerializedName("GOOGLEPLAY")
            MarketId googlePlay;

            public static class MarketId {
                @SerializedName("DEFAULT")
                String defaultMarket;
            }
        }
    }
}
