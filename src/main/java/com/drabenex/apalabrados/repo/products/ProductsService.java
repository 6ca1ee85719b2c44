package com.drabenex.apalabrados.repo.products;

import com.drabenex.apalabrados.domain.products.ProductsModel;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Retrofit service of the product catalog.
 */
public interface ProductsService {

	@GET("products")
	Call<ProductsModel> getProducts();
}
