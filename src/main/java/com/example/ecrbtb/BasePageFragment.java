/*
 * Base fragment that builds its page in a fixed order and hands dialogs and navigation to the host
 * activity. onCreate reads saved or argument state first. onCreateView then inflates the layout,
 * binds views and lays a page-state overlay over the container named by getRootView(). After that
 * it calls the initPresenter, initView and initData hooks. showPageState records the requested
 * state and drives that overlay, while the dialog and start* helpers cast the host to
 * BaseActivity. EventBus registration is opt-in through registerEventBus and is undone in
 * onDestroy.
 */
package com.example.ecrbtb;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.example.ecrbtb.annotation.PageState;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.service.PostPageVisitStatService;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 所有Fragment的基类。onCreate 调用 initInstanceState；onCreateView 依次：加载 getResourceId() 布局 →
 * ButterKnife 注入 → 页面状态容器(getRootView) → initPresenter → initView → initData。
 * 对话框和界面跳转交给宿主 BaseActivity。
 */
public abstract class BasePageFragment extends SupportFragment {

    /**
     * Stays null when the getRootView() container cannot take an overlay, including when the id is
     * not found in the layout; page states are then recorded but not drawn.
     */
    private PageStateLayout mPageStateLayout;
    /**
     * Last state passed to showPageState, kept even without an overlay so getPageState still
     * reports it; 0 means the normal page.
     */
    private int mPageState = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so argument values are already in fields when initPresenter,
        // initView and initData use them.
        initInstanceState(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getResourceId(), container, false);
        // Binding comes before the hooks below so that initView and initData see injected fields.
        ButterKnife.inject(this, view);
        // If findViewById returns null, attach fails its instanceof checks and returns null. The
        // retry callback only forwards to retryLoading, so subclasses override that method rather
        // than touching the overlay.
        mPageStateLayout = PageStateLayout.attach(view.findViewById(getRootView()), new Runnable() {
            @Override
            public void run() {
                retryLoading();
            }
        });
        // The returned presenter is not stored here; a subclass that needs it keeps its own
        // reference.
        initPresenter();
        initView(view);
        // Called last, so views and presenter already exist when data loading starts.
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistering happens in onDestroy whether or not the subclass ever registered;
        // unregisterEventBus does nothing in that case.
        unregisterEventBus();
        super.onDestroy();
    }

    /**
     * 布局ID
     */
    public abstract int getResourceId();

    /**
     * 显示页面状态的容器ID（FrameLayout/RelativeLayout）
     */
    protected abstract int getRootView();

    protected abstract BasePresenter initPresenter();

    protected void initView(View view) {
    }

    protected void initData() {
    }

    /**
     * 读取 getArguments() 等
     */
    protected void initInstanceState(Bundle savedInstanceState) {
    }

    /**
     * 加载失败页面点击“重新加载”
     */
    protected void retryLoading() {
    }

    public void registerEventBus() {
        // The isRegistered guard makes repeated calls a no-op, since EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /*------------------------------------页面状态------------------------------------*/

    /**
     * @param state 0 正常，1 加载中，2 加载失败/无网络，3 暂无数据
     */
    public void showPageState(@PageState int state) {
        showPageState(state, null, 0);
    }

    public void showPageState(@PageState int state, String text) {
        showPageState(state, text, 0);
    }

    public void showPageState(@PageState int state, String text, int drawable) {
        // Stored before the null check, so the value survives even when no overlay exists.
        mPageState = state;
        if (mPageStateLayout != null) {
            mPageStateLayout.show(state, text, drawable);
        }
    }

    public int getPageState() {
        return mPageState;
    }

    /*------------------------------------交给宿主Activity------------------------------------*/

    private BaseActivity getBaseActivity() {
        // Throws ClassCastException when the host is not a BaseActivity.
        return (BaseActivity) _mActivity;
    }

    public void showToast(String message) {
        // No toast is shown while the fragment is detached; the application context is used to
        // build it.
        if (_mActivity != null) {
            Toast.makeText(_mActivity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showSweetAlertDialog(String message) {
        if (_mActivity != null) {
            getBaseActivity().showSweetAlertDialog(message);
        }
    }

    public void dismissSweetAlertDialog() {
        if (_mActivity != null) {
            getBaseActivity().dismissSweetAlertDialog();
        }
    }

    public void startActivityWithAnimation(Intent intent) {
        // Unlike the dialog helpers, the navigation methods below have no null check and need the
        // fragment to be attached.
        getBaseActivity().startActivityWithAnimation(intent);
    }

    public void startWebUrlOrActivity(String url) {
        getBaseActivity().startWebUrlOrActivity(url);
    }

    public void startProductDetail(Product product) {
        getBaseActivity().startProductDetail(product);
    }

    public void startGroupDetail(GroupProduct groupProduct) {
        getBaseActivity().startGroupDetail(groupProduct);
    }

    public void startPreSaleDetail(GroupProduct preSaleProduct) {
        getBaseActivity().startPreSaleDetail(preSaleProduct);
    }

    public void startGoods(Product product) {
        getBaseActivity().startGoods(product);
    }

    public void startLogin() {
        getBaseActivity().startLogin();
    }

    public void postPageVisit(String pageKey, String pageTitle) {
        PostPageVisitStatService.startPostPageVisitStatService(_mActivity, pageKey, pageTitle, "");
    }

    public void sendAlvoTraEvent(String eventToken) {
        // Goes through the application singleton, so it does not depend on the host activity.
        MyApplication.getInstance().sendAlvoTraEvent(eventToken);
    }

    public String getAppCachePath() {
        return getBaseActivity().getAppCachePath();
    }
}
