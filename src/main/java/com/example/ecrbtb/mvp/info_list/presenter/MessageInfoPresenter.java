/*
 * Loads one message's details for an IMessageInfoView. With a network it shows a loading page and
 * asks InfoListBiz for the message by id. On the Android main thread it then either passes the
 * result to the view or shows the error, and it returns to the normal page in both cases. Without
 * a network it only reports a network error.
 */
package com.example.ecrbtb.mvp.info_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.info_list.biz.InfoListBiz;
import com.example.ecrbtb.mvp.info_list.view.IMessageInfoView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MessageInfoPresenter implements BasePresenter {

    private InfoListBiz mInfoListBiz;

    private IMessageInfoView mMessageInfoView;

    /**
     * The biz is looked up with the view's own context, so the view must be able to supply it
     * during construction.
     */
    public MessageInfoPresenter( IMessageInfoView messageInfoView) {
        this.mMessageInfoView = messageInfoView;
        mInfoListBiz = InfoListBiz.getInstance(mMessageInfoView.getMessageInfoContext());
    }

    public void rquestMessageInfo(int id){
        if (MyApplication.getInstance().isNetWork()) {
            mMessageInfoView.showLoadingPage();
            mInfoListBiz.rquestMessageInfo(id, new MyResponseListener<MessageInfo>() {
                @Override
                public void onResponse(final MessageInfo data) {

                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The message is delivered before the normal page is shown, so the
                            // view has its content when the loading page goes away.
                            mMessageInfoView.getMessageInfo(data);
                            mMessageInfoView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {

                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // An error still ends on the normal page, not the error page.
                            mMessageInfoView.showMessage(error);
                            mMessageInfoView.showNormalPage();
                        }
                    });
                }
            });
        }else {
            mMessageInfoView.showNetError();
        }
    }
}
