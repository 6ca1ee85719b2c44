package com.drabenex.apalabrados.domain.feature;

/**
 * A feature flag: its name and whether it is on.
 */
public class FeatureModel {

    public final String name;
    public final boolean value;

    public FeatureModel(String name, Boolean value) {
        this.name = name;
        this.value = value != null && value;
    }
}
