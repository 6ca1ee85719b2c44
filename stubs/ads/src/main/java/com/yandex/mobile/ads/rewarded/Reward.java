// Stand-in for the Yandex Mobile Ads SDK (ad service): the reward of a watched rewarded ad.
package com.yandex.mobile.ads.rewarded;

public class Reward {
    private final String type;
    private final int amount;

    Reward(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
