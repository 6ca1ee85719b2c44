/*
 * Fetches the list of feature flags from a remote HTTP service and maps each entry to a domain
 * FeatureModel. The constructor builds the service once from build, device and market parameters.
 * getFeatures then makes a blocking call and converts the response body. Any failure is logged and
 * returns whatever was converted so far, often an empty list, instead of throwing.
 */
package com.drabenex.apalabrados.repo.features;

import android.content.Context;
import android.util.Log;

import com.drabenex.apalabrados.domain.feature.FeatureModel;
import com.drabenex.apalabrados.domain.feature.FeaturesRepository;
import com.drabenex.apalabrados.repo.BuildParamsImpl;
import com.drabenex.apalabrados.repo.DeviceParamsImpl;
import com.drabenex.apalabrados.repo.HttpHelper;
import com.drabenex.apalabrados.repo.MarketParamsImpl;
import com.drabenex.tools.IApplicationMarket;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FeaturesAPI implements FeaturesRepository {

	private static final String TAG = FeaturesAPI.class.getSimpleName();
	private FeaturesService service;

	public FeaturesAPI(final Context context, final String url, final String cookie) {
		// The context is cast to IApplicationMarket, so the context passed in must implement that
		// interface or construction throws ClassCastException.
		HttpHelper httpHelper = new HttpHelper<>(new BuildParamsImpl(context), new DeviceParamsImpl(context), new MarketParamsImpl((IApplicationMarket) context));
		this.service = (FeaturesService) httpHelper.getService(context, FeaturesService.class, url, cookie);
	}

	@Override
	public List<FeatureModel> getFeatures(final String path) {
		List<FeatureModel> result = new ArrayList<>();
		Call<FeaturesDTO> features = this.service.getFeatures();
		try {
			// execute() blocks the calling thread until the response arrives.
			Response<FeaturesDTO> response = features.execute();
			FeaturesDTO body = response.body();
			// A null body or null features list throws here; the catch below then returns the
			// entries added so far.
			for (FeaturesDTO.FeatureDTO featureDTO : body.features) {
				result.add(new FeatureModel(featureDTO.getName(), featureDTO.getEnabled()));
			}
		} catch (Exception e) {
			Log.e(TAG, "getFeatures: ", e);
		}
		return result;
	}
}
