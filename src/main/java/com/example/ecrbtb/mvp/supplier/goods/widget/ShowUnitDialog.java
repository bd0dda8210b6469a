/*
 * A bottom dialog that shows a product's unit setup read-only: the base unit, each auxiliary unit
 * with its conversion amount, and two grids of unit choices with the current minimum-sale and
 * default-sale unit highlighted. The constructor only stores the inputs. onCreateView builds the
 * views and adapters, which read the shared fields multiUnits, minUnits, defaultUnits, minPosition
 * and defaultPosition when they draw. setUiBeforShow then fills those lists and refreshes the
 * adapters, so it must run after onCreateView. Both the confirm and close buttons just dismiss the
 * dialog, and no code here reports a selection back to a caller.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.supplier.goods.bean.MinUnit;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter is the dialog itself, so the base class's chained setters return
 * ShowUnitDialog.
 */
public class ShowUnitDialog extends BottomBaseDialog<ShowUnitDialog>{
    private TextView mTvBaseUnit;
    private LinearLayout mLayoutMultiUnit;
    private RecyclerView mRvMultiUnit;
    private NonScrollGridView mGridMinUnit, mGridDefaultUnit;
    private ImageButton mBtnClose;
    private TextView mTvSettingConfirm;

    /**
     * These are the caller's auxiliary units, kept by reference, so initMultiUnit's relabelling
     * writes into the caller's objects.
     */
    private List<AuxiliaryUnit> multiUnits;
    private AuxiliaryUnit minSaleUnit;
    private AuxiliaryUnit defaultSaleUnit;
    private BaseQuickAdapter multiUnitAdapter;
    private BaseAdapter minUnitAdapter, defaultUnitAdapter;
    /**
     * The constructor overwrites this default, possibly with null; every read goes through
     * TextUtils.isEmpty or setText.
     */
    private String baseUnit = "";
    /**
     * Each choice list holds the base unit at index 0, followed by one entry per auxiliary unit in
     * multiUnits order.
     */
    private List<MinUnit> minUnits;
    private List<MinUnit> defaultUnits;
    /**
     * These are indexes into minUnits and defaultUnits of the highlighted entry; 0 means the base
     * unit.
     */
    private int minPosition = 0;
    private int defaultPosition = 0;

    public ShowUnitDialog(Context context, View animateView, String baseUnit, List<AuxiliaryUnit> multiUnits,
                          AuxiliaryUnit minSaleUnit, AuxiliaryUnit defaultSaleUnit) {
        super(context, animateView);
        this.baseUnit = baseUnit;
        this.multiUnits = multiUnits;
        this.minSaleUnit = minSaleUnit;
        this.defaultSaleUnit = defaultSaleUnit;
        init();
    }

