/*
 * Runs a three-step password recovery screen: step 1 checks a mobile number and a verification
 * code, step 2 sets a new password, and step 3 shows success. Every button goes through onClick,
 * which checks the network and the input locally, then hands the work to RetrievePasswordPresenter
 * along with loginFlag. Results come back through the IRetrievePasswordView callbacks. These store
 * the ManagerPhone whose ForgetToken later requests need, set isRequestVeryCode, start or cancel
 * the resend countdown, and advance mCurrentStep. initStepView redraws the progress header and
 * shows the one layout for the current step, so each step change is a field update followed by
 * that call.
 */
package com.example.ecrbtb.mvp.login;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.bean.ManagerPhone;
import com.example.ecrbtb.mvp.login.presenter.RetrievePasswordPresenter;
import com.example.ecrbtb.mvp.login.view.IRetrievePasswordView;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.utils.RegularUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;

/**
 * 找回密码
 */
public class RetrievePasswordActivity extends BaseActivity implements IRetrievePasswordView {
    /**
     * 当前步骤 1,2,3
     */
    private int mCurrentStep = 1;

    /**
     * 进入登陆的标示
     */
    private int loginFlag = 1;
    /**
     * Filled by RetrievePasswordActivity$$ViewInjector.inject and nulled by its reset. The three
     * bars and two dividers form the progress header that initStepView recolours.
     */
    @InjectView(R.id.bar_first)
    TextView mTvFirstBar;
    @InjectView(R.id.bar_second)
    TextView mTvSecondBar;
    @InjectView(R.id.bar_third)
    TextView mTvThirdBar;
    @InjectView(R.id.divide_first_second)
    View mDivideFirst;
    @InjectView(R.id.divide_second_third)
    View mDivideSecond;
    /**
     * One of three step layouts. initStepView keeps exactly one of them visible.
     */
    @InjectView(R.id.layout_first_step)
    LinearLayout mLayoutFirstStep;
    @InjectView(R.id.et_mobile_phone)
    EditText mEtMobilePhone;
    @InjectView(R.id.et_verfiycode)
    EditText mEtVerfiyCode;
    @InjectView(R.id.tv_verfiycode)
    TextView mTvVerfiyCode;
    @InjectView(R.id.btn_validate)
    Button mBtnValidate;
    @InjectView(R.id.layout_second_step)
    LinearLayout mLayoutSecondStep;
    @InjectView(R.id.et_new_password)
    EditText mEtNewPassword;
    @InjectView(R.id.et_confirm_password)
    EditText mEtConfirmPassword;
    @InjectView(R.id.new_toggle_check)
    CheckBox mCbNewToggle;
    @InjectView(R.id.confirm_toggle_check)
    CheckBox mCbConfirmToggle;
    @InjectView(R.id.btn_submit)
    Button mBtnSubmit;
    @InjectView(R.id.layout_third_step)
    LinearLayout mLayoutThirdStep;
    @InjectView(R.id.tv_reset_password_success)
    TextView mTvResetSuccess;
    /**
     * 验证码 60秒倒计时
     */
    private VeryCodeCountDownTimer myCountDownTimer;
    /**
     * 是否发送验证码, 只有发送成功了请求验证码接口, 这个值才为true，否则为false
     */
    private boolean isRequestVeryCode;
    /**
     * 验证手机号码成功后参数
     */
    private ManagerPhone managerPhone;
    /**
     * 正则
     */
    private RegularUtils regularUtils;
    /**
     * Kept so onClick can call the presenter directly. It is assigned in initPresenter.
     */
    private RetrievePasswordPresenter mPresenter;

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initView(ViewDataBinding bind) {
        // Fetched once here. onClick uses its MobilePhoneNum pattern both when requesting a code
        // and when validating.
        regularUtils = RegularUtils.getRegular();
        // Checked shows the new password as plain text and unchecked masks it again. The confirm
        // field has its own independent toggle below.
        mCbNewToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mEtNewPassword.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            } else {
                mEtNewPassword.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }

        });
        mCbConfirmToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mEtConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            } else {
                mEtConfirmPassword.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }

        });
        // Pressing done, send, go or Enter in the code field acts as a tap on the validate button,
        // so the shortcut passes the same checks in onClick. event is null for plain IME actions,
        // hence the null test before reading the key code. Returning true consumes the action.
        mEtVerfiyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO || (event != null && event
                        .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnValidate.performClick();
                        }
                    });
                    return true;
                }
                return false;
            }
        });
        // The same shortcut in the confirm field triggers the submit button instead.
        mEtConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO || (event != null && event
                        .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnSubmit.performClick();
                        }
                    });
                    return true;
                }
                return false;
            }
        });


        // mCurrentStep is still 1 here, so the screen opens on the phone and code step.
        initStepView();
        postPageVisit("RetrievePassword", "找回密码");
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter receives this activity as its view, which is how its results reach the
        // callbacks below.
        mPresenter = new RetrievePasswordPresenter(mContext, this);
        return mPresenter;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Defaults to 1 when the extra is missing. The value is forwarded unchanged with every
        // presenter request.
        loginFlag = intent.getIntExtra("login_flag", 1);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retrieve_password;
    }

    @Override
    protected int getRootView() {
        return R.id.rl_root;
    }

    @OnClick({R.id.tv_verfiycode, R.id.tv_account_login, R.id.btn_validate, R.id.btn_submit, R.id.tv_reset_password_success})
    public void onClick(View view) {
        // Each branch checks in a fixed order and returns at the first failure with one toast. The
        // presenter is called only when every check passes.
        switch (view.getId()) {
            case R.id.tv_verfiycode:
                // The network is checked before the input, so an offline user sees the network
                // toast even when the field is empty.
                if (!NetStateUtils.isNetworkConnected(mContext)) {
                    showNetErrorToast();
                    return;
                }
                String mbilePhone = mEtMobilePhone.getText().toString();
                if (StringUtils.isEmpty(mbilePhone)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.mobile_phone_empty));
                    return;
                }
                if (!regularUtils.isMatches(regularUtils.MobilePhoneNum, mbilePhone)) {
                    ToastUtils.showNormalToast(mContext, "手机号码格式不对");
                    return;
                }
                // A tap here does not send a code directly. The phone check runs first, and
                // validateMobilePhoneSuccess requests the code only if it receives a non-null
                // ManagerPhone.
                mPresenter.validateMobilePhone(loginFlag, mbilePhone);
                break;
            case R.id.tv_account_login:
                finishActivityWithAnimaion();
                break;
            case R.id.btn_validate:
                if (!NetStateUtils.isNetworkConnected(mContext)) {
                    showNetErrorToast();
                    return;
                }
                String mMobilePhone = mEtMobilePhone.getText().toString();
                String mVerfiyCode = mEtVerfiyCode.getText().toString();
                if (StringUtils.isEmpty(mMobilePhone)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.mobile_phone_empty));
                    return;
                }
                if (!regularUtils.isMatches(regularUtils.MobilePhoneNum, mMobilePhone)) {
                    ToastUtils.showNormalToast(mContext, "手机号码格式不对");
                    return;
                }
                // Only validateCodeSuccess sets this flag, so verification is refused until a code
                // request has succeeded. That request is started only after
                // validateMobilePhoneSuccess has stored a non-null managerPhone, whose ForgetToken
                // is sent below.
                if (!isRequestVeryCode) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.server_code_empty));
                    return;
                }
                if (StringUtils.isEmpty(mVerfiyCode)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.verf_code_empty));
                    return;
                }
                mPresenter.verfiy(loginFlag, mVerfiyCode, managerPhone.ForgetToken);
                break;
            case R.id.btn_submit:
                if (!NetStateUtils.isNetworkConnected(mContext)) {
                    showNetErrorToast();
                    return;
                }
                String mNewPass = mEtNewPassword.getText().toString();
                String mConfirmPass = mEtConfirmPassword.getText().toString();
                if (StringUtils.isEmpty(mNewPass)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.new_password_empty));
                    return;
                }
                if (StringUtils.isEmpty(mConfirmPass)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.confirm_password_empty));
                    return;
                }
                // Equality is checked before length, so mismatched entries report the mismatch
                // first. For example, "abc12" in both fields passes here and is then rejected
                // below for having only 5 characters.
                if (!mNewPass.equals(mConfirmPass)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.confirm_password_error));
                    return;
                }

                if (mNewPass.length() < 6) {
                    showPasswordFormatError();
                    return;
                }

                // Reuses the ForgetToken from step 1. managerPhone is replaced only by another
                // phone check.
                mPresenter.resetPassword(loginFlag, mNewPass, managerPhone.ForgetToken);
                break;
            // Both this link and the account-login link simply close the screen.
            case R.id.tv_reset_password_success:
                finishActivityWithAnimaion();
                break;
        }
    }

    @Override
    public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void validateCodeSuccess() {
        // Enables the validate button's precondition; a later phone check with no result resets it.
        isRequestVeryCode = true;
        showToast("验证码发送成功");
    }

    @Override
    public void validateSuccess() {
        // Hides the keyboard before the step-1 fields disappear, then shows the password layout.
        closeKeyboard();
        //跳转到第二步
        mCurrentStep = 2;
        initStepView();
    }

    @Override
    public void resetSuccess() {
        // Same pattern as validateSuccess: hide the keyboard, then switch to the success layout.
        closeKeyboard();
        //跳转到第三步
        mCurrentStep = 3;
        initStepView();
    }

    @Override
    public void requestFailed(String message) {
        showToast(message);
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showPasswordFormatError() {
        showToast(getString(R.string.password_validate));
    }

    @Override
    public void validateMobilePhoneSuccess(ManagerPhone managerPhone) {
        this.managerPhone = managerPhone;
        // A null result requests no code and clears isRequestVeryCode, so the validate button
        // refuses to proceed until a later check succeeds.
        if (this.managerPhone != null) {
            mPresenter.getValidateCode(loginFlag, this.managerPhone);
        } else {
            isRequestVeryCode = false;
        }
    }

    /**
     * 开始倒计时
     */
    @Override
    public void startCountDownTimer() {
        // Creates a fresh 60 s timer that ticks every second. The code link's text and
        // clickability are driven entirely by the timer's callbacks.
        myCountDownTimer = new VeryCodeCountDownTimer(60 * 1000, 1000);
        myCountDownTimer.start();
    }

    @Override
    public void cancelCountDownTimer() {
        // The null check covers the case where no countdown was ever started, for example when
        // onDestroy runs first.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    /**
     * While it runs, the ticks keep mTvVerfiyCode unclickable, so a new code cannot be requested
     * until the countdown ends.
     */
    private class VeryCodeCountDownTimer extends CountDownTimer {

        public VeryCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is reapplied on every tick. With 59 400 ms left, the label reads
            // "59s后重新获取" because the integer division truncates.
            mTvVerfiyCode.setClickable(false);
            mTvVerfiyCode.setText(millisUntilFinished / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {
            // Restores the label and lets the user request another code.
            mTvVerfiyCode.setText("重新获取验证码");
            mTvVerfiyCode.setClickable(true);
        }
    }

    private void initStepView() {
        // Each case sets all three bars, both dividers and all three layouts, so the screen
        // depends only on mCurrentStep and not on the previous step. A value outside 1 to 3
        // changes nothing.
        switch (mCurrentStep) {
            case 1:
                mTvFirstBar.setBackgroundResource(R.drawable.retrieve_pass_step_select_bg);
                mTvSecondBar.setBackgroundResource(R.drawable.white_circular_bg);
                mTvThirdBar.setBackgroundResource(R.drawable.white_circular_bg);

                mTvFirstBar.setTextColor(getResources().getColor(R.color.white));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.follow_text_color));

                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.white));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.white));

                mLayoutFirstStep.setVisibility(View.VISIBLE);
                mLayoutSecondStep.setVisibility(View.GONE);
                mLayoutThirdStep.setVisibility(View.GONE);
                break;
            case 2:

                mTvFirstBar.setBackgroundResource(R.drawable.retrieve_pass_step_select_bg);
                mTvSecondBar.setBackgroundResource(R.drawable.retrieve_pass_step_select_bg);
                mTvThirdBar.setBackgroundResource(R.drawable.white_circular_bg);

                mTvFirstBar.setTextColor(getResources().getColor(R.color.white));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.white));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.follow_text_color));

                // The divider between completed steps turns follow_text_bg, while the one still
                // ahead stays white.
                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.follow_text_bg));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.white));

                mLayoutFirstStep.setVisibility(View.GONE);
                mLayoutSecondStep.setVisibility(View.VISIBLE);
                mLayoutThirdStep.setVisibility(View.GONE);
                break;
            case 3:
                mTvFirstBar.setBackgroundResource(R.drawable.retrieve_pass_step_select_bg);
                mTvSecondBar.setBackgroundResource(R.drawable.retrieve_pass_step_select_bg);
                mTvThirdBar.setBackgroundResource(R.drawable.retrieve_pass_step_select_bg);

                mTvFirstBar.setTextColor(getResources().getColor(R.color.white));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.white));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.white));

                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.follow_text_bg));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.follow_text_bg));

                // Colours the whole success text black, then its last four characters red. For a
                // 10-character text, the red span covers indexes 6 to 9. The text needs at least
                // four characters, or the start index would go negative.
                SpannableString successSpan = new SpannableString(mTvResetSuccess.getText().toString());
                successSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_black)), 0, successSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                successSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), successSpan.length() - 4, successSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvResetSuccess.setText(successSpan);

                mLayoutFirstStep.setVisibility(View.GONE);
                mLayoutSecondStep.setVisibility(View.GONE);
                mLayoutThirdStep.setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick touches mTvVerfiyCode after the activity is destroyed.
        cancelCountDownTimer();
    }
}
