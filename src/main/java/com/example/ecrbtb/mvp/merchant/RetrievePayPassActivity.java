/*
 * Drives a three-step flow for recovering a payment password. Step 1 shows the store's masked
 * mobile number, requests an SMS code and checks it. Step 2 takes a new password and its
 * confirmation, and step 3 shows completion. The activity checks input locally and hands requests
 * to RetrievePayPassPresenter; results come back through the IRetrievePayPassView methods, which
 * advance mCurrentStep and redraw through initStepView. The full mobile number is kept as the tag
 * of mTvMobilePhone, and validation is refused until validateCodeSuccess has marked a code as
 * sent.
 */
package com.example.ecrbtb.mvp.merchant;

import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.bean.StoreMobile;
import com.example.ecrbtb.mvp.merchant.presenter.RetrievePayPassPresenter;
import com.example.ecrbtb.mvp.merchant.view.IRetrievePayPassView;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 找回支付密码页面
 *
 */
public class RetrievePayPassActivity extends BaseActivity implements IRetrievePayPassView {

    /**
     * These fields are written by RetrievePayPassActivity$$ViewInjector.inject and nulled by its
     * reset. They stay package-private so that class can assign them directly.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.bar_first)
    TextView mFirstBar;
    @InjectView(R.id.bar_second)
    TextView mSecondBar;
    @InjectView(R.id.bar_third)
    TextView mThirdBar;
    /**
     * Connector between step bars 1 and 2. It turns line_green once mCurrentStep reaches 2, and
     * mDivideSecond does the same at 3.
     */
    @InjectView(R.id.divide_first_second)
    View mDivideFirst;
    @InjectView(R.id.divide_second_third)
    View mDivideSecond;
    @InjectView(R.id.tv_bar_first)
    TextView mTvFirstBar;
    @InjectView(R.id.tv_bar_second)
    TextView mTvSecondBar;
    @InjectView(R.id.tv_bar_third)
    TextView mTvThirdBar;
    @InjectView(R.id.layout_first_step)
    LinearLayout mLayoutFirstStep;
    /**
     * Shows the masked number as text but carries the full number as its tag. Both code requests
     * read the tag, never the text.
     */
    @InjectView(R.id.tv_mobile_phone)
    TextView mTvMobilePhone;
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

    /**
     * Assigned in initPresenter. initData dereferences it, so it must be set before initData runs.
     */
    private RetrievePayPassPresenter mPresenter;
    // 当前步数
    private int mCurrentStep = 1;
    // 验证码倒计时
    private RetrievePayPassActivity.VeryCodeCountDownTimer myCountDownTimer;
    // 是否成功请求过验证码
    private boolean isRequestVeryCode = false;

