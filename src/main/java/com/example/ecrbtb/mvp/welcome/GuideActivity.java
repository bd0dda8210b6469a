/*
 * Each file under assets/guide_images becomes a full-size ImageView page in a ViewPager, with one
 * indicator dot per page. Page changes move the selected dot and show the start button only on the
 * last page. Tapping the button clears the first-start flag through WelcomePresenter, then opens
 * the screen chosen by the back_flag extra and finishes the guide.
 */
package com.example.ecrbtb.mvp.welcome;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.adapter.GuideViewPagerAdapter;
import com.example.ecrbtb.mvp.welcome.presenter.WelcomePresenter;
import com.example.ecrbtb.utils.AssetsReader;

import java.util.ArrayList;

/**
 * 首次启动的引导页：逐页显示 assets/guide_images 下的图片，最后一页显示“立即体验”，
 * 点击后记下首次启动已完成，再按 back_flag 进入下一个界面（与 AppCoverActivity 相同）。
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Package-private because the injector in the same package assigns these fields directly.
     */
    @InjectView(R.id.guide_ViewPager)
    ViewPager mViewPagerGuide;
    @InjectView(R.id.dot_Layout)
    LinearLayout mLinearLoadDot;
    @InjectView(R.id.layout_start_main)
    LinearLayout mLayoutStartMain;
    @InjectView(R.id.btn_start_main)
    TextView mBtnStartMain;

    private static final String GUIDE_IMAGES = "guide_images";

    private WelcomePresenter mPresenter;
    private ArrayList<ImageView> imageViews; // 引导图片集合
    private ImageView[] dotViews; // 小圆点
    /**
     * Created in initImages and read by initDots and onPageSelected for the page count.
     */
    private GuideViewPagerAdapter vpAdapter;

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new WelcomePresenter(mContext);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_guide;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        // initImages must run first, because initDots sizes the dot array from vpAdapter, which
        // initImages creates.
        initImages();
        initDots();
    }

    private void initImages() {
        imageViews = new ArrayList<ImageView>();
        // A null file list leaves imageViews empty, which gives an adapter with no pages, no dots
        // and the start button shown.
        String[] guideImgs = AssetsReader.getAssetsFiles(mContext, GUIDE_IMAGES);
        if (guideImgs != null) {
            // One LayoutParams instance is shared by every page view.
            ViewPager.LayoutParams mParams = new ViewPager.LayoutParams();
            for (String guideImg : guideImgs) {
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(mParams);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // Glide loads each image from the android_asset path of its file under
                // guide_images.
                Glide.with(this).load(Uri.parse("file:///android_asset/" + GUIDE_IMAGES + "/" + guideImg)).into(iv);
                imageViews.add(iv);
            }
        }

        vpAdapter = new GuideViewPagerAdapter(imageViews);
        mViewPagerGuide.setAdapter(vpAdapter);
        mViewPagerGuide.addOnPageChangeListener(this);
        // 只有一张（或没有）图时直接显示开始按钮
        mLayoutStartMain.setVisibility(vpAdapter.getCount() > 1 ? View.GONE : View.VISIBLE);
    }

    private void initDots() {
        // Dots are 20 by 20 pixels with a 10-pixel margin on each side. Only the first starts
        // selected, matching page 0.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(20, 20);
        mParams.setMargins(10, 0, 10, 0);
        dotViews = new ImageView[vpAdapter.getCount()];
        for (int i = 0; i < vpAdapter.getCount(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(mParams);
            imageView.setImageResource(R.drawable.guide_dot_selector);
            imageView.setSelected(i == 0);
            dotViews[i] = imageView;
            mLinearLoadDot.addView(imageView);
        }
    }

    private void startMainActivity() {
        // 引导页只在首次启动时显示
        mPresenter.setIsFirstStart(false);
        // back_flag: 1 首页, 2 供应商首页, 3 供应商初始化, 其他进入登录
        int backFlag = getIntent().getIntExtra("back_flag", 0);
        Intent startIntent;
        // A missing back_flag extra reads as 0, which falls through to LoginActivity.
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
        // The guide is finished after the next screen starts, so back from there does not return
        // to it.
        startActivityWithAnimation(startIntent);
        finishActivityWithAnimaion();
    }

    @OnClick({R.id.btn_start_main})
    public void onClick(View view) {
        // Only btn_start_main is bound to this method, so the default branch does nothing.
        switch (view.getId()) {
            case R.id.btn_start_main:
                startMainActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Example: with four pages, selecting position 3 shows the start button, and swiping back to 2
     * hides it again.
     */
    @Override
    public void onPageSelected(int position) {
        // Exactly one dot ends up selected, the one at the new position.
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i].setSelected(i == position);
        }
        // 最后一页显示开始按钮
        mLayoutStartMain.setVisibility(position == vpAdapter.getCount() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 引导页不能用返回键关闭
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            return true;
        // Other keys, and repeated back events, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
