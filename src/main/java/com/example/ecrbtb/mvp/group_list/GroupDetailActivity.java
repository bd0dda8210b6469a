/*
 * Shows one group-buy (拼团) offer: its banner, prices, tier rules, spec choices, a quantity counter
 * and a buy button that tracks status, login and purchase limits. initIntent reads the
 * GroupProduct extra, initView wires the adapters and draws what that object already holds, and
 * initData asks GroupDetailPresenter for fresh data. The presenter answers through
 * getGroupProductData, which recomputes tier prices, redraws and requests the goods, and then
 * through getGroupGoodsData and getGroupIsLimit. These callbacks share mGroupProduct,
 * mSelectGoods, mAuxiliaryUnits and mGroupGoods. The countdown, spec switches and EventBus
 * messages all reload through initDetailData.
 */
package com.example.ecrbtb.mvp.group_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.GroupOrderSubmitSuccessEvent;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.UpdateGroupSuccessEvent;
import com.example.ecrbtb.imgbrowse.ImageBrowseActivity;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.holder.NetworkImageHolderView;
import com.example.ecrbtb.mvp.group_list.adapter.GroupGoodsAdapter;
import com.example.ecrbtb.mvp.group_list.adapter.GroupParamPagerAdapter;
import com.example.ecrbtb.mvp.group_list.adapter.GroupRulesAdapter;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.event.GroupProductParameterEvent;
import com.example.ecrbtb.mvp.group_list.presenter.GroupDetailPresenter;
import com.example.ecrbtb.mvp.group_list.view.IGroupDetailView;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.OnekeyShareUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.FlowLinearlayout;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupDetailActivity extends BaseActivity implements IGroupDetailView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @InjectView(R.id.banner)
    ConvenientBanner mBanner;
    @InjectView(R.id.tv_name)
    TextView mTvName;
    @InjectView(R.id.tv_group)
    TextView mTvGroup;
    @InjectView(R.id.tv_start_time)
    TextView mTvStartTime;
    @InjectView(R.id.tv_earnest)
    TextView mTvEarnest;
    @InjectView(R.id.tv_price)
    TextView mTvPrice;
    @InjectView(R.id.tv_group_price)
    TextView mTvGroupPrice;
    @InjectView(R.id.tv_min_quantity)
    TextView mTvMinQuantity;
    @InjectView(R.id.tv_group_info)
    TextView mTvGroupInfo;
    @InjectView(R.id.layout_rv_rules)
    RelativeLayout mLayoutRvRules;
    @InjectView(R.id.rv_rules)
    RecyclerView mRvRules;
    @InjectView(R.id.layout_rv_spec)
    LinearLayout mLayoutRvSpec;
    @InjectView(R.id.layout_grid_rules)
    LinearLayout mLayoutGridRules;
    @InjectView(R.id.tv_spec)
    TextView mTvSpec;
    @InjectView(R.id.rv_spec)
    RecyclerView mRvSpec;
    @InjectView(R.id.grid_rules)
    NonScrollGridView mGridGoodsRules;
    @InjectView(R.id.goods_quantity)
    CounterView mCvGoodsQuantity;
    @InjectView(R.id.tv_unstock)
    TextView mTvUnStok;
    @InjectView(R.id.layout_unit_box)
    LinearLayout mLayoutUnitBox;
    @InjectView(R.id.layout_unit)
    FlowLinearlayout mFlowLayoutUnit;
    @InjectView(R.id.tv_unitPrice)
    TextView mTvUnitPrice;
    @InjectView(R.id.tv_goods_stock)
    TextView mTvGoodsStok;
    @InjectView(R.id.tv_min_batch)
    TextView mTvMinBatch;
    @InjectView(R.id.tv_unit_convert)
    TextView mTvUnitConvert;
    @InjectView(R.id.net_scroll)
    NestedScrollView mNestedScrollView;
    @InjectView(R.id.layout_supplier_info)
    LinearLayout mLayoutSupplierInfo;
    @InjectView(R.id.tv_supplier_name)
    TextView mTvSupplierName;
    @InjectView(R.id.tv_settletype)
    TextView mTvSettleType;
    @InjectView(R.id.param_tab)
    TabLayout mTabParam;
    @InjectView(R.id.param_viewpager)
    CustomViewPager mViewPagerParam;
    @InjectView(R.id.tv_more_group)
    TextView mTvMoreGroup;
    @InjectView(R.id.tv_share)
    TextView mTvShare;
    @InjectView(R.id.tv_alone_buy)
    TextView mTvAloneBuy;
    @InjectView(R.id.tv_group_buy)
    TextView mTvGroupBuy;

    /**
     * Kept so getGroupProductData can change the column count of the tier grid once the number of
     * rules is known.
     */
    private GridLayoutManager layoutManager;
    private GroupRulesAdapter mRulesAdapter;
    /**
     * Adapter of the spec button grid. It reads mGroupGoods directly, so it must be notified after
     * that list or any IsChecked flag changes.
     */
    private BaseAdapter mAdapter;
    private GroupGoodsAdapter mGoodsAdapter;
    private CountDownView countDownView;
    /**
     * Unit picked by the presenter from mAuxiliaryUnits. initGoodsQuantity falls back to it when
     * the selected goods carries no unit.
     */
    private AuxiliaryUnit defaultAuxiliaryUnit;
    private List<AuxiliaryUnit> mAuxiliaryUnits;
    private List<GroupGoods> mGroupGoods;
    private List<GroupPriceRule> mGroupPriceRules;
    private GroupDetailPresenter mPresenter;
    private GroupProduct mGroupProduct;
    private Product mProduct;
    /**
     * The spec currently picked in grid mode (GroupType other than 1). The counter callback and
     * the unit buttons write its Radix, Unit and GoodsNumber, and tv_group_buy submits it for type
     * 2.
     */
    public GroupGoods mSelectGoods;
    private CoreConfig mCoreConfig;
    private WebSite webSite;

    @Override
    protected void initView(ViewDataBinding binding) {
        // Read once here. getGroupProductData later uses the config to show or hide the seller
        // block, and uses the site name as the supplier label.
        mCoreConfig = MyApplication.getInstance().getCoreConfig();
        webSite = MyApplication.getInstance().getWebSite();
        ViewCompat.setTransitionName(mBanner, getString(R.string.transition_image));
        ViewCompat.setTransitionName(mTvName, getString(R.string.transition_text));
        initImageLoader();
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // The same empty list is stored in mGroupPriceRules and handed to the adapter;
        // getGroupProductData later replaces both with the server's rules. mGroupProduct is
        // whatever initIntent set, possibly null, and is passed in again once detail data arrives.
        mRulesAdapter = new GroupRulesAdapter(mContext, R.layout.item_group_rules, R.layout.item_group_rules, mGroupPriceRules = new ArrayList<>());
        mRulesAdapter.setLayoutType(1);
        // Starts with three columns. The span count is narrowed to the rule count when fewer than
        // three rules arrive.
        mRvRules.setLayoutManager(layoutManager = new GridLayoutManager(mContext, 3));
        mRulesAdapter.openLoadAnimation(1);
        mRulesAdapter.onAttachedToRecyclerView(mRvRules);
        mRulesAdapter.isFirstOnly(false);
        mRulesAdapter.setGroupProduct(mGroupProduct);
        mRvRules.setAdapter(mRulesAdapter);
        mTabParam.addTab(mTabParam.newTab());
        mTabParam.addTab(mTabParam.newTab());
        mViewPagerParam.setAdapter(new GroupParamPagerAdapter(getSupportFragmentManager(), mGroupProduct));
        // Keeps up to three pages on each side alive, so the parameter fragments keep their state
        // while the user swipes between tabs.
        mViewPagerParam.setOffscreenPageLimit(3);
        mViewPagerParam.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mViewPagerParam.resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mRvSpec.setLayoutManager(new LinearLayoutManager(this));
        mRvSpec.setAdapter(mGoodsAdapter = new GroupGoodsAdapter(this, R.layout.item_detail_rules, new ArrayList<GroupGoods>()));
        mGoodsAdapter.setGroupProduct(mGroupProduct);
        // getCount is 0 while mGroupGoods is null, so the grid stays empty until getGroupGoodsData
        // supplies goods.
        mGridGoodsRules.setAdapter(mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mGroupGoods != null ? mGroupGoods.size() : 0;
            }

            @Override
            public Object getItem(final int position) {
                return mGroupGoods != null ? mGroupGoods.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                GroupGoods groupGoods = mGroupGoods.get(position);
                // A new row is inflated on every call and convertView is not reused, so no button
                // state carries over between positions.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, parent, false);
                Button payModelBtn = (Button) convertView.findViewById(R.id.btn_paymodel);
                payModelBtn.setText(groupGoods.SpecValue);
                // The checked spec is drawn red on the pressed background; the others are dark
                // gray on the plain one.
                if (groupGoods.IsChecked) {
                    payModelBtn.setTextColor(Color.parseColor("#ff4242"));
                    payModelBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    payModelBtn.setTextColor(Color.parseColor("#393939"));
                    payModelBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                payModelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per row, so each button selects its own spec
                        // through switchGroupGoods.
                        switchGroupGoods(mGroupGoods, position);
                    }
                });
                return convertView;
            }
        });
        mTabParam.setupWithViewPager(mViewPagerParam);
        // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
        // strike-through on the original price.
        mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Draws from the intent's product before any server data arrives. With no intent product
        // the call does nothing.
        initProductView();
    }

    //填充商品基本信息
    private void initProductView() {
        // Every label below comes from mGroupProduct, so nothing is drawn until a product exists.
        // This runs twice: once with the intent's product and again after fresh data arrives.
        if (mGroupProduct != null) {
            mToolbarTitle.setText(mGroupProduct.ProductName);
            // The promotion title, when present, goes on a second line under the product name.
            SpannableString productNameSpan = new SpannableString(
                    new StringBuilder()
                            .append(mGroupProduct.ProductName)
                            .append(!StringUtils.isEmpty(mGroupProduct.PromotionTitle) ? "\n" + mGroupProduct.PromotionTitle : "")
                            .toString());
            if (productNameSpan != null && productNameSpan.length() > 0) {
                // The whole text is made gray first, then the part after the name is painted red.
                // For the name "Tea" and the title "Sale", the text is "Tea\nSale" and the red
                // span runs from 3 to 8, covering the line break and the title.
                productNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, productNameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!StringUtils.isEmpty(mGroupProduct.PromotionTitle)) {
                    productNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")),
                            !StringUtils.isEmpty(mGroupProduct.ProductName) ? mGroupProduct.ProductName.length() : 0, productNameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            mTvName.setText(productNameSpan);
            // MoneyUtil formats each amount and the ¥ prefix is added here. mTvPrice holds the
            // original price, struck through in initView, while mTvGroupPrice holds the current
            // tier price.
            mTvEarnest.setText(new StringBuilder().append("¥").append(MoneyUtil.convertMoneyFormat(mGroupProduct.Earnest)).toString());
            mTvPrice.setText(new StringBuilder().append("¥").append(MoneyUtil.convertMoneyFormat(mGroupProduct.SalesPrice)).toString());
            mTvGroupPrice.setText(new StringBuilder().append("¥").append(MoneyUtil.convertMoneyFormat(mGroupProduct.NowPrice)).toString());
            // Renders as （N件成团） with the group quantity. 件 is used whenever Unit is empty, as in
            // every quantity label on this page.
            mTvMinQuantity.setText(new StringBuilder().append("（")
                    .append(MoneyUtil.convertQuantityFormat(mGroupProduct.GroupQuantity))
                    .append(StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit)
                    .append("成团）").toString());
            // Status 1 counts down to BeginTime and higher statuses count down to EndTime. Status
            // 0 or below shows StatusContent when the server sent one; otherwise the label keeps
            // its previous text.
            if (mGroupProduct.GroupStatus > 0) {
                startCountDown();
            } else if (!StringUtils.isEmpty(mGroupProduct.StatusContent)) {
                mTvStartTime.setText(mGroupProduct.StatusContent);
            }
            // Starts with the quantity already joined, for example 已拼8件.
            StringBuffer grouInfoBuffer = new StringBuffer(new StringBuilder().append("已拼")
                    .append(MoneyUtil.convertQuantityFormat(mGroupProduct.ActualQuantity))
                    .append(StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit)
                    .toString());
            // There are three cases. If the group quantity is reached and a further tier exists
            // (ToNextQuantity > 0), the text says how many more lower the price to NextPrice. If
            // it is reached at the top tier, the text shows the current price. If it is not
            // reached, the text says how many more earn the group price. Example: ActualQuantity
            // 8, GroupQuantity 10 and ToNextQuantity 2 give 已拼8件，再拼2件，享受拼团价¥ followed by
            // NextPrice.
            if (mGroupProduct.ActualQuantity >= mGroupProduct.GroupQuantity) {
                // ToNextQuantity and NextPrice are set by getNowPriceByGroupProduct before the
                // second draw. On the first draw they are whatever the intent's object carried.
                if (mGroupProduct.ToNextQuantity > 0) {
                    grouInfoBuffer.append(new StringBuilder()
                            .append("，再拼")
                            .append(MoneyUtil.convertQuantityFormat(mGroupProduct.ToNextQuantity))
                            .append(StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit)
                            .append("，价格降至¥")
                            .append(MoneyUtil.convertMoneyFormat(mGroupProduct.NextPrice))
                            .toString());
                } else {
                    grouInfoBuffer.append("，当前拼团价¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.NowPrice));
                }
            } else {
                grouInfoBuffer.append(new StringBuilder()
                        .append("，再拼")
                        .append(MoneyUtil.convertQuantityFormat(mGroupProduct.ToNextQuantity))
                        .append(StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit)
                        .append("，享受拼团价¥")
                        .append(MoneyUtil.convertMoneyFormat(mGroupProduct.NextPrice))
                        .toString());
            }
            SpannableString grouInfoSpan = new SpannableString(grouInfoBuffer);
            grouInfoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, grouInfoBuffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Paints each ¥ sign and each number red on the gray text. For 已拼8件，再拼2件，享受拼团价¥9.5 the
            // matches are 8, 2, ¥ and 9.5.
            Pattern p = Pattern.compile("(¥)|([0-9]\\d*\\.?\\d*)|(0\\.\\d*[0-9])");
            Matcher m = p.matcher(grouInfoBuffer);
            // indexOf searches from just past the previous match. A value that repeats, such as
            // the 2 in 已拼2件，再拼2件, is therefore colored at each occurrence in turn, not at the
            // first one twice.
            for (int fromIndex = 0; m.find(); ) {
                String group = m.group();
                int thisIndex;
                grouInfoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), thisIndex = grouInfoBuffer.indexOf(group, fromIndex), fromIndex = thisIndex + group.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTvGroupInfo.setText(grouInfoSpan);
            // GroupType 1 lists every spec with its own entry in mRvSpec. Any other type shows the
            // selectable spec grid plus the unit box, where one spec is bought at a time.
            if (mGroupProduct.GroupType == 1) {
                mLayoutRvSpec.setVisibility(View.VISIBLE);
                mLayoutGridRules.setVisibility(View.GONE);
                mLayoutUnitBox.setVisibility(View.GONE);
            } else {
                mLayoutGridRules.setVisibility(View.VISIBLE);
                mLayoutUnitBox.setVisibility(View.VISIBLE);
                mLayoutRvSpec.setVisibility(View.GONE);
            }
            // The minimum batch shown is BuyMinQuantity, or 1 when BuyMinQuantity is 0 or less.
            mTvMinBatch.setText(new StringBuilder()
                    .append(mGroupProduct.BuyMinQuantity > 0 ? MoneyUtil.convertQuantityFormat(mGroupProduct.BuyMinQuantity) : 1)
                    .append(StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit)
                    .toString());
            // The conversion line is built only when there are at least two units to convert
            // between; otherwise it is cleared.
            if (mAuxiliaryUnits != null && mAuxiliaryUnits.size() > 1) {
                String mConverUnit = CommonUtils.getUnitConversion(mAuxiliaryUnits, StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit);
                mTvUnitConvert.setText(mConverUnit);
            } else mTvUnitConvert.setText("");
            // Needs mPresenter, which initPresenter sets.
            initPayStatus();
        }
    }

    private void initPayStatus() {
        // Status 0 (ended) and status 1 (upcoming) keep the button clickable so that onClick can
        // answer with a toast.
        if (mGroupProduct.GroupStatus == 0) {
            mTvGroupBuy.setText("已结束");
            mTvGroupBuy.setTextColor(getResources().getColor(R.color.text_gray));
            mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
            mTvGroupBuy.setClickable(true);
        } else if (mGroupProduct.GroupStatus == 1) {
            mTvGroupBuy.setText("即将开始");
            mTvGroupBuy.setTextColor(getResources().getColor(R.color.white));
            mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_red));
            mTvGroupBuy.setClickable(true);
        } else {
            // When not logged in, the button stays clickable and onClick opens the login screen.
            if (!mPresenter.isLogin()) {
                mTvGroupBuy.setText(getString(R.string.not_login));
                mTvGroupBuy.setTextColor(getResources().getColor(R.color.white));
                mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_red));
                mTvGroupBuy.setClickable(true);
            } else if (!mPresenter.isCanBuy(mGroupProduct)) {
                mTvGroupBuy.setText(getString(R.string.no_authority_purchase));
                mTvGroupBuy.setTextColor(getResources().getColor(R.color.text_gray));
                mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
                // With clickable set to false the view ignores taps, so the tv_group_buy branch in
                // onClick is not reached in this state.
                mTvGroupBuy.setClickable(false);
            } else {
                // The final label waits for the presenter, which reports back through
                // getGroupIsLimit and then initGroupStatus.
                mPresenter.isLimit(mGroupProduct);
            }
        }
    }

    private void initGroupStatus(boolean isLimit) {
        // A reached purchase limit turns the button gray and disables it; otherwise it becomes the
        // active 一键拼团 button.
        if (isLimit) {
            mTvGroupBuy.setText(getString(R.string.amount_of_purchase));
            mTvGroupBuy.setTextColor(getResources().getColor(R.color.text_gray));
            mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
            mTvGroupBuy.setClickable(false);
        } else {
            mTvGroupBuy.setText("一键拼团");
            mTvGroupBuy.setTextColor(getResources().getColor(R.color.white));
            mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_red));
            mTvGroupBuy.setClickable(true);
        }
    }

    /**
     * Sets up the quantity counter for mSelectGoods, which must be non-null. It is called only
     * from getGroupGoodsData, after a selection exists.
     */
    private void initGoodsQuantity() {
        // A goods with no unit takes the default auxiliary unit and its factor when that factor
        // differs from the goods' Radix. Otherwise it takes the product unit, or 件 when there is
        // no product.
        if (StringUtils.isEmpty(mSelectGoods.Unit)) {
            if (defaultAuxiliaryUnit != null && mSelectGoods.Radix != defaultAuxiliaryUnit.Translated) {
                mSelectGoods.Radix = defaultAuxiliaryUnit.Translated;
                mSelectGoods.Unit = defaultAuxiliaryUnit.Name;
            } else mSelectGoods.Unit = mGroupProduct != null ? mGroupProduct.Unit : "件";
        }
        // BuyMinQuantity becomes the batch step only when positive; 0 means there is no minimum.
        double min = mGroupProduct != null && mGroupProduct.BuyMinQuantity > 0 ? mGroupProduct.BuyMinQuantity : 0;
        // The cap is BuyMaxQuantity only when it is positive and below the group stock; otherwise
        // the cap is the stock. With stock 30, a BuyMaxQuantity of 20 gives 20, 50 gives 30, and 0
        // gives 30.
        double max = mGroupProduct != null && mGroupProduct.BuyMaxQuantity > 0 && mGroupProduct.BuyMaxQuantity < mSelectGoods.GroupStock ? mGroupProduct.BuyMaxQuantity : mSelectGoods.GroupStock;
        // A Radix of 0 or less counts as 1, so the counter works in base units.
        double radix = mSelectGoods.Radix > 0 ? mSelectGoods.Radix : 1;
        mCvGoodsQuantity.setMinValue(0);
        mCvGoodsQuantity.setBatchNumber(min);
        mCvGoodsQuantity.setMaxValue(max);
        mCvGoodsQuantity.setRadixValue(radix);
        mCvGoodsQuantity.setUnit(mSelectGoods.Unit);
        mCvGoodsQuantity.setBaseUnit(mGroupProduct != null ? mGroupProduct.Unit : "件");
        mCvGoodsQuantity.setAuxiliaryUnits(mAuxiliaryUnits);
        // changeCount stores the counter's quantity and factor on the selected goods, then redraws
        // the unit buttons, which read that Radix to mark the selection.
        mCvGoodsQuantity.setCallback(new IChangeCoutCallback() {
            @Override
            public boolean checkCanChange() {
                return true;
            }

            @Override
            public void changeCount(String retainCount, double param, double radixCount) {
                mSelectGoods.Radix = radixCount;
                mSelectGoods.GoodsNumber = param;
                initGoodsDefaultUnitView();
            }

            @Override
            public String getUnitPrice(double addcount, double radixCount) {
                return null;
            }
        });
        mTvGoodsStok.setText(new StringBuilder().append("库存:").append(MoneyUtil.convertQuantityFormat(mSelectGoods.GroupStock)).append(StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit).toString());
        // && binds tighter than ||, so the goods counts as out of stock when stock is 0 or less,
        // or when a minimum exists and stock is below it. Stock 5 with minimum 10 hides the
        // counter, shows the out-of-stock label and sets the count to zero.
        if (mSelectGoods.GroupStock <= 0 || min > 0 && mSelectGoods.GroupStock < min) {
            mTvUnStok.setVisibility(View.VISIBLE);
            mCvGoodsQuantity.setVisibility(View.GONE);
            mCvGoodsQuantity.setCountValue(0);
        } else {
            mCvGoodsQuantity.setVisibility(View.VISIBLE);
            mTvUnStok.setVisibility(View.GONE);
            mCvGoodsQuantity.setCountValue(mSelectGoods != null ? mSelectGoods.GoodsNumber : 0);
        }
    }

    /**
     * 设置规格单位
     */
    private void initGoodsDefaultUnitView() {
        // Without a selected goods, or with no auxiliary units, the whole unit box is hidden.
        if (mSelectGoods != null) {
            if (mAuxiliaryUnits != null && !mAuxiliaryUnits.isEmpty()) {
                // All buttons are rebuilt on each call, so the method can be called again after
                // any change to Radix.
                mFlowLayoutUnit.removeAllViews();
                for (final AuxiliaryUnit auxiliaryUnit : mAuxiliaryUnits) {
                    // A unit counts as selected when its Translated factor equals the goods' Radix
                    // exactly; the two doubles are compared with ==.
                    auxiliaryUnit.IsSelected = auxiliaryUnit.Translated == mSelectGoods.Radix;
                    TextView unitBtn = new TextView(mContext);
                    // Each button gets a fresh view id. The tag carries the unit Id, which the
                    // click handler reads back.
                    unitBtn.setId(CommonUtils.generateViewId());
                    unitBtn.setTag(auxiliaryUnit.Id);
                    unitBtn.setText(auxiliaryUnit.Name);
                    unitBtn.setTextSize(12);
                    unitBtn.setGravity(Gravity.CENTER);
                    unitBtn.setSingleLine(true);
                    unitBtn.setMaxLines(1);
                    unitBtn.setEllipsize(TextUtils.TruncateAt.END);
                    if (auxiliaryUnit.IsSelected) {
                        // Keeps the counter's unit label in step with the highlighted button.
                        mCvGoodsQuantity.setUnit(auxiliaryUnit.Name);
                        unitBtn.setTextColor(Color.parseColor("#ff4242"));
                        unitBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                    } else {
                        unitBtn.setTextColor(Color.parseColor("#393939"));
                        unitBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                    }
                    unitBtn.setPadding(5, 5, 5, 5);
                    // Each button is a fixed 60 by 26 dp, placed by the flow layout.
                    unitBtn.setLayoutParams(new LinearLayout.LayoutParams(
                            CommonUtils.dip2px(mContext, 60), CommonUtils.dip2px(mContext, 26)));
                    unitBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object btnTag = v.getTag();
                            if (btnTag != null) {
                                Integer unitId = (Integer) btnTag;
                                for (AuxiliaryUnit auxiliaryUnit : mAuxiliaryUnits) {
                                    // Marks only the unit whose Id matches the tag, then
                                    // recomputes GoodsNumber from the counter. Example: a count of
                                    // 3 under a unit with Translated 12 gives GoodsNumber 36.
                                    auxiliaryUnit.IsSelected = auxiliaryUnit.Id == unitId;
                                    if (auxiliaryUnit.IsSelected) {
                                        mSelectGoods.Unit = auxiliaryUnit.Name;
                                        mSelectGoods.Radix = auxiliaryUnit.Translated;
                                        mSelectGoods.GoodsNumber = mCvGoodsQuantity.getCountValue() * mSelectGoods.Radix;
                                    }
                                }
                                // The counter gets the new unit and factor before
                                // validateCountValue, which checks the count again against them.
                                mCvGoodsQuantity.setUnit(mSelectGoods.Unit);
                                mCvGoodsQuantity.setRadixValue(mSelectGoods.Radix);
                                mCvGoodsQuantity.setAuxiliaryUnits(mAuxiliaryUnits);
                                mCvGoodsQuantity.validateCountValue();
                                // Rebuilds every button, including the one just tapped, so the
                                // highlight moves to the new unit.
                                initGoodsDefaultUnitView();
                            }
                        }
                    });
                    mFlowLayoutUnit.addView(unitBtn);
                }
                mLayoutUnitBox.setVisibility(View.VISIBLE);
            } else mLayoutUnitBox.setVisibility(View.GONE);
        } else mLayoutUnitBox.setVisibility(View.GONE);
    }

    /**
     * Marks the spec at position as checked and every other spec as unchecked, makes it
     * mSelectGoods and reloads detail data for its GroupItemId. A position outside the list checks
     * nothing and leaves mSelectGoods as it was.
     */
    public void switchGroupGoods(List<GroupGoods> datas, int position) {
        for (int i = 0; i < datas.size(); i++) {
            if (i == position) {
                datas.get(i).IsChecked = true;
                mSelectGoods = datas.get(i);
            } else {
                datas.get(i).IsChecked = false;
            }
        }
        // The reload is requested first and the grid is redrawn at once; the rest of the page
        // refreshes when the presenter answers.
        initDetailData();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The extra is optional. Without it mGroupProduct stays null and the first draw is
        // skipped. mProduct is built alongside so the plain-product actions in onClick have data
        // before the detail arrives.
        if (intent.hasExtra("product_data")) {
            mGroupProduct = intent.getParcelableExtra("product_data");
            mProduct = getProductByGroupProduct(mGroupProduct);
        }
    }

    private void initDetailData() {
        if (mGroupProduct != null) {
            // The selected spec's GroupItemId takes priority, so a reload keeps the spec picked in
            // the grid. Before any selection, the product's own GroupItemId is used. With no
            // product, no request is sent.
            mPresenter.requestDetailData(mGroupProduct, mSelectGoods != null ? mSelectGoods.GroupItemId : mGroupProduct.GroupItemId);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        initDetailData();
    }

    /**
     * GroupProduct转Product
     */
    private Product getProductByGroupProduct(GroupProduct groupProduct) {
        // Always returns a Product, which is empty when the input is null. Both SupplierId and
        // FKId take FKId, which the shop actions in onClick use as the supplier id. ProductNum
        // takes the joined ActualQuantity.
        Product mProduct = new Product();
        if (groupProduct != null) {
            mProduct.Id = groupProduct.ProductId;
            mProduct.SupplierId = groupProduct.FKId;
            mProduct.FKId = groupProduct.FKId;
            mProduct.FKFlag = groupProduct.FKFlag;
            mProduct.ProductId = groupProduct.ProductId;
            mProduct.ProductName = groupProduct.ProductName;
            mProduct.DefaultPic = groupProduct.DefaultPic;
            mProduct.Unit = groupProduct.Unit;
            mProduct.Intro = groupProduct.Intro;
            mProduct.BrandName = groupProduct.brandname;
            mProduct.BarCode = groupProduct.barcode;
            mProduct.Stock = groupProduct.Stock;
            mProduct.FavoriteId = groupProduct.FavoriteId;
            mProduct.Weight = groupProduct.weight;
            mProduct.SalesPrice = groupProduct.SalesPrice;
            mProduct.MinPrice = groupProduct.MinPrice;
            mProduct.MaxPrice = groupProduct.MaxPrice;
            mProduct.ProductNum = groupProduct.ActualQuantity;
            mProduct.Status = groupProduct.Status;
        }
        return mProduct;
    }

    /**
     * 重新计算当前拼团价格
     */
    private void getNowPriceByGroupProduct(GroupProduct groupProduct, List<GroupPriceRule> pricerules) {
        // Leaves the product untouched when there are no rules.
        if (groupProduct == null || pricerules == null || pricerules.isEmpty())
            return;
        // The list is read as ordered tiers: the first rule supplies the defaults, and the rule
        // after a match is taken as the next tier.
        GroupPriceRule minPriceRule = pricerules.get(0);
        double actualQuantity = groupProduct.ActualQuantity;
        double nowPrice = minPriceRule.Price;//默认最低成团价
        double nextQuantity = minPriceRule.MinQuantity;//默认最低成团数量
        double nextPrice = minPriceRule.Price;//默认最低成团价
        int ruleIndex = 0;
        for (GroupPriceRule priceRule : pricerules) {
            double minQuantity = priceRule.MinQuantity;
            double maxQuantity = priceRule.MaxQuantity;
            // The first matching rule wins. A rule matches when the quantity is strictly between
            // min and max, equals min, equals a nonzero max, or is above min when max is 0, which
            // marks an open top tier. With tiers 10–20 at 9 and 20–0 at 8, a quantity of 20
            // matches the first tier through its max.
            if ((minQuantity < actualQuantity && actualQuantity < maxQuantity) ||//位于区间内
                    minQuantity == actualQuantity ||//最低区间
                    (actualQuantity == maxQuantity && maxQuantity != 0) || //最高区间
                    (minQuantity < actualQuantity && maxQuantity == 0)) {//最大数量区间
                nowPrice = priceRule.Price;
                // Inside the list, the next tier's threshold and price become the targets. On the
                // last tier, nextQuantity 0 marks that no tier follows.
                if (ruleIndex < pricerules.size() - 1) {
                    GroupPriceRule nextPriceRule = pricerules.get(ruleIndex + 1);
                    nextQuantity = nextPriceRule.MinQuantity;//下一阶段的数量
                    nextPrice = nextPriceRule.Price;//下一阶段拼团价格
                } else nextQuantity = 0;//最后阶段标记为0
                break;
            }
            ruleIndex++;
        }
        // Using the same tiers: 5 matches nothing and keeps the defaults, giving NowPrice 9,
        // ToNextQuantity 5 and NextPrice 9. A quantity of 15 gives 9, 5 and 8. A quantity of 25
        // matches the open tier and gives 8, 0 and 0.
        groupProduct.NowPrice = nowPrice;//设置当前拼团价格
        groupProduct.ToNextQuantity = nextQuantity == 0 ? 0 : nextQuantity - actualQuantity;//设置距下一阶段的数量
        groupProduct.NextPrice = nextQuantity == 0 ? 0 : nextPrice;//设置下一阶段拼团价格
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Tints the status bar with colorPrimary.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            // When the activity is recreated from saved state, every entry on the support fragment
            // back stack is popped.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    protected BasePresenter initPresenter() {
        // mPresenter is kept here because initPayStatus, onClick and every reload call it
        // directly.
        mPresenter = new GroupDetailPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    public Context getGroupDetailContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showNetErrorToast();
        showErrorPage();
    }

    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
        showErrorPage();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A retry sends the same detail request again, including the selected spec.
        initDetailData();
    }

    @Override
    public void getGroupProductData(GroupDetailResponse detailResponse) {
        // Only the first product in the response is used. An empty list keeps the current product,
        // and the steps below still run with it.
        if (detailResponse.GroupProduct != null && !detailResponse.GroupProduct.isEmpty()) {
            mGroupProduct = detailResponse.GroupProduct.get(0);
            mProduct = getProductByGroupProduct(mGroupProduct);
            // Requests goods for the new product; they come back through getGroupGoodsData.
            mPresenter.rquestGoodsData(mGroupProduct);
        }
        if (detailResponse.Pics != null && !detailResponse.Pics.isEmpty())
            setGroupProductBanner(mPresenter.getGroupProductBanner(detailResponse.Pics));
        // Units and rules are replaced even when the response leaves them out, which sets them to
        // null.
        mAuxiliaryUnits = detailResponse.AuxiliaryUnit;
        mGroupPriceRules = detailResponse.Pricerules;
        defaultAuxiliaryUnit = mPresenter.getDefaultAuxiliaryUnit(mAuxiliaryUnits);
        if (mRulesAdapter != null) {
            mRulesAdapter.setGroupProduct(mGroupProduct);
            mRulesAdapter.setNewData(mGroupPriceRules);
        }
        // Columns follow the rule count up to three: 2 rules give 2 columns, 5 rules give 3, and
        // none give 3.
        layoutManager.setSpanCount(mGroupPriceRules != null && !mGroupPriceRules.isEmpty() && mGroupPriceRules.size() <= 3 ? mGroupPriceRules.size() : 3);
        // The tier table shows only with two or more rules.
        mLayoutRvRules.setVisibility(mGroupPriceRules != null && mGroupPriceRules.size() > 1 ? View.VISIBLE : View.GONE);
        // Must run before initProductView so the group text uses the recomputed NowPrice,
        // ToNextQuantity and NextPrice.
        getNowPriceByGroupProduct(mGroupProduct, mGroupPriceRules);
        if (mGoodsAdapter != null) {
            mGoodsAdapter.setAuxiliaryUnits(mAuxiliaryUnits);
            mGoodsAdapter.setGroupProduct(mGroupProduct);
        }
        // The site name, when set, is shown in place of the shop name from the response.
        mTvSupplierName.setText(webSite != null && !TextUtils.isEmpty(webSite.SiteName) ? webSite.SiteName : detailResponse.ShopName);
        mTvSettleType.setText("");
        mLayoutSupplierInfo.setVisibility(mCoreConfig != null && mCoreConfig.ShowSeller ? View.VISIBLE : View.GONE);
        initProductView();
        // Records the page visit, then posts the refreshed product on EventBus as a
        // GroupProductParameterEvent.
        postPageVisit("GroupDetail", mGroupProduct.ProductName, "GroupId=" + mGroupProduct.ProductId);
        EventBus.getDefault().post(new GroupProductParameterEvent(mGroupProduct));
    }

    @Override
    public void getGroupGoodsData(List<GroupGoods> groupGoods, boolean isMultiSpec) {
        mGroupGoods = groupGoods;
        if (mGroupGoods != null && !mGroupGoods.isEmpty()) {
            // GroupType 1 gives every goods to the list adapter; the other types keep one selected
            // spec.
            if (mGroupProduct.GroupType == 1) {
                mGoodsAdapter.setNewData(mGroupGoods);
            } else {
                // The first goods is picked only when nothing was selected before.
                if (mSelectGoods == null)
                    mSelectGoods = mGroupGoods.get(0);
                for (GroupGoods goods : groupGoods) {
                    // The reloaded list holds new objects, so the previous choice is found again
                    // by Id and ProductId, and mSelectGoods is pointed at the new object. If none
                    // matches, nothing is checked and mSelectGoods keeps the old object.
                    if (goods.Id == mSelectGoods.Id && goods.ProductId == mSelectGoods.ProductId) {
                        goods.IsChecked = true;
                        mSelectGoods = goods;
                    } else goods.IsChecked = false;
                }
                // Runs before the unit buttons are drawn, because it may set Radix and Unit from
                // the default auxiliary unit that initGoodsDefaultUnitView then highlights.
                initGoodsQuantity();
                mAdapter.notifyDataSetChanged();
                initGoodsDefaultUnitView();
            }
            // Scrolls back to the top after every non-empty load.
            mNestedScrollView.smoothScrollTo(0, 0);
        }
        // Follows the presenter's isMultiSpec flag even when the list is empty.
        mTvSpec.setVisibility(isMultiSpec ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getGroupIsLimit(boolean isLimit) {
        initGroupStatus(isLimit);
    }

    /**
     * 设置Banner图
     */
    public void setGroupProductBanner(final ArrayList<String> bannerList) {
        // Each page is a NetworkImageHolderView inflated from item_banner_image.
        mBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new NetworkImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner_image;
            }
        }, bannerList).setPageIndicator(new int[]{R.drawable.page_indicator, R.drawable.page_indicator_focused}).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap opens ImageBrowseActivity with the whole list and the tapped index.
                Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                intent.putStringArrayListExtra("images", bannerList);
                intent.putExtra("position", position);
                startActivityWithAnimation(intent);
            }
        });
        // Turning every 5 seconds starts only with two or more images; onStop stops it.
        if (bannerList.size() > 1)
            mBanner.startTurning(5000);
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        // Any running timer is cancelled first, so a redraw never leaves two timers writing to
        // mTvStartTime.
        if (countDownView != null)
            countDownView.cancel();
        // Milliseconds from now to BeginTime for an upcoming group (status 1), otherwise to
        // EndTime.
        long distancemMillis = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(),
                DateUtils.dateToString4(mGroupProduct.GroupStatus == 1 ? mGroupProduct.BeginTime : mGroupProduct.EndTime));
        // Ticks every 1000 ms and writes each tick's text into mTvStartTime.
        countDownView = new CountDownView(distancemMillis, 1000, mTvStartTime);
        countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long millisTime) {
                String timeExpend = new StringBuilder()
                        .append("剩余").append(DateUtils.getTimeExpend(millisTime))
                        .append(mGroupProduct.GroupStatus == 1 ? "开团" : "结束")
                        .toString();
                SpannableString millisTimeSpan = new SpannableString(timeExpend);
                millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, timeExpend.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Unlike the group info pattern, a number must start with a nonzero digit, so
                // zeros stay gray. In 05 only the 5 is red, and 00 is not colored.
                Pattern p = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])");
                Matcher m = p.matcher(timeExpend);
                int thisIndex;
                // fromIndex moves past each match, so repeated numbers are colored one after
                // another.
                for (int fromIndex = 0; m.find(); ) {
                    String group = m.group();
                    millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), thisIndex = timeExpend.indexOf(group, fromIndex), fromIndex = thisIndex + group.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return millisTimeSpan;
            }

            @Override
            public void onTimerFinishe() {
                // When the countdown ends the detail is reloaded, so the status and the button
                // move to the next stage.
                initDetailData();
            }
        });
        // If the target time has already passed, the timer is never started and the label keeps
        // its earlier text.
        if (distancemMillis > 0)
            countDownView.start();
    }

    /**
     * 显示加载页面
     */
    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    /**
     * 显示正常页面
     */
    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    /**
     * 显示错误页面
     */
    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    /**
     * 显示网络连接失败Toast
     */
    @Override
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
    }

    /**
     * 显示加载dialog
     */
    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("加载中...");
    }

    /**
     * 关闭dialog
     */
    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void confirmGroupOrder(GroupOrder groupOrder) {
        dismissLoadingDialog();
        // Opens the order screen with the order the presenter built.
        Intent intent = new Intent(this, GroupOrderActivity.class);
        intent.putExtra("order_data", groupOrder);
        startActivityWithAnimation(intent);
    }

    @Override
    public void showResponseError(String error) {
        // The loading dialog is closed before the error toast appears.
        dismissLoadingDialog();
        showToast(error);
    }

    /**
     * 页面stop时取消banner滚动
     */
    @Override
    protected void onStop() {
        super.onStop();
        mBanner.stopTurning();
    }

    /**
     * 初始化ImageLoader
     */
    private void initImageLoader() {
        //图片显示选项配置
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        //配置图片缓存
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    @OnClick({R.id.tv_share, R.id.tv_more_group, R.id.layout_all_product, R.id.layout_in_shop, R.id.btn_share, R.id.tv_alone_buy, R.id.tv_group_buy})
    public void onClick(View view) {
        // One handler serves all seven click targets, chosen by view id.
        switch (view.getId()) {
            case R.id.tv_more_group:
                // UpdateGroupSuccessEvent is posted before GroupListActivity opens and this screen
                // closes.
                EventBus.getDefault().post(new UpdateGroupSuccessEvent());
                startActivityWithAnimation(new Intent(mContext, GroupListActivity.class));
                finishActivityWithAnimaion();
                break;
            case R.id.layout_all_product:
                // Opens the product list filtered to this supplier, using mProduct's SupplierId,
                // which holds the group product's FKId.
                Intent allItent = new Intent(mContext, ProductListActivity.class);
                allItent.putExtra("supplier_flag", true);
                allItent.putExtra("sid", mProduct.SupplierId);
                startActivityWithAnimation(allItent);
                break;
            case R.id.layout_in_shop:
                startWebUrlOrActivity(Constants.BASE_URL + "Supplier/Default.aspx?sid=" + mProduct.SupplierId);
                break;
            case R.id.btn_share:
            case R.id.tv_share:
                // A ShareUrl that already contains BASE_URL is used as is; otherwise BASE_URL is
                // put in front. An empty ShareUrl shares no link. The image is IMAGE_URL plus
                // DefaultPic.
                OnekeyShareUtil.showShare(mContext,
                        mGroupProduct.ProductName,
                        "正在" + getString(R.string.app_name) + "上参加拼团活动，赶快来看看吧。",
                        !TextUtils.isEmpty(mGroupProduct.ShareUrl) ?
                                (mGroupProduct.ShareUrl.contains(Constants.BASE_URL) ? mGroupProduct.ShareUrl : Constants.BASE_URL + mGroupProduct.ShareUrl)
                                : "",
                        Constants.IMAGE_URL + mGroupProduct.DefaultPic,
                        mGroupProduct.Remark);
                break;
            case R.id.tv_alone_buy:
                // Buying alone opens the regular product detail for the converted mProduct.
                startProductDetail(mProduct);
                break;
            case R.id.tv_group_buy:
                // Checks run in this order: login, ended, upcoming, then the product must be both
                // active (ProductStatus 1) and shelved.
                if (!mPresenter.isLogin()) {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                } else if (mGroupProduct.GroupStatus == 0) {
                    showToast("活动已结束！");
                } else if (mGroupProduct.GroupStatus == 1) {
                    showToast((!StringUtils.isEmpty(mGroupProduct.StatusContent) ?
                            mGroupProduct.StatusContent : "活动即将开始") + "，敬请关注！");
                } else if (mGroupProduct.ProductStatus == 1 && mGroupProduct.Shelved == 1) {
                    List<GroupGoods> goodsList = new ArrayList<>();
                    // GroupType 1 submits every goods in the list adapter and type 2 only the
                    // selected spec. Any other type leaves the list empty.
                    if (mGroupProduct.GroupType == 1 && mGoodsAdapter != null) {
                        goodsList.addAll(mGoodsAdapter.getData());
                    } else if (mGroupProduct.GroupType == 2 && mSelectGoods != null) {
                        goodsList.add(mSelectGoods);
                    }
                    if (mPresenter.getGoodsNumber(goodsList) == 0) {
                        showToast(R.string.empty_order);
                    } else {
                        // A negative result means the quantity is below the minimum and a positive
                        // one means it is above the maximum. Only 0 lets the order be committed.
                        int checkQuantity = mPresenter.checkGroupQuantity(mGroupProduct, goodsList);
                        if (checkQuantity < 0) {
                            showToast("拼团购买数量不满足最小购买数量");
                        } else if (checkQuantity > 0) {
                            showToast("拼团购买数量不满足最大购买数量");
                        } else {
                            mPresenter.commitGroupOrderData(mGroupProduct, goodsList);
                        }
                    }
                } else {
                    showToast("该商品已经下架或删除，暂不能购买！");
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back uses the same animated finish as the toolbar arrow; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivityWithAnimaion();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 接收登录状态变更消息
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent event) {
        // Only a login, not a logout, triggers a reload, and only while the activity is not
        // finishing.
        if (!this.isFinishing()) {
            if (event.isLogin)
                initDetailData();
        }
    }

    /**
     * 接收拼团订单提交成功
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull GroupOrderSubmitSuccessEvent event) {
        if (!this.isFinishing()) {
            // Reloads the detail after an order is submitted, so counts and tiers are fetched
            // fresh.
            initDetailData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so it stops writing to the label once the screen is destroyed.
        if (countDownView != null)
            countDownView.cancel();
        // Applies the exit animation as the activity goes away.
        this.overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
