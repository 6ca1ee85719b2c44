/*
 * Supplies the product catalog as a flat list of product entries.
 */
package com.drabenex.apalabrados.domain.products;

import java.util.List;

public interface ProductsRepository {

    List<ProductsModel.ProductModel> getProducts();
}
