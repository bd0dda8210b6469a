/*
 * Shows a paged, pull-to-refresh list of messages, requesting pages from InfoListPresenter and
 * receiving them through the IInfoListView callbacks, which fill the adapter and switch the page
 * among normal (0), loading (1), error (2) and empty (3) states. mCurrentPage is the shared paging
 * cursor: a first load, pull or retry resets it to 1, and it moves forward only when a load-more
 * result arrives. Tapping an item marks it read and opens an order or retreat detail screen chosen
 * by RelateType and ReceiverFlag, or a plain message screen otherwise. Read-all and delete-all ask
 * for confirmation, then zero the stored unread count and post it on EventBus.
 */
package com.example.ecrbtb.mvp.info_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.NewMessageEvent;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.info_list.adapter.MessageInfoAdapter;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.info_list.presenter.InfoListPresenter;
import com.example.ecrbtb.mvp.info_list.view.IInfoListView;
import com.example.ecrbtb.mvp.retreat_list.RetreatDetailActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderDetailActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatDetailActivity;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InfoListActivity extends BaseActivity implements IInfoListView{


    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.layout_bottom_btn)
    LinearLayout mLayoutBottom;
    // 当前页number
    private int mCurrentPage = 1;
    /**
     * Created in initView; requestInfoListData uses it without a null check, so the first request
     * relies on initView having already run.
     */
    private MessageInfoAdapter mAdapter;
    private InfoListPresenter mPresenter;
    /**
     * Item last tapped; startMessageInfo reads it to build the navigation intent.
     */
    private MessageInfo mMessageInfo;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("消息列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // 设置下拉条的颜色
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Starts empty; rows arrive later through requestDataSuucess.
        mAdapter = new MessageInfoAdapter(mContext, R.layout.item_message_info, new ArrayList<>());

        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.openLoadAnimation(1);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        // With isFirstOnly false the item animation plays again whenever a row scrolls back into
        // view, not only on its first appearance.
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 页面加载中时不重复请求
                if(getPageState() == 1){
                    // Stops the spinner this swipe just started, since a load is already in
                    // progress and will deliver its own result.
                    completRefreshing();
                    return;
                }
                // Reloads from page 1 and flags the request as a pull.
                requestInfoListData(false, true);
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for mCurrentPage + 1; the cursor is not bumped until that page arrives, so
                // a failed load-more asks for the same page again.
                requestInfoListData(true, false);
            }
        });
        mAdapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                mMessageInfo = mAdapter.getItem(postion);
                // Only unread items (IsRead 0) are flipped to 1, redrawn and passed to
                // GetMessageService; already-read items go straight to navigation.
                if(mMessageInfo.IsRead == 0){
                    mMessageInfo.IsRead = 1;
                    mAdapter.notifyItemChanged(postion, mMessageInfo);
                    // 阅读后立即标记
                    GetMessageService.startActionReadMessage(mContext, mMessageInfo);

                }
                startMessageInfo();
            }
        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Uses the title set above, so the visit is recorded under the list's displayed title.
        postPageVisit("MessageList", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);

    }

    @Override
    protected void initBarTint() {
        // Tints the status bar with colorPrimary, the same colour given to the refresh spinner in
        // initView.
        super.initBarTint();
        // 创建状态栏的管理实例
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        //设置状态栏的颜色，和你的app主题搭配或者本来就用这个颜色
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }


    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Keeps a typed reference for list, read-all, delete-all and count-saving calls while also
        // handing it to the base class.
        mPresenter = new InfoListPresenter(mContext, this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_info_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getInfoListContext() {
        return this;
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load is neither a load-more nor a pull, so it starts at page 1.
        requestInfoListData(false, false);
    }

    // 按页请求消息列表
    public void requestInfoListData(boolean isLoadMore, boolean isPull) {
        mAdapter.openLoadAnimation(1);
        int pageIndex;
        // Example: with mCurrentPage 3, load-more asks for page 4 and leaves mCurrentPage at 3
        // until requestDataSuucess bumps it; a first load or pull resets it to 1 and asks for page
        // 1.
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }

        // isLoadMore is the same flag requestDataSuucess and requestDataFailed receive, which
        // decides whether rows are appended or replaced.
        mPresenter.requestInfoListData(pageIndex, "", isLoadMore, isPull);
    }


    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // Already loaded rows stay visible on a network error; only an empty list switches to the
        // error page.
        if(mAdapter != null && mAdapter.getItemCount() > 0){
            showNormalPage();
        }else{
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The Handler is bound to the calling thread's looper, so the adapter's load-more footer
        // is marked failed there 500 ms after the toast is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showEmptyPage() {
        // Clears all rows and hides the read-all/delete-all bar, since there is nothing left to
        // act on.
        mAdapter.setNewData(new ArrayList<MessageInfo>());
        mLayoutBottom.setVisibility(View.GONE);
        showPageState(3);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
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
        // Brings back the bottom bar that showEmptyPage hides.
        mLayoutBottom.setVisibility(View.VISIBLE);
        showPageState(0);
    }

    @Override
    public void completRefreshing() {
        // Only stops the spinner if one is showing, so calls after a non-pull load have no effect.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        mAdapter.loadMoreEnd();

    }

    @Override
    public void loadMoreFailed() {
        mAdapter.loadMoreFail();
    }

    @Override
    public void requestDataSuucess(List<MessageInfo> lists ,boolean isLoadMore) {
        // A null result is treated as an empty page.
        if (lists == null) {
            lists = new ArrayList<>();
        }
        if (isLoadMore) {
            // The cursor advances even when the page is empty, in which case nothing is appended;
            // e.g. a load-more on page 2 returning no rows still sets mCurrentPage to 3.
            mCurrentPage++;
            if (!lists.isEmpty()) {
                mAdapter.addData(lists);
            }
        } else {
            // A first load or pull replaces every existing row.
            mAdapter.setNewData(lists);
        }
        // The page state follows the adapter's total count, so an empty load-more still shows the
        // normal page when earlier rows exist.
        if (mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void requestDataFailed(String message, boolean isLoadMore) {
        showToast(message);
        // A failed load-more leaves the page state as it is; a failed first load or pull shows the
        // error page only when no rows are loaded.
        if (!isLoadMore) {
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @Override
    public void rquestReadAllMessageSuucess(int result) {
        // Marks the rows read locally, then stores an unread count of 0 and posts
        // NewMessageEvent(0) so EventBus subscribers get the zero count.
        mAdapter.readAllMessageInfo();
        // 保存消息提示数目
        mPresenter.saveMessageCount(0);
        EventBus.getDefault().post(new NewMessageEvent(0));


    }

    @Override
    public void rquestDeleteAllMessageSuucess(int result) {
        // Deleting everything is shown by emptying the list, which also hides the bottom bar.
        showEmptyPage();
        // 保存消息提示数目
        mPresenter.saveMessageCount(0);
        EventBus.getDefault().post(new NewMessageEvent(0));
    }

    private void startMessageInfo(){
        // Does nothing if no item has been tapped yet.
        if(mMessageInfo != null){
            Intent intent = null;
            if(!StringUtils.isEmpty(mMessageInfo.RelateType)){
                // Order is checked before retreat, so a RelateType containing both opens an order
                // detail; in each branch ReceiverFlag 1 picks BuyOrderDetailActivity or
                // RetreatDetailActivity and 2 picks the Supplier variant, passing RelateContent as
                // order_num.
                if(mMessageInfo.RelateType.contains("order")){
                    switch (mMessageInfo.ReceiverFlag){
                        case 1:
                            intent = new Intent(mContext, BuyOrderDetailActivity.class);
                            intent.putExtra("order_num", mMessageInfo.RelateContent);
                            break;
                        case 2:
                            intent = new Intent(mContext, SupplierOrderDetailActivity.class);
                            intent.putExtra("order_num", mMessageInfo.RelateContent);

                            break;
                    }
                }else if(mMessageInfo.RelateType.contains("retreat")){
                    switch (mMessageInfo.ReceiverFlag){
                        case 1:
                            intent = new Intent(mContext, RetreatDetailActivity.class);
                            intent.putExtra("order_num", mMessageInfo.RelateContent);
                            break;
                        case 2:
                            intent = new Intent(mContext, SupplierRetreatDetailActivity.class);
                            intent.putExtra("order_num", mMessageInfo.RelateContent);
                            break;
                    }
                }
            }
            // Fallback for an empty RelateType, a type containing neither keyword, or any
            // ReceiverFlag other than 1 or 2 (e.g. an order message with flag 3): the whole
            // MessageInfo goes to MessageInfoActivity as message_data.
            if(intent == null){
                intent = new Intent(mContext, MessageInfoActivity.class);
                intent.putExtra("message_data", mMessageInfo);

            }
            startActivityWithAnimation(intent);


        }
    }

    /**
     * Each button first opens a confirmation dialog, and only onConfirm sends the presenter
     * request; cancelling sends nothing.
     */
    @OnClick({R.id.tv_readAll, R.id.tv_deleteAll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_readAll:
                CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "确定要将全部消息置为已读吗?");
                confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mPresenter.rquestReadAllMessage();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialog.show();
                break;
            case R.id.tv_deleteAll:
                CustomConfirmDialog confirmDialog2 = new CustomConfirmDialog(mContext, "确定要将全部消息删除吗?");
                confirmDialog2.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mPresenter.rquestDeleteAllMessage();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialog2.show();
                break;

        }
    }

    @Override
    protected void retryLoading() {
        // Retrying from the error page repeats a first load from page 1, not a pull.
        super.retryLoading();
        requestInfoListData(false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Applies the bottom_exit animation resource, with no enter animation.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
