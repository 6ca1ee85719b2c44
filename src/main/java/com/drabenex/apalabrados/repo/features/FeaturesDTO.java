/*
 * Gson mapping of the features response: a "features" array whose items each carry a name and an
 * enabled flag.
 */
package com.drabenex.apalabrados.repo.features;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeaturesDTO {

	@SerializedName("features")
	public List<FeatureDTO> features;

	public class FeatureDTO {
		@SerializedName("name")
		private String name;
		@SerializedName("enabled")
		private Boolean enabled;

		public String getName() {
			return name;
		}

		public Boolean getEnabled() {
			return enabled;
		}
	}
}
