/*
 * Holds one shop product's store product ids, its discount, item type, coin count and price.
 * Product ids are kept per billing store. The Amazon store has a default id and a special-offer
 * id. Every other billing type falls back to a single Google Play default id.
 */
package com.drabenex.gamescommon.shop.dto;

import com.drabenex.gamescommon.BillingType;

public class ProductDTO {
	
	private ProductIds product_ids = new ProductIds();
	private Discounts discounts = new Discounts();
	private ItemType type;
	private int coins;
    private float price;

	/**
	 * Any billing type other than AMAZON returns the Google Play default id, so isShopSpecial only
	 * matters for Amazon. An id that was never set comes back as null.
	 */
	public String getProductId(BillingType type, boolean isShopSpecial) {
		switch (type) {
		case AMAZON:
			return isShopSpecial ?  product_ids.AMAZON.PRO : product_ids.AMAZON.DEFAULT;
		default:
			return product_ids.GOOGLEPLAY.DEFAULT;
		}
	}

	/**
	 * Mirrors getProductId: for a non-Amazon type the id always lands in the Google Play default
	 * slot, whatever isShopSpecial is.
	 */
	public void setProductId(BillingType type, boolean isShopSpecial, String productId) {
		switch (type) {
		case AMAZON:
            if (isShopSpecial) {
                product_ids.AMAZON.PRO = productId;
            } else {
                product_ids.AMAZON.DEFAULT = productId;
            }
            break;
		default:
            product_ids.GOOGLEPLAY.DEFAULT = productId;
            break;
		}
	}
	
	public ItemType getType() {
        return type;
    }

    public int getCoins() {
        return coins;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float newPrice) {
        this.price = newPrice;
    }
    
    /**
     * The discount is stored only in the Google Play slot.
     */
    public void setDiscount(float discount) {
    	this.discounts.GOOGLEPLAY = discount;
    }

    private class ProductIds {
		public MarketId GOOGLEPLAY = new MarketId();
		public MarketId AMAZON = new MarketId();
	}
	private class MarketId {
		public String DEFAULT;
		public String PRO;
	}
	
	private class Discounts {
		public float GOOGLEPLAY;
		public Discounts() {
			
		}
	}
	  public static enum ItemType {
	        COIN_ITEM,
	        APP_ITEM
	    }

}
