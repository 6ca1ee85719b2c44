/*
 * Identity adapter for ProductListDTO: both conversions return the same object they receive.
 */
package com.drabenex.gamescommon.shop;

import android.support.annotation.NonNull;

import com.drabenex.gamescommon.shop.dto.ProductListDTO;

public class ShopProductAdapter implements ProductListDTOAdapter<ProductListDTO> {

    /**
     * Equivalent to the public constructor; the adapter holds no state, so any instance behaves
     * the same.
     */
    public static ShopProductAdapter newInstance() {

        return new ShopProductAdapter();

    }

    public ShopProductAdapter() {
    }

    @Override
    public ProductListDTO convertToModel(@NonNull ProductListDTO dtoModel) {

        return dtoModel;

    }

    @Override
    public ProductListDTO convertToDto(@NonNull ProductListDTO model) {

        return model;

    }

}
