/*
 * Declares the callbacks a password screen provides: a Context, a progress dialog, network errors,
 * and success or error results for a password or pay-password change.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

public interface IChangePassView {
    Context getChangePassContext();
    void showSweetDialog();
    void showNetError();
    void changePassSuccess(String msg);
    void showCommitError(String msg);

    void changePayPassSuccess(String type);
}
