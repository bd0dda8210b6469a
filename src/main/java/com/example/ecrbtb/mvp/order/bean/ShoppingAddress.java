package com.example.ecrbtb.mvp.order.bean;

/**
 * A shipping address entry with recipient name, phone and a selection flag.
 */
public class ShoppingAddress {
    public String address;
    public String name;
    public String phone;
    public boolean isSelected;
}
