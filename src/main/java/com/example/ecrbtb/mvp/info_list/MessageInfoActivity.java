/*
 * Shows one message in detail. initIntent takes a MessageInfo from the "message_data" extra.
 * initData fills the title, time and content views from it at once, then asks the presenter for
 * the same message by Id. The presenter answers through getMessageInfo, which replaces the stored
 * message and fills the views again. The page-state callbacks map to numeric codes for
 * BaseActivity's showPageState, and a network error shows both a toast and the error page.
 */
package com.example.ecrbtb.mvp.info_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.info_list.presenter.MessageInfoPresenter;
import com.example.ecrbtb.mvp.info_list.view.IMessageInfoView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 功能描述： 消息详情(类描述)
 */

public class MessageInfoActivity extends BaseActivity implements IMessageInfoView{

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tv_title)
    TextView mTvTitle;
    @InjectView(R.id.tv_addTime)
    TextView mTvAddTime;
    @InjectView(R.id.tv_content)
    TextView mTvContent;

    /**
     * Created in initPresenter. initData calls it directly, so initPresenter must run first.
     */
    private MessageInfoPresenter mPresenter;
    /**
     * Set from the intent, then replaced by the fetched copy; it stays null when no extra was
     * passed.
     */
    private MessageInfo mMessageInfo;

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initView(ViewDataBinding inflate) {
        mToolbar.setTitle("消息详情");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // Records the visit with the toolbar title and "MessageId=<Id>"; a message with Id 42
        // gives "MessageId=42", and no message gives "MessageId=0".
        postPageVisit("MessageInfo",mToolbar.getTitle().toString(),
                "MessageId="+((mMessageInfo==null)?0:mMessageInfo.Id));
    }

    @Override
    protected void initData() {
        super.initData();
        // Fills the views from the intent copy right away, so the screen is not blank while the
        // detail request is pending.
        initDealingsStore();
        // Without an intent message there is no Id to ask for, so no request is sent and the views
        // keep their layout text.
        if(mMessageInfo != null){
            mPresenter.rquestMessageInfo(mMessageInfo.Id);
        }
    }

    private void initDealingsStore() {
        // Null guard: a null message leaves whatever text the views already show.
        if(mMessageInfo != null){
            mTvTitle.setText(mMessageInfo.Title);
            mTvAddTime.setText(mMessageInfo.AddTime);
            mTvContent.setText(mMessageInfo.Content);
        }
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Without this check the field stays null, which initData and initDealingsStore both
        // tolerate.
        if (intent.hasExtra("message_data")) {
            mMessageInfo = (MessageInfo) intent.getParcelableExtra("message_data");
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new MessageInfoPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_info;
    }

    @Override
    public Context getMessageInfoContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // Page-state codes used in this class: 0 normal, 1 loading, 2 error, 3 empty.
        showPageState(3);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void getMessageInfo(MessageInfo messageInfo) {
        // A null result is stored as well; the views then keep the previous text because
        // initDealingsStore skips null.
        mMessageInfo = messageInfo;
        initDealingsStore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.bottom_exit,0);
    }
}
