/*
 * Runs the registration form: it collects invite code, company name, phone, verification code and
 * password, checks them in a fixed order and hands the work to RegisterPresenter. The presenter
 * answers through the IRegisterView callbacks. Tapping the code link leads to validateMobilePhone,
 * then validateMobilePhoneSuccess, then getValidateCode, then validateCodeSuccess; tapping the
 * button leads to register, then registerSuccess. loginFlag, taken from the intent, selects
 * merchant mode (1) or supplier mode (2) and decides whether the invite code is shown and
 * required. isRequestVeryCode and the countdown timer are the state that ties the code request to
 * the submit step.
 */
package com.example.ecrbtb.mvp.login;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.RegisterSuccessEvent;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.presenter.RegisterPresenter;
import com.example.ecrbtb.mvp.login.view.IRegisterView;
import com.example.ecrbtb.mvp.login.widget.PrivacyProtocolDialog;
import com.example.ecrbtb.mvp.login.widget.RegisterProtocolDialog;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.utils.RegularUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity implements IRegisterView {

    //标识用户登录类型，终端用户、供应商用户
    private int loginFlag = 1;

    @InjectView(R.id.layout_invite_code)
    RelativeLayout mLayoutInviteCode;//邀请码布局，若定制版则邀请码隐藏
    @InjectView(R.id.et_invite_code)
    EditText mEtInviteCode;
    @InjectView(R.id.et_company_name)
    EditText mEtCompanyName;
    @InjectView(R.id.et_mobile_phone)
    EditText mEtMobilePhone;
    @InjectView(R.id.et_verfiycode)
    EditText mEtVerfiyCode;
    @InjectView(R.id.et_password)
    EditText mEtPassword;

    @InjectView(R.id.tv_verfiycode)
    TextView mTvVerfiyCode;//获取验证码文本视图

    @InjectView(R.id.agree_check)
    CheckBox mCbArgee;//是否同意注册协议
    @InjectView(R.id.tv_terms_service)
    TextView mTvTerms;
    @InjectView(R.id.toggle_check)
    CheckBox mCbToggle;//密码是否可见

    @InjectView(R.id.btn_register) //注册按钮
            Button mBtnRegister;

    @InjectView(R.id.tv_account_login)
    TextView mTvAccountLogin;

    //验证码倒计时
    private VeryCodeCountDownTimer myCountDownTimer;
    //验证码是否已请求成功
    private boolean isRequestVeryCode;
    private RegisterPresenter mPresenter;
    /**
     * May come from the intent; if it is null, showRegisterProtocolDialog asks the presenter for
     * it.
     */
    private RegisterProtocol registerProtocol;//注册协议实体
    private RegisterProtocolDialog protocolDialog;//注册协议弹窗
    private PrivacyProtocolDialog privacyProtocolDialog;//隐私协议弹窗
    private RegularUtils regularUtils;//正则工具类

    /**
     * Reads loginFlag, so the invite-code visibility and the button text reflect the intent only
     * if initIntent has already run.
     */
    @Override
    protected void initView(ViewDataBinding bind) {
        regularUtils = RegularUtils.getRegular();
        //仅当不是定制版且商户注册时才显示邀请码
        mLayoutInviteCode.setVisibility(!Constants.IS_CUSTOMIZED && loginFlag == 1 ? View.VISIBLE : View.GONE);
        mBtnRegister.setText(getString(loginFlag == 2 ? R.string.supplier_register : R.string.store_register));
        // Swaps the transformation method rather than the input type, so the typed text is kept
        // and only how it is displayed changes.
        mCbToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//显示密码
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {//隐藏密码
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Treats Done, Go, Send or a hardware Enter key as a submit. It clicks the register button
        // so the same checks in onClick run, and returns true to consume the action; any other
        // action returns false and the default handling applies.
        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handler = false;
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnRegister.performClick();
                        }
                    });
                    handler = true;
                }
                return handler;
            }
        });
        postPageVisit("Register", "注册");
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // A missing extra falls back to 1, the merchant mode.
        loginFlag = intent.getIntExtra("login_flag", 1);
        registerProtocol = intent.getParcelableExtra("register_protocol");
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected BasePresenter initPresenter() {
        // Stores the presenter in mPresenter as well as returning it, since onClick and the
        // callbacks call it directly.
        return mPresenter = new RegisterPresenter(mContext, this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_register;
    }

    @Override
    protected int getRootView() {
        return R.id.rl_root;
    }

    @OnClick({R.id.tv_privacy_policy, R.id.tv_verfiycode, R.id.tv_terms_service, R.id.btn_register, R.id.tv_account_login})
    public void onClick(View view) {
        // One handler serves all five bound views and branches on the view id.
        switch (view.getId()) {
            case R.id.tv_privacy_policy:
                showPrivacyProtocolDialog();
                break;
            // Checks run in order and stop at the first failure: network, invite code (only in
            // non-customized merchant mode), empty phone, then phone format. For example, an empty
            // invite code with flag 1 shows the invite-code toast even if the phone is also empty.
            // Only then does the presenter validate the phone, and its success callback requests
            // the code.
            case R.id.tv_verfiycode:
                if (!NetStateUtils.isNetworkConnected(mContext)) {
                    showNetErrorToast();
                    return;
                }
                String inviteCode = mEtInviteCode.getText().toString();
                String mbilePhone = mEtMobilePhone.getText().toString();
                if (!Constants.IS_CUSTOMIZED && loginFlag == 1 && StringUtils.isEmpty(inviteCode)) {
                    showToast(getResources().getString(R.string.invite_code_empty));
                } else if (StringUtils.isEmpty(mbilePhone)) {
                    showToast(getResources().getString(R.string.mobile_phone_empty));
                } else if (!regularUtils.isMatches(regularUtils.MobilePhoneNum, mbilePhone)) {
                    ToastUtils.showNormalToast(mContext, "手机号码格式不对");
                } else {
                    mPresenter.validateMobilePhone(loginFlag, inviteCode, mbilePhone);
                }
                break;
            case R.id.tv_terms_service: //商户入驻协议
                showRegisterProtocolDialog();
                break;
            // Checks run in this order: invite code, company name, phone, whether a code was ever
            // sent, the code text, then password presence, length of at least 6, and the agreement
            // box. A 5-character password with the box unchecked gets the format error, not the
            // agreement toast.
            case R.id.btn_register: {
                //检查网络
                if (!NetStateUtils.isNetworkConnected(mContext)) {
                    showNetErrorToast();
                    return;
                }

                //注册表单信息
                String mInviteCode = mEtInviteCode.getText().toString();
                String mCompanyName = mEtCompanyName.getText().toString();
                String mMobilePhone = mEtMobilePhone.getText().toString();
                String mVerfiyCode = mEtVerfiyCode.getText().toString();
                String mPassword = mEtPassword.getText().toString();
                //仅当不是定制版且是商户注册模式，邀请码不可为空
                if (!Constants.IS_CUSTOMIZED && loginFlag == 1 && StringUtils.isEmpty(mInviteCode)) {
                    showToast(getResources().getString(R.string.invite_code_empty));
                } else if (StringUtils.isEmpty(mCompanyName)) {
                    showToast(getResources().getString(R.string.company_name_empty));
                } else if (StringUtils.isEmpty(mMobilePhone)) {
                    showToast(getResources().getString(R.string.mobile_phone_empty));
                } else if (!isRequestVeryCode) {
                    showToast(getResources().getString(R.string.server_code_empty));
                } else if (StringUtils.isEmpty(mVerfiyCode)) {
                    showToast(getResources().getString(R.string.verf_code_empty));
                } else if (!StringUtils.isEmpty(mPassword)) {
                    //校验密码长度并判断是否同意注册协议
                    if (mPassword.length() < 6) {
                        showPasswordFormatError();
                    } else if (!mCbArgee.isChecked()) {
                        showToast(getResources().getString(R.string.server_term_checked));
                    } else {
                        //提交用户注册信息
                        mPresenter.register(loginFlag, mInviteCode, mCompanyName, mMobilePhone, mVerfiyCode, mPassword);
                    }
                } else {
                    showToast(getResources().getString(R.string.password_empty));
                }
                break;
            }
            case R.id.tv_account_login://注册模式转换为登录模式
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
    public void validateMobilePhoneSuccess(String result) {
        // An empty result ends the flow silently: no code is requested and no toast is shown.
        if (!TextUtils.isEmpty(result)) {
            mPresenter.getValidateCode(loginFlag, result);
        }
    }

    @Override
    public void validateCodeSuccess() {
        // This flag is what lets btn_register pass the code-sent check.
        isRequestVeryCode = true;
        showToast("验证码发送成功");
    }

    @Override
    public void registerSuccess(String mobilePhone, String password) {
        showToast("恭喜您！注册成功！");
        closeKeyboard();
        //发送注册成功事件
        EventBus.getDefault().post(new RegisterSuccessEvent(mobilePhone, password));
        // Waits 1000 ms before finishing so the success toast appears while this screen is still
        // up; the Handler is tied to the thread that calls this method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivityWithAnimaion();
            }
        }, 1000);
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
    public void startCountDownTimer() {
        // Runs for 60000 ms in total and ticks every 1000 ms.
        myCountDownTimer = new VeryCodeCountDownTimer(60000, 1000);
        myCountDownTimer.start();
    }

    @Override
    public void cancelCountDownTimer() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    private class VeryCodeCountDownTimer extends CountDownTimer {

        public VeryCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disables the code link while counting. With 45300 ms left the text shows 45, because
            // integer division drops the remainder.
            mTvVerfiyCode.setClickable(false);
            mTvVerfiyCode.setText(millisUntilFinished / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {
            // Re-enables the link so a new code can be requested.
            mTvVerfiyCode.setText("重新获取验证码");
            mTvVerfiyCode.setClickable(true);
        }
    }

    /**
     * 显示注册协议弹窗
     */
    private void showRegisterProtocolDialog() {
        // Loads the protocol lazily when the intent did not supply one; if that also yields null,
        // the dialog shows an empty string.
        if (registerProtocol == null) {
            registerProtocol = mPresenter.getRegisterProtocol(loginFlag);
        }
        String joinProtocol = "";
        if (registerProtocol != null) {
            joinProtocol = registerProtocol.JoinProtocol;
        }
        // Builds the dialog once and afterwards only refreshes its content, so repeated taps reuse
        // the same instance.
        if (protocolDialog == null) {
            protocolDialog = new RegisterProtocolDialog(mContext, joinProtocol);
        } else {
            protocolDialog.setContent(joinProtocol);
        }
        protocolDialog.show();
    }

    private void showPrivacyProtocolDialog() {
        // Created on the first tap and reused after that, with no content to refresh.
        if (privacyProtocolDialog == null) {
            privacyProtocolDialog = new PrivacyProtocolDialog(mContext);
        }
        privacyProtocolDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish no longer update mTvVerfiyCode after the
        // activity is destroyed.
        cancelCountDownTimer();
    }
}
