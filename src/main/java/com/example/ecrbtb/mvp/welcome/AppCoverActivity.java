/*
 * Shows a launch screen of cover images, read from local files, in a ViewPager with page dots and
 * a 10-second skip countdown. initView builds the images first, then the dots sized from the
 * adapter's count, then the timer, so this order must stay. The start button and its pulsing
 * animation are shown only on the last page, or at once when there is at most one page. The
 * countdown ending and the button both lead to startMainActivity, which picks the next screen from
 * the back_flag extra. onDestroy cancels the timer and the animation.
 */
package com.example.ecrbtb.mvp.welcome;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.ecrbtb.mvp.welcome.adapter.GuideViewPagerAdapter;
import com.example.ecrbtb.mvp.welcome.bean.AppCover;
import com.example.ecrbtb.mvp.welcome.presenter.AppCoverPresenter;
import com.example.ecrbtb.utils.BitmapUtils;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;

import java.util.ArrayList;
import java.util.List;

public class AppCoverActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	@InjectView(R.id.guide_ViewPager)
	ViewPager mViewPagerGuide;
	@InjectView(R.id.dot_Layout)
	LinearLayout mLinearLoadDot;
	@InjectView(R.id.tv_skip_timer)
	TextView mTvSkipTimer;
	@InjectView(R.id.layout_start_main)
	LinearLayout mLayoutStartMain;
	@InjectView(R.id.btn_start_main)
	TextView mBtnStartMain;

	private AppCoverPresenter mPresenter;
	private List<AppCover> todayAppCovers; // 获取启动页
	private ArrayList<ImageView> imageViews; // 滑动的图片集合
	private ImageView[] dotViews; // 小圆点
	private AlphaAnimation alphaAnimation;
	private GuideViewPagerAdapter vpAdapter;
	private CountDownView countDownView;

	@Override
	protected void initView(ViewDataBinding bind) {
		initImages();
		initDots();
		initCountDownView();
	}

	private void initImages() {
		// This reads mPresenter, so initPresenter must have run before initView.
		todayAppCovers = mPresenter.getLastdayAppCover();
		ViewPager.LayoutParams mParams = new ViewPager.LayoutParams();
		imageViews = new ArrayList<ImageView>();
		if (todayAppCovers != null && !todayAppCovers.isEmpty()) {
			ImageView iv;
			int i = 0;
			for (AppCover appCover : todayAppCovers) {
				// A null cover or one without a local file path is skipped and does not count
				// toward the limit.
				if (appCover == null || StringUtils.isEmpty(appCover.localUrl))
					continue;
				iv = new ImageView(this);
				int[] pixels = CommonUtils.getPixels(mContext);
				iv.setLayoutParams(mParams);
				iv.setImageBitmap(BitmapUtils.decodeFile(appCover.localUrl, pixels[0], pixels[1]));
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViews.add(iv);
				// The check comes after the add: with 15 usable covers, images are added for i = 0
				// through 10 and the loop breaks at i = 10, so at most 11 pages are shown.
				if (i > 9)
					break;
				i++;
			}
		}

		vpAdapter = new GuideViewPagerAdapter(imageViews);
		mViewPagerGuide.setAdapter(vpAdapter);
		mViewPagerGuide.addOnPageChangeListener(this);

		// With more than one page, the start button stays hidden until the last page. With one
		// page or none, it appears at once and pulses.
		if (vpAdapter.getCount() > 1) {
			stopTipAlphaAnimation();
			mLayoutStartMain.setVisibility(View.GONE);
		} else {
			startTipAlphaAnimation();
			mLayoutStartMain.setVisibility(View.VISIBLE);
		}
	}

	private void initDots() {
		// Each dot is 20 by 20 pixels with 10-pixel margins on the left and right. The selector
		// drawable draws the selected state.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(20, 20);
		mParams.setMargins(10, 0, 10, 0);
		// The array is sized from the adapter, so initImages must run first. Only the first dot
		// starts selected.
		dotViews = new ImageView[vpAdapter.getCount()];
		for (int i = 0; i < vpAdapter.getCount(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(mParams);
			imageView.setImageResource(R.drawable.guide_dot_selector);
			if (i == 0)
				imageView.setSelected(true);
			else
				imageView.setSelected(false);
			dotViews[i] = imageView;
			mLinearLoadDot.addView(imageView);
		}
	}

	private void startTipAlphaAnimation() {
		// Opacity moves from 0.2 to 1.0 over 1200 ms and back, forever, which makes the button
		// pulse.
		alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
		alphaAnimation.setDuration(1200);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		mBtnStartMain.setAnimation(alphaAnimation);
		alphaAnimation.start();
	}

	private void stopTipAlphaAnimation() {
		if (alphaAnimation != null)
			alphaAnimation.cancel();

		alphaAnimation = null;
		// Setting a null animation removes the cancelled one from the button.
		mBtnStartMain.setAnimation(alphaAnimation);
	}

	private void initCountDownView() {
		// Any earlier timer is cancelled first, so two countdowns never race to start the next
		// screen.
		if (countDownView != null)
			countDownView.cancel();

		// The total is 10000 ms with a tick every 1000 ms. Integer division drops the fraction, so
		// 9500 ms shows "9s".
		countDownView = new CountDownView(10000, 1000, mTvSkipTimer);
		countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {

			@Override
			public void onTimerFinishe() {
				startMainActivity();
			}

			@Override
			public SpannableString getSpannableStringByMillisTime(long millisTime) {
				return new SpannableString(millisTime / 1000 + "s");
			}
		});
		countDownView.start();
	}

	private void startMainActivity() {
		// A missing extra gives 0, which falls to the default and opens LoginActivity. Values 1, 2
		// and 3 open the buyer main screen, the supplier main screen and the supplier setup
		// screen.
		int backFlag = getIntent().getIntExtra("back_flag", 0);
		Intent startIntent;
		switch (backFlag) {
			case 1:
				startIntent = new Intent(this, MainActivity.class);
				break;
			case 2:
				startIntent = new Intent(this, SupplierMainActivity.class);
				break;
			case 3:
				startIntent = new Intent(this, SupplierInitialActivity.class);
				break;
			default:
				startIntent = new Intent(this, LoginActivity.class);
				break;
		}
		startActivityWithAnimation(startIntent);
		// This screen finishes after it starts the next one, so Back cannot return to the covers.
		finishActivityWithAnimaion();
	}

	@Override
	protected BasePresenter initPresenter() {
		mPresenter = new AppCoverPresenter(mContext);
		return mPresenter;
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_appcover;
	}

	@Override
	protected int getRootView() {
		return R.id.fl_container;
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

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Only the dot at the new position is marked as selected.
		for (int i = 0; i < imageViews.size(); i++) {
			if (i == arg0)
				dotViews[i].setSelected(true);
			else
				dotViews[i].setSelected(false);
		}

		// Reaching the last page shows the pulsing start button. Any other page hides it and stops
		// the animation.
		if (arg0 == vpAdapter.getCount() - 1) {
			startTipAlphaAnimation();
			mLayoutStartMain.setVisibility(View.VISIBLE);
		} else {
			stopTipAlphaAnimation();
			mLayoutStartMain.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press is consumed, so the user cannot leave the cover screen with Back.
		// Repeated events go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the countdown here stops its finish callback from opening the next screen
		// after this activity is gone.
		stopTipAlphaAnimation();
		if (countDownView != null)
			countDownView.cancel();
	}
}
