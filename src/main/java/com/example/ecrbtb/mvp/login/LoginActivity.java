/*
 * Runs the login screen as the view side of UserLoginPresenter. The user picks the retailer (1) or
 * supplier (2) type with the radio group, and the login button checks the input before handing it
 * to the presenter, which answers through the IUserLoginView callbacks. loginFlag is state shared
 * by every step: it decides which register protocol is fetched, which extras go to the register
 * and retrieve-password screens, and where control goes after success. Retailers leave at once.
 * Suppliers wait for a SupplierInitialSuccessEvent, guarded by isWaitSupplierInitial, before a new
 * task is started.
 */
package com.example.ecrbtb.mvp.login;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.RegisterSuccessEvent;
import com.example.ecrbtb.event.SupplierInitialSuccessEvent;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.login.presenter.UserLoginPresenter;
import com.example.ecrbtb.mvp.login.view.IUserLoginView;
import com.example.ecrbtb.mvp.login.widget.SelectUserDialog;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录界面：零售商（1）或供应商（2）登录，一个账号对应多个商家时弹出选择框；可转到注册、找回密码。
 * 登录成功后恢复推送、发送 LoginStatusEvent(true)、启动每小时自动登录，再进入对应的首页。
 */
public class LoginActivity extends BaseActivity implements IUserLoginView {

    @InjectView(R.id.iv_close)
    ImageView mIvClose;//定制版且访问商城无需登录时显示
    @InjectView(R.id.rg_login_flag)
    RadioGroup mRgLoginFlag;
    @InjectView(R.id.rb_store_login)
    RadioButton mRbStoreLogin;
    @InjectView(R.id.rb_supplier_login)
    RadioButton mRbSupplierLogin;
    @InjectView(R.id.et_user_name)
    EditText mEtUserName;
    @InjectView(R.id.et_password)
    EditText mEtPassword;
    @InjectView(R.id.btn_login)
    Button mBtnLogin;
    @InjectView(R.id.tv_register)
    TextView mTvRegister;
    @InjectView(R.id.tv_forget_password)
    TextView mTvForgetPassword;

