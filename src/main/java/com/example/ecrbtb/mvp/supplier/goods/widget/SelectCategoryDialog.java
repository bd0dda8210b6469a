/*
 * Lets the user walk down a category tree in a bottom dialog, one level at a time, and pick a
 * category. The dialog holds no tree of its own: whenever a level is needed it calls
 * onRequestCategories with a parent Id (0 for the top), and setCategoryList is how the returned
 * level gets shown. stepCategory records the path of tapped categories, and initStepCateName turns
 * it into the header text and the selectBuffer string that is passed back on selection. A tap on a
 * leaf, or the confirm text, reports the deepest category together with that path; back steps up
 * one level, or closes the dialog at the top.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类选择界面
 */
public class SelectCategoryDialog extends BottomBaseDialog<SelectCategoryDialog> {

    private OnSelectedListener mListener;

    private RecyclerView mRecyclerView;

    private ImageButton mBtnClose;
    private TextView mTvSelectCategory;
    private TextView mTvSelectBack;
    private TextView mTvSelectConfirm;

    private BaseQuickAdapter mAdapter;

    private List<Category> mCategories;
    /**
     * Path of tapped categories from the top level down; its last entry is the parent of the level
     * now shown. setUiBeforShow empties it on every show.
     */
    private List<Category> stepCategory;

    /**
     * Names along the path joined by '>', rebuilt by initStepCateName after each change to
     * stepCategory.
     */
    private StringBuffer selectBuffer;

    public SelectCategoryDialog(Context context, View animateView) {
        super(context, animateView);
        init();
    }

    private void init() {
        widthScale(1.0f);
    }

    /**
     * Replaces the level on screen; a null list is ignored and the current items stay.
     */
    public void setCategoryList(List<Category> categories) {
        if (categories == null) {
            return;
        }
        mCategories = categories;
        if (mAdapter != null) {
            mAdapter.setNewData(mCategories);
        }
    }

    @Override
    public View onCreateView() {
        View v = View.inflate(mContext, R.layout.dialog_select_category, null);
        mBtnClose = (ImageButton) v.findViewById(R.id.btn_close);
        mTvSelectCategory = (TextView)v.findViewById(R.id.tv_select_category);
        mTvSelectBack = (TextView)v.findViewById(R.id.tv_back);
        mTvSelectConfirm = (TextView)v.findViewById(R.id.tv_confirm);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, mContext.getResources().getColor(R.color.divide_gray_color)));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(v.getContext()));
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_select_category, mCategories = new ArrayList<Category>()) {
            @Override
            protected void convert(final BaseViewHolder helper, final Category item) {
                helper.setText(R.id.tv_category, item.CateName);
                // The arrow appears only for categories with children, matching the branch taken
                // on click below.
                helper.setVisible(R.id.ic_arrow, item.ChildCount > 0);

                helper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // Pushing first lets initStepCateName and both callbacks treat the
                            // tapped category as the deepest step.
                            stepCategory.add(item);
                            initStepCateName();
                            // A category with children has its children loaded as the next level;
                            // a leaf is reported with the full path and ends the dialog.
                            if (item.ChildCount > 0) {
                                mListener.onRequestCategories(item.Id);
                            } else {
                                mListener.onSelectedListener(item, selectBuffer != null ? selectBuffer.toString() : "");
                                dismiss();
                            }
                        }
                    }
                });
            }
        });

        mTvSelectBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // At the top level there is nothing to step back to, so back closes the
                    // dialog.
                    if (stepCategory == null || stepCategory.isEmpty()) {
                        dismiss();
                        return;
                    }
                    // Drops the deepest step and reloads its parent's children: with [Food, Fruit]
                    // it leaves [Food] and requests Food.Id; with [Food] it leaves [] and requests
                    // 0, the top level.
                    stepCategory.remove(stepCategory.size() - 1);
                    initStepCateName();
                    mListener.onRequestCategories(stepCategory.isEmpty() ? 0 : stepCategory.get(stepCategory.size() - 1).Id);
                }
            }
        });
        mTvSelectConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Confirm reports the deepest tapped category even if it has children; if no
                    // step has been taken nothing is reported, but the dialog still closes.
                    if (stepCategory != null && !stepCategory.isEmpty()) {
                        mListener.onSelectedListener(stepCategory.get(stepCategory.size() - 1), selectBuffer != null ? selectBuffer.toString() : "");
                    }

                    dismiss();
                }
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void setUiBeforShow() {
        // Each show starts from an empty list and an empty path, then asks for the top level with
        // Id 0.
        mCategories = new ArrayList<>();
        stepCategory = new ArrayList<>();

        mTvSelectCategory.setText("商品目录");
        if (mAdapter != null) {
            mAdapter.setNewData(mCategories);
        }

        if (mListener != null) {
            mListener.onRequestCategories(0);
        }
    }

    /**
     * Rebuilds the header and selectBuffer from stepCategory. With [Food, Fruit] the header reads
     * "商品目录 > Food > Fruit" and selectBuffer reads "Food>Fruit", with no '>' after the last name.
     * An empty path resets the header to "商品目录" and selectBuffer to an empty string.
     */
    private void initStepCateName() {
        StringBuffer stepBuffer = new StringBuffer("商品目录");
        selectBuffer = new StringBuffer();
        if (stepCategory != null && !stepCategory.isEmpty()) {
            int index = 0;
            for (Category category : stepCategory) {
                stepBuffer.append(" > " + category.CateName);
                selectBuffer.append(category.CateName +(index < stepCategory.size() - 1 ? ">" : ""));

                index++;
            }
        }
        mTvSelectCategory.setText(stepBuffer.toString());
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mListener = listener;
    }

    public interface OnSelectedListener {
        /**
         * Asks for the children of the given category Id, with 0 meaning the top level.
         */
        void onRequestCategories(int categoryId);

        /**
         * selectNames is the tapped path joined by '>'.
         */
        void onSelectedListener(Category category, String selectNames);
    }

}
