/*
 * Shows a pageable list of coupons that can be claimed online, optionally scoped by a product id
 * from the launching intent. CouponListPresenter performs the requests and calls back through
 * ICouponListView. The activity tracks the current page, picks which page to request, and switches
 * between the normal, loading, error and empty page states (0, 1, 2 and 3 for showPageState).
 * Claiming or using a coupon requires login; otherwise LoginActivity opens. A LoginStatusEvent
 * that reports a login reloads the list from page 1.
 */
package com.example.ecrbtb.mvp.coupon_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.mvp.coupon_list.adapter.CouponListAdapter;
import com.example.ecrbtb.mvp.coupon_list.bean.CouponResponse;
import com.example.ecrbtb.mvp.coupon_list.presenter.CouponListPresenter;
import com.example.ecrbtb.mvp.coupon_list.view.ICouponListView;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.shopping.adapter.ICouponListener;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponListActivity extends BaseActivity implements ICouponListView {
    private CouponListPresenter mPresenter;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;

    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    private CouponListAdapter mAdapter;

    /**
     * Sent with every request; 0 when the intent carries no pid.
     */
    private int mProductId = 0;
    /**
     * The last page shown successfully. Only a successful load-more advances it, and any fresh or
     * pulled load resets it to 1.
     */
    private int mCurrentPage = 1;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("在线领取优惠券");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The adapter starts empty; rows arrive through requestDataSuucess.
        mAdapter = new CouponListAdapter(mContext, R.layout.item_coupon_list, new ArrayList<Coupon>());
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        // With isFirstOnly false, the alpha animation replays each time an item is bound, not only
        // the first time.
        mAdapter.isFirstOnly(false);
        mAdapter.setCouponListener(new ICouponListener() {
            @Override
            public void receivedCoupon(Coupon coupon, int pos) {
                // Claiming needs a session. The presenter answers through receiveSuccess with the
                // same pos, so only that row is redrawn.
                if (mPresenter.isLogin()) {
                    mPresenter.receiveCoupon(coupon, pos);
                }else {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                }
            }

            @Override
            public void immediateUse(Coupon coupon, int pos) {
                if (mPresenter.isLogin()) {
                    // Opens the supplier product list under Constants.BASE_URL, with the coupon's
                    // FKId as sid and its Id as promid.
                    startWebUrlOrActivity(Constants.BASE_URL + "Supplier/Product/List.aspx?sid=" + coupon.FKId + "&promid=" + coupon.Id);
                }else {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                }
            }
        });
        mRvContent.setAdapter(mAdapter);
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        // Draws a divider of size 10 in the background colour between rows.
        mRvContent.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 10, getResources().getColor(R.color.bg_color)));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 1 is the loading page state
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    // A pull reloads page 1 with isPull true so the presenter can stop the
                    // spinner. While the full loading page is up, the pull is cancelled at once so
                    // two requests do not run together.
                    requestCouponListData(false, true);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after mCurrentPage without changing mCurrentPage yet.
                requestCouponListData(true, false);
            }
        });
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        postPageVisit("Coupons", mToolbar.getTitle().toString());
    }


    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (null != intent) {
            mProductId = intent.getIntExtra("pid", 0);
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        // requestCouponListData dereferences mPresenter, so this must have run before the first
        // request.
        mPresenter = new CouponListPresenter(getCouponListContext(), this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_coupon_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getCouponListContext() {
        return this;
    }

    @Override
    protected void initData() {
        super.initData();
        requestCouponListData(false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.layout_bottom_mycoupons})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_bottom_mycoupons:
                startWebUrlOrActivity(Constants.BASE_URL + "WebStore/Market/MyCouponList.aspx");
                break;
        }
    }



    /**
     * Chooses the page to request: load-more asks for mCurrentPage + 1, and anything else resets
     * to 1. Example: with page 2 shown, load-more asks for 3. mCurrentPage becomes 3 only when
     * requestDataSuucess receives that page; a failure leaves it at 2, so the next load-more
     * retries page 3.
     */
    public void requestCouponListData(boolean isLoadMore, boolean isPull) {
        // Reapplies the alpha item animation before each request.
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex;
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }
        mPresenter.requestCouponListData(mProductId, pageIndex, isLoadMore, isPull);
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // Keeps coupons that are already shown visible, and falls back to the error page only when
        // nothing is listed or the adapter does not exist yet.
        if (mAdapter==null||mAdapter.getItemCount() <= 0) {
            showErrorPage();
        } else {
            showNormalPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // Marks the load-more row as failed after a 500 ms delay rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showEmptyPage() {
        // Clears the rows first, so the empty state never sits over stale coupons.
        mAdapter.setNewData(new ArrayList<Coupon>());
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
        showPageState(0);
    }

    @Override
    public void completRefreshing() {
        // Stops the spinner only when one is running, so calling this after a non-pull request has
        // no effect.
        if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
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

    /**
     * Appends or replaces rows, then decides paging by comparing the rows shown with data.count.
     * Example: 20 rows shown with count 35 keeps load-more open; 35 of 35, or a null response,
     * ends it. If no rows remain, the empty page is shown.
     */
    @Override
    public void requestDataSuucess(boolean isLoadMore, CouponResponse data) {
        if (data!=null && data.data!=null) {
            if (isLoadMore) {
                // The page counter moves only once that page's rows have actually been added.
                mCurrentPage++;
                mAdapter.addData(data.data);
            } else {
                mAdapter.setNewData(data.data);
            }
        }
        if (data != null && mAdapter.getData().size() < data.count) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
        if (mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void requestDataFailed(String error) {
        showToast(error);
        // A failure keeps existing rows visible instead of replacing them with the error page.
        if (mAdapter.getItemCount()>0) {
            showNormalPage();
        }else {
            showErrorPage();
        }
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    /**
     * Updates the claimed coupon in place from the reply, then redraws row pos. DrawCount and
     * PullCount go up first. With EveryDayNum 0, a reply of "100" sets PullCount to RestrictNum
     * (raised to 1 if it was 0), and any other reply sets PullCount to RestrictNum - 1 when
     * RestrictNum is positive. With a non-zero EveryDayNum, IsAgainPull is cleared instead.
     * Example: with EveryDayNum 0 and RestrictNum 3, "100" gives PullCount 3 and any other reply
     * gives 2.
     */
    @Override
    public void receiveSuccess(Coupon coupon, int pos, String message) {
        coupon.DrawCount++;
        coupon.PullCount++;
        if (message.equals("100")) {
            if (coupon.EveryDayNum == 0) {
                if (coupon.RestrictNum == 0) {
                    coupon.RestrictNum = 1;
                }
                coupon.PullCount = coupon.RestrictNum;
            } else {
                coupon.IsAgainPull = 0;
            }
        } else {
            if (coupon.EveryDayNum == 0) {
                if (coupon.RestrictNum>0) {
                    coupon.PullCount = coupon.RestrictNum-1;
                }
            } else {
                coupon.IsAgainPull = 0;
            }
        }
        mAdapter.notifyItemChanged(pos);
        showToast("领取成功");
    }

    /**
     * EventBus delivers this on the main thread at priority 1. Only a login triggers a reload, and
     * a finishing activity ignores the event.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent event) {
        if (!isFinishing() && event.isLogin) {
            requestCouponListData(false, false);
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying from the error page starts again at page 1.
        requestCouponListData(false, false);
    }
}
