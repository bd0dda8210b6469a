/*
 * Lets a store user change the login password: the three fields are checked locally and, if they
 * pass, the old and new password go to ChangePassPresenter. The presenter reports back through the
 * IChangePassView callbacks. These either show a progress dialog or show an error or success
 * message, and the error and success callbacks all dismiss that dialog. mPresenter is set in
 * initPresenter and changeOnClick reads it when Save is pressed.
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

public class StoreChangePassActivity extends BaseActivity implements IChangePassView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.et_old_pass)
    EditText mEtOldPaSS;
    @InjectView(R.id.et_new_pass)
    EditText mEtNewPass;
    @InjectView(R.id.et_confirm_pass)
    EditText mEtConfirmPass;
    @InjectView(R.id.btn_cancel)
    Button mBtnCancel;
    @InjectView(R.id.btn_save)
    Button mBtnSave;
    /**
     * Same instance that initPresenter returns to the base class; null until initPresenter runs.
     */
    private ChangePassPresenter mPresenter;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.change_pass));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // Reads the title back from the toolbar, so it must come after setTitle above.
        postPageVisit("ChangePass", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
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
        // Stores and returns one presenter so the base class and changeOnClick share it.
        return mPresenter = new ChangePassPresenter(this);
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
     * Handles the cancel and save buttons; any other view id falls through and does nothing.
     */
    public void changeOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
                String oldPass = mEtOldPaSS.getText().toString();
                String newPass = mEtNewPass.getText().toString();
                String confirmPass = mEtConfirmPass.getText().toString();
                // The checks run in a fixed order and stop at the first failure, showing a toast
                // and opening the keyboard on the field to correct; with all three fields empty,
                // only the old password is reported.
                if (TextUtils.isEmpty(oldPass)) {
                    showToast("请输入旧密码");
                    showSoftInputFromWindow(mEtOldPaSS);
                    return;
                }
                if (TextUtils.isEmpty(newPass)) {
                    showToast("请输入新密码");
                    showSoftInputFromWindow(mEtNewPass);
                    return;
                }
                if (TextUtils.isEmpty(confirmPass)) {
                    showToast("请再次输入新密码");
                    showSoftInputFromWindow(mEtConfirmPass);
                    return;
                }
                // Only the lower bound of 6 is enforced here; a 20-character limit appears only in
                // the message. For example "abc12" has 5 characters and stops here before the
                // match check.
                if (newPass.length() < 6) {
                    showToast("密码长度不足，请输入6至20位新密码");
                    showSoftInputFromWindow(mEtNewPass);
                    return;
                }
                // An exact, case-sensitive comparison of the untrimmed text, so "secret1" and
                // "secret1 " count as different.
                if (!newPass.equals(confirmPass)) {
                    showToast("您两次输入的新密码不一致");
                    showSoftInputFromWindow(mEtConfirmPass);
                    return;
                }
                if (oldPass.equals(newPass)) {
                    showToast("新密码不能和旧密码一样");
                    showSoftInputFromWindow(mEtConfirmPass);
                    return;
                }
                // Reached only when all six checks pass; the result returns through the callbacks
                // below.
                mPresenter.commitStoreChangePass(oldPass, newPass);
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

    @Override
    public void showCommitError(String error) {
        showToast(error);
        dismissSweetAlertDialog();
    }

    @Override
    public void changePayPassSuccess(String success) {
        showToast(success);
        closeKeyboard();
        dismissSweetAlertDialog();
        // Closes the screen 500 ms later through a Handler on the calling thread's looper, after
        // the toast and dialog calls above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivityWithAnimaion();
            }
        }, 500);
    }

    @Override
    public void changePassSuccess(String success) {
        showToast(success);
        closeKeyboard();
        dismissSweetAlertDialog();
        // Does not close the screen itself; it hands over to UserLoginService to log the user out.
        UserLoginService.startActionUserLogout(mContext);
    }
}
