/*
 * Declares a screen's callbacks for supplying its Context and receiving a loaded
 * StoreIntegralRule.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

import com.example.ecrbtb.mvp.merchant.bean.StoreIntegralRule;

public interface IFirstMerchantView {
    Context getFirstMerchantContext();
    void getStoreIntegralRule(StoreIntegralRule storeIntegralRule);
}
