package com.drabenex.apalabrados.domain.feature;

import java.util.List;

/**
 * Source of the feature flags of a user (path: the user id).
 */
public interface FeaturesRepository {

    List<FeatureModel> getFeatures(String path);
}
