/*
 * Event object carrying a single Product through a public field.
 */
package com.example.ecrbtb.mvp.detail.event;

import com.example.ecrbtb.mvp.category.bean.Product;

public class ProductParameterEvent {

    public Product mProduct;

    public ProductParameterEvent(Product product){
        mProduct = product;
    }
}
