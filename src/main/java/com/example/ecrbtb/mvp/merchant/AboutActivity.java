/*
 * Displays the about screen: the toolbar gets its title and a back arrow that finishes the
 * activity, the version line is built from the app name and the installed version name, and a page
 * visit is reported under "About". The screen has no presenter and tints the status bar with the
 * primary colour.
 */
package com.example.ecrbtb.mvp.merchant;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.CommonUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.app_icon)
    ImageView mIvIcon;
    @InjectView(R.id.app_version)
    TextView mTvVersion;
    @InjectView(R.id.app_introduce)
    TextView mTvIntroduce;
    @InjectView(R.id.app_copyright)
    TextView mTvCopyright;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.about_app));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Example: an app name "Shop" and a version name "2.1.0" produce "Shop V2.1.0".
        String appName = getResources().getString(R.string.app_name);
        String versionName = CommonUtils.getAppVersionName(mContext);
        mTvVersion.setText(appName + " V" + versionName);
        // Reads the title back from the toolbar, so this must come after setTitle above.
        postPageVisit("About", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // The tint is applied after the base class's own setup has run through super.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Returns null: this screen has no presenter.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
