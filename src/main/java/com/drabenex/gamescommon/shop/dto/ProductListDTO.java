package com.drabenex.gamescommon.shop.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * The products on sale, as the server lists them.
 */
public class ProductListDTO {

    private List<ProductDTO> list = new ArrayList<ProductDTO>();

    public List<ProductDTO> getList() {
        return list;
    }

    public void setList(List<ProductDTO> list) {
        this.list = list;
    }
}