    //标识用户登录类型，1:零售商，2:供应商
    private int loginFlag = 1;
    /**
     * Assigned in initPresenter; initView and initData use it directly, so initPresenter has to
     * run before them.
     */
    private UserLoginPresenter mPresenter;
    /**
     * Null until getRegisterProtocolSuccess accepts a result for the current loginFlag, and
     * cleared on every type switch, so RegisterActivity can receive a null extra.
     */
    private RegisterProtocol registerProtocol;//注册协议实体
    //供应商登录后是否在等待初始化数据的结果
    private boolean isWaitSupplierInitial;

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new UserLoginPresenter(mContext, this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected int getRootView() {
        return R.id.rl_root;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        // Any stored value other than 2 falls back to 1, so loginFlag is always 1 or 2.
        loginFlag = mPresenter.getLoginFlag() == 2 ? 2 : 1;
        (loginFlag == 2 ? mRbSupplierLogin : mRbStoreLogin).setChecked(true);
        // The listener is attached after the saved type is checked, so restoring the type fires no
        // protocol fetch; initData makes the first fetch.
        mRgLoginFlag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                loginFlag = checkedId == R.id.rb_supplier_login ? 2 : 1;
                // Clearing first means a tap on register before the new reply arrives passes null
                // instead of the other type's protocol.
                registerProtocol = null;
                mPresenter.getRegisterProtocol(loginFlag);
            }
        });
        mIvClose.setVisibility(isVisitMallWithoutLogin() ? View.VISIBLE : View.GONE);
        postPageVisit("Login", "登录");
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.getRegisterProtocol(loginFlag);
    }

    /**
     * 定制版且访问商城无需登录（与 MainActivity 退出登录时的判断相同）
     */
    private boolean isVisitMallWithoutLogin() {
        WebSite webSite = mPresenter.getWebSite();
        // True only when IS_CUSTOMIZED is set and the site does not require login; a null WebSite
        // counts as not requiring it, so IS_CUSTOMIZED with webSite null gives true.
        return Constants.IS_CUSTOMIZED && !(webSite != null && webSite.IsVisitMallNeedLogin);
    }

    @OnClick({R.id.iv_close, R.id.btn_login, R.id.tv_register, R.id.tv_forget_password})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // When this is the only activity in the task, finishing would leave nothing on
                // screen, so MainActivity is started first; otherwise finishing returns to the
                // screen that opened login.
                if (isTaskRoot()) {
                    startActivityWithAnimation(new Intent(mContext, MainActivity.class));
                }
                finishActivityWithAnimaion();
                break;
            case R.id.btn_login: {
                String userName = mEtUserName.getText().toString().trim();
                // Unlike the name, the password is not trimmed, so spaces count toward the
                // six-character minimum: "  abcd" has length 6 and passes.
                String password = mEtPassword.getText().toString();
                if (StringUtils.isEmpty(userName)) {
                    showToast(getString(R.string.user_name_empty));
                } else if (StringUtils.isEmpty(password)) {
                    showToast(getString(R.string.password_empty));
                } else if (password.length() < 6) {
                    showPasswordFormatError();
                } else {
                    closeKeyboard();
                    mPresenter.requestLogin(loginFlag, userName, password);
                }
                break;
            }
            case R.id.tv_register: {
                Intent intent = new Intent(mContext, RegisterActivity.class);
                intent.putExtra("login_flag", loginFlag);
                intent.putExtra("register_protocol", registerProtocol);
                startActivityWithAnimation(intent);
                break;
            }
            case R.id.tv_forget_password:
                startActivityWithAnimation(new Intent(mContext, RetrievePasswordActivity.class).putExtra("login_flag", loginFlag));
                break;
            default:
                break;
        }
    }

    @Override
    public void loginSuccess(String message) {
        // 退出登录时停止了推送，登录后恢复
        JPushInterface.resumePush(getApplicationContext());
        // Stores false for the push-stopped flag to match the resumePush call above.
        UserBiz.getInstance(mContext).saveJpushIsStop(false);
        MyApplication.getInstance().isClickCouponGift = false;
        EventBus.getDefault().post(new LoginStatusEvent(true));
        // 每小时自动重新登录（AutoUserLoginReceiver 定时触发）
        UserLoginService.startActionUserLogin(mContext, true);

        if (loginFlag == 2) {
            // 供应商：没有初始化数据时进入初始化界面，结果见 SupplierInitialSuccessEvent
            isWaitSupplierInitial = true;
            GetCoreConfigService.startActionGetSupplierInitial(mContext);
        } else {
            // Only the retailer path closes the loading dialog here; on the supplier path it stays
            // open until the initial event arrives.
            dismissLoadingDialog();
            // 从应用内打开时直接返回，否则进入首页
            if (isTaskRoot()) {
                startActivityWithAnimation(new Intent(mContext, MainActivity.class));
            }
            finishActivityWithAnimaion();
        }
    }

    @Override
    public void selectUser(List<User> users) {
        // Called when one account matches several users; picking one logs in again with that User
        // instead of a name and password.
        SelectUserDialog selectUserDialog = new SelectUserDialog(mContext, users);
        selectUserDialog.setOnSelectorListener(new SelectUserDialog.OnSelectorListener() {
            @Override
            public void OnSelectedUser(User user) {
                mPresenter.requestLogin(user);
            }
        });
        selectUserDialog.show();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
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
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showPasswordFormatError() {
        showToast(getString(R.string.password_validate));
    }

    @Override
    public void getRegisterProtocolSuccess(RegisterProtocol protocol) {
        // 切换登录类型后，旧类型的结果不再使用
        if (protocol != null && protocol.RegisterFlag != loginFlag) {
            return;
        }
        // A null protocol passes the check above and is stored; the register entry is hidden only
        // for a non-null protocol with EnableJoin false.
        registerProtocol = protocol;
        // 未开放入驻时隐藏注册入口
        mTvRegister.setVisibility(protocol != null && !protocol.EnableJoin ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull RegisterSuccessEvent event) {
        if (isFinishing()) {
            return;
        }
        mEtUserName.setText(event.mobilePhone);
        mEtPassword.setText(event.password);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull SupplierInitialSuccessEvent event) {
        // The flag lets only the first event after this screen's supplier login act; repeats and
        // events from other logins are ignored.
        if (isFinishing() || !isWaitSupplierInitial) {
            return;
        }
        isWaitSupplierInitial = false;
        dismissLoadingDialog();
        Intent intent;
        // The setup screen opens only when the call succeeded and reports pCount 0; a failure or
        // missing data goes to SupplierMainActivity, for example isSuccess false.
        if (event.isSuccess && event.supplierInitial != null && event.supplierInitial.pCount == 0) {
            intent = new Intent(mContext, SupplierInitialActivity.class);
            intent.putExtra("InitFlag", 0);
        } else {
            intent = new Intent(mContext, SupplierMainActivity.class);
        }
        // 供应商界面另起任务栈，不保留零售商界面
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityWithAnimation(intent);
        finishActivityWithAnimaion();
    }
}