    private void init() {
        // Stretches the dialog to the full screen width.
        widthScale(1.0f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_show_unit, null);
        mBtnClose = inflate.findViewById(R.id.btn_close);
        mTvSettingConfirm = inflate.findViewById(R.id.tv_confirm);
        mTvBaseUnit = inflate.findViewById(R.id.tv_base_unit);
        mLayoutMultiUnit = inflate.findViewById(R.id.layout_multi_unit);
        mRvMultiUnit = inflate.findViewById(R.id.rv_multi_unit);
        mGridMinUnit = inflate.findViewById(R.id.grid_min_unit);
        mGridDefaultUnit = inflate.findViewById(R.id.grid_default_unit);
        mRvMultiUnit.setLayoutManager(new LinearLayoutManager(inflate.getContext()));
        mRvMultiUnit.addItemDecoration(new RecycleViewDivider(mContext, 0, 8,
                mContext.getResources().getColor(R.color.white)));
        mRvMultiUnit.setAdapter(multiUnitAdapter = new BaseQuickAdapter<AuxiliaryUnit, BaseViewHolder>(R.layout.item_multi_unit,
                multiUnits != null ? multiUnits : (multiUnits = new ArrayList<AuxiliaryUnit>())) {
            @Override
            protected void convert(BaseViewHolder helper, AuxiliaryUnit item) {
                helper.setText(R.id.tv_multi_name, item.AuxiliaryName);
                helper.setText(R.id.edit_name, item.Name);
                // A conversion amount of zero or less shows as empty rather than as "0".
                helper.setText(R.id.edit_relation, item.Translated > 0 ? MoneyUtil.convertQuantityFormat(item.Translated) : "");
                helper.setText(R.id.tv_base_unit, baseUnit);
                // The rows are display-only: the add icon is hidden and both edit fields are
                // disabled.
                helper.setVisible(R.id.ic_add, false);
                EditText editName = helper.getView(R.id.edit_name);
                editName.setEnabled(false);
                EditText editRelation = helper.getView(R.id.edit_relation);
                editRelation.setEnabled(false);
            }
        });

        // The grid adapter reads minUnits on every call, so the grid shows nothing until
        // initMultiUnit fills the list and calls notifyDataSetChanged.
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
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Recycled rows keep their ViewHolder in the view tag, which saves a new
                // findViewById on each bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_select_paymodel, parent, false);
                    holder = new ViewHolder();

                    holder.selectBtn = convertView.findViewById(R.id.btn_paymodel);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // getView is only reached when getCount is positive, which requires minUnits to be
                // non-null.
                MinUnit paymentBean = minUnits.get(position);
                holder.selectBtn.setText(paymentBean.UnitName);
                // Only the entry at minPosition gets the highlighted colour and background. The
                // grid has no click listener, so the highlight only reflects the initial unit.
                if (position == minPosition) {
                    holder.selectBtn.setTextColor(Color.parseColor("#ff4242"));
                    holder.selectBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    holder.selectBtn.setTextColor(Color.parseColor("#393939"));
                    holder.selectBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                return convertView;
            }

        });
        // This adapter mirrors the minimum-unit grid but reads defaultUnits and defaultPosition.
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
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_select_paymodel, parent, false);
                    holder = new ViewHolder();

                    holder.selectBtn = convertView.findViewById(R.id.btn_paymodel);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                MinUnit paymentBean = defaultUnits.get(position);
                holder.selectBtn.setText(paymentBean.UnitName);
                if (position == defaultPosition) {
                    holder.selectBtn.setTextColor(Color.parseColor("#ff4242"));
                    holder.selectBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    holder.selectBtn.setTextColor(Color.parseColor("#393939"));
                    holder.selectBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                return convertView;
            }

        });
        // Confirm behaves like close; neither passes the chosen units anywhere.
        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowUnitDialog.this.dismiss();
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowUnitDialog.this.dismiss();
            }
        });
        return inflate;
    }

    /**
     * Each grid row holds one button, which is used only as a styled label.
     */
    private class ViewHolder {
        public Button selectBtn;
    }

    @Override
    public void setUiBeforShow() {
        // multiUnits is never null here because onCreateView has already replaced a null list.
        // With no auxiliary units, the whole multi-unit section, including both grids, is hidden
        // and the lists stay unbuilt.
        if (multiUnits != null && !multiUnits.isEmpty()) {
            initMultiUnit();
            mLayoutMultiUnit.setVisibility(View.VISIBLE);
        } else {
            mLayoutMultiUnit.setVisibility(View.GONE);
        }
        mTvBaseUnit.setText(baseUnit);
    }

    /**
     * Labels each auxiliary unit with a 1-based number in list order. For example, three units get
     * the suffixes 1, 2 and 3.
     */
    private void initMultiUnit() {
        if (multiUnits == null || multiUnits.isEmpty()) {
            multiUnits = new ArrayList<>();
            AuxiliaryUnit firstUnit = new AuxiliaryUnit();
            firstUnit.AuxiliaryName = "辅助单位1";
            multiUnits.add(firstUnit);
        } else {
            int i = 1;
            for (AuxiliaryUnit unit : multiUnits) {
                unit.AuxiliaryName = "辅助单位" + i++;
            }
        }
        // Hands the relabelled list to the quick adapter so the rows redraw with the new labels.
        multiUnitAdapter.setNewData(multiUnits);

        // The lists are built only when empty, so showing the same dialog again keeps the earlier
        // entries and positions.
        if (minUnits == null || minUnits.isEmpty()) {
            minUnits = new ArrayList<>();
            MinUnit min = new MinUnit();
            min.Id = 0;
            // The label falls back in order: the base unit, then the minimum-sale unit's name,
            // then a fixed label. For example, an empty baseUnit with minSaleUnit.Name "box" gives
            // "box".
            min.UnitName = !TextUtils.isEmpty(baseUnit) ? baseUnit : minSaleUnit != null && !TextUtils.isEmpty(minSaleUnit.Name) ?
                    minSaleUnit.Name : "基础单位";
            min.Translated = 1d;
            // With no minimum-sale unit, or one whose Id is 0, the base entry is chosen.
            // minSaleUnit is then replaced by a new record with Id 0 and conversion 1.
            if (minSaleUnit == null || minSaleUnit.Id == 0) {
                minPosition = 0;
                updateMinSaleUnit(min);
            }
            minUnits.add(min);
            int i = 1;
            for (AuxiliaryUnit unit : multiUnits) {
                MinUnit minUnit = new MinUnit();
                minUnit.Id = unit.Id;
                // An auxiliary unit without a name shows its numbered placeholder label instead.
                minUnit.UnitName = !TextUtils.isEmpty(unit.Name) ? unit.Name : unit.AuxiliaryName;
                minUnit.Translated = unit.Translated;
                minUnits.add(minUnit);
                // i starts at 1 because index 0 is the base entry. For example, with auxiliary Ids
                // [5, 9] and minSaleUnit.Id 9, minPosition becomes 2. If nothing matches,
                // minPosition keeps its earlier value, 0 at first.
                if (minSaleUnit != null && minSaleUnit.Id > 0 && minSaleUnit.Id == unit.Id) {
                    minPosition = i;
                }
                i++;
            }
        }
        minUnitAdapter.notifyDataSetChanged();

        // This block repeats the minimum-unit build for the default-sale unit, writing
        // defaultUnits and defaultPosition.
        if (defaultUnits == null || defaultUnits.isEmpty()) {
            defaultUnits = new ArrayList<>();
            MinUnit min = new MinUnit();
            min.Id = 0;
            min.UnitName = !TextUtils.isEmpty(baseUnit) ? baseUnit : defaultSaleUnit != null && !TextUtils.isEmpty(defaultSaleUnit.Name) ?
                    defaultSaleUnit.Name : "基础单位";
            min.Translated = 1d;
            if (defaultSaleUnit == null || defaultSaleUnit.Id == 0) {
                defaultPosition = 0;
                updateDefaultSaleUnit(min);
            }
            defaultUnits.add(min);
            int i = 1;
            // It loops over the same relabelled multiUnits, so both grids list the same units in
            // the same order.
            for (AuxiliaryUnit unit : multiUnits) {
                MinUnit minUnit = new MinUnit();
                minUnit.Id = unit.Id;
                minUnit.UnitName = !TextUtils.isEmpty(unit.Name) ? unit.Name : unit.AuxiliaryName;
                minUnit.Translated = unit.Translated;
                defaultUnits.add(minUnit);
                if (defaultSaleUnit != null && defaultSaleUnit.Id > 0 && defaultSaleUnit.Id == unit.Id) {
                    defaultPosition = i;
                }
                i++;
            }
        }
        defaultUnitAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new AuxiliaryUnit rather than changing the object the caller passed in, so the
     * caller's instance keeps its old values.
     */
    private void updateMinSaleUnit(MinUnit min) {
        minSaleUnit = new AuxiliaryUnit();
        minSaleUnit.Id = min.Id;
        minSaleUnit.Name = min.UnitName;
        minSaleUnit.Translated = min.Translated;
    }

    /**
     * It copies only Id, name and conversion amount from the base entry.
     */
    private void updateDefaultSaleUnit(MinUnit min) {
        defaultSaleUnit = new AuxiliaryUnit();
        defaultSaleUnit.Id = min.Id;
        defaultSaleUnit.Name = min.UnitName;
        defaultSaleUnit.Translated = min.Translated;
    }
}
