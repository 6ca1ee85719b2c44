/*
 * Loads the product catalogue once, inside the constructor, with a blocking HTTP call, and
 * afterwards serves that cached list. Building the object therefore waits on the network, and a
 * failed request is logged rather than thrown.
 */
package com.drabenex.apalabrados.repo.products;

import android.content.Context;
import android.util.Log;

import com.drabenex.apalabrados.domain.products.ProductsModel;
import com.drabenex.apalabrados.domain.products.ProductsRepository;
import com.drabenex.apalabrados.repo.BuildParamsImpl;
import com.drabenex.apalabrados.repo.DeviceParamsImpl;
import com.drabenex.apalabrados.repo.HttpHelper;
import com.drabenex.apalabrados.repo.MarketParamsImpl;
import com.drabenex.tools.IApplicationMarket;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ProductsAPI implements ProductsRepository {

	private static final String TAG = ProductsAPI.class.getSimpleName();
	private List<ProductsModel.ProductModel> products;

	public ProductsAPI(final Context context, final String url, final String cookie) {
		HttpHelper httpHelper = new HttpHelper<>(new BuildParamsImpl(context), new DeviceParamsImpl(context), new MarketParamsImpl((IApplicationMarket) context));
		// Preset before the request so a call that throws still leaves getProducts returning an
		// empty list instead of null.
		this.products = new ArrayList<>();

		ProductsService service = (ProductsService) httpHelper.getService(context, ProductsService.class, url, cookie);
		Call<ProductsModel> products = service.getProducts();
		try {
			Response<ProductsModel> response = products.execute();
			// A null body throws NullPointerException here, which is caught and keeps the empty
			// list.
			this.products = response.body().products;
		} catch (Exception e) {
			Log.e(TAG, "getProducts: ", e);
		}

	}

	@Override
	public List<ProductsModel.ProductModel> getProducts() {
		return this.products;
	}
}
