/*
 * Plain holder for one order status option: name, code, a count and a select flag.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

public class OrderStatus {
    public String name;
    public String code;
    public int count;
    public boolean select;

}
