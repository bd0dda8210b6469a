/*
 * Lets the user edit a store's contact details. The form is filled from the Store the presenter
 * returns, a new logo can be picked, the address can be filled from the device location, and the
 * result is submitted through StoreSettingPresenter. Logo picking and location each run only after
 * checkPermissions grants their permissions. The picked image comes back in onActivityResult and
 * sets logoPath. A location fix arrives on mapLocationListener and is relayed as a Message to
 * mHandler, which sets aMapLocation and the address field. Save sends localStore, logoPath, the
 * typed mobile and address and the last fix's coordinates; success posts an UpdateStoreEvent on
 * the default EventBus and closes the screen.
 */
package com.example.ecrbtb.mvp.merchant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.InjectView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateStoreEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.merchant.presenter.StoreSettingPresenter;
import com.example.ecrbtb.mvp.merchant.view.IStoreSettingView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.LocationProvider;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StoreSettingActivity extends PermissionsActivity implements IStoreSettingView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.simple_view)
    SquareDraweeView mSimpleView;
    @InjectView(R.id.layout_store_name)
    LinearLayout mLayoutStoreName;
    @InjectView(R.id.et_store_name)
    EditText mEtStoreName;
    @InjectView(R.id.et_store_mobile)
    EditText mEtStoreMobile;
    @InjectView(R.id.et_store_area)
    EditText mEtStoreArea;
    @InjectView(R.id.et_store_address)
    EditText mEtStoreSddress;
    @InjectView(R.id.btn_cancel)
    Button mBtnCancel;
    @InjectView(R.id.btn_save)
    Button mBtnSave;
    private StoreSettingPresenter mPresenter;
    /**
     * Store read from the presenter at start; may be null, and is passed as is to
     * commitStoreSetting and the update event.
     */
    private Store localStore;

    /**
     * The two permission codes and the image code have distinct values, 1, 2 and 3, so their
     * results can be told apart.
     */
    private static final int REQUECT_CODE_CAMERA = 0x01;
    private static final int REQUECT_CODE_LOCATION = 0x02;
    private ImageConfig imageConfig;
    private static final int IMAGE_REQUST_CODE = 0x03;
    /**
     * Null until the picker returns a path; if no image is picked, save sends null here.
     */
    private String logoPath;
    /**
     * Last location result set by mHandler; it may also hold a failed result, and its coordinates
     * are still what save sends.
     */
    private AMapLocation aMapLocation;
    private LocationProvider locationProvider;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissSweetAlertDialog();
            aMapLocation = (AMapLocation) msg.obj;
            // An error code of 0 means the fix succeeded, so its resolved address replaces the
            // address field's text.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mEtStoreSddress.setText(aMapLocation.getAddress());
            } else {
                // Covers both a null fix and a non-zero error code; the error info is appended
                // only when a fix object exists.
                Toast.makeText(mContext, "定位失败" + (aMapLocation != null ? ("：" + aMapLocation.getErrorInfo()) : ""), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.account_setting));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        initStoreView();
        postPageVisit("AccountSetting", mToolbar.getTitle().toString());
    }

    private void initStoreView() {
        // Reads mPresenter, so initPresenter must have run before initView.
        localStore = mPresenter.getStore();
        if (localStore != null) {
            if (!TextUtils.isEmpty(localStore.Logo)) {
                CommonUtils.setDraweeViewImage(mSimpleView, localStore.Logo);
            }
            mEtStoreName.setText(localStore.Name);
            mEtStoreMobile.setText(localStore.Tel);
            // Province, City and Area are each skipped when empty or "-1", and the first two are
            // followed by a space. With "A", "-1", "B" the text is "A B"; with "A", "C", "" it is
            // "A C " with a trailing space.
            mEtStoreArea.setText((TextUtils.isEmpty(localStore.Province) || localStore.Province.equals("-1") ? "" : localStore.Province + " ") +
                    (TextUtils.isEmpty(localStore.City) || localStore.City.equals("-1") ? "" : localStore.City + " ") +
                    (TextUtils.isEmpty(localStore.Area) || localStore.Area.equals("-1") ? "" : localStore.Area));
            mEtStoreSddress.setText(localStore.Address);
        }
        // Hidden whether or not a store was found, so the name field is never shown.
        mLayoutStoreName.setVisibility(View.GONE);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new StoreSettingPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_setting;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    /**
     * Handles the logo, location, cancel and save views; any other id does nothing.
     */
    public void settingOnClick(View view) {
        switch (view.getId()) {
            case R.id.simple_view:
                checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                    @Override
                    public void onSuccessful(int[] grantResults) {
                        // Single-select picker with a camera option; its result returns to
                        // onActivityResult under IMAGE_REQUST_CODE.
                        imageConfig = new ImageConfig.Builder(new GlideLoader())
                                .steepToolBarColor(getResources().getColor(R.color.colorAccent))
                                .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                .titleSubmitTextColor(getResources().getColor(R.color.white))
                                .titleTextColor(getResources().getColor(R.color.white))
                                .singleSelect()
                                .showCamera()
                                .requestCode(IMAGE_REQUST_CODE)
                                .build();
                        ImageSelector.open(StoreSettingActivity.this, imageConfig);
                    }

                    @Override
                    public void onFailure() {

                    }
                }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.btn_location:
                checkPermissions(REQUECT_CODE_LOCATION, new PermissionsResultListener() {
                    @Override
                    public void onSuccessful(int[] grantResults) {
                        // The provider is created once with mapLocationListener and reused on
                        // later taps; each tap starts it again and opens a progress dialog that
                        // mHandler dismisses.
                        if (locationProvider == null) {
                            locationProvider = LocationProvider.getInstance(mContext, mapLocationListener);
                        }
                        locationProvider.start();
                        showSweetAlertDialog("定位中……");
                    }

                    @Override
                    public void onFailure() {

                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
                // Only mobile and address are required; the name and area fields are not read for
                // saving.
                String storeMobile = mEtStoreMobile.getText().toString();
                String storeSddress = mEtStoreSddress.getText().toString();
                if (TextUtils.isEmpty(storeMobile)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (TextUtils.isEmpty(storeSddress)) {
                    showToast("请输入联系地址");
                    return;
                }

                // Without any fix, latitude and longitude go as 0.0.
                mPresenter.commitStoreSetting(localStore, logoPath, storeMobile, aMapLocation != null ? aMapLocation.getLatitude() : 0.0,
                        aMapLocation != null ? aMapLocation.getLongitude() : 0.0, storeSddress);
                break;
        }
    }

    @Override
    public Context getStoreSettingContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showToast("客官,你的网络不给力!");
    }

    @Override
    public void showSweetDialog() {
        showSweetAlertDialog("正在提交...");
    }

    @Override
    public void showCommitError(String error) {
        showToast(error);
        dismissSweetAlertDialog();
    }

    @Override
    public void showCommitSuccess(Store store) {
        showToast("保存成功");
        dismissSweetAlertDialog();
        // Subscribers receive localStore before the screen closes.
        EventBus.getDefault().post(new UpdateStoreEvent(localStore));
        finish();
    }

    /**
     * Relays each fix to mHandler instead of updating views here.
     */
    private AMapLocationListener mapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A Message is sent even for a null fix, with obj left null, so mHandler still
            // dismisses the dialog and shows the failure toast.
            Message locMessage = new Message();
            if (aMapLocation != null) {
                locMessage.obj = aMapLocation;
            }
            mHandler.sendMessage(locMessage);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed picker result with data is handled; a cancelled result leaves logoPath
        // and the image unchanged.
        if (requestCode == IMAGE_REQUST_CODE && resultCode == RESULT_OK && data != null) {
            // Reads the "select_result" list and takes its first path, matching the single-select
            // picker, then shows it as a 100 by 100 preview.
            List<String> pathList = data.getStringArrayListExtra("select_result");
            if (pathList != null && pathList.size() > 0) {
                logoPath = pathList.get(0);
                if (!TextUtils.isEmpty(logoPath)) {
                    CommonUtils.setDraweeViewLocalImage(mSimpleView, logoPath, 100, 100);
                }
            }
        }
    }
}
