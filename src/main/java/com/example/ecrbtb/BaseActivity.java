/*
 * Abstract base for every screen. Subclasses supply the layout id, the container id and the
 * presenter and view hooks, and the base adds shared services. Page state is shown through a
 * PageStateLayout attached to the subclass's container, and its retry action is routed to
 * retryLoading. A loading dialog is built on first use, cannot be cancelled, and is shared by the
 * show and dismiss methods; onDestroy dismisses it and unregisters EventBus. Navigation helpers
 * add slide animations or hand off to WebActivityUtils, and page-visit stats go to
 * PostPageVisitStatService.
 */
package com.example.ecrbtb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.example.ecrbtb.annotation.PageState;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.service.PostPageVisitStatService;
import com.example.ecrbtb.utils.WebActivityUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 所有界面的基类。onCreate 依次调用：initIntent → 设置布局(DataBinding) → ButterKnife 注入 →
 * 注册 EventBus（类中有 @Subscribe 方法时）→ 页面状态容器(getRootView) → initPresenter →
 * initBarTint → initView → initListener → initData → initInstanceState。
 */
public abstract class BaseActivity extends SupportActivity {

    /**
     * Same object as this, held as a Context for subclasses.
     */
    protected Context mContext = this;
    protected String TAG = getClass().getSimpleName();

