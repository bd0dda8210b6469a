/*
 * Hosts the main screen: a bottom bar whose tabs come from a footbar list, and up to six content
 * fragments swapped inside one container. A tab tap goes through switchTab, which may send the
 * user to login instead, and then switchFragmentByTag, which builds or reuses the fragment and
 * hands it to switchFragment for the hide/show transaction. mCurrentFragment and mCurrentTag
 * record what is shown, while mStateEnable blocks fragment commits from onSaveInstanceState or
 * onStop until the next onStart or onResume. EventBus subscribers let other screens rebuild the
 * bar, update the cart badge, switch or hide tabs, log out or start barcode scanning, and the back
 * key returns to the first tab or exits on a quick second press.
 */
package com.example.ecrbtb.mvp.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.example.ecrbtb.AppManager;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.BackToFirstFragmentEvent;
import com.example.ecrbtb.event.CategorySelectedEvent;
import com.example.ecrbtb.event.FastOrderSelectedEvent;
import com.example.ecrbtb.event.HomeFootBarEvent;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.NewCategorySelectedEvent;
import com.example.ecrbtb.event.RequestScanBarCodeEvent;
import com.example.ecrbtb.event.ScanResultEvent;
import com.example.ecrbtb.event.TabControlEvent;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.category.FirstCategoryFragment;
import com.example.ecrbtb.mvp.category.NewCategoryFragment;
import com.example.ecrbtb.mvp.coupon_list.bean.CouponGift;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.fragment.FirstHomeFragment;
import com.example.ecrbtb.mvp.home.presenter.HomePresenter;
import com.example.ecrbtb.mvp.home.view.IHomeView;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.RegisterActivity;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.fragment.FirstMerchantFragment;
import com.example.ecrbtb.mvp.quick_order.FirstQuickOrderFragment;
import com.example.ecrbtb.mvp.shopping.FirstShoppingFragment;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.receiver.NetworkConnectChangedReceiver;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.service.GetOneDayOnePicService;
import com.example.ecrbtb.service.UpdateService;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.BottomBar;
import com.example.ecrbtb.widget.BottomBarTab;
import com.example.ecrbtb.widget.CouponGiftDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.smtt.sdk.WebView;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends PermissionsActivity implements IHomeView {
    /**
     * Bundle key under which onSaveInstanceState stores mCurrentFragment and initInstanceState
     * reads it back.
     */
    private static final String STATE_FRAGMENT_SHOW = "show_fragment";
    /**
     * Request codes passed to checkPermissions; the scanner launched in onActivityResult's flow
     * uses its own request code 1, matched separately in onActivityResult.
     */
    private static final int REQUECT_CODE_FILESTORAGE = 1;
    private static final int REQUECT_CODE_CAMERA = 2;
    @InjectView(R.id.bottom_bar)
    BottomBar mBottomBar;
    @InjectView(R.id.bottom_layout)
    LinearLayout mBottomLayout;
    /**
     * Slots are fixed by switchFragmentByTag: 0 Home, 1 Category, 2 NewCategory, 3 FastOrder, 4
     * Cart, 5 StoreCenter. initInstanceState refills them in the same order after recreation, and
     * a slot stays null until its tab is first opened.
     */
    private SupportFragment[] mFragments = new SupportFragment[6];//主页面的Fragment
    /**
     * Holds a fragment class name, which also serves as the tag used when adding it, so
     * findFragment(mCurrentFragment) in switchFragment can find the shown fragment again.
     */
    private String mCurrentFragment = "";//当前切换的Fragment tag,使用类名为标识
    /**
     * Footbar keyword of the last fragment switched to; onTabReselected, onTabSelectedEvent and
     * the BackToFirstFragmentEvent handler compare against it to skip switching to what is already
     * shown.
     */
    private String mCurrentTag = "";//当前TabTag
    /*判断当前状态，在onSaveInstanceState后不切换fragment*/
    private boolean mStateEnable = true;
    /**
     * Category id from CategorySelectedEvent, used only when the Category fragment is first built
     * and then reset to 0.
     */
    private int mCategoryId = 0;
    private HomePresenter mPresenter;
    private NetworkConnectChangedReceiver mNetReceiver;
    private List<FootBar> mFootBars;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; onKeyDown compares
     * against it.
     */
    private long mExitTime = 0;
    private CouponGiftDialog couponGiftDialog;

    @Override
    protected BasePresenter initPresenter() {
        // The activity acts as both the context and the view for the presenter.
        mPresenter = new HomePresenter(this.getMainContext(), this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerNetReceiver();
        // Both callbacks are empty, so granting or refusing storage access does not change what
        // the screen does next.
        checkPermissions(REQUECT_CODE_FILESTORAGE, new PermissionsResultListener() {
            @Override
            public void onSuccessful(int[] grantResult) {
            }

            @Override
            public void onFailure() {

            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        //绘制一个和状态栏一样高的矩形
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        //设置状态栏颜色
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            // On a fresh start the tab at position 0 is opened through switchTab, so it passes the
            // same login check and coupon request as a tap.
            switchTab(0, 0);
        } else {
            //activity重启后重新获取fragment
            String saveTag = savedInstanceState.getString(STATE_FRAGMENT_SHOW);
            // After recreation the fragment manager still holds the fragments under the class-name
            // tags switchFragment gave them, so they are looked up instead of being rebuilt; tabs
            // never opened stay null.
            mFragments[0] = findFragment(FirstHomeFragment.class.getName());
            mFragments[1] = findFragment(FirstCategoryFragment.class.getName());
            mFragments[2] = findFragment(NewCategoryFragment.class.getName());
            mFragments[3] = findFragment(FirstQuickOrderFragment.class.getName());
            mFragments[4] = findFragment(FirstShoppingFragment.class.getName());
            mFragments[5] = findFragment(FirstMerchantFragment.class.getName());
            // A missing saved name falls back to Home, so some fragment is always requested for
            // display.
            if (TextUtils.isEmpty(saveTag)) {
                saveTag = FirstHomeFragment.class.getName();
            }
            showFragment(saveTag);
            // The tab tag is "Home" only when the restored fragment is Home; otherwise it is left
            // empty so that onTabReselected, which compares against this value, still switches.
            mCurrentTag = FirstHomeFragment.class.getName().equals(saveTag) ? "Home" : "";
        }

    }

    @Override
    protected void onStart() {
        // Switching is allowed again once the activity is visible; onResume does the same in case
        // onStart did not run between save and resume.
        mStateEnable = true;
        super.onStart();
    }

    @Override
    protected void onResume() {
        mStateEnable = true;
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Records the shown fragment, then blocks switching, because committing a fragment
        // transaction after state is saved throws IllegalStateException.
        outState.putString(STATE_FRAGMENT_SHOW, mCurrentFragment);
        mStateEnable = false;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Keeps switching blocked while stopped, which matches the window in which state may be
        // saved.
        mStateEnable = false;
        super.onStop();
    }

    @Override
    public Context getMainContext() {
        return this;
    }

    @Override
    protected void initData() {
        super.initData();
        // Background requests are queued before the bar is built from the presenter's local
        // footbar list; a fresher list later arrives through HomeFootBarEvent.
        initCoreConfig();
        initFootBar();
    }

    /*------------------------------------下面的FootBar相关------------------------------------*/
    private void initFootBar() {
        // The presenter's default list is passed through its screentFootBar before any tab is
        // created.
        mFootBars = mPresenter.screentFootBar(mPresenter.initFootBar());
        initBottomBar();
    }

    private void initBottomBar() {
        // With a null list the bar keeps whatever tabs it already has, but the listener below is
        // still installed.
        if (mFootBars != null) {
            // Clearing first lets HomeFootBarEvent rebuild the bar without duplicating tabs.
            mBottomBar.clearItem();
            for (FootBar footBar : mFootBars) {
                BottomBarTab barTab;
                // The keyword picks the icon pair, and any unlisted keyword gets the Home icons
                // while keeping its own name and tag.
                switch (footBar.Keyword) {
                    case "Home":
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_home_24dp, R.mipmap.home_select);
                        break;
                    case "Category":
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_goods_24dp, R.mipmap.goods_select);
                        break;
                    case "NewCategory":
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_category_24dp, R.mipmap.category_select);
                        break;
                    case "FastOrder":
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_quick_order_24dp, R.mipmap.quick_order_select);
                        break;
                    case "Cart":
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_cart_24dp, R.mipmap.cart_icon_select);
                        //设置购物车的数量
                        barTab.setUnreadCount(mPresenter.getShoppingCartNum());
                        break;
                    case "StoreCenter":
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_merchant_24dp, R.mipmap.user_center_select);
                        break;
                    default:
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_home_24dp, R.mipmap.home_select);
                        break;
                }

                if (barTab != null) {
                    // A tab without a keyword stays untagged, and switchTab treats an untagged tab
                    // as Home.
                    if (!StringUtils.isEmpty(footBar.Keyword)) {
                        barTab.setTag(footBar.Keyword);
                    }
                    mBottomBar.addItem(barTab);
                }
            }
        }

        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // While switching is blocked the bar is moved back to the previous position, so
                // the highlighted tab still matches the fragment on screen.
                if (mStateEnable) {//activity处于活跃状态，才执行操作
                    switchTab(position, prePosition);
                } else {
                    setCurrentTab(prePosition);
                }
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
                // Reselecting only switches when the shown fragment differs from the tab. For
                // example, after onTabSelectedEvent opened a fragment that has no tab, tapping the
                // still highlighted tab brings its fragment back.
                String tag = (String) mBottomBar.getItem(position).getTag();
                if (!mCurrentTag.equals(tag)) {
                    switchFragmentByTag(tag);
                }
            }
        });
    }

    private void setCurrentTab(int position) {
        // Positions past the end fall back to 0. For example, prePosition 4 after a rebuild that
        // left 3 tabs selects tab 0.
        if (position >= mBottomBar.getItemSize()) {
            position = 0;
        }

        mBottomBar.setCurrentItem(position);
    }

    public void switchTab(int position, int prePosition) {
        // An untagged tab is treated as Home.
        BottomBarTab barTab = mBottomBar.getItem(position);
        String tag;
        if (barTab.getTag() != null) {
            tag = barTab.getTag().toString();
        } else {
            tag = "Home";
        }
        // FastOrder, Cart and StoreCenter need a login. For example, a logged-out user on tab 0
        // who taps Cart gets the login screen, and the bar goes back to tab 0.
        if ((tag.equals("FastOrder") || tag.equals("Cart") || tag.equals("StoreCenter")) && !mPresenter.isLogin()) {
            startActivityWithAnimation(new Intent(getMainContext(), LoginActivity.class));
            setCurrentTab(prePosition);
        } else {
            // Home and StoreCenter ask the presenter for a coupon gift, which may come back
            // through showCouponGiftDialog.
            if (tag.equals("Home") || tag.equals("StoreCenter")) {
                mPresenter.getCouponGift();
            }

            switchFragmentByTag(tag);
        }
    }

    public void switchFragmentByTag(String tag) {
        SupportFragment toFragment;
        // Each fragment is built once and cached in its slot, and unknown tags reuse the Home
        // slot, so later switches only hide and show.
        switch (tag) {
            case "Home":
                if (mFragments[0] == null) {
                    mFragments[0] = FirstHomeFragment.newInstance();
                }
                toFragment = mFragments[0];
                break;
            case "Category":
                if (mFragments[1] == null) {
                    // A category preselected through CategorySelectedEvent is passed in when this
                    // fragment is first built; once it exists it takes the event itself.
                    mFragments[1] = FirstCategoryFragment.newInstance(mCategoryId);
                    mCategoryId = 0;
                }

                toFragment = mFragments[1];
                break;
            case "NewCategory":
                if (mFragments[2] == null) {
                    mFragments[2] = NewCategoryFragment.newInstance();
                }

                toFragment = mFragments[2];
                break;
            case "FastOrder":
                if (mFragments[3] == null) {
                    mFragments[3] = FirstQuickOrderFragment.newInstance();
                }
                toFragment = mFragments[3];
                break;
            case "Cart":
                if (mFragments[4] == null) {
                    mFragments[4] = FirstShoppingFragment.newInstance();
                }
                toFragment = mFragments[4];
                break;
            case "StoreCenter":
                if (mFragments[5] == null) {
                    mFragments[5] = FirstMerchantFragment.newInstance();
                }
                toFragment = mFragments[5];
                break;
            default:
                if (mFragments[0] == null) {
                    mFragments[0] = FirstHomeFragment.newInstance();
                }
                toFragment = mFragments[0];
                break;

        }

        switchFragment(toFragment);

        // Updated even when switchFragment returns early because the target is already shown.
        mCurrentTag = tag;
    }

    /**
     * 切换内容显示
     */
    public void showFragment(String tag) {
        // Used only after recreation. It shows the fragment whose class name matches and hides
        // every other added one in a single transaction; with no match nothing is shown and
        // mCurrentFragment keeps its old value.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in,
                        R.anim.slide_out);
        for (SupportFragment fragment : mFragments) {
            if (fragment == null) {
                continue;
            }
            String mTag = fragment.getClass().getName();
            if (mTag.equals(tag)) {
                mCurrentFragment = mTag;
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    /**
     * 切换内容显示
     */
    public void switchFragment(SupportFragment showFragment) {
        // The shown fragment is found through its class-name tag, and a null target or the already
        // shown one leaves the screen untouched.
        SupportFragment toFragment = findFragment(mCurrentFragment);
        if (showFragment == null || toFragment == showFragment) {
            return;
        }
        //在隐藏显示之前记录
        mCurrentFragment = showFragment.getClass().getName();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in,
                        R.anim.slide_out);
        if (toFragment != null && toFragment.isAdded()) {
            transaction.hide(toFragment);
        }
        // The first visit adds the fragment to fl_container. Later visits only show it, so hidden
        // fragments keep their views and state.
        if (!showFragment.isAdded()) {
            transaction.add(R.id.fl_container, showFragment, mCurrentFragment);
        } else {
            transaction.show(showFragment);
        }
        transaction.commit();
    }
    /*------------------------------------上面的FootBar相关------------------------------------*/


    /*------------------------------------CoreConfig相关------------------------------------*/

    private void initCoreConfig() {
        // These requests run again on every login through the LoginStatusEvent handler.
        UpdateService.startCheckUpdateService(mContext);//版本更新后台请求
        GetCoreConfigService.startActionGetWebSite(mContext);
        GetCoreConfigService.startActionGetCoreConfig(mContext);
        GetCoreConfigService.startActionGetFootBar(mContext);
        GetCoreConfigService.startActionGetCartCount(mContext);
        GetMessageService.startActionGetMessage(mContext);
    }
    /*------------------------------------上面的CoreConfig相关------------------------------------*/


    /*------------------------------------下面的NetReceiver相关------------------------------------*/

    private void registerNetReceiver() {
        mNetReceiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        // Listens at the highest priority for Wi-Fi state, network state and connectivity changes.
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetReceiver, filter);
    }

    /*------------------------------------上面的NetReceiver相关------------------------------------*/

    /*------------------------------------下面的购物车数量相关------------------------------------*/
    private void setCartNum() {
        // The cart tab is found by its keyword tag. When the current footbar has no Cart tab the
        // count is stored but not shown.
        BottomBarTab cartBarTab = mBottomBar.getItem("Cart");
        if (cartBarTab != null) {
            cartBarTab.setUnreadCount(mPresenter.getShoppingCartNum());
        }
    }
    /*------------------------------------上面的购物车数量相关------------------------------------*/

    /*-------------------领取优惠券相关-----------------*/
    @Override
    public void showNetError() {
        showToast("客官,你的网络不给力!");
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("加载中...");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void showCouponGiftDialog(final CouponGift couponGift) {
        //更新优惠券领取状态
        mPresenter.updateReceiveCount(1, couponGift.Id);
        // Kept in a field so receiveCouponGiftSuccess can dismiss it once the gift is granted.
        couponGiftDialog = new CouponGiftDialog(mContext, couponGift);
        couponGiftDialog.setOnCustomConfirmListener(new CouponGiftDialog.OnCouponGiftListener() {
            @Override
            public void onImmediateRegister() {
                mPresenter.updateReceiveCount(2, couponGift.Id);
                startActivityWithAnimation(new Intent(getMainContext(), RegisterActivity.class));
            }

            @Override
            public void onImmediateLogin() {
                MyApplication.getInstance().isClickCouponGift = true;
                mPresenter.updateReceiveCount(2, couponGift.Id);
                startActivityWithAnimation(new Intent(getMainContext(), LoginActivity.class));
            }

            @Override
            public void onReceiveCouponGift() {
                mPresenter.updateReceiveCount(2, couponGift.Id);
                mPresenter.receiveCouponGift(couponGift.Id);
            }
        });
        couponGiftDialog.show();
    }

    @Override
    public void receiveCouponGift(CouponGift couponGift) {
        mPresenter.receiveCouponGift(couponGift.Id);
    }

    @Override
    public void receiveCouponGiftSuccess(String json) {
        if (couponGiftDialog != null) {
            couponGiftDialog.dismiss();
        }
        showToast("领取成功！请前往优惠券账户查看！");
    }

    @Override
    public void receiveCouponGiftFaild(String error) {
        showToast("领取失败，原因：" + error);
    }

    /*-------------------领取优惠券相关-----------------*/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView; the null check covers a destroy that happens
        // before initView has run.
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
        }
    }

    private void exitLogin() {
        // Logout cancels scheduled message pushes, requests the logout page in a WebView and, 500
        // ms later, restarts the task.
        sendAlvoTraEvent("logout");
        //取消定时推送消息
        GetMessageService.startActionCancelMessage(mContext);
        //访问登出页面
        WebView webView = new WebView(mContext);
        webView.loadUrl(Constants.BASE_URL + "Join/Loginout.aspx");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent;
                WebSite webSite = mPresenter.getWebSite();
                // Returns to MainActivity when the build is customized and the mall does not
                // require login, including when no website info is stored. In any other case it
                // goes to LoginActivity. For example, IS_CUSTOMIZED true with a null website opens
                // MainActivity.
                if (Constants.IS_CUSTOMIZED && !(webSite != null && webSite.IsVisitMallNeedLogin)) {//自定义且访问商城无需登录
                    mainIntent = new Intent(mContext, MainActivity.class);
                } else {
                    mainIntent = new Intent(mContext, LoginActivity.class);
                }
                // Clearing the task leaves the new screen as the only activity.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityWithAnimation(mainIntent);
                finishActivityWithAnimaion();
            }
        }, 500);
    }

    /**
     * Priority 1 delivers this before the priority-0 subscribers of the same event. A login
     * re-runs the core config requests, and a logout runs exitLogin.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent event) {
        if (!isFinishing()) {
            if (event.isLogin) {
                initCoreConfig();
            } else {//退出登录
                exitLogin();
            }
        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull HomeFootBarEvent event) {
        if (!isFinishing()) {
            // The server's list replaces the bar's tabs, and the selection jumps to the first tab,
            // since old positions may no longer exist.
            mFootBars = mPresenter.screentFootBar(event.footBarList);
            initBottomBar();
            setCurrentTab(0);
        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull ShoppingCartEvent event) {
        if (!isFinishing()) {
            int cartNum = 0;
            // When logged out the stored count becomes 0, whatever the event carries.
            if (mPresenter.isLogin()) {
                cartNum = event.CartNum;
            }
            mPresenter.saveShoppingCartNum(cartNum);
            setCartNum();
        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onTabSelectedEvent(final TabSelectedEvent event) {
        if (!isFinishing()) {
            // Runs after the current dispatch, and checks mStateEnable again at that time, since
            // state may be saved in between.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (!mStateEnable) {
                        return;
                    }
                    if (!StringUtils.isEmpty(event.tabTag) && !mCurrentTag.equals(event.tabTag)) {
                        // A tag with a tab in the bar moves the selection there. A tag without one
                        // switches the fragment directly and deselects the current tab, so no tab
                        // looks active.
                        BottomBarTab cartBarTab = mBottomBar.getItem(event.tabTag);
                        if (cartBarTab != null) {
                            setCurrentTab(cartBarTab.getTabPosition());
                        } else {
                            switchFragmentByTag(event.tabTag);
                            mBottomBar.getItem(mBottomBar.getCurrentItemPosition()).setSelected(false);
                        }
                    }
                }
            });
        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onTabControlEvent(final TabControlEvent event) {
        if (!isFinishing()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The event's value is applied as the View visibility of the whole bottom
                    // layout.
                    mBottomLayout.setVisibility(event.visibility);
                }
            });
        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onUpdateCartEvent(UpdateCartEvent event) {
        if (!isFinishing()) {
            MyApplication.getInstance().setUpdateTabArray(6, true);
        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull BackToFirstFragmentEvent event) {
        if (!isFinishing()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (!mStateEnable) {
                        return;
                    }
                    // If the bar is already on tab 0 but another fragment is shown, for example
                    // one opened by onTabSelectedEvent, Home is switched to directly and tab 0 is
                    // marked selected again; otherwise the bar moves to tab 0.
                    if (mBottomBar.getCurrentItemPosition() == 0 && !mCurrentTag.equals("Home")) {
                        switchFragmentByTag("Home");
                        mBottomBar.getItem(0).setSelected(true);
                    } else {
                        setCurrentTab(0);
                    }
                }
            });
        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull CategorySelectedEvent event) {
        if (!isFinishing()) {
            // Only stored here. It reaches the Category fragment only if that fragment has not
            // been built yet.
            mCategoryId = event.cid;
        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull NewCategorySelectedEvent event) {
        if (!isFinishing()) {
            MyApplication.getInstance().setUpdateTabArray(1, true);
        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull FastOrderSelectedEvent event) {
        if (!isFinishing()) {
            MyApplication.getInstance().setUpdateTabArray(2, true);
            MyApplication.getInstance().setUpdateTabArray(3, true);
            MyApplication.getInstance().setUpdateTabArray(4, true);
            MyApplication.getInstance().setUpdateTabArray(5, true);
        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull RequestScanBarCodeEvent event) {
        if (!isFinishing()) {
            // After camera access is granted the scanner starts with request code 1, which
            // onActivityResult checks; a refusal does nothing.
            checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                @Override
                public void onSuccessful(int[] grantResult) {
                    startActivityForResult(new Intent(MainActivity.this, CaptureActivity.class), 1);
                }

                @Override
                public void onFailure() {

                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    //相机扫码的数据
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    // result_type 1 carries the decoded text, which is broadcast as
                    // ScanResultEvent; 2 shows a failure toast, and any other value is ignored.
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        EventBus.getDefault().post(new ScanResultEvent(result));
                    } else if (bundle.getInt("result_type") == 2) {
                        ToastUtils.showNormalToast(this, "解析二维码失败");
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held key counts. On tab 0, two presses within 2000 ms exit: a
        // press at 10000 ms shows the toast, then one at 11500 ms exits, while one at 12500 ms
        // would show the toast again. On other tabs back goes to tab 0, and the key is consumed
        // either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (mBottomBar.getCurrentItemPosition() == 0) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - mExitTime > 2000) {
                    showToast("再按一次退出程序");
                    mExitTime = currentTime;
                } else {
                    //退出APP,解除定时推送消息
                    GetMessageService.startActionCancelMessage(mContext);
                    // The daily picture service is cancelled only when the build is not
                    // customized.
                    if (!Constants.IS_CUSTOMIZED) {
                        GetOneDayOnePicService.startGetOneDayOnePicCancelService(mContext);
                    }
                    AppManager.getAppManager().exitApp(mContext);
                }
            } else {
                setCurrentTab(0);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
