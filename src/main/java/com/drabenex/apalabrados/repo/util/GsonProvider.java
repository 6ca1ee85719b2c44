package com.drabenex.apalabrados.repo.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson the repositories parse with.
 */
public final class GsonProvider {

    private GsonProvider() {
    }

    public static Gson provide() {
        return new GsonBuilder().setLenient().create();
    }
}
