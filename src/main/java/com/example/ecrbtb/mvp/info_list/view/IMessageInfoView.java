/*
 * Declares the callbacks MessageInfoPresenter uses for the single-message screen, including the
 * context it builds InfoListBiz from.
 */
package com.example.ecrbtb.mvp.info_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;

public interface IMessageInfoView {

    Context getMessageInfoContext();

    void showMessage(String message);

    void getMessageInfo(MessageInfo item);

    void showEmptyPage();

    void showErrorPage();

    void showLoadingPage();

    void showNetError();

    void showNetErrorPage();

    void showNormalPage();

}
