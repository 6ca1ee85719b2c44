/*
 * Answers whether a named flag is on for one user by fetching that user's feature list on every
 * call and scanning all of it.
 */
package com.drabenex.apalabrados.domain.feature;

import java.util.List;

public class FeatureFlag {

    private FeaturesRepository repository;
    private long userId;

    public FeatureFlag(long userId, FeaturesRepository repository) {
        this.repository = repository;
        this.userId = userId;
    }

    public boolean hasFeatureFlag(String flagName) {
        boolean hasFeature = false;
        List<FeatureModel> features = repository.getFeatures(Long.toString(userId));
        // Every entry is checked, so a name listed twice takes the last entry's value; no match or
        // an empty list gives false.
        for (FeatureModel feature: features) {
           if (feature.name.contentEquals(flagName)) {
               hasFeature = feature.value;
           }
        }
        return hasFeature;
    }
}
