/*
 * Collects the login password, the old payment password and the new one twice, checks them on the
 * save click, and passes valid input to ChangePassPresenter.commitChangePayPass. The presenter is
 * built in initPresenter with this activity as its IChangePassView. The callbacks at the end
 * handle the outcome: a progress dialog while submitting, a toast and dialog dismissal on error,
 * and a toast, keyboard close and delayed finish on success. The forgot-password link opens
 * RetrievePayPassActivity.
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
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class ChangePayPassActivity extends BaseActivity implements IChangePassView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.et_login_pass)
    EditText mEtLoginPass;
    @InjectView(R.id.et_old_paypass)
    EditText mEtOldPayPass;
    @InjectView(R.id.et_new_paypass)
    EditText mEtNewPayPass;
    @InjectView(R.id.et_confirm_paypass)
    EditText mEtConfirmPayPass;
    @InjectView(R.id.btn_cancel)
    Button mBtnCancel;
    @InjectView(R.id.btn_save)
    Button mBtnSave;

    /**
     * Assigned only in initPresenter, which also returns it to the base class.
     */
    private ChangePassPresenter mPresenter;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.change_paypass_text));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow closes with the animated finish, while the cancel button
                // below uses plain finish().
                finishActivityWithAnimaion();
            }
        });

        postPageVisit("ChangePayPass", mToolbar.getTitle().toString());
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
        mPresenter = new ChangePassPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_change_paypass;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    /**
     * Dispatches on the clicked view's id; ids not listed fall to default and do nothing.
     */
    public void changeOnClick(View view){
        switch (view.getId()){
            case R.id.tv_forget_paypass:
                Intent intent = new Intent(mContext, RetrievePayPassActivity.class);
                startActivityWithAnimation(intent);
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
                final String loginPass = mEtLoginPass.getText().toString();
                final String oldPayPass = mEtOldPayPass.getText().toString();
                final String newPayPass = mEtNewPayPass.getText().toString();
                final String confirmPayPass = mEtConfirmPayPass.getText().toString();
                // The checks run in order, and the first failure shows a toast, passes the
                // offending field to showSoftInputFromWindow and breaks out of the switch, so no
                // request is sent. Only input that passes every check reaches commitChangePayPass;
                // the login password is only checked for being non-empty.
                if(TextUtils.isEmpty(loginPass)){
                    showToast("请输入登录密码");
                    showSoftInputFromWindow(mEtLoginPass);
                    break;
                }
                if(TextUtils.isEmpty(oldPayPass)){
                    showToast("请输入旧支付密码");
                    showSoftInputFromWindow(mEtOldPayPass);
                    break;
                }
                if(TextUtils.isEmpty(newPayPass)){
                    showToast("请输入新支付密码");
                    showSoftInputFromWindow(mEtNewPayPass);
                    break;
                }
                // Example: "12345" has length 5 and is rejected, while "123456" passes.
                if(newPayPass.length()<6){
                    showToast("新支付密码长度应不少于6位");
                    showSoftInputFromWindow(mEtNewPayPass);
                    break;
                }
                if(TextUtils.isEmpty(confirmPayPass)){
                    showToast("请再次输入新支付密码");
                    showSoftInputFromWindow(mEtConfirmPayPass);
                    break;
                }
                if(confirmPayPass.length()<6){
                    showToast("再次输入新支付密码长度应不少于6位");
                    showSoftInputFromWindow(mEtConfirmPayPass);
                    break;
                }
                // Example: a new password "123456" with a confirmation of "123465" stops here.
                if(!newPayPass.equals(confirmPayPass)){
                    showToast("您两次输入的新支付密码不一致");
                    showSoftInputFromWindow(mEtConfirmPayPass);
                    break;
                }
                // Reached only after the match check, so the new and confirmation values are equal
                // at this point; the focus goes to the confirmation field.
                if(oldPayPass.equals(newPayPass)){
                    showToast("新支付密码不能和旧支付密码一样");
                    showSoftInputFromWindow(mEtConfirmPayPass);
                    break;
                }

                // Only newPayPass is sent; confirmPayPass served only for the check.
                mPresenter.commitChangePayPass(loginPass, oldPayPass, newPayPass);
                break;
            default:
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
    public void showCommitError(String message) {
        showToast(message);
        // Closes the dialog opened by showSweetDialog after the error toast.
        dismissSweetAlertDialog();
    }

    @Override
    public void changePayPassSuccess(String message) {
        showToast(message);
        closeKeyboard();
        dismissSweetAlertDialog();
        // new Handler() binds to the looper of the calling thread, so this callback must run on a
        // thread with a looper, normally the main thread; the screen closes 500 ms after the toast
        // appears, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivityWithAnimaion();
            }
        }, 500);
    }

    /**
     * Same steps as changePayPassSuccess, so both IChangePassView success callbacks end the screen
     * the same way.
     */
    @Override
    public void changePassSuccess(String message) {
        showToast(message);
        closeKeyboard();
        dismissSweetAlertDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivityWithAnimaion();
            }
        }, 500);
    }
}
