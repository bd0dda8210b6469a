/*
 * Callbacks for adding to or removing from a count, with FailType saying whether a maximum or a
 * minimum stopped the change.
 */
package com.example.ecrbtb.widget;

public interface IOnAddDelListener {
    void onAddSuccess(int goodsCount);

    enum FailType {
        COUNT_MAX, COUNT_MIN
    }

    void onAddFailed(int goodsStorage, FailType failType);

    void onDelSuccess(int goodsCount);

    void onDelFaild(int count, FailType failType);
}
