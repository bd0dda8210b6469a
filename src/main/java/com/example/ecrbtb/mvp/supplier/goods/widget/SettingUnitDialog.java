/*
 * Shows a bottom-sheet dialog for editing a product's base unit and up to three auxiliary units,
 * each with a name and a conversion ratio to the base unit. It also lets the user pick a minimum
 * sale unit and a default sale unit. The auxiliary list feeds a RecyclerView of editable rows. Two
 * grids mirror that list, with the base unit at index 0 and auxiliary unit i at index i + 1, and
 * every edit handler updates all three lists by that offset. Selections are held as grid positions
 * plus AuxiliaryUnit snapshots, and the switch handlers keep the min position at or below the
 * default. setUiBeforShow fills the views from the constructor values, and confirm validates the
 * input and reports it through the listener set with setOnSettingUnitListener.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.supplier.goods.bean.MinUnit;
import com.example.ecrbtb.utils.DecimalDigitsInputFilter;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SettingUnitDialog extends BottomBaseDialog<SettingUnitDialog> {

    /**
     * Base unit name. updateBaseUnit keeps it in sync with the edit box, and confirm trims it. It
     * also labels grid entry 0 and is shown beside every auxiliary row's ratio.
     */
    private String baseUnit = "";
    /**
     * Selected index in minUnits and defaultUnits. Index 0 is the base unit and index k is
     * auxiliary unit k - 1. Both selections start at the base unit.
     */
    private int    minPosition     = 0;
    private int    defaultPosition = 0;
    private OnSettingUnitListener      mListener;
    private BaseAdapter                minUnitAdapter;
    private BaseAdapter                defaultUnitAdapter;
    private ImageButton mBtnClose;
    private CheckBox    mCbMultiUnit;
    private TextView    mTvSettingCancel;
    private TextView    mTvSettingConfirm;
    private EditText    mEditBaseUnit;
    private TextWatcher mTextWatcher;
    private LinearLayout                  mLayoutMultiUnit;
    private RecyclerView                  mRvMultiUnit;
    private BaseQuickAdapter<AuxiliaryUnit, BaseViewHolder> multiUnitAdapter;
    private NonScrollGridView             mGridMinUnit;
    private NonScrollGridView mGridDefaultUnit;

    /**
     * Auxiliary units as edited in the rows. minUnits and defaultUnits each hold a base-unit entry
     * followed by one entry per auxiliary unit, in the same order.
     */
    private List<AuxiliaryUnit> multiUnits;
    private List<MinUnit>       minUnits;
    private List<MinUnit>       defaultUnits;
    /**
     * Snapshots of the chosen units. updateMinSaleUnit and updateDefaultSaleUnit rebuild them from
     * grid entries instead of editing them in place, and they are passed back on confirm.
     */
    private AuxiliaryUnit minSaleUnit;
    private AuxiliaryUnit defaultSaleUnit;

    /**
     * Read once when the dialog is created. Its QuantityDigits decides how many decimals the ratio
     * fields accept.
     */
    private ProductConfig productConfig = MyApplication.getInstance().getProductConfig();

    public SettingUnitDialog(Context context, View animateView,
                             String baseUnit,
                             List<AuxiliaryUnit> multiUnits,
                             AuxiliaryUnit minSaleUnit,
                             AuxiliaryUnit defaultSaleUnit) {
        super(context, animateView);
        this.baseUnit = baseUnit;
        this.multiUnits = multiUnits;
        this.minSaleUnit = minSaleUnit;
        this.defaultSaleUnit = defaultSaleUnit;

        init();
    }

    private void init() {
        // Makes the bottom sheet span the full screen width.
        widthScale(1.0f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_setting_unit, null);
        mBtnClose = (ImageButton) inflate.findViewById(R.id.btn_close);
        mCbMultiUnit = (CheckBox) inflate.findViewById(R.id.cb_multi_unit);
        mTvSettingCancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        mTvSettingConfirm = (TextView) inflate.findViewById(R.id.tv_confirm);
        mEditBaseUnit = (EditText) inflate.findViewById(R.id.et_base_unit);
        mLayoutMultiUnit = (LinearLayout) inflate.findViewById(R.id.layout_multi_unit);
        mRvMultiUnit = (RecyclerView) inflate.findViewById(R.id.rv_multi_unit);
        mGridMinUnit = (NonScrollGridView) inflate.findViewById(R.id.grid_min_unit);
        mGridDefaultUnit = (NonScrollGridView) inflate.findViewById(R.id.grid_default_unit);

        //Multi Unit
        mRvMultiUnit.setLayoutManager(new LinearLayoutManager(inflate.getContext()));
        mRvMultiUnit.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.white)));
        // When no list was passed in, a new empty one is created and stored in multiUnits, so the
        // adapter and the edit handlers share the same list object.
        multiUnitAdapter = new BaseQuickAdapter<AuxiliaryUnit, BaseViewHolder>(R.layout.item_multi_unit, multiUnits != null ? multiUnits : (multiUnits = new ArrayList<AuxiliaryUnit>())) {

            @Override
            protected void convert(final BaseViewHolder helper, AuxiliaryUnit item) {
                helper.setText(R.id.tv_multi_name, item.AuxiliaryName);
                helper.setText(R.id.edit_name, item.Name);
                // A ratio of zero or less shows an empty field rather than 0, so new rows appear
                // blank.
                helper.setText(R.id.edit_relation, item.Translated > 0 ? MoneyUtil.convertQuantityFormat(item.Translated) : "");

                helper.setText(R.id.tv_base_unit, baseUnit);
                // Only the first row shows the add icon and later rows show delete. The click
                // handler below uses the same position test, so the first row can't be removed.
                if (helper.getAdapterPosition() > 0) {
                    helper.setImageResource(R.id.ic_add, R.mipmap.ic_delete);
                } else {
                    helper.setImageResource(R.id.ic_add, R.mipmap.ic_add);
                }

                EditText editName = helper.getView(R.id.edit_name);
                editName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The position is read at edit time rather than captured at bind time, so
                        // the edit reaches the row's current index.
                        updateMultiUnit(s.toString(), helper.getAdapterPosition());
                    }
                });

                EditText editRelation = helper.getView(R.id.edit_relation);
                editRelation.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        updateMultiUnitRelation(s.toString(), helper.getAdapterPosition());
                    }
                });

                // With QuantityDigits set, DecimalDigitsInputFilter limits the ratio to that many
                // decimal digits. With no config or zero digits, only whole numbers can be typed.
                if (productConfig != null && productConfig.QuantityDigits > 0) {
                    editRelation.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(productConfig.QuantityDigits)});
                } else {
                    editRelation.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                helper.setOnClickListener(R.id.ic_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (helper.getAdapterPosition() > 0) {
                            deleteMultiUnit(helper.getAdapterPosition());
                        } else {
                            addMultiUnit();
                        }
                    }
                });
            }
        };
        mRvMultiUnit.setAdapter(multiUnitAdapter);
        //Min Unit
        mGridMinUnit.setAdapter(minUnitAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return minUnits != null ? minUnits.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return minUnits != null ? minUnits.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext())
                            .inflate(R.layout.item_select_paymodel, parent, false);
                    holder = new ViewHolder();
                    holder.selectBtn = (Button) convertView.findViewById(R.id.btn_paymodel);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                final MinUnit minUnit = minUnits.get(position);
                holder.selectBtn.setText(minUnit.UnitName);

                // The selected cell gets the highlight text color and the pressed background.
                // getView runs again on each notifyDataSetChanged, so selection changes repaint
                // through here.
                if (position == minPosition) {
                    holder.selectBtn.setTextColor(Color.parseColor("#ff4242"));
                    holder.selectBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    holder.selectBtn.setTextColor(Color.parseColor("#393939"));
                    holder.selectBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                holder.selectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This can also raise the default selection; see checkDefaultSaleUnit.
                        switchMinSaleUnit(position);
                    }
                });
                return convertView;
            }
        });
        //Default Unit
        mGridDefaultUnit.setAdapter(defaultUnitAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return defaultUnits != null ? defaultUnits.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return defaultUnits != null ? defaultUnits.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext())
                            .inflate(R.layout.item_select_paymodel, parent, false);
                    holder = new ViewHolder();
                    holder.selectBtn = (Button) convertView.findViewById(R.id.btn_paymodel);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                final MinUnit minUnit = defaultUnits.get(position);
                holder.selectBtn.setText(minUnit.UnitName);

                if (position == defaultPosition) {
                    holder.selectBtn.setTextColor(Color.parseColor("#ff4242"));
                    holder.selectBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    holder.selectBtn.setTextColor(Color.parseColor("#393939"));
                    holder.selectBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                holder.selectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchDefaultSaleUnit(position);
                    }
                });
                return convertView;
            }
        });

        // The watcher is kept in a field so setUiBeforShow can detach it while filling the box.
        mEditBaseUnit.addTextChangedListener(mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBaseUnit(s.toString());
            }
        });

        mCbMultiUnit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking builds the lists when they are empty. Unchecking only hides the
                // section, so rows and selections are kept if it is checked again, and confirm
                // ignores them while unchecked.
                if (isChecked) {
                    initMultiUnit();
                    mLayoutMultiUnit.setVisibility(View.VISIBLE);
                } else {
                    mLayoutMultiUnit.setVisibility(View.GONE);
                }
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
                    boolean isOk = true;
                    final boolean isMultiUnit = mCbMultiUnit.isChecked();
                    //基础单位
                    baseUnit = mEditBaseUnit.getText().toString().trim();
                    if (StringUtils.isEmpty(baseUnit)) {
                        if (mListener != null) mListener.showMessage("请设置商品的基础单位");
                        return;
                    }

                    if (isMultiUnit) {
                        int i = 0;
                        // The first auxiliary unit with no name or a zero ratio stops the loop and
                        // blocks the callback. The dialog stays open for correction.
                        for (AuxiliaryUnit unit : multiUnits) {
                            if (TextUtils.isEmpty(unit.Name)) {
                                if (mListener != null)
                                    mListener.showMessage("请设置辅助单位" + (i + 1) + "名称");
                                isOk = false;
                                break;
                            } else if (unit.Translated == 0) {
                                if (mListener != null)
                                    mListener.showMessage("请设置辅助单位" + (i + 1) + "换算关系");
                                isOk = false;
                                break;
                            }
                            // Grid positions run one ahead of list indexes, so minPosition 2 flags
                            // the second auxiliary unit (i == 1). A selection of 0, the base unit,
                            // flags none.
                            unit.IsMinSaleUnit = (i == minPosition - 1) ? 1 : 0;
                            unit.IsDefaultUnit = (i == defaultPosition - 1) ? 1 : 0;
                            i++;
                        }
                        if (!isOk) return;
                        // Rebuilding the snapshots from the selected grid entries here picks up
                        // names and ratios typed after the selection was made.
                        updateMinSaleUnit(minUnits.get(minPosition));
                        updateDefaultSaleUnit(defaultUnits.get(defaultPosition));
                    }

                    if (mListener != null && isOk) {
                        // With the multi-unit box unchecked, only the base unit is reported and
                        // the other three arguments are null.
                        mListener.onConfirm(baseUnit,
                                isMultiUnit ? multiUnits : null,
                                isMultiUnit ? minSaleUnit : null,
                                isMultiUnit ? defaultSaleUnit : null);
                    }
                }
                // This runs on every path except an empty base unit or failed validation,
                // including a missing listener.
                dismiss();
            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // Detaching first keeps setText from running updateBaseUnit, which would rewrite entry 0
        // of both grids and rebind every row.
        mEditBaseUnit.removeTextChangedListener(mTextWatcher);
        mEditBaseUnit.setText(baseUnit);
        mEditBaseUnit.addTextChangedListener(mTextWatcher);

        // Multi-unit mode starts switched on only when auxiliary units were passed in.
        if (multiUnits != null && !multiUnits.isEmpty()) {
            initMultiUnit();

            mCbMultiUnit.setChecked(true);
            mLayoutMultiUnit.setVisibility(View.VISIBLE);
        } else {
            mCbMultiUnit.setChecked(false);
            mLayoutMultiUnit.setVisibility(View.GONE);
        }
    }

    /**
     * Numbers the auxiliary rows, or starts one blank row, and builds each grid from them the
     * first time, locating the passed-in sale units by Id. A grid that already holds entries is
     * left as it is and only repainted.
     */
    private void initMultiUnit() {
        //多单位
        if (multiUnits != null && !multiUnits.isEmpty()) {
            int i = 1;
            for (AuxiliaryUnit item : multiUnits) {
                item.AuxiliaryName = "辅助单位" + (i++);
            }
        } else {
            multiUnits = new ArrayList<>();
            AuxiliaryUnit auxiliaryUnit = new AuxiliaryUnit();
            auxiliaryUnit.AuxiliaryName = "辅助单位1";
            multiUnits.add(auxiliaryUnit);
        }
        multiUnitAdapter.setNewData(multiUnits);

        //最小销售单位
        if (minUnits == null || minUnits.isEmpty()) {
            minUnits = new ArrayList<>();
            MinUnit minUnit = new MinUnit();
            minUnit.Id = 0;
            // Entry 0 stands for the base unit, with ratio 1 and Id 0. When the base unit is
            // empty, its label falls back to the saved min unit's name and then to a fixed
            // placeholder.
            minUnit.UnitName = TextUtils.isEmpty(baseUnit) ?
                    (minSaleUnit != null && !TextUtils.isEmpty(minSaleUnit.Name) ? minSaleUnit.Name : "基础单位") : baseUnit;
            minUnit.Translated = 1;
            // A missing sale unit, or one with Id 0, means the base unit is selected, and the
            // snapshot is rebuilt from this entry.
            if (minSaleUnit == null || minSaleUnit.Id == 0) {
                minPosition = 0;
                updateMinSaleUnit(minUnit);
            }
            minUnits.add(minUnit);
            int j = 1;
            for (AuxiliaryUnit multiUnit : multiUnits) {
                minUnit = new MinUnit();
                minUnit.Id = multiUnit.Id;
                minUnit.UnitName = TextUtils.isEmpty(multiUnit.Name) ? multiUnit.AuxiliaryName : multiUnit.Name;
                minUnit.Translated = multiUnit.Translated;
                minUnits.add(minUnit);
                // Matching is by positive Id. With auxiliary Ids 5 and 9 and a saved min unit of
                // Id 9, the entries are base, 5, 9 and minPosition becomes 2. With no match,
                // minPosition keeps its earlier value.
                if (minSaleUnit != null && minSaleUnit.Id > 0 && minSaleUnit.Id == multiUnit.Id) {
                    minPosition = j;
                }
                j++;
            }
        }
        minUnitAdapter.notifyDataSetChanged();

        //默认销售单位
        if (defaultUnits == null || defaultUnits.isEmpty()) {
            defaultUnits = new ArrayList<>();
            MinUnit minUnit = new MinUnit();
            minUnit.Id = 0;
            minUnit.UnitName = TextUtils.isEmpty(baseUnit) ?
                    (defaultSaleUnit != null && !TextUtils.isEmpty(defaultSaleUnit.Name) ? defaultSaleUnit.Name : "基础单位") : baseUnit;
            minUnit.Translated = 1;
            if (defaultSaleUnit == null || defaultSaleUnit.Id == 0) {
                defaultPosition = 0;
                updateDefaultSaleUnit(minUnit);
            }
            defaultUnits.add(minUnit);
            int j = 1;
            for (AuxiliaryUnit multiUnit : multiUnits) {
                minUnit = new MinUnit();
                minUnit.Id = multiUnit.Id;
                minUnit.UnitName = TextUtils.isEmpty(multiUnit.Name) ? multiUnit.AuxiliaryName : multiUnit.Name;
                minUnit.Translated = multiUnit.Translated;
                defaultUnits.add(minUnit);
                if (defaultSaleUnit != null && defaultSaleUnit.Id > 0 && defaultSaleUnit.Id == multiUnit.Id) {
                    defaultPosition = j;
                }
                j++;
            }
        }
        defaultUnitAdapter.notifyDataSetChanged();
    }


    /**
     * Creates a new object each time, so a snapshot already handed to the listener is not changed
     * by later selections.
     */
    private void updateMinSaleUnit(MinUnit unit) {
        minSaleUnit = new AuxiliaryUnit();
        minSaleUnit.Id = unit.Id;
        minSaleUnit.Name = unit.UnitName;
        minSaleUnit.Translated = unit.Translated;
    }

    private void updateDefaultSaleUnit(MinUnit unit) {
        defaultSaleUnit = new AuxiliaryUnit();
        defaultSaleUnit.Id = unit.Id;
        defaultSaleUnit.Name = unit.UnitName;
        defaultSaleUnit.Translated = unit.Translated;
    }

    /**
     * Runs on every keystroke in the base unit box. An empty box shows the placeholder in entry 0.
     * setNewData rebinds the rows so each one shows the new base unit beside its ratio.
     */
    private void updateBaseUnit(String baseUnit) {
        this.baseUnit = baseUnit;
        if (minUnits != null && !minUnits.isEmpty()) {
            minUnits.get(0).UnitName = TextUtils.isEmpty(baseUnit) ? "基础单位" : baseUnit;
        }
        minUnitAdapter.notifyDataSetChanged();
        if (defaultUnits != null && !defaultUnits.isEmpty()) {
            defaultUnits.get(0).UnitName = TextUtils.isEmpty(baseUnit) ? "基础单位" : baseUnit;
        }
        defaultUnitAdapter.notifyDataSetChanged();

        multiUnitAdapter.setNewData(multiUnits);
    }

    /**
     * position is the row index in multiUnits, and the matching grid entry is position + 1 because
     * entry 0 is the base unit. Clearing a name shows the row's numbered label in the grids
     * instead.
     */
    private void updateMultiUnit(String name, int position) {
        if (multiUnits != null) {
            int i = 0;
            for (AuxiliaryUnit item : multiUnits) {
                if (i == position) {
                    item.Name = name;
                }
                i++;
            }
        }
        if (minUnits != null) {
            int j = 0;
            for (MinUnit item : minUnits) {
                if (j == (position + 1)) {
                    item.UnitName = TextUtils.isEmpty(name) ? multiUnits.get(position).AuxiliaryName : name;
                }
                j++;
            }
        }
        minUnitAdapter.notifyDataSetChanged();
        if (defaultUnits != null) {
            int j = 0;
            for (MinUnit item : defaultUnits) {
                if (j == (position + 1)) {
                    item.UnitName = TextUtils.isEmpty(name) ? multiUnits.get(position).AuxiliaryName : name;
                }
                j++;
            }
        }
        defaultUnitAdapter.notifyDataSetChanged();
    }

    /**
     * Empty or unparsable text stores 0, which confirm rejects as a missing ratio. Typing 2.5 in
     * the second row stores 2.5 in multiUnits[1] and in entry 2 of both grids. The grids are not
     * repainted because they show only names.
     */
    private void updateMultiUnitRelation(String relation, int position) {
        if (multiUnits != null) {
            double value;
            try {
                value = StringUtils.isEmpty(relation) ? 0 : Double.parseDouble(relation);
            } catch (NumberFormatException e) {
                value = 0;
            }
            int i = 0;
            for (AuxiliaryUnit item : multiUnits) {
                if (i == position) {
                    item.Translated = value;
                    minUnits.get(position + 1).Translated = value;
                    defaultUnits.get(position + 1).Translated = value;
                }
                i++;
            }
        }
    }

    /**
     * At most three auxiliary units are allowed. The single new MinUnit is added to both grids, so
     * later edits through either list reach the same object.
     */
    private void addMultiUnit() {
        if (multiUnits != null && multiUnits.size() >= 3) {
            if (mListener != null) mListener.showMessage("最多只能设置3个辅助单位");
        } else {
            AuxiliaryUnit auxiliaryUnit = new AuxiliaryUnit();
            auxiliaryUnit.AuxiliaryName = "辅助单位" + (multiUnits.size() + 1);
            multiUnits.add(auxiliaryUnit);
            refreshMultiUnit();

            MinUnit minUnit = new MinUnit();
            minUnit.UnitName = auxiliaryUnit.AuxiliaryName;
            minUnits.add(minUnit);
            minUnitAdapter.notifyDataSetChanged();
            defaultUnits.add(minUnit);
            defaultUnitAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes row position and grid entry position + 1. A selection resets to the base unit when
     * it pointed at the removed entry or now lies past the end. For example, with three rows and
     * minPosition 3, deleting row 0 leaves three entries, and since 3 > 2 the min resets to 0.
     */
    private void deleteMultiUnit(int position) {
        if (multiUnits != null && position < multiUnits.size()) {
            multiUnits.remove(position);
            refreshMultiUnit();

            minUnits.remove(position + 1);
            minUnitAdapter.notifyDataSetChanged();

            if (position + 1 == minPosition ||
                    minPosition > minUnits.size() - 1) {
                switchMinSaleUnit(0);
            }

            defaultUnits.remove(position + 1);
            defaultUnitAdapter.notifyDataSetChanged();

            if (position + 1 == defaultPosition ||
                    defaultPosition > defaultUnits.size() - 1) {
                switchDefaultSaleUnit(0);
            }
        }
    }

    /**
     * Renumbers the labels after an add or delete, so deleting the second of three rows leaves
     * labels 1 and 2. It then rebinds the rows so each row's icon and label follow its new index.
     */
    private void refreshMultiUnit() {
        if (multiUnits != null) {
            int j = 1;
            for (AuxiliaryUnit item : multiUnits) {
                item.AuxiliaryName = "辅助单位" + (j++);
            }
        }
        multiUnitAdapter.setNewData(multiUnits);
    }

    /**
     * Does nothing when the position is already selected. Otherwise it rebuilds the snapshot and
     * raises the default if it now sits below the min. For example, choosing min entry 2 while the
     * default is 1 moves the default to 2.
     */
    public void switchMinSaleUnit(int position) {
        if (minPosition != position) {
            minPosition = position;
            updateMinSaleUnit(minUnits.get(minPosition));
            minUnitAdapter.notifyDataSetChanged();

            checkDefaultSaleUnit();
        }
    }

    /**
     * Mirrors switchMinSaleUnit. For example, choosing default 0 while the min is 2 pulls the min
     * down to 0.
     */
    public void switchDefaultSaleUnit(int position) {
        if (defaultPosition != position) {
            defaultPosition = position;
            updateDefaultSaleUnit(defaultUnits.get(defaultPosition));
            defaultUnitAdapter.notifyDataSetChanged();

            checkMinSaleUnit();
        }
    }

    /**
     * Together with checkDefaultSaleUnit, this keeps minPosition at or below defaultPosition after
     * each switch. Neither calls back into the switch methods, so no loop forms.
     */
    public void checkMinSaleUnit() {
        if (minPosition > defaultPosition) {
            minPosition = defaultPosition;
            updateMinSaleUnit(minUnits.get(minPosition));
            minUnitAdapter.notifyDataSetChanged();
        }
    }

    public void checkDefaultSaleUnit() {
        if (defaultPosition < minPosition) {
            defaultPosition = minPosition;
            updateDefaultSaleUnit(defaultUnits.get(defaultPosition));
            defaultUnitAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Caches a grid cell's button so recycled cells skip findViewById.
     */
    private class ViewHolder {
        public Button selectBtn;
    }

    public void setOnSettingUnitListener(OnSettingUnitListener listener) {
        mListener = listener;
    }

    /**
     * Implemented by the caller. showMessage receives validation and limit messages, and onConfirm
     * receives the final units.
     */
    public interface OnSettingUnitListener {
        void onConfirm(String baseUnit,
                       List<AuxiliaryUnit> multiUnits,
                       AuxiliaryUnit minSaleUnit,
                       AuxiliaryUnit defaultSaleUnit);

        void showMessage(String message);
    }

}
