/*
 * Converts between a model type T and ProductListDTO in both directions, and takes non-null inputs
 * only.
 */
package com.drabenex.gamescommon.shop;

import android.support.annotation.NonNull;

import com.drabenex.gamescommon.shop.dto.ProductListDTO;

public interface ProductListDTOAdapter<T> {

    T convertToModel(@NonNull ProductListDTO dtoModel);

    ProductListDTO convertToDto(@NonNull T model);

}
