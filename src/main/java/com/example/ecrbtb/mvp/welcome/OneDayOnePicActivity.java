/*
 * Shows the latest daily picture full-screen with a ten-second countdown label and a pulsing start
 * button, then opens the next screen. The screen is left either when the countdown finishes or
 * when the button is tapped. Both paths go through startMainActivity, which picks the destination
 * from the back_flag extra set by WelcomeActivity and finishes this screen. onDestroy stops the
 * animation and the timer so neither runs on after the screen is gone.
 */
package com.example.ecrbtb.mvp.welcome;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.mvp.welcome.presenter.OneDayOnePicPresenter;
import com.example.ecrbtb.utils.BitmapUtils;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.CountDownView;

public class OneDayOnePicActivity extends BaseActivity{
    @InjectView(R.id.guide_ImageView)
    ImageView mOneDayOneImageView;

    @InjectView(R.id.tv_skip_timer)
    TextView mTvSkipTimer;

    @InjectView(R.id.btn_start_main)
    TextView mBtnStartMain;

    private OneDayOnePicPresenter mPresenter;
    private AlphaAnimation alphaAnimation;
    private CountDownView countDownView;


    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OneDayOnePicPresenter(mContext);
        return mPresenter;

    }

    @Override
    protected void initView(ViewDataBinding bind) {
        initImages();
        initCountDownView();
        startTipAlphaAnimation();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_onedayonepic;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    /**
     * Needs mPresenter from initPresenter. The stored picture is used without a null check, so
     * this screen relies on a saved picture being present.
     */
    private void initImages() {
        OneDayOnePic oneDayOnePic = mPresenter.getLastOneDayOnePic();
        // The bitmap is decoded at screen width and height, and FIT_XY then stretches it over the
        // whole view.
        int[] wh = CommonUtils.getPixels(mContext);
        mOneDayOneImageView.setImageBitmap(BitmapUtils.decodeFile(oneDayOnePic.localDayUrl,wh[0],wh[1]));
        mOneDayOneImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    private void startTipAlphaAnimation(){
        // Fades the button between 20% and full opacity over 1200 ms each way. A repeat count of
        // -1 means it repeats without end, and REVERSE makes it swing back and forth instead of
        // jumping.
        alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(1200);
        alphaAnimation.setRepeatCount(-1);
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        mBtnStartMain.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    private void stopTipAlphaAnimation(){
        if(alphaAnimation != null){
            alphaAnimation.cancel();
        }
        // Passing the now-null field detaches the animation from the button.
        alphaAnimation = null;
        mBtnStartMain.setAnimation(alphaAnimation);
    }

    private void initCountDownView() {
        // Cancels any earlier timer so that a second call doesn't leave two countdowns running.
        if(countDownView != null){
            countDownView.cancel();
        }
        // Counts 10000 ms in 1000 ms ticks and writes each label into mTvSkipTimer.
        countDownView = new CountDownView(10000,1000,mTvSkipTimer);
        countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long millisTime) {

                // Integer division drops the remainder, so 7400 ms left shows as "7s".
                return new SpannableString (millisTime / 1000 + "s");
            }

            @Override
            public void onTimerFinishe() {
                startMainActivity();
            }
        });
        countDownView.start();
    }

    @OnClick({R.id.btn_start_main})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start_main:
                startMainActivity();
                break;

            default:
                break;

        }
    }

    private void startMainActivity() {
        Intent mainIntent = null;
        // A missing extra defaults to 0, which falls to the login screen along with any other
        // unknown value.
        int backFlag = getIntent().getIntExtra("back_flag", 0);
        switch (backFlag) {
            case 1: // 登录成功跳转页面
                mainIntent = new Intent(this, MainActivity.class);
                break;
            case 2: // 厂家登录
                mainIntent = new Intent(this, SupplierMainActivity.class);
                break;
            case 3: // 厂家初始化
                mainIntent = new Intent(this, SupplierInitialActivity.class);
                break;
            default: // 登录失效或没有登录
                mainIntent = new Intent(this, LoginActivity.class);
                break;

        }
        startActivityWithAnimation(mainIntent);
        finishActivityWithAnimaion();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press (repeat count 0) is consumed so the user can't back out of the
        // splash. Repeats from a held key fall through to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    return true;
                }
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onTimerFinishe from starting another screen after this one is
        // destroyed.
        stopTipAlphaAnimation();
        if(countDownView != null){
            countDownView.cancel();
        }

    }
}
