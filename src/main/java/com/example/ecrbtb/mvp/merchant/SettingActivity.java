/*
 * Runs the settings screen: a push-notification toggle, cache size and clearing, the app version
 * and an update check, password and account pages, a privacy dialog, a product-initialisation
 * entry and logout. settingOnClick handles row taps by view id, and most branches check
 * Constants.IS_SUPPLIER_LOGIN to choose the supplier page or the store page. The update check goes
 * through MainBiz and moves its results onto the main thread before showing a MaterialDialog. That
 * dialog is held in the shared dialog field, which onDestroy dismisses. For suppliers, initData
 * requests initialisation status, and an EventBus subscriber shows the initialisation row only
 * when the reported product count is zero.
 */
package com.example.ecrbtb.mvp.merchant;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.SupplierInitialEvent;
import com.example.ecrbtb.event.SupplierInitialSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.login.bean.AppUpdateResponse;
import com.example.ecrbtb.mvp.login.widget.PrivacyProtocolDialog;
import com.example.ecrbtb.mvp.merchant.presenter.SettingPresenter;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.UpdateService;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.CommonUtils;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomInExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.pgyersdk.update.DownloadFileListener;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;
import com.qiyukf.unicorn.api.Unicorn;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

    /**
     * Bound by SettingActivity$$ViewInjector.inject from these ids and set back to null by its
     * reset.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.cb_message_push)
    CheckBox mCbMessagePush;
    @InjectView(R.id.tv_cache_size)
    TextView mTvCacheSize;
    @InjectView(R.id.tv_app_version)
    TextView mTvAppVersion;
    @InjectView(R.id.layout_paypass)
    LinearLayout mLayoutPayPass;
    @InjectView(R.id.layout_integral)
    LinearLayout mLayoutIntegral;
    @InjectView(R.id.layout_initial)
    LinearLayout mLayoutInitial;
    @InjectView(R.id.btn_exit_login)
    Button mBtnExitLogin;

    /**
     * Created in initPresenter and kept with its concrete type so the push toggle can call
     * saveJpushIsStop.
     */
    private SettingPresenter mPresenter;

    /**
     * Holds whichever MaterialDialog was built last, the update dialog or the logout dialog. Each
     * build replaces it, and onDestroy dismisses it if it is still showing.
     */
    private MaterialDialog dialog;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.sys_setting));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // The checkbox is checked when push is not stopped. It is set before the change listener
        // is attached below, so this initial value does not resume or stop push or show a toast.
        mCbMessagePush.setChecked(!JPushInterface.isPushStopped(getApplicationContext()));

        mTvCacheSize.setText(CacheDataCleanManager.getTotalCacheSize(mContext));
        mTvAppVersion.setText("V" + CommonUtils.getAppVersionName(mContext));

        mCbMessagePush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the box on resumes push and saves false as the stop flag. Turning it off
                // stops push and saves true, so the saved flag always matches the SDK call just
                // made.
                if (isChecked) {
                    JPushInterface.resumePush(getApplicationContext());
                    mPresenter.saveJpushIsStop(false);
                    showToast("您已打开消息推送功能");
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                    mPresenter.saveJpushIsStop(true);
                    showToast("您已关闭消息推送功能");
                }
            }
        });

        // The pay-password row is hidden for supplier logins. The integral row is hidden for
        // everyone on this screen.
        mLayoutPayPass.setVisibility(Constants.IS_SUPPLIER_LOGIN ? View.GONE : View.VISIBLE);
        mLayoutIntegral.setVisibility(View.GONE);
        // Reports the visit using the toolbar title set at the top of this method as the page
        // name.
        postPageVisit("Setting", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // For suppliers, the service is started and the initialisation row is left for
        // onReceiveMessage(SupplierInitialSuccessEvent) to show or hide. For stores, the row is
        // hidden at once.
        if (Constants.IS_SUPPLIER_LOGIN) {   // 批发商，判断是否需要初始化 商品
            GetCoreConfigService.startActionGetSupplierInitial(mContext);
        } else {    // 零售商
            mLayoutInitial.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Tints the status bar with colorPrimary so it matches the toolbar.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // The same presenter object is returned to the base class and kept here for direct calls.
        mPresenter = new SettingPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    /**
     * Dispatches on the tapped view's id. Ids not listed fall to default and do nothing.
     */
    public void settingOnClick(View view) {
        switch (view.getId()) {
            case R.id.layout_change_pass:
                if (Constants.IS_SUPPLIER_LOGIN) {  // 批发商修改密码
                    startActivityWithAnimation(new Intent(mContext, SupplierChangePassActivity.class));
                } else {        // 零售商修改密码
                    startActivityWithAnimation(new Intent(mContext, StoreChangePassActivity.class));
                }
                break;
            // Only store logins open the pay-password page. For suppliers this row is already
            // hidden in initView, and a tap here does nothing.
            case R.id.layout_change_paypass:
                if (!Constants.IS_SUPPLIER_LOGIN) { // 零售商修改支付密码
                    startActivityWithAnimation(new Intent(mContext, ChangePayPassActivity.class));
                }
                break;
            case R.id.layout_account_setting:
                if (Constants.IS_SUPPLIER_LOGIN) {  // 批发商 账号设置
                    startActivityWithAnimation(new Intent(mContext, SupplierSettingActivity.class));
                } else {        //  零售商 账号设置
                    startActivityWithAnimation(new Intent(mContext, StoreSettingActivity.class));
                }
                break;
            // Opens SupplierInitialActivity with InitFlag set to 1, and only for supplier logins.
            case R.id.layout_product_initial:
                if (Constants.IS_SUPPLIER_LOGIN) {   // 商品 初始化
                    Intent initItent = new Intent(mContext, SupplierInitialActivity.class);
                    initItent.putExtra("InitFlag",1);
                    startActivityWithAnimation(initItent);
                }
                break;
            case R.id.layout_clear_cache:
                // Clears the app cache and then the Unicorn SDK cache. The label then shows a
                // fixed text instead of a recomputed size.
                CacheDataCleanManager.clearAllCache(mContext);
                // 清除七鱼的缓存
                Unicorn.clearCache();
                mTvCacheSize.setText("已清理");
                break;
            case R.id.layout_update_app:
                startCheckUpdate();
                break;
            case R.id.layout_privacy_policy:   // 隐私协议
                // The privacy dialog is built on the first tap and the same instance is shown on
                // later taps.
                if (privacyProtocolDialog == null) {
                    privacyProtocolDialog = new PrivacyProtocolDialog(mContext);
                }
                privacyProtocolDialog.show();
                break;
            case R.id.layout_about_app:
                startActivityWithAnimation(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.btn_exit_login:
                // Logout always goes through a confirmation dialog rather than logging out
                // directly.
                showExitLoginDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Stays null until the privacy row is first tapped.
     */
    private PrivacyProtocolDialog privacyProtocolDialog;

    /**
     * 检查更新
     */
    private void startCheckUpdate() {
        // The loading dialog opened here is dismissed in both the response and the error
        // callbacks.
        showSweetAlertDialog("检查更新中");
        // Both callbacks post their view updates to the Android main thread through an RxAndroid
        // worker, so label changes and dialogs run there.
        MainBiz.getInstance(mContext).checkUpdate(new MyResponseListener<AppUpdateResponse>() {
            @Override
            public void onResponse(final AppUpdateResponse response) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        // A null response only closes the loading dialog and leaves the version
                        // label unchanged. UpdateMode 1 selects the forced dialog; for example,
                        // UpdateMode 1 gives the one-button dialog that cannot be cancelled, while
                        // UpdateMode 0 gives the two-button dialog.
                        if (response != null) {
                            mTvAppVersion.setText("发现新版本V" + response.Version);
                            showUpdateDialog(response.UpdateMode == 1, response.Version
                                    , response.Url, response.Remark);
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
                // Any error is shown to the user as already up to date, and the error text is not
                // displayed.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        mTvAppVersion.setText("已是最新版本");
                        showToast("当前已经是最新版本了");
                    }
                });
            }
        });
    }

    /**
     * 通过蒲公英SDK检查更新
     */
    private void startPgyUpdate() {
        // Registers a Pgyer update check. An available update reuses showUpdateDialog, and a
        // finished download is passed to PgyUpdateManager.installApk. onDestroy unregisters the
        // manager.
        showSweetAlertDialog("检查更新中");
        new PgyUpdateManager.Builder()
                .setForced(true)
                .setUserCanRetry(true)
                .setDeleteHistroyApk(true)
                .setUpdateManagerListener(new UpdateManagerListener() {

                    @Override
                    public void onNoUpdateAvailable() {
                        dismissSweetAlertDialog();
                        mTvAppVersion.setText("已是最新版本");
                        showToast("当前已经是最新版本了");
                    }

                    @Override
                    public void onUpdateAvailable(final AppBean appBean) {
                        dismissSweetAlertDialog();
                        mTvAppVersion.setText("发现新版本V" + appBean.getVersionName());
                        // The forced flag from the AppBean picks which kind of dialog
                        // showUpdateDialog builds.
                        showUpdateDialog(appBean.isShouldForceToUpdate(), appBean.getVersionName()
                                , appBean.getDownloadURL(), appBean.getReleaseNote());
                    }

                    @Override
                    public void checkUpdateFailed(Exception e) {
                    }
                })
                .setDownloadFileListener(new DownloadFileListener() {

                    @Override
                    public void downloadFailed() {
                    }

                    @Override
                    public void downloadSuccessful(Uri uri) {
                        PgyUpdateManager.installApk(uri);
                    }

                    @Override
                    public void onProgressUpdate(Integer... values) {

                    }
                })
                .register();
    }

    /**
     * Builds one of two MaterialDialogs into the shared dialog field and shows it. The content
     * adds at most the first 60 characters of updateContent, followed by "..." when the note is
     * longer. For example, a 75-character note shows 60 characters plus "...", a 40-character note
     * is shown whole, and a null or empty note adds nothing.
     */
    private void showUpdateDialog(boolean enforceUpdate, final String versionName, final String downloadUrl
            , String updateContent) {
        // Forced update: one button, and the dialog cannot be cancelled by back or by touching
        // outside, so the only way out is starting the download.
        if (enforceUpdate) {    // 强制更新
            dialog = new MaterialDialog(mContext);
            dialog.btnNum(1)
                    .title("版本更新")
                    .content("发现新版本V" + versionName + "，你要更新到最新版本吗?"
                            + (TextUtils.isEmpty(updateContent) ? "" : "\n更新内容：" + (updateContent.length() > 60 ? updateContent.substring(0, 60) + "..." : updateContent)))
                    .btnText("立即更新")
                    .showAnim(new ZoomInEnter())
                    .dismissAnim(new ZoomInExit())
            ;
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnBtnClickL(new OnBtnClickL() { // left btn click listener
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    // Closes the dialog, then starts UpdateService with the download URL captured
                    // from this call.
                    UpdateService.startDownloadUpdateService(mContext, downloadUrl);
                }
            });
        } else {    // 普通更新
            // Optional update: the left button only closes the dialog, the right button starts the
            // download, and touching outside cancels.
            dialog = new MaterialDialog(mContext);
            dialog.btnNum(2)
                    .title("版本更新")
                    .content("发现新版本V" + versionName + "，你要更新到最新版本吗?"
                            + (TextUtils.isEmpty(updateContent) ? "" : "\n更新内容：" + (updateContent.length() > 60 ? updateContent.substring(0, 60) + "..." : updateContent)))
                    .btnText("暂不更新", "立即更新")
                    .showAnim(new ZoomInEnter())
                    .dismissAnim(new ZoomInExit())
            ;
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnBtnClickL(new OnBtnClickL() { // left btn click listener
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() { // right btn click listener
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            UpdateService.startDownloadUpdateService(mContext, downloadUrl);
                        }
                    });
        }
        dialog.show();
    }

    /**
     * Replaces the shared dialog field with a confirmation dialog. Only the right button starts
     * the UserLoginService logout; the left button just closes.
     */
    public void showExitLoginDialog() {
        dialog = new MaterialDialog(mContext);
        dialog.btnNum(2)
                .content("你确定要退出登录吗?")
                .btnText("取消","确定")
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomInExit())
        ;
        dialog.setOnBtnClickL(new OnBtnClickL() { // left btn click listener
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() { // right btn click listener
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();

                        UserLoginService.startActionUserLogout(mContext);
                    }
                });
        dialog.show();
    }

    /**
     * Bus监听
     * [订阅]商品初始化信息获取结果，决定是否显示初始化入口
     */
    @Subscribe
    public void onReceiveMessage(@NonNull SupplierInitialSuccessEvent event) {
        // Ignored once the activity is finishing. The row becomes visible only for a successful
        // event whose supplierInitial has pCount 0. For example, pCount 0 shows the row, pCount 5
        // hides it, and a failed event or a null supplierInitial also hides it.
        if (!isFinishing()) {
            if (event != null && event.isSuccess && event.supplierInitial != null
                    && event.supplierInitial.pCount == 0) {
                mLayoutInitial.setVisibility(View.VISIBLE);
            } else {
                mLayoutInitial.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bus监听
     * [订阅]商品初始化完成后重新加载数据
     */
    @Subscribe
    public void onReceiveMessage(@NonNull SupplierInitialEvent event) {
        if (!isFinishing()) {
            // When initialisation has completed, initData runs again so the supplier status is
            // requested anew and the row's visibility is refreshed.
            if (event.isInitial) {
                initData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog and any MaterialDialog still showing so none outlives the
        // activity, then unregisters the Pgyer manager registered in startPgyUpdate.
        dismissSweetAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // 解注册
        PgyUpdateManager.unRegister();
    }
}
