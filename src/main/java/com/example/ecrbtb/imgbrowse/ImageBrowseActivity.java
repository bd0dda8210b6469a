/*
 * Full-screen image viewer built entirely in code. onCreate reads the images list and start
 * position from the intent, clamps the position and stacks a ViewPager and a bottom counter in a
 * black FrameLayout. ImageAdapter creates one Fresco view per page, with a path resolved by
 * getImageUri, and finishes the activity on tap. The page-change listener keeps the counter in
 * step with the selected page.
 */
package com.example.ecrbtb.imgbrowse;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.ecrbtb.config.Constants;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

/**
 * 全屏浏览图片：左右滑动切换，底部显示“当前/总数”，点击图片关闭。
 * extras：images（ArrayList&lt;String&gt;，相对路径前加 Constants.IMAGE_URL），position（初始位置）。
 */
public class ImageBrowseActivity extends AppCompatActivity {

    /**
     * After onCreate this list is never null; a missing extra becomes an empty list.
     */
    private ArrayList<String> mImages;
    private TextView mTvIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar while the viewer is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mImages = getIntent().getStringArrayListExtra("images");
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);
        // An out-of-range start position falls back to 0: position 5 with 3 images opens the first
        // image, and an empty list also gives 0.
        if (position < 0 || position >= mImages.size()) {
            position = 0;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ViewPager viewPager = new ViewPager(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mTvIndicator = new TextView(this);
        mTvIndicator.setTextColor(Color.WHITE);
        mTvIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());
        root.addView(mTvIndicator, indicatorParams);

        setContentView(root);

        // The adapter is set before setCurrentItem, so the jump has pages to land on.
        viewPager.setAdapter(new ImageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        viewPager.setCurrentItem(position, false);
        // Staying on item 0 fires no onPageSelected, so the counter is set here directly.
        updateIndicator(position);
    }

    private void updateIndicator(int position) {
        // Example: position 2 of 5 images shows 3/5; an empty list shows nothing.
        mTvIndicator.setText(mImages.isEmpty() ? "" : (position + 1) + "/" + mImages.size());
    }

    /**
     * http(s)/file/content 地址原样使用，本地绝对路径转 file://，其余视为图片服务器上的相对路径
     */
    private static Uri getImageUri(String path) {
        if (path == null) {
            // A null path yields an empty Uri.
            return Uri.EMPTY;
        }
        if (path.startsWith("http://") || path.startsWith("https://")
                || path.startsWith("file://") || path.startsWith("content://")) {
            return Uri.parse(path);
        }
        // A leading slash counts as a local file only if it exists; otherwise it becomes a server
        // path.
        if (path.startsWith("/") && new File(path).exists()) {
            return Uri.fromFile(new File(path));
        }
        // The leading slash is dropped because IMAGE_URL already ends with one: /img/a.jpg becomes
        // IMAGE_URL + img/a.jpg.
        return Uri.parse(Constants.IMAGE_URL + (path.startsWith("/") ? path.substring(1) : path));
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is made for each page; destroyItem removes pages that the ViewPager no
            // longer keeps.
            SimpleDraweeView imageView = new SimpleDraweeView(ImageBrowseActivity.this);
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            imageView.setImageURI(getImageUri(mImages.get(position)));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping any image closes the viewer.
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
