/*
 * Shows the stored daily pictures in a grid and opens a full-screen image browser when one is
 * tapped. initData reads the picture list from OneDayOnePicPresenter, builds the grid adapter from
 * it and collects each picture's dayUrl into imgs. Every item click passes imgs and the tapped
 * position to ImageBrowseActivity.
 */
package com.example.ecrbtb.mvp.merchant;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import butterknife.InjectView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.imgbrowse.ImageBrowseActivity;
import com.example.ecrbtb.mvp.merchant.adpter.OneDayOnepicAdapter;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.mvp.welcome.presenter.OneDayOnePicPresenter;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日一画
 */
public class ShowOneDayOnePicsActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.gridview)
    GridView mGridView;

    private OneDayOnepicAdapter mAdapter;
    /**
     * Created in initPresenter and read by initGridView for the picture list.
     */
    private OneDayOnePicPresenter mPresenter;
    /**
     * Holds the URLs in the same order as the adapter's items, so a tapped position selects the
     * matching image in the browser.
     */
    private ArrayList<String> imgs;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("每日一言");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with plain finish(), without the animated exit.
                finish();
            }
        });

        postPageVisit("OneDayOnePics", mToolbar.getTitle().toString());
    }

    @Override
    protected void initData() {
        super.initData();
        initGridView();
    }

    private void initGridView() {
        // If the list is null, imgs stays empty, but the adapter is still given the list exactly
        // as returned.
        List<OneDayOnePic> allOneDayOnePics = mPresenter.getAllOneDayOnePics();
        imgs = new ArrayList<>();
        if (allOneDayOnePics != null) {
            for (OneDayOnePic onePic : allOneDayOnePics) {
                imgs.add(onePic.dayUrl);
            }
        }
        mAdapter = new OneDayOnepicAdapter(mContext, allOneDayOnePics);
        mGridView.setAdapter(mAdapter);
        mAdapter.setOneDayOnepicListener(new OneDayOnepicAdapter.IOneDayOnepicClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                // Passes the whole URL list plus the tapped index, so the browser opens on that
                // picture and can page through the rest.
                intent.putStringArrayListExtra("images", imgs);
                intent.putExtra("position", position);
                startActivityWithAnimation(intent);
            }
        });
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OneDayOnePicPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_show_onedayonepics;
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
