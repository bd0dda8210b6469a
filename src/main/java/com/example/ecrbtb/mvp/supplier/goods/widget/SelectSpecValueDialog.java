/*
 * Shows each spec group of a product as a row holding a grid of toggle buttons, lets the user
 * check values, and on confirm returns the groups that have checked values plus every combination
 * of those values. Groups come from setChooseSpecList; if none are set, setUiBeforShow asks the
 * listener through onRequestChooseSpecs. initChooseSpecs then fills missing fields and pre-checks
 * any value found in the earlier selection passed to setChooseSpecValues. The listener's
 * isCanChecked can block each toggle. Confirm rewrites mSpecValues to the new selection, so the
 * same instance pre-checks that selection the next time it is set up.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.SpecValue;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectSpecValueDialog extends BottomBaseDialog<SelectSpecValueDialog> {

    private RecyclerView mRecyclerView;

    /**
     * Spec groups shown as rows; their SpecValue objects carry the IsChecked state that the grids
     * display and toggle.
     */
    private List<ChooseSpec> mChooseSpecs;
    /**
     * Values selected earlier; initChooseSpecs checks the matching values, and confirm replaces
     * this list's contents with the current selection.
     */
    private List<SpecValue> mSpecValues;

    private ImageButton mBtnClose;
    private TextView mTvSettingCancel;
    private TextView mTvSettingConfirm;

    private BaseQuickAdapter mAdapter;

    private OnSelectedListener mListener;

    public SelectSpecValueDialog(Context context, View animateView) {
        super(context, animateView);
        init();
    }

    private void init() {
        widthScale(1.0f);
    }

    /**
     * Copies the given values into a new list, so later clearing of mSpecValues leaves the
     * caller's list untouched; a null argument gives an empty selection.
     */
    public void setChooseSpecValues(List<SpecValue> specValues) {
        mSpecValues = new ArrayList<>();
        if (specValues != null) {
            mSpecValues.addAll(specValues);
        }
    }

    /**
     * Stores the reference as given; an adapter that already exists shows these items only after
     * initChooseSpecs calls setNewData.
     */
    public void setChooseSpecList(List<ChooseSpec> categories) {
        this.mChooseSpecs = categories;
    }

    @Override
    public View onCreateView() {
        View v = View.inflate(mContext, R.layout.dialog_select_specvalue, null);

        mBtnClose = (ImageButton) v.findViewById(R.id.btn_close);
        mTvSettingCancel = (TextView) v.findViewById(R.id.tv_cancel);
        mTvSettingConfirm = (TextView) v.findViewById(R.id.tv_confirm);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.view_bg)));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(v.getContext()));
        // The adapter starts on the list already set, or on a new empty list that then also
        // becomes mChooseSpecs.
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<ChooseSpec, BaseViewHolder>(R.layout.item_choose_spec, mChooseSpecs == null ? (mChooseSpecs = new ArrayList<ChooseSpec>()) : mChooseSpecs) {
            @Override
            protected void convert(final BaseViewHolder helper, final ChooseSpec item) {
                helper.setText(R.id.tv_show_type, item.Name);

                NonScrollGridView specGrid = (NonScrollGridView) helper.getView(R.id.grid_spec_values);

                specGrid.setAdapter(new BaseAdapter() {

                    @Override
                    public int getCount() {
                        // A group without a value list shows an empty grid.
                        return item.SpecValues != null ? item.SpecValues.size() : 0;
                    }

                    @Override
                    public Object getItem(int i) {
                        return (item.SpecValues != null ? item.SpecValues.get(i) : null);
                    }

                    @Override
                    public long getItemId(int i) {
                        return i;
                    }

                    @Override
                    public View getView(int position, View view, ViewGroup viewGroup) {
                        final SpecValue specValue = item.SpecValues.get(position);

                        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, viewGroup, false);
                        Button payModelBtn = (Button) convertView.findViewById(R.id.btn_paymodel);
                        payModelBtn.setText(specValue.Value);

                        // Checked values get the highlighted text color and the clicked
                        // background; unchecked values get the plain ones.
                        if (specValue.IsChecked) {
                            payModelBtn.setTextColor(Color.parseColor("#ff4242"));
                            payModelBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                        } else {
                            payModelBtn.setTextColor(Color.parseColor("#393939"));
                            payModelBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                        }

                        payModelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // getAdapterPosition is read at click time, so the row that gets
                                // refreshed is the one the group occupies at that moment.
                                switchMinUnit(item, specValue, helper.getAdapterPosition());
                            }
                        });

                        return convertView;
                    }

                });
            }

            // Toggles the value in this group whose Id matches the tapped one, unless the
            // listener's isCanChecked returns false for it, then rebinds the row so its grid shows
            // the new state. With no listener, every tap toggles.
            private void switchMinUnit(ChooseSpec chooseSpec, SpecValue specVal, int position) {
                if (chooseSpec != null && specVal != null) {
                    for (SpecValue specValue : chooseSpec.SpecValues) {
                        boolean isCanChecked = true;
                        if (mListener != null) {
                            isCanChecked = mListener.isCanChecked(specVal);
                        }
                        if(isCanChecked && specValue.Id == specVal.Id) {
                            specValue.IsChecked = !specVal.IsChecked;
                        }
                    }
                }

                notifyItemChanged(position);
            }
        });

        mTvSettingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getSelectedSpecValues fills this list with the groups that have a checked
                    // value, alongside the combinations it returns.
                    List<ChooseSpec> chooseSpecs = new ArrayList<>();
                    List<List<SpecValue>> lists = getSelectedSpecValues(chooseSpecs);
                    mListener.onConfirmChooseSpecs(chooseSpecs, lists);
                }
                dismiss();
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
        // Groups that are already known are marked right away; otherwise the listener is asked to
        // load them.
        if (mChooseSpecs != null && !mChooseSpecs.isEmpty()) {
            initChooseSpecs();
        } else {
            if (mListener != null) {
                mListener.onRequestChooseSpecs();
            }
        }
    }

    /**
     * Returns false when specValues holds an entry with both the same Id and the same SpecId,
     * meaning the value was selected earlier; a null list gives true.
     */
    public boolean isCanChecked(List<SpecValue> specValues, SpecValue specValue) {
        boolean isCanChecked = true;
        if (specValues != null) {
            for (SpecValue spec : specValues) {
                if (spec.Id == specValue.Id && spec.SpecId == specValue.SpecId) {
                    isCanChecked = false;
                    break;
                }
            }
        }
        return isCanChecked;
    }

    /**
     * Needs onCreateView to have built mAdapter first. Values with Id 0 take the group's Id as
     * their SpecId, empty names take the group's name, a null ImagePath becomes "", and IsChecked
     * is set from mSpecValues.
     */
    public void initChooseSpecs() {
        if (mChooseSpecs == null) {
            return;
        }
        for (ChooseSpec chooseSpec : mChooseSpecs) {
            if (chooseSpec.SpecValues != null) {
                for (SpecValue specValue : chooseSpec.SpecValues) {
                    if (specValue.Id == 0) {
                        specValue.SpecId = chooseSpec.Id;
                    }
                    if (TextUtils.isEmpty(specValue.Name)) {
                        specValue.Name = chooseSpec.Name;
                    }
                    if (specValue.ImagePath == null) {
                        specValue.ImagePath = "";
                    }
                    specValue.IsChecked = !isCanChecked(mSpecValues, specValue);
                }
            }
        }

        mAdapter.setNewData(mChooseSpecs);
    }

    /**
     * Walks the groups in order, keeps only those with a checked value, and folds their checked
     * values into combinations. Example: Color with Red and Blue checked, then Size with S, M and
     * L checked, gives [[Red],[Blue]] after the first group and six lists, from [Red, S] to [Blue,
     * L], after the second. A group with nothing checked is skipped rather than emptying the
     * result; if no value is checked anywhere, the result is empty.
     */
    private List<List<SpecValue>> getSelectedSpecValues(List<ChooseSpec> chooseSpecs) {
        List<List<SpecValue>> selectSpecValues = new ArrayList<>();
        if (chooseSpecs == null) {
            chooseSpecs = new ArrayList<>();
        }

        if (mSpecValues == null) {
            mSpecValues = new ArrayList<>();
        } else {
            // Cleared here so that it ends up holding exactly the values checked at confirm time.
            mSpecValues.clear();
        }

        if (mChooseSpecs != null) {
            int index = 0;
            for (ChooseSpec chooseSpec : mChooseSpecs) {
                if (chooseSpec.SpecValues != null) {
                    List<SpecValue> specValues = new ArrayList<>();
                    for (SpecValue specValue : chooseSpec.SpecValues) {
                        if (specValue.IsChecked) {
                            specValues.add(specValue);
                        }
                    }

                    if (! specValues.isEmpty()) {
                        mSpecValues.addAll(specValues);
                        chooseSpecs.add(chooseSpec);

                        // index counts only the groups that contributed values, so the first such
                        // group starts the product even when earlier groups were skipped.
                        if (index == 0) {
                            selectSpecValues = cartesianProduct(specValues, null);
                        } else {
                            selectSpecValues = cartesianProduct(selectSpecValues, specValues);
                        }
                        index++;
                    }
                }
            }
        }

        return selectSpecValues;
    }

    // Combines every entry of a1 with every element of a2 (cartesian product)
    private List cartesianProduct(List a1, List a2) {
        List<List> resultList = new ArrayList<>();
        if (a1 == null || a1.isEmpty()) {
            return resultList;
        }
        // Items of a1 that are already lists serve as prefixes, and any other item is wrapped in a
        // one-item list. When a2 is null or empty, each prefix is returned on its own, which is
        // how the first group becomes [[Red],[Blue]]; otherwise each prefix is copied once per
        // item of a2 with that item appended.
        for (Object mx : a1) {
            List m = mx instanceof List ? (List)mx : new ArrayList();
            if (!(mx instanceof List)) {
                m.add(mx);
            }
            if (a2 == null || a2.isEmpty()) {
                resultList.add(m);
                continue;
            }
            for (Object nx : a2) {
                List n = new ArrayList();
                n.addAll(m);
                n.add(nx);
                resultList.add(n);
            }
        }

        return resultList;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mListener = listener;
    }

    public interface OnSelectedListener {
        /**
         * Returning false blocks the toggle of the tapped value.
         */
        boolean isCanChecked(SpecValue specValue);
        void onRequestChooseSpecs();

        /**
         * specValuesList holds one list per combination, with values in the same group order as
         * chooseSpecs.
         */
        void onConfirmChooseSpecs(List<ChooseSpec> chooseSpecs, List<List<SpecValue>> specValuesList);

    }

}
