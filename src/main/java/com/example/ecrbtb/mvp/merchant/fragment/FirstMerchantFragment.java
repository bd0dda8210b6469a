/*
 * Shows the merchant's own page. Its header holds a cached background picture, store name and
 * logo, account name and an unread-message dot, plus buttons to settings, messages and the
 * integral sign-in web page. Below it sits a tab pager of purchase and sale sub-pages.
 * FirstMerchantPresenter supplies the stored store, manager, picture and count data, and its
 * integral-rule result decides whether the sign button shows. The fragment registers with EventBus
 * in initView and unregisters in onDestroy; in between, store updates reload the header and
 * new-message events toggle the dot.
 */
package com.example.ecrbtb.mvp.merchant.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.NewMessageEvent;
import com.example.ecrbtb.event.UpdateStoreEvent;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.StoreManager;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.ShowOneDayOnePicsActivity;
import com.example.ecrbtb.mvp.merchant.adpter.MerchantPageAdapter;
import com.example.ecrbtb.mvp.merchant.bean.StoreIntegralRule;
import com.example.ecrbtb.mvp.merchant.presenter.FirstMerchantPresenter;
import com.example.ecrbtb.mvp.merchant.view.IFirstMerchantView;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.BitmapUtils;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.FileUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirstMerchantFragment extends BasePageFragment implements IFirstMerchantView {

    /**
     * These fields are filled through FirstMerchantFragment$$ViewInjector and nulled again by
     * ButterKnife.reset in onDestroy.
     */
    @InjectView(R.id.layout_header)
    LinearLayout mLayoutheader;
    @InjectView(R.id.btn_setting)
    ImageButton settingBtn;
    @InjectView(R.id.btn_msg)
    ImageButton messageBtn;
    @InjectView(R.id.iv_message)
    ImageView mIvMessage;
    @InjectView(R.id.simple_view)
    SquareDraweeView userHead;
    @InjectView(R.id.tv_store)
    TextView mTvStoreName;
    @InjectView(R.id.tv_account)
    TextView mTvUserAccount;
    @InjectView(R.id.btn_sign)
    Button mBtnSign;
    @InjectView(R.id.tab)
    TabLayout mTab;
    @InjectView(R.id.viewpager)
    ViewPager mViewPager;

    private List<String> mTabArray;
    private List<SupportFragment> mFragments;
    private FirstMerchantPresenter mPresenter;

    public static FirstMerchantFragment newInstance() {
        // Entries 7 and 8 of the application's update-tab array are flagged each time a new page
        // object is created, not when an existing one is shown again.
        MyApplication.getInstance().setUpdateTabArray(7, true);
        MyApplication.getInstance().setUpdateTabArray(8, true);
        return new FirstMerchantFragment();
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        // mPresenter is only assigned here; loadHeaderData and initData dereference it, so
        // initPresenter must have run before either of them.
        return mPresenter = new FirstMerchantPresenter(this);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_merchant_first;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Registers before any handler can fire; this is paired with unregisterEventBus in
        // onDestroy.
        registerEventBus();
        mLayoutheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Constants.IS_CUSTOMIZED is true, a click on the header does nothing.
                if (!Constants.IS_CUSTOMIZED)
                    startActivityWithAnimation(new Intent(_mActivity, ShowOneDayOnePicsActivity.class));
            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithAnimation(new Intent(_mActivity, SettingActivity.class));
            }
        });
        messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithAnimation(new Intent(_mActivity, InfoListActivity.class));
            }
        });
        mBtnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebUrlOrActivity(Constants.BASE_URL + "WebStore/Integral/MyIntegral.aspx");
            }
        });
        // Header and tabs are built once per view creation; later header refreshes come only
        // through UpdateStoreEvent.
        loadHeaderData();
        setupTabIcons();
        postPageVisit("Mine", "我的");
    }

    @Override
    public void initData() {
        super.initData();
        // Starts the rule request; mBtnSign keeps whatever visibility it already has until
        // getStoreIntegralRule decides.
        mPresenter.getIntegralRule();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs on every return to visibility, not just on creation, so the main order count is
        // refreshed each time the page is shown.
        GetCoreConfigService.startActionGetMainOrderCount(_mActivity);
    }

    @Override
    public Context getFirstMerchantContext() {
        return _mActivity;
    }

    @Override
    public void getStoreIntegralRule(StoreIntegralRule integralRule) {
        // The button shows only for a rule whose CheckinIntegral is non-null and non-empty; a null
        // rule or an empty value hides it with GONE, which also removes its space.
        mBtnSign.setVisibility(integralRule != null && integralRule.CheckinIntegral != null
                && !integralRule.CheckinIntegral.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before ButterKnife.reset means no event handler can run after the injected
        // views have been nulled.
        unregisterEventBus();
        ButterKnife.reset(this);
    }

    private void loadHeaderData() {
        OneDayOnePic lastOneDayOnePic = mPresenter.getLastOneDayOnePic();
        // 设置头部背景图
        if (lastOneDayOnePic != null && !StringUtils.isEmpty(lastOneDayOnePic.localTopUrl)
                && FileUtil.isFileExist(lastOneDayOnePic.localTopUrl)) {
            // The bitmap is decoded through BitmapUtils.decodeFile with pixels[0] from
            // CommonUtils.getPixels and 300 as its two size arguments.
            int[] pixels = CommonUtils.getPixels(getContext());
            mLayoutheader.setBackground(new BitmapDrawable(BitmapUtils.decodeFile(lastOneDayOnePic.localTopUrl
                    , pixels[0], 300)));
        }
        // Example: a stored count of 3 shows the dot, while 0 or a negative count hides it.
        mIvMessage.setVisibility(mPresenter.getMessageCount() <= 0 ? View.GONE : View.VISIBLE);
        Store localStore = mPresenter.getStoreById();
        // A missing store or an empty user name leaves the previous text in place, so a refresh
        // never blanks these fields.
        if (localStore != null) {
            mTvStoreName.setText(localStore.Name);
            CommonUtils.setDraweeViewImage(userHead, localStore.Logo);
        }

        StoreManager storeManager = mPresenter.getStoreManager();
        if (storeManager != null && !TextUtils.isEmpty(storeManager.UserName)) {
            mTvUserAccount.setText(storeManager.UserName);
        }
    }

    private void setupTabIcons() {
        mTabArray = new ArrayList<>();
        mFragments = new ArrayList<>();
        // A tab is added only when its title string is non-empty, and each title is added together
        // with its fragment so both lists keep the same index order; for example, an empty
        // sale_manage string yields a single purchase tab.
        if (!StringUtils.isEmpty(getString(R.string.purchas_manage))) {
            mTabArray.add(getString(R.string.purchas_manage));
            mFragments.add(MerchantPurchaseFragment.newInstance());
        }
        if (!StringUtils.isEmpty(getString(R.string.sale_manage))) {
            mTabArray.add(getString(R.string.sale_manage));
            mFragments.add(MerchantSaleFragment.newInstance());
        }
        //自定义添加Tab数量
        for (int i = 0; i < mTabArray.size(); i++) {
            mTab.addTab(mTab.newTab());
        }
        mViewPager.setAdapter(new MerchantPageAdapter(getChildFragmentManager(), mTabArray, mFragments));
        // The limit equals the tab count, so with two tabs both pages stay alive while switching.
        mViewPager.setOffscreenPageLimit(mTabArray.size()); // 设置缓存页面数量
        mTab.setupWithViewPager(mViewPager);
        // A single page needs no tab strip, so it is hidden while the pager still shows that page.
        mTab.setVisibility(mTabArray.size() > 1 ? View.VISIBLE : View.GONE);
    }

    //------EventBus events-----//
    @Subscribe
    public void onReceiveMessage(@NonNull UpdateStoreEvent event) {
        // No thread mode is given, so this runs on the posting thread; the reload is skipped while
        // the host activity is finishing.
        if (!_mActivity.isFinishing()) {
            loadHeaderData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull NewMessageEvent event) {
        if (!_mActivity.isFinishing()) {
            // Uses the count carried by the event, not the stored preference value that
            // loadHeaderData reads.
            mIvMessage.setVisibility(event.messageCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

}
