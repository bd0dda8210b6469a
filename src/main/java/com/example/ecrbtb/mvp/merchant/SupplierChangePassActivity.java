/*
 * Hosts the change-password form: it checks the old, new and confirm fields locally and hands a
 * valid pair to ChangePassPresenter, which answers through the IChangePassView callbacks below.
 * The overridden BaseActivity hooks supply the layout, root id, status-bar tint and presenter;
 * changeOnClick relies on initPresenter having already set mPresenter. The callbacks show or
 * dismiss the progress dialog and toasts. A successful password change starts a logout, while the
 * pay-password success path closes the page after a short delay.
 */
package com.example.ecrbtb.mvp.merchant;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.presenter.ChangePassPresenter;
import com.example.ecrbtb.mvp.merchant.view.IChangePassView;
import com.example.ecrbtb.service.UserLoginService;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class SupplierChangePassActivity extends BaseActivity implements IChangePassView{

    @InjectView(R.id.toolbar)          Toolbar mToolbar;   //toolbar
    @InjectView(R.id.et_old_pass)       EditText mEtOldPaSS;  //旧密码
    @InjectView(R.id.et_new_pass)       EditText mEtNewPass; //新密码
    @InjectView(R.id.et_confirm_pass)   EditText mEtConfirmPass;  //确认新密码
    @InjectView(R.id.btn_cancel)        Button mBtnCancel;  //取消按钮
    @InjectView(R.id.btn_save)          Button mBtnSave;  //保存按钮

    /**
     * Created and returned in initPresenter, then used by changeOnClick to submit the change.
     */
    private ChangePassPresenter mPresenter;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.change_pass));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });
        // Reads the toolbar title back, so it must run after setTitle above.
        postPageVisit("ChangePass",mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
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
        mPresenter = new ChangePassPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_changepass;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }
    /**
     * The checks run in order and only the first failing one is reported, with its field focused
     * and the keyboard shown. For example, new "abc12" and confirm "abc12" pass the empty and
     * match checks but stop at the length check, since 5 < 6. Only the lower bound of 6 characters
     * is checked here.
     */
    public void changeOnClick(View view) {
        switch (view.getId()){
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
                String oldPass = mEtOldPaSS.getText().toString();
                String newPass = mEtNewPass.getText().toString();
                String confirmPass = mEtConfirmPass.getText().toString();
                if(TextUtils.isEmpty(oldPass)){
                    showToast("请输入旧密码");
                    showSoftInputFromWindow(mEtOldPaSS);
                }else if(TextUtils.isEmpty(newPass)){
                    showToast("请输入新密码");
                    showSoftInputFromWindow(mEtNewPass);
                }else if(TextUtils.isEmpty(confirmPass)){
                    showToast("请再次输入新密码");
                    showSoftInputFromWindow(mEtConfirmPass);
                }else if(newPass.length()<6){
                    showToast("密码长度不足，请输入6至20位新密码");
                    showSoftInputFromWindow(mEtNewPass);
                }else if(!newPass.equals(confirmPass)){
                    showToast("您两次输入的新密码不一致");
                    showSoftInputFromWindow(mEtConfirmPass);
                }else if(oldPass.equals(newPass)){
                    showToast("新密码不能和旧密码一样");
                    showSoftInputFromWindow(mEtConfirmPass);
                }else {
                    // The result arrives asynchronously through showCommitError, changePassSuccess
                    // or changePayPassSuccess.
                    mPresenter.commitSupplierChangePass(oldPass,newPass);
                }
                break;
        }
    }

    @Override
    public Context getChangePassContext() {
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

    /**
     * Closes the progress dialog opened by showSweetDialog, so the form can be edited and
     * submitted again.
     */
    @Override
    public void showCommitError(String msg) {
        showToast(msg);
        dismissSweetAlertDialog();
    }

    /**
     * The Handler is created on the calling thread, so the page is closed on that thread's looper
     * 500 ms after the toast and dialog are handled.
     */
    @Override
    public void changePayPassSuccess(String msg) {
        showToast(msg);
        closeKeyboard();
        dismissSweetAlertDialog();
        //延时关闭页面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivityWithAnimaion();
            }
        }, 500L);
    }

    @Override
    public void changePassSuccess(String msg) {
        showToast(msg);
        closeKeyboard();
        dismissSweetAlertDialog();
        // Starts the logout action through UserLoginService with the activity context instead of
        // finishing this page directly.
        UserLoginService.startActionUserLogout(mContext);
    }
}
