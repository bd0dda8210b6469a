/*
 * Lets a supplier view and edit its logo, contact address and business scope. initView reads the
 * current Supplier from SupplierSettingPresenter and fills the views, so initPresenter has to run
 * before it. Tapping the logo requests camera and storage permissions and opens a single-select
 * image picker; onActivityResult stores the chosen file in logoPath and previews it. Saving
 * requires a non-empty address and intro and sends them together with logoPath to the presenter.
 * On success the changed values are copied into mSupplier, saved through the presenter and posted
 * as an UpdateSupplierEvent on EventBus, and then the page closes.
 */
package com.example.ecrbtb.mvp.merchant;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateSupplierEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.merchant.presenter.SupplierSettingPresenter;
import com.example.ecrbtb.mvp.merchant.view.ISupplierSettingView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SupplierSettingActivity extends PermissionsActivity implements ISupplierSettingView{

    @InjectView(R.id.toolbar)            Toolbar mToolbar; //toolbar
    @InjectView(R.id.simple_view)        SquareDraweeView mSimpleView; //Logo图片
    @InjectView(R.id.et_supplier_name)   TextView mTvSupplierName;//供货商名称
    @InjectView(R.id.et_supplier_address)EditText mEtSupplierAddress;//联系地址
    @InjectView(R.id.et_supplier_intro)  EditText mEtSupplierIntro; //经营范围
    @InjectView(R.id.btn_cancel)         Button mBtnCancel;  //取消按钮
    @InjectView(R.id.btn_save)           Button mBtnSave;  //保存按钮


    private static final int REQUECT_CODE_CAMERA        = 1;
    /**
     * Passed to the picker config and matched in onActivityResult, so both uses must keep the same
     * value.
     */
    private static final int IMAGE_REQUST_CODE          = 2;
    private ImageConfig imageConfig;
    /**
     * Stays null until an image is picked, so a save without a new logo passes null to the
     * presenter.
     */
    private String logoPath; //图片路径
    /**
     * Loaded from the presenter in initView, replaced by getSupplierInfo, and updated in place by
     * showCommitSuccess.
     */
    private Supplier mSupplier;
    private SupplierSettingPresenter mPresenter;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.account_setting));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });
        // Depends on mPresenter, which initPresenter has set.
        mSupplier = mPresenter.getSupplier();
        initStoreView();
        postPageVisit("AccountSetting",mToolbar.getTitle().toString());
    }

    /**
     * 初始化店铺信息
     */
    private void initStoreView() {
        // With a null supplier the views keep whatever the layout defines.
        if(mSupplier!=null){
            // An empty logo skips loading, so the drawee keeps its default image.
            if(!TextUtils.isEmpty(mSupplier.Logo))
                CommonUtils.setDraweeViewImage(mSimpleView, mSupplier.Logo);
            mTvSupplierName.setText(mSupplier.Name);
            mEtSupplierAddress.setText(mSupplier.Address);
            mEtSupplierIntro.setText(mSupplier.Intro);
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        //状态栏着色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new SupplierSettingPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_supplier_setting;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    /**
     * The logo is optional, but the address and intro must both be non-empty before anything is
     * sent. An empty address is reported first even when the intro is also empty.
     */
    public void settingOnClick(View view) {
        switch (view.getId()){
            case R.id.btn_cancel:  //取消按钮
                finish();
                break;
            case R.id.btn_save:   //保存按钮
                String address = mEtSupplierAddress.getText().toString();
                String intro = mEtSupplierIntro.getText().toString();
                if(TextUtils.isEmpty(address)){
                    showToast("请输入联系地址");
                }else if(TextUtils.isEmpty(intro)){
                    showToast("请输入经营范围");
                }else {
                    mPresenter.commitSupplierSetting(logoPath,address,intro);
                }
                break;
            case R.id.simple_view:      //Logo图片
                // Both permissions must be granted before the picker opens; onFailure is empty, so
                // a denial just leaves the screen unchanged.
                checkPermissions(1, new PermissionsResultListener() { // 第一个参数为int型变量，主要用于绑定请求码
                    @Override
                    public void onSuccessful(int[] grantResults) {
                        // A new config is built on each successful grant, carrying
                        // IMAGE_REQUST_CODE so the picker's result can be recognised.
                        imageConfig = new ImageConfig.Builder(
                                // 图片加载器
                                new GlideLoader())
                                // 单选
                                .singleSelect()
                                // 显示相机按钮
                                .showCamera()
                                .steepToolBarColor(getResources().getColor(R.color.colorAccent))
                                // 设置标题栏颜色
                                .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                // 设置标题栏按钮文字颜色
                                .titleSubmitTextColor(getResources().getColor(R.color.white))
                                // 设置标题文字颜色
                                .titleTextColor(getResources().getColor(R.color.white))
                                // 设置请求码
                                .requestCode(IMAGE_REQUST_CODE)
                                .build();
                        // The picked path comes back through onActivityResult.
                        ImageSelector.open(SupplierSettingActivity.this, imageConfig);
                    }

                    @Override
                    public void onFailure() {}
                }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
        }
    }

    @Override
    public Context getSupplierSettingContext() {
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
    public void showCommitError(String msg) {
        showToast(msg);
        dismissSweetAlertDialog();
    }

    /**
     * Lets the presenter push fresher supplier data, which is then shown again through the same
     * null-guarded fill.
     */
    @Override
    public void getSupplierInfo(Supplier supplier) {
        mSupplier = supplier;
        initStoreView();
    }

    @Override
    public void showCommitSuccess(String logo,String address,String intro) {
        showToast("保存成功");
        dismissSweetAlertDialog();
        // Empty values leave the old fields untouched. For example, a save with no picked image
        // and a null logo keeps the existing Logo.
        if(!TextUtils.isEmpty(logo))
        mSupplier.Logo = logo;
        if(!TextUtils.isEmpty(address))
            mSupplier.Address = address;
        if(!TextUtils.isEmpty(intro))
            mSupplier.Intro = intro;
        // Persists and broadcasts the same mutated object before closing, so any listener receives
        // the merged values.
        mPresenter.updateSupplier(mSupplier);
        EventBus.getDefault().post(new UpdateSupplierEvent(mSupplier));
        finishActivityWithAnimaion();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker is single-select, so only the first returned path is used.
        if (requestCode == IMAGE_REQUST_CODE && resultCode == RESULT_OK && data != null) {
            // The picker returns its paths as a string list under the "select_result" key; a null
            // or empty list leaves logoPath unchanged.
            List<String> pathList = data.getStringArrayListExtra("select_result");
            if (pathList != null && pathList.size() > 0) {
                logoPath = pathList.get(0);
                // Previews the local file at 100×100 in place of the current logo; the file is
                // only sent when the form is saved.
                if(!TextUtils.isEmpty(logoPath))
                    CommonUtils.setDraweeViewLocalImage(mSimpleView,logoPath,100,100);
            }
        }
    }
}
