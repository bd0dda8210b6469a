/*
 * Callbacks through which a presenter gets the screen's context, reports network errors and
 * delivers product parameters.
 */
package com.example.ecrbtb.mvp.group_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;

public interface IGroupParamView {
    Context getGroupParamContext();

    void showNetError();

    void getGroupProductParams( GroupProductParams response);
}