    private PageStateLayout mPageStateLayout;
    /**
     * The last state passed to showPageState, starting at 0 (normal). It is stored even when no
     * layout is attached.
     */
    private int mPageState = 0;
    /**
     * Created on the first showSweetAlertDialog call and reused after that. mSweetAlertText is
     * assigned in the same step, so both are null until then.
     */
    private Dialog mSweetAlertDialog;
    private TextView mSweetAlertText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so subclasses can read extras into fields that later
        // hooks rely on.
        initIntent(getIntent());
        // 布局都是普通布局，binding 可能为 null
        ViewDataBinding binding = DataBindingUtil.setContentView(this, getContentViewLayoutID());
        // Injection needs the content view in place, so it must come after setContentView.
        ButterKnife.inject(this);
        // EventBus 在类中没有 @Subscribe 方法时注册会抛异常，所以先检查
        if (hasSubscribeMethod(getClass())) {
            EventBus.getDefault().register(this);
        }
        // The container is looked up only after the layout is set. The Runnable forwards the
        // reload tap on the failure page to retryLoading.
        mPageStateLayout = PageStateLayout.attach(findViewById(getRootView()), new Runnable() {
            @Override
            public void run() {
                retryLoading();
            }
        });
        // The returned presenter is not kept here; a subclass that needs it must keep its own
        // reference.
        initPresenter();
        initBarTint();
        initView(binding);
        initListener();
        initData();
        // 放在 initData 之后：MainActivity 的底部栏在 initData 中创建
        initInstanceState(savedInstanceState);
    }

    /**
     * 从当前类向上找到 BaseActivity 为止，是否有 public 的 @Subscribe 方法
     */
    private static boolean hasSubscribeMethod(Class<?> clazz) {
        // Scanning stops at BaseActivity, so its own methods and framework superclasses are never
        // checked. getDeclaredMethods also returns private members, which is why methods are
        // filtered to public and non-static.
        while (clazz != null && clazz != BaseActivity.class) {
            for (Method method : clazz.getDeclaredMethods()) {
                int modifiers = method.getModifiers();
                if (method.isAnnotationPresent(Subscribe.class)
                        && Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)) {
                    return true;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }

    /**
     * 布局ID
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 显示页面状态的容器ID（FrameLayout/RelativeLayout）
     */
    protected abstract int getRootView();

    protected abstract BasePresenter initPresenter();

    protected abstract void initView(ViewDataBinding binding);

    protected void initIntent(Intent intent) {
    }

    protected void getParcelableExtras(Parcelable parcelable) {
    }

    protected void initBarTint() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    protected void initInstanceState(Bundle savedInstanceState) {
    }

    /**
     * 加载失败页面点击“重新加载”
     */
    protected void retryLoading() {
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, so its window is not left attached to a
        // destroyed activity.
        dismissSweetAlertDialog();
        // isRegistered skips activities that had no subscriber methods and so were never
        // registered in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /*------------------------------------页面状态------------------------------------*/

    /**
     * @param state 0 正常，1 加载中，2 加载失败/无网络，3 暂无数据
     */
    public void showPageState(@PageState int state) {
        showPageState(state, null, 0);
    }

    public void showPageState(@PageState int state, String text) {
        showPageState(state, text, 0);
    }

    /**
     * All overloads end here. The state is stored first, so getPageState gives the right answer
     * even when no container is attached.
     */
    public void showPageState(@PageState int state, String text, int drawable) {
        mPageState = state;
        if (mPageStateLayout != null) {
            mPageStateLayout.show(state, text, drawable);
        }
    }

    public int getPageState() {
        return mPageState;
    }

    /*------------------------------------提示------------------------------------*/

    public void showToast(String message) {
        // The application context keeps the toast from holding a reference to this activity.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * 显示加载对话框（不可取消）
     */
    public void showSweetAlertDialog(String message) {
        // A finishing activity cannot host a new dialog, so the request is dropped.
        if (isFinishing()) {
            return;
        }
        if (mSweetAlertDialog == null) {
            mSweetAlertDialog = createLoadingDialog();
        }
        // mSweetAlertText is non-null here, because createLoadingDialog assigns it whenever the
        // dialog is built.
        mSweetAlertText.setText(message);
        // A null or empty message hides the label, so only the spinner shows.
        mSweetAlertText.setVisibility(message != null && message.length() > 0 ? View.VISIBLE : View.GONE);
        // Calling again while the dialog is visible only replaces the text, so repeated calls do
        // not stack dialogs.
        if (!mSweetAlertDialog.isShowing()) {
            mSweetAlertDialog.show();
        }
    }

    public void dismissSweetAlertDialog() {
        if (mSweetAlertDialog != null && mSweetAlertDialog.isShowing()) {
            mSweetAlertDialog.dismiss();
        }
    }

    private Dialog createLoadingDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // 20dp is converted to pixels for the current screen. At density 2.0 that is 40px, which
        // gives a 20px corner radius and a 20px gap above the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(padding / 2f);
        content.setBackground(background);
        content.addView(new ProgressBar(this));
        mSweetAlertText = new TextView(this);
        mSweetAlertText.setTextColor(Color.parseColor("#333333"));
        mSweetAlertText.setPadding(0, padding / 2, 0, 0);
        content.addView(mSweetAlertText);

        dialog.setContentView(content);
        if (dialog.getWindow() != null) {
            // The transparent window background lets the rounded white panel show its corners
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /*------------------------------------界面跳转------------------------------------*/

    public void startActivityWithAnimation(Intent intent) {
        startActivity(intent);
        // overridePendingTransition must follow startActivity to take effect for that transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void startActivityForResultWithAnimation(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void finishActivityWithAnimaion() {
        finish();
        // The same applies after finish: the right-slide pair replaces the default exit animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 能转到原生界面的链接打开原生界面，否则用网页打开
     */
    public void startWebUrlOrActivity(String url) {
        WebActivityUtils utils = new WebActivityUtils(this);
        if (!utils.handelWebUrl(url)) {
            utils.startWebActivity(url);
        }
    }

    public void startProductDetail(Product product) {
        new WebActivityUtils(this).startProductDetail(product);
    }

    public void startGroupDetail(GroupProduct groupProduct) {
        new WebActivityUtils(this).startGroupDetail(groupProduct);
    }

    public void startPreSaleDetail(GroupProduct preSaleProduct) {
        new WebActivityUtils(this).startPreSaleDetail(preSaleProduct);
    }

    public void startGoods(Product product) {
        new WebActivityUtils(this).startGoods(product);
    }

    public void startLogin() {
        new WebActivityUtils(this).startLogin();
    }

    /*------------------------------------其他------------------------------------*/

    /**
     * 提交页面访问统计
     */
    public void postPageVisit(String pageKey, String pageTitle) {
        postPageVisit(pageKey, pageTitle, "");
    }

    public void postPageVisit(String pageKey, String pageTitle, String parameter) {
        // A null parameter is sent as an empty string, so the service always receives text.
        PostPageVisitStatService.startPostPageVisitStatService(this, pageKey, pageTitle,
                parameter != null ? parameter : "");
    }

    public void sendAlvoTraEvent(String eventToken) {
        MyApplication.getInstance().sendAlvoTraEvent(eventToken);
    }

    /**
     * 关闭软键盘
     */
    public void closeKeyboard() {
        // When nothing is focused, the decor view is used instead, because hiding the keyboard
        // needs a window token.
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        // getSystemService can return null, so the manager is checked before use.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * EditText 获取焦点并弹出软键盘
     */
    public void showSoftInputFromWindow(EditText editText) {
        // The focusable flags are forced on, so requestFocus works even if the layout turned focus
        // off for this field.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT requests the keyboard without forcing it, so the system may still not
            // show it.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * WebView 缓存目录
     */
    public String getAppCachePath() {
        // This is a sub-path of the app's private cache directory; the directory is not created
        // here.
        return getCacheDir().getAbsolutePath() + "/webcache";
    }
}
