/*
 * Binds the four view fields of MessageInfoActivity. inject looks up each view by resource id
 * through the ButterKnife finder and casts it into the matching field, and reset sets the same
 * four fields back to null. inject has to run before any code reads those fields.
 */
package com.example.ecrbtb.mvp.info_list;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

/**
 * 功能描述： 消息详情(类描述)
 */

public class MessageInfoActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.info_list.MessageInfoActivity target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source, and the quoted text names the
        // field in that failure.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_addTime, "field 'mTvAddTime'");
        target.mTvAddTime = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
        target.mTvContent = (TextView) view;
    }

    public static void reset(com.example.ecrbtb.mvp.info_list.MessageInfoActivity target) {
        target.mToolbar = null;
        target.mTvTitle = null;
        target.mTvAddTime = null;
        target.mTvContent = null;
    }
}
