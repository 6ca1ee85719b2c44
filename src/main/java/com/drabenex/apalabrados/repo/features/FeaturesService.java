package com.drabenex.apalabrados.repo.features;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Retrofit service of the feature flags.
 */
public interface FeaturesService {

	@GET("features")
	Call<FeaturesDTO> getFeatures();
}
