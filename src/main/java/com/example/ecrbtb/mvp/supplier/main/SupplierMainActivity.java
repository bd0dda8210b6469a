/*
 * Runs the supplier home screen and wires its menu to the supplier screens. On creation the header
 * is filled from locally held data (day picture, message flag, manager and supplier), and the menu
 * and counts come from values cached in MyApplication, so the screen has content before any
 * request returns. initData then asks the presenter for fresh supplier info and authorities, and
 * every onResume refreshes the statistics. The presenter answers through the ISupplierMainView
 * callbacks. EventBus subscribers update the header, counts, message dot and login state, but only
 * while the activity is not finishing.
 */
package com.example.ecrbtb.mvp.supplier.main;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.AppManager;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.NewMessageEvent;
import com.example.ecrbtb.event.SupplierInitialEvent;
import com.example.ecrbtb.event.SupplierInitialSuccessEvent;
import com.example.ecrbtb.event.UpdateSupplierEvent;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.bean.SupplierManager;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.ShowOneDayOnePicsActivity;
import com.example.ecrbtb.mvp.supplier.dealings.DealingsActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierAuthority;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierBaseInfo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierMainCount;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierStatistics;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;
import com.example.ecrbtb.mvp.supplier.main.presenter.SupplierMainPresenter;
import com.example.ecrbtb.mvp.supplier.main.view.ISupplierMainView;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatListActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.service.GetOneDayOnePicService;
import com.example.ecrbtb.utils.BitmapUtils;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.FileUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 供应商主页: the root of the supplier task. Header (name, logo, day picture), edition and
 * validity, today's data (with data authority), to-do counts and the menu to each supplier screen.
 * It loads the manager's authorities into MyApplication, which gates the buttons of those screens.
 */
public class SupplierMainActivity extends BaseActivity implements ISupplierMainView {

    /**
     * Bound by findViewById in initView and null until it has run, so nothing below may touch them
     * earlier.
     */
    private LinearLayout mLayoutHeader;
    private SquareDraweeView mIvLogo;
    private TextView mTvSupplierName;
    private TextView mTvManagerName;
    private ImageView mIvMessage;
    private TextView mTvSoftwareName;
    private TextView mTvExpireTime;
    private TextView mTvBaseInfo;
    private LinearLayout mLayoutData;
    private TextView mTvTodayOrderCount;
    private TextView mTvTodayOrderAmount;
    private TextView mTvTodayStoreCount;
    private TextView mTvWaitAudit;
    private TextView mTvNoPay;
    private TextView mTvNoSend;
    private TextView mTvWaitRefund;
    private TextView mTvWaitRetreat;
    private TextView mTvSaleProduct;
    private TextView mTvMenuGoods;
    private TextView mTvMenuOrder;
    private TextView mTvMenuRetreat;

    /**
     * Set in initPresenter; every load in this class goes through it, so it must exist before
     * initView and initData run.
     */
    private SupplierMainPresenter mPresenter;
    /**
     * Time in ms of the last back press that showed the exit toast. Starting at 0 means the first
     * press always shows the toast, because the current time minus 0 exceeds 2000.
     */
    private long mExitTime = 0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_supplier_main;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Assigns the field and hands the same presenter to the base class in one expression.
        return mPresenter = new SupplierMainPresenter(this);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        mLayoutHeader = (LinearLayout) findViewById(R.id.layout_header);
        mIvLogo = (SquareDraweeView) findViewById(R.id.iv_logo);
        mTvSupplierName = (TextView) findViewById(R.id.tv_supplier_name);
        mTvManagerName = (TextView) findViewById(R.id.tv_manager_name);
        mIvMessage = (ImageView) findViewById(R.id.iv_message);
        mTvSoftwareName = (TextView) findViewById(R.id.tv_software_name);
        mTvExpireTime = (TextView) findViewById(R.id.tv_expire_time);
        mTvBaseInfo = (TextView) findViewById(R.id.tv_base_info);
        mLayoutData = (LinearLayout) findViewById(R.id.layout_data);
        mTvTodayOrderCount = (TextView) findViewById(R.id.tv_today_order_count);
        mTvTodayOrderAmount = (TextView) findViewById(R.id.tv_today_order_amount);
        mTvTodayStoreCount = (TextView) findViewById(R.id.tv_today_store_count);
        mTvWaitAudit = (TextView) findViewById(R.id.tv_wait_audit);
        mTvNoPay = (TextView) findViewById(R.id.tv_no_pay);
        mTvNoSend = (TextView) findViewById(R.id.tv_no_send);
        mTvWaitRefund = (TextView) findViewById(R.id.tv_wait_refund);
        mTvWaitRetreat = (TextView) findViewById(R.id.tv_wait_retreat);
        mTvSaleProduct = (TextView) findViewById(R.id.tv_sale_product);
        mTvMenuGoods = (TextView) findViewById(R.id.tv_menu_goods);
        mTvMenuOrder = (TextView) findViewById(R.id.tv_menu_order);
        mTvMenuRetreat = (TextView) findViewById(R.id.tv_menu_retreat);

        mLayoutHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header tap does nothing when Constants.IS_CUSTOMIZED is set.
                if (!Constants.IS_CUSTOMIZED)
                    startActivityWithAnimation(new Intent(mContext, ShowOneDayOnePicsActivity.class));
            }
        });
        ((ImageButton) findViewById(R.id.btn_setting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithAnimation(new Intent(mContext, SettingActivity.class));
            }
        });
        ((ImageButton) findViewById(R.id.btn_msg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithAnimation(new Intent(mContext, InfoListActivity.class));
            }
        });
        mTvMenuGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithAnimation(new Intent(mContext, GoodsListActivity.class));
            }
        });
        mTvMenuOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithAnimation(new Intent(mContext, SupplierOrderListActivity.class));
            }
        });
        mTvMenuRetreat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithAnimation(new Intent(mContext, SupplierRetreatListActivity.class));
            }
        });
        findViewById(R.id.tv_menu_dealings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithAnimation(new Intent(mContext, DealingsActivity.class));
            }
        });
        // 客户列表的三种用法: 0 客户管理, 1 选客户看收款记录, 2 代客下单
        findViewById(R.id.tv_menu_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startStoreList(0);
            }
        });
        findViewById(R.id.tv_menu_dealing_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startStoreList(1);
            }
        });
        findViewById(R.id.tv_menu_gen_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startStoreList(2);
            }
        });

        // Fills the screen from local data first: the header, the menu from authorities cached by
        // an earlier load, and the cached order and return counts. A null cache hides the goods
        // and order entries for a non-main account and leaves the plain menu labels.
        loadHeaderData();
        updateMenuByAuthorities(MyApplication.getInstance().getSupplierAuthorities());
        updateMainCount(MyApplication.getInstance().getSupplierMainCount());
        postPageVisit("SupplierMain", "供应商主页");
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts message polling, which is cancelled on logout and on the exit back press.
        GetMessageService.startActionGetMessage(mContext);
        // Both requests answer asynchronously through the view callbacks.
        // getSupplierManageAuthorities then replaces the cached menu state applied in initView.
        mPresenter.getSupplierInfo();
        mPresenter.getSupplierAuthorities();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到主页时刷新统计和订单/退货数量
        mPresenter.getSupplierStatistics();
        GetCoreConfigService.startActionGetMainOrderCount(mContext);
    }

    /**
     * Passes the mode in the store_list_flag extra, so the same StoreListActivity serves all three
     * menu entries.
     */
    private void startStoreList(int listFlag) {
        Intent intent = new Intent(mContext, StoreListActivity.class);
        intent.putExtra("store_list_flag", listFlag);
        startActivityWithAnimation(intent);
    }

    /**
     * Local header: supplier, manager, day picture and message dot. Rerun on UpdateSupplierEvent.
     */
    private void loadHeaderData() {
        // The header background is replaced only when the stored picture record has a non-empty
        // local path whose file still exists. Otherwise the layout keeps its current background.
        OneDayOnePic lastOneDayOnePic = mPresenter.getLastOneDayOnePic();
        if (lastOneDayOnePic != null && !StringUtils.isEmpty(lastOneDayOnePic.localTopUrl)
                && FileUtil.isFileExist(lastOneDayOnePic.localTopUrl)) {
            // The file is decoded with pixels[0] from CommonUtils.getPixels and 300 as its
            // requested size before it becomes the header's BitmapDrawable.
            int[] pixels = CommonUtils.getPixels(mContext);
            mLayoutHeader.setBackground(new BitmapDrawable(getResources(),
                    BitmapUtils.decodeFile(lastOneDayOnePic.localTopUrl, pixels[0], 300)));
        }
        // The message dot shows only for a positive stored count; NewMessageEvent later updates it
        // the same way.
        mIvMessage.setVisibility(mPresenter.getMessageCount() > 0 ? View.VISIBLE : View.GONE);
        mTvManagerName.setText(mPresenter.getManagerName());
        // Reuses the presenter callback to set the name and logo from the stored supplier. A null
        // supplier leaves both unchanged.
        getSupplierInfo(mPresenter.getSupplier());
    }

    /**
     * 菜单按模块权限显示: the main account sees all; another manager sees the goods and order
     * entries only when he has some authority in that module.
     */
    private void updateMenuByAuthorities(List<SupplierAuthority> authorities) {
        // Initiator marks the main account. A null manager counts as not main, so visibility then
        // depends only on the authorities.
        SupplierManager manager = SupplierMainBiz.getInstance(mContext).getSupplierManager();
        boolean initiator = manager != null && manager.Initiator;
        // Example: a non-main manager whose list holds ModName 商品 with a non-empty Authority sees
        // the goods entry. Without a 订单处理 entry, the order entry is GONE.
        mTvMenuGoods.setVisibility(initiator || hasModule(authorities, "商品") ? View.VISIBLE : View.GONE);
        mTvMenuOrder.setVisibility(initiator || hasModule(authorities, "订单处理") ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true on the first entry whose ModName equals modName and whose Authority is
     * non-empty. A null or empty list, or matching entries with an empty Authority, give false.
     * modName is the receiver of equals, so a null ModName is just a mismatch.
     */
    private boolean hasModule(List<SupplierAuthority> authorities, String modName) {
        if (authorities != null) {
            for (SupplierAuthority authority : authorities) {
                if (modName.equals(authority.ModName) && !StringUtils.isEmpty(authority.Authority)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Totals the wholesale and resale counts for orders and for returns; a null object counts as
     * 0. Example: OrderWholesaleCount 3 and OrderResaleCount 2 give the order label followed by
     * (5), while a total of 0 leaves the bare label.
     */
    private void updateMainCount(SupplierMainCount mainCount) {
        int orderCount = mainCount != null ? mainCount.OrderWholesaleCount + mainCount.OrderResaleCount : 0;
        int retreatCount = mainCount != null ? mainCount.RetreatWholesaleCount + mainCount.RetreatResaleCount : 0;
        mTvMenuOrder.setText(getString(R.string.supplier_menu_order) + (orderCount > 0 ? "(" + orderCount + ")" : ""));
        mTvMenuRetreat.setText(getString(R.string.supplier_menu_retreat) + (retreatCount > 0 ? "(" + retreatCount + ")" : ""));
    }

    @Override
    public Context getMainContext() {
        return mContext;
    }

    @Override
    public void getSupplierManageAuthorities(List<SupplierAuthority> authorities) {
        // 权限保存到全局, 各页面的按钮据此判断 (SupplierMainBiz.hasOperatAuthority)
        MyApplication.getInstance().setSupplierAuthorities(authorities);
        // Refreshes the menu at once with the new list instead of the cached one used in initView.
        updateMenuByAuthorities(authorities);
    }

    @Override
    public void getSupplierBaseInfo(SupplierBaseInfo baseInfo) {
        // A null result leaves the edition, validity and usage lines unchanged.
        if (baseInfo == null) {
            return;
        }
        mTvSoftwareName.setText(baseInfo.SoftwareName);
        // An empty BeginTime drops the start and its separator, and an empty ExpireTime drops the
        // end. Example: BeginTime A, ExpireTime B and Days 30 give 有效期：A ~ B（剩余30天）; with both
        // empty it reads 有效期：（剩余30天）.
        mTvExpireTime.setText("有效期：" + (TextUtils.isEmpty(baseInfo.BeginTime) ? "" : baseInfo.BeginTime + " ~ ")
                + (TextUtils.isEmpty(baseInfo.ExpireTime) ? "" : baseInfo.ExpireTime)
                + "（剩余" + baseInfo.Days + "天）");
        // A null or empty Users shows nothing after its label; SmsUsables is appended as it is.
        mTvBaseInfo.setText("短信剩余：" + baseInfo.SmsUsables + "    用户数：" + (TextUtils.isEmpty(baseInfo.Users) ? "" : baseInfo.Users));
    }

    @Override
    public void getSupplierInfo(Supplier supplier) {
        if (supplier == null) {
            return;
        }
        mTvSupplierName.setText(supplier.Name);
        // The logo is loaded only when non-empty, so a supplier without one keeps whatever image
        // the view already shows.
        if (!StringUtils.isEmpty(supplier.Logo)) {
            CommonUtils.setDraweeViewImage(mIvLogo, supplier.Logo);
        }
    }

    @Override
    public void getSupplierStatistics(SupplierStatistics statistics) {
        // Null statistics leave the last values on screen.
        if (statistics == null) {
            return;
        }
        // Each cell puts the number on the first line and its label on the second. The amount goes
        // through MoneyUtil.convertMoneyFormat first.
        mTvTodayOrderCount.setText(statistics.TodayOrderCount + "\n今日订单");
        mTvTodayOrderAmount.setText(MoneyUtil.convertMoneyFormat(statistics.TodayOrderAmount) + "\n今日订单金额");
        mTvTodayStoreCount.setText(statistics.TodayStoreCount + "\n今日新增客户");
        mTvWaitAudit.setText(statistics.WaitAuditCount + "\n待审核");
        mTvNoPay.setText(statistics.NoPayCount + "\n待付款");
        mTvNoSend.setText(statistics.NoSendCount + "\n待发货");
        mTvWaitRefund.setText(statistics.WaitRefundCount + "\n待退款");
        mTvWaitRetreat.setText(statistics.WaitRetreatCount + "\n待退货");
        mTvSaleProduct.setText(statistics.SaleProductCount + "\n在售商品");
    }

    @Override
    public void getSupplierDataAuthorities(boolean dataShow) {
        // Hides the whole today's-data block when the presenter reports no data authority.
        mLayoutData.setVisibility(dataShow ? View.VISIBLE : View.GONE);
    }

    //------EventBus events-----//
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull UpdateSupplierEvent event) {
        // Each subscriber checks isFinishing so that an event arriving while the activity closes
        // does not update its views.
        if (!isFinishing()) {
            // loadHeaderData already applies the stored supplier; the event's own supplier, when
            // present, is then applied over it.
            loadHeaderData();
            if (event.supplier != null) {
                getSupplierInfo(event.supplier);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull SupplierMainCount event) {
        if (!isFinishing()) {
            // The SupplierMainCount object is itself the event, and its totals go to the order and
            // return menu labels.
            updateMainCount(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull NewMessageEvent event) {
        if (!isFinishing()) {
            // Uses the count carried by the event rather than the presenter's stored count.
            mIvMessage.setVisibility(event.messageCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置中完成初始化后 (InitFlag 1), 商品和模板已导入, 重新加载主页数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull SupplierInitialEvent event) {
        // Ignored unless isInitial is true; then supplier info and statistics are requested again.
        if (!isFinishing() && event.isInitial) {
            mPresenter.getSupplierInfo();
            mPresenter.getSupplierStatistics();
        }
    }

    /**
     * 初始化状态 (GetCoreConfigService): products imported or not, the count follows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull SupplierInitialSuccessEvent event) {
        // Statistics are reloaded only for a successful event that carries a supplierInitial
        // object.
        if (!isFinishing() && event.isSuccess && event.supplierInitial != null) {
            mPresenter.getSupplierStatistics();
        }
    }

    /**
     * 退出登录 (设置, 修改密码): as MainActivity.exitLogin does for a store, the polling stops, the
     * logout page loads and the login screen opens alone in a new task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent event) {
        if (!isFinishing() && !event.isLogin) {
            GetMessageService.startActionCancelMessage(mContext);
            // The WebView is created only to request Join/Loginout.aspx on Constants.BASE_URL and
            // is never attached to the layout.
            new WebView(mContext).loadUrl(Constants.BASE_URL + "Join/Loginout.aspx");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivityWithAnimation(intent);
                    finishActivityWithAnimaion();
                }
            }, 500);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // repeatCount 0 keeps a held-down back key from counting as the second press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 主页是供应商任务的根, 连按两次返回退出程序
            long currentTime = System.currentTimeMillis();
            // Example: presses at t and t+1500 ms exit. Presses at t and t+2500 ms show the toast
            // again and restart the 2000 ms window from t+2500.
            if (currentTime - mExitTime > 2000) {
                showToast("再按一次退出程序");
                mExitTime = currentTime;
            } else {
                // Before exiting, message polling is cancelled, and so is the day-picture service
                // unless the build is customized. Either branch consumes the press by returning
                // true.
                GetMessageService.startActionCancelMessage(mContext);
                if (!Constants.IS_CUSTOMIZED) {
                    GetOneDayOnePicService.startGetOneDayOnePicCancelService(mContext);
                }
                AppManager.getAppManager().exitApp(mContext);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
