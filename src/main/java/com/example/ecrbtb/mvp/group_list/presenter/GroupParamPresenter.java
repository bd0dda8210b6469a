/*
 * Supplies product parameters to the group-buy parameter screen. requestParamData fetches them
 * remotely through GroupListBiz and delivers the result to IGroupParamView on the Android main
 * thread. getGroupParamData builds the locally shown values synchronously from the GroupProduct
 * already in hand.
 */
package com.example.ecrbtb.mvp.group_list.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.group_list.view.IGroupParamView;
import com.example.ecrbtb.utils.MoneyUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupParamPresenter implements BasePresenter {

    private IGroupParamView mGroupParamView;
    private GroupListBiz mGroupListBiz;

    public GroupParamPresenter(IGroupParamView groupParamView) {
        mGroupParamView = groupParamView;
        mGroupListBiz = GroupListBiz.getInstance(mGroupParamView.getGroupParamContext());
    }

    /**
     * 请求商品参数数据
     */
    public void requestParamData(GroupProduct groupProduct) {
        if (!MyApplication.getInstance().isNetWork()) {
            mGroupParamView.showNetError();
        } else {
            // When online, groupProduct is dereferenced for FKId and ProductId, so it must not be
            // null.
            mGroupListBiz.requestGroupProductParams(groupProduct.FKId, groupProduct.ProductId,
                    new MyResponseListener<GroupProductParams>() {
                        @Override
                        public void onResponse(final GroupProductParams data) {
                            AndroidSchedulers.mainThread().createWorker().
                                    schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            mGroupParamView.getGroupProductParams(data);
                                        }
                                    });
                        }

                        @Override
                        public void onError(String errorMsg) {

                        }
                    });
        }
    }

    /**
     * 获取本地商品参数数据列表
     *
     * @param groupProduct
     * @return
     */
    public List<String> getGroupParamData(GroupProduct groupProduct) {
        // Entries are positional: brand, barcode, unit, then weight; a null product yields an
        // empty list.
        List<String> dataList = new ArrayList<>();
        if (groupProduct != null) {
            // A brand, barcode or unit that is null, empty or the literal text "null" is replaced;
            // brand and barcode fall back to an empty string and unit to 件, so Unit "null" becomes
            // 件.
            dataList.add((!TextUtils.isEmpty(groupProduct.brandname) && !groupProduct.brandname.equals("null"))
                    ? groupProduct.brandname : "");
            dataList.add((!TextUtils.isEmpty(groupProduct.barcode) && !groupProduct.barcode.equals("null"))
                    ? groupProduct.barcode : "");
            dataList.add((!TextUtils.isEmpty(groupProduct.Unit) && !groupProduct.Unit.equals("null"))
                    ? groupProduct.Unit : "件");
            // Weight has no fallback; it is always formatted through
            // MoneyUtil.formatBigDecimalByRoundHalfUp.
            dataList.add(MoneyUtil.formatBigDecimalByRoundHalfUp(groupProduct.weight));
        }
        return dataList;
    }
}