    /**
     * Sets up the toolbar, the two show-password toggles and keyboard submission, then draws step
     * 1.
     */
    @Override
    protected void initView(ViewDataBinding bind) {

        mToolbar.setTitle("找回支付密码");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // Checked shows the typed characters, because HideReturnsTransformationMethod only hides
        // line breaks. Unchecked masks them again with PasswordTransformationMethod.
        mCbNewToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        mCbConfirmToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // Send, Go, Done or a hardware Enter on the code field presses btn_validate, so keyboard
        // submission passes through the same checks in onClick. event is null for IME actions,
        // hence the null test.
        mEtVerfiyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // performClick goes through the debouncing listener that the injector
                            // attached, which in turn calls onClick.
                            mBtnValidate.performClick();
                        }
                    });
                    handled = true;
                }
                // Returning true consumes the action, so the keyboard's default handling is
                // skipped.
                return handled;
            }
        });

        // Same pattern for the confirm field, which presses btn_submit instead.
        mEtConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnSubmit.performClick();
                        }
                    });
                    handled = true;
                }
                return handled;
            }
        });
        // mCurrentStep is still 1 here, so only the first layout is visible.
        initStepView();
        // Reads the title back from the toolbar, so it must follow setTitle above.
        postPageVisit("RetrievePayPass", mToolbar.getTitle().toString());
    }

    /**
     * Tints the status bar with colorPrimary after the base setup has run.
     */
    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    /**
     * Keeps a typed reference in mPresenter as well as returning it, because onClick needs the
     * presenter-specific methods.
     */
    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new RetrievePayPassPresenter(mContext, this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retrieve_paypass;
    }

    @Override
    protected int getRootView() {
        return R.id.rl_root;
    }

    /**
     * The mobile number arrives later in getStoreMobileSuccess. Until then the tag is null and
     * both code actions stop with mobile_phone_empty.
     */
    @Override
    protected void initData() {
        super.initData();
        mPresenter.getStoreMobile();
    }

    /**
     * Each branch first checks connectivity and returns without a request when offline.
     */
    @OnClick({R.id.tv_verfiycode, R.id.btn_validate, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_verfiycode:
                if (!NetStateUtils.isNetworkConnected(mContext)) {
                    showNetErrorToast();
                    return;
                }
                String mbilePhone = "";
                // A null tag leaves the string empty, so the emptiness check below fires.
                if(mTvMobilePhone.getTag() != null){
                    mbilePhone = mTvMobilePhone.getTag().toString();
                }
                if (StringUtils.isEmpty(mbilePhone)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.mobile_phone_empty));
                    return;
                }
                mPresenter.getValidateCode(mbilePhone);
                break;
            case R.id.btn_validate:
                if (!NetStateUtils.isNetworkConnected(mContext)) {
                    showNetErrorToast();
                    return;
                }
                String mMobilePhone = "";
                if(mTvMobilePhone.getTag() != null){
                    mMobilePhone = mTvMobilePhone.getTag().toString();
                }
                String mVerfiyCode = mEtVerfiyCode.getText().toString();
                if (StringUtils.isEmpty(mMobilePhone)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.mobile_phone_empty));
                    return;
                }
                // Checks run in order: mobile present, code already sent (isRequestVeryCode), then
                // code typed. Whichever fails first decides the single toast shown.
                if (!isRequestVeryCode) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.server_code_empty));
                    return;
                }
                if (StringUtils.isEmpty(mVerfiyCode)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.verf_code_empty));
                    return;
                }
                mPresenter.validateCode(mMobilePhone, mVerfiyCode);
                break;
            case R.id.btn_submit:
                if (!NetStateUtils.isNetworkConnected(mContext)) {
                    showNetErrorToast();
                    return;
                }
                String mNewPass = mEtNewPassword.getText().toString();
                String mConfirmPass = mEtConfirmPassword.getText().toString();

                // Checks run in order: new password empty, confirm empty, mismatch, then length.
                // For example, "123456" against "123457" gives the mismatch toast. "12345" typed
                // twice passes the equality check and then fails the length check, so
                // showPasswordFormatError runs.
                if (StringUtils.isEmpty(mNewPass)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.new_paypassword_empty));
                    return;
                }
                if (StringUtils.isEmpty(mConfirmPass)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.confirm_paypassword_empty));
                    return;
                }
                if (!mNewPass.equals(mConfirmPass)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.confirm_paypassword_error));
                    return;
                }
                // length counts UTF-16 characters, so anything of six or more characters passes
                // here.
                if (mNewPass.length() < 6) {
                    showPasswordFormatError();
                    return;
                }
                // Only the new password is sent. The mobile number and code verified in step 1 are
                // not passed again.
                mPresenter.resetPayPassword(mNewPass);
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

    /**
     * A null result changes nothing, which leaves the tag null and keeps step 1 blocked.
     */
    @Override
    public void getStoreMobileSuccess(StoreMobile storeMobile) {
        if(storeMobile != null) {
            mTvMobilePhone.setText(storeMobile.EllipsisMobile);
            mTvMobilePhone.setTag(storeMobile.Mobile);
        }
    }

    /**
     * isRequestVeryCode is never set back to false in this class, so after one successful send,
     * validation stays allowed for the life of the activity.
     */
    @Override
    public void validateCodeSuccess() {
        isRequestVeryCode = true;
        showToast("验证码发送成功");
    }

    /**
     * Closes the keyboard and redraws the indicator for step 2.
     */
    @Override
    public void validateSuccess() {
        closeKeyboard();
        mCurrentStep = 2;
        initStepView();
    }

    /**
     * Step 3 shows only the completion layout. No further input is taken on this screen.
     */
    @Override
    public void resetSuccess() {
        closeKeyboard();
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

    /**
     * Runs for 60 000 ms with a tick every 1 000 ms, and the new timer replaces the stored
     * reference.
     */
    @Override
    public void startCountDownTimer() {
        myCountDownTimer = new RetrievePayPassActivity.VeryCodeCountDownTimer(60 * 1000, 1000);
        myCountDownTimer.start();
    }

    /**
     * The null check covers the case where no timer was ever started.
     */
    @Override
    public void cancelCountDownTimer() {
        if(myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    /**
     * For step n, bars 1 to n get the green circle and white text, and labels 1 to n turn
     * line_green. Divider k turns green when n exceeds k, and only layout n is visible. For
     * example, step 2 gives green bars 1 and 2, a green first divider and the second layout. Any
     * value outside 1 to 3 matches no case and leaves the views unchanged.
     */
    private void initStepView() {
        switch (mCurrentStep) {
            case 1:
                mFirstBar.setBackgroundResource(R.drawable.green_circular_bg);
                mSecondBar.setBackgroundResource(R.drawable.white_circular_bg);
                mThirdBar.setBackgroundResource(R.drawable.white_circular_bg);

                mFirstBar.setTextColor(getResources().getColor(R.color.white));
                mSecondBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                mThirdBar.setTextColor(getResources().getColor(R.color.follow_text_color));

                mTvFirstBar.setTextColor(getResources().getColor(R.color.line_green));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.follow_text_color));

                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.white));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.white));

                mLayoutFirstStep.setVisibility(View.VISIBLE);
                mLayoutSecondStep.setVisibility(View.GONE);
                mLayoutThirdStep.setVisibility(View.GONE);
                break;
            case 2:
                mFirstBar.setBackgroundResource(R.drawable.green_circular_bg);
                mSecondBar.setBackgroundResource(R.drawable.green_circular_bg);
                mThirdBar.setBackgroundResource(R.drawable.white_circular_bg);

                mFirstBar.setTextColor(getResources().getColor(R.color.white));
                mSecondBar.setTextColor(getResources().getColor(R.color.white));
                mThirdBar.setTextColor(getResources().getColor(R.color.follow_text_color));

                mTvFirstBar.setTextColor(getResources().getColor(R.color.line_green));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.line_green));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.follow_text_color));

                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.line_green));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.white));

                mLayoutFirstStep.setVisibility(View.GONE);
                mLayoutSecondStep.setVisibility(View.VISIBLE);
                mLayoutThirdStep.setVisibility(View.GONE);
                break;
            case 3:
                mFirstBar.setBackgroundResource(R.drawable.green_circular_bg);
                mSecondBar.setBackgroundResource(R.drawable.green_circular_bg);
                mThirdBar.setBackgroundResource(R.drawable.green_circular_bg);

                mFirstBar.setTextColor(getResources().getColor(R.color.white));
                mSecondBar.setTextColor(getResources().getColor(R.color.white));
                mThirdBar.setTextColor(getResources().getColor(R.color.white));

                mTvFirstBar.setTextColor(getResources().getColor(R.color.line_green));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.line_green));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.line_green));

                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.line_green));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.line_green));

                mLayoutFirstStep.setVisibility(View.GONE);
                mLayoutSecondStep.setVisibility(View.GONE);
                mLayoutThirdStep.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Cancels the countdown so its callbacks stop updating mTvVerfiyCode once the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountDownTimer();
    }

    /**
     * 获取验证码等待时间
     */
    private class VeryCodeCountDownTimer extends CountDownTimer {

        public VeryCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Integer division floors the remaining time: 59 400 ms shows "59s". Clickability is
         * turned off on every tick, so the code cannot be re-requested while counting down.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            mTvVerfiyCode.setClickable(false);
            mTvVerfiyCode.setText((millisUntilFinished / 1000) + "s后重新获取");
        }

        /**
         * Restores the resend prompt and makes the view clickable again. CountDownTimer.cancel
         * does not call onFinish, so cancelling leaves the view as the last tick set it.
         */
        @Override
        public void onFinish() {
            mTvVerfiyCode.setText("重新获取验证码");
            mTvVerfiyCode.setClickable(true);
        }
    }
}
