/*
 * Search screen: it offers a keyword box, optionally filled from an intent extra, and a list of
 * saved history keywords shown as buttons. Typing and confirming, pressing the search button or
 * tapping a history button all lead to searchKey. That method saves the keyword through
 * SearchPresenter, posts a SearchEvent on EventBus and closes the screen. A long press on a
 * history button, or the remove button, asks for confirmation before deleting one entry or all of
 * them, then redraws the history.
 */
package com.example.ecrbtb.mvp.search;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.SearchEvent;
import com.example.ecrbtb.mvp.search.bean.SearchKey;
import com.example.ecrbtb.mvp.search.presenter.SearchPresenter;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.widget.FlowLinearlayout;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomInExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends BaseActivity {
    /**
     * Intent extra key. initIntent reads it into searchKey and initData later copies it into the
     * box.
     */
    public static final String SEARCHKEY_DATA = "searchKey";
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.et_search)
    EditText mEtSearch;
    @InjectView(R.id.layout_history)
    FlowLinearlayout mFlowLayoutHistory;//搜索历史
    private SearchPresenter mPresenter;
    /**
     * Holds the incoming extra at first, then the text just searched.
     */
    private String searchKey;
    private List<SearchKey> mHistorySearchKey;

    @Override
    protected void initView(ViewDataBinding bind) {
        //设置ToolBar
        mToolbar.setTitle("搜索商品");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.getInstance(SearchActivity.this).hide();//关闭键盘
                finish();
            }
        });

        // Opens the keyboard on the search box 500 ms after initView, not at once.
        mEtSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.getInstance(SearchActivity.this).openKeyboard(mEtSearch, false);
            }
        }, 500);//延时500ms

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send and Search IME actions both search, and so does an Enter key. event can be
                // null for soft-keyboard actions, so it is checked first. Returning true marks the
                // action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchKey();
                    return true;
                }

                return false;
            }
        });
        postPageVisit("Search", mToolbar.getTitle().toString());
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in mPresenter as well as returned, because the history methods call it directly.
        return mPresenter = new SearchPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_search;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initData() {
        super.initData();
        // History is built before the incoming keyword goes in. setSelection uses the text length,
        // e.g. index 4 for a four-letter keyword.
        initHistorySearchView();
        if (!TextUtils.isEmpty(searchKey)) {
            mEtSearch.setText(searchKey);
            mEtSearch.setSelection(mEtSearch.getText().length());//光标放到关键词末尾
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // A null intent leaves searchKey null, so initData skips filling the box.
        if (intent != null)
            searchKey = intent.getStringExtra(SEARCHKEY_DATA);
    }

    private void initHistorySearchView() {
        // Runs at start and after each deletion, so existing buttons are removed before new ones
        // are added. If the list comes back empty, the layout is only hidden.
        mHistorySearchKey = mPresenter.getHistorySearchKey();
        if (mHistorySearchKey != null && !mHistorySearchKey.isEmpty()) {
            mFlowLayoutHistory.removeAllViews();

            LayoutInflater inflater = getLayoutInflater();
            for (final SearchKey searchKey : mHistorySearchKey) {
                // Only the button is added to the flow layout, with new layout params: wrap width
                // and 30 dp height.
                View view = inflater.inflate(R.layout.item_history_search, null);
                Button keyWordsBtn = (Button) view.findViewById(R.id.btn_keyWords);
                // The SearchKey is stored as the tag, so both listeners read it back from the
                // clicked view.
                keyWordsBtn.setTag(searchKey);
                keyWordsBtn.setText(searchKey.KeyWords);
                keyWordsBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(mContext, 30)));//设置布局大小
                keyWordsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object btnTag = v.getTag();
                        if (btnTag != null) {
                            SearchKey keyWords = (SearchKey) btnTag;
                            // The keyword has to go into the box first, because searchKey reads
                            // the query from mEtSearch, not from the tag.
                            mEtSearch.setText(keyWords.KeyWords);
                            searchKey();
                        }
                    }
                });
                keyWordsBtn.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Object btnTag = v.getTag();
                        if (btnTag != null) {
                            SearchKey keyWords = (SearchKey) btnTag;
                            showRemoveDialog(keyWords);
                        }
                        // Returning true consumes the long press so the click does not also fire.
                        return true;
                    }
                });
                mFlowLayoutHistory.addView(keyWordsBtn);
            }

            mFlowLayoutHistory.setVisibility(View.VISIBLE);
        } else {
            mFlowLayoutHistory.setVisibility(View.GONE);
        }
    }

    //显示删除搜索记录对话框
    private void showRemoveDialog(final SearchKey searchKey) {
        // A null searchKey means delete all history. The same test picks the prompt text and the
        // presenter call made by the confirm button.
        final MaterialDialog dialog = new MaterialDialog(mContext);
        dialog.btnNum(2)
                .content(searchKey != null ? "确认删除该历史记录?" : "确认删除全部历史记录?")
                .btnText("取消", "确定")
                .showAnim(new ZoomInEnter()).dismissAnim(new ZoomInExit());
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The left button only cancels.
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        if (searchKey != null)
                            mPresenter.removeSearchKey(searchKey);
                        else
                            mPresenter.removeAllSearchKey();
                        // Redraws from the presenter's list so the deleted button disappears, or
                        // the layout hides once nothing is left.
                        initHistorySearchView();
                    }
                });

        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除注入
        ButterKnife.reset(this);
    }

    @OnClick({R.id.btn_search, R.id.btn_remove})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                searchKey();
                break;
            case R.id.btn_remove:
                // null requests the delete-all prompt.
                showRemoveDialog(null);
                break;
        }
    }

    //发起搜索
    private void searchKey() {

        // The event is sent before the box is read, and the text is used as is, even when empty.
        sendAlvoTraEvent("search");

        searchKey = mEtSearch.getText().toString();
        mPresenter.saveSearchKey(searchKey);//保存搜索关键字
        KeyBoardUtil.getInstance(this).hide();
        // The keyword goes to subscribers as a SearchEvent rather than as an activity result, and
        // then the screen closes.
        EventBus.getDefault().post(new SearchEvent(searchKey));
        finish();
    }
}
