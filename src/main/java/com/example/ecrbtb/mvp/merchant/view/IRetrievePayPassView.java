/*
 * Declares the stages of a pay-password recovery screen: receiving the store mobile, loading and
 * error feedback, starting and cancelling a countdown, and success after code validation,
 * validation and reset.
 */
package com.example.ecrbtb.mvp.merchant.view;

import com.example.ecrbtb.mvp.merchant.bean.StoreMobile;

public interface IRetrievePayPassView {
    void getStoreMobileSuccess(StoreMobile  data);
    void showPasswordFormatError();
    void dismissLoadingDialog();
    void requestFailed(String msg);
    void showNetErrorToast();
    void showLoadingDialog(String msg);
    void startCountDownTimer();
    void cancelCountDownTimer();

    void validateCodeSuccess();
    void validateSuccess();

    void resetSuccess();
}
