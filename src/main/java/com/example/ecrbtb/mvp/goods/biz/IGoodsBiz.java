/*
 * Callback contract with a single method that receives an integer code.
 */
package com.example.ecrbtb.mvp.goods.biz;

public interface IGoodsBiz {

    void responseCode(int code);
}
