/*
 * Binds the views of the add-goods screen to fields of AddGoodsActivity and sends clicks on nine
 * controls to one handler. inject looks up each required view by id in source through the finder,
 * casts it to the field's type and stores it on the target. It then gives each clickable control a
 * debouncing listener that forwards to target.onClick. reset nulls the same sixteen view fields so
 * the activity no longer holds them, but leaves the click listeners on the views. inject needs the
 * layout to be in place first, because every lookup is for a view that must exist.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.view.View;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class AddGoodsActivity$$ViewInjector {
    /**
     * Fills the target's view fields and wires its click handler; source is what the finder
     * searches, such as the activity's own content. Each lookup uses findRequiredView, so a
     * missing id fails at once and does not leave a null field to be found later.
     */
    public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.supplier.goods.AddGoodsActivity target, Object source) {
        View view;
        // The text argument names the field or method, and it appears in the error if R.id.toolbar
        // is absent from the layout.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (android.support.v7.widget.Toolbar) view;
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbar_title'");
        target.mToolbar_title = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.photo_recycler, "field 'mRvPhoto'");
        target.mRvPhoto = (android.support.v7.widget.RecyclerView) view;
        view = finder.findRequiredView(source, R.id.et_goods_barcode, "field 'mEdtGoodsBarCode'");
        target.mEdtGoodsBarCode = (android.widget.EditText) view;
        view = finder.findRequiredView(source, R.id.et_goods_name, "field 'mEdtGoodsName'");
        target.mEdtGoodsName = (android.widget.EditText) view;
        view = finder.findRequiredView(source, R.id.tv_goods_category, "field 'mTvGoodsCategory'");
        target.mTvGoodsCategory = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.tv_goods_brand, "field 'mTvGoodsBrand'");
        target.mTvGoodsBrand = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.tv_goods_unit, "field 'mTvGoodsUnit'");
        target.mTvGoodsUnit = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.edit_min_limit, "field 'mEdtMinLimit'");
        target.mEdtMinLimit = (android.widget.EditText) view;
        view = finder.findRequiredView(source, R.id.edit_max_limit, "field 'mEdtMaxLimit'");
        target.mEdtMaxLimit = (android.widget.EditText) view;
        view = finder.findRequiredView(source, R.id.cb_goods_spec, "field 'mCbGoodsSpec'");
        // The cast must match the declared field type exactly, so changing a field's type in the
        // activity means changing this cast as well.
        target.mCbGoodsSpec = (com.example.ecrbtb.widget.ClickCheckBox) view;
        view = finder.findRequiredView(source, R.id.layout_spec, "field 'mLayoutSpec'");
        target.mLayoutSpec = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.layout_price, "field 'mLayoutPrice'");
        target.mLayoutPrice = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.et_product_price, "field 'mEdtProductPrice'");
        target.mEdtProductPrice = (android.widget.EditText) view;
        view = finder.findRequiredView(source, R.id.rv_step_price, "field 'mRvStepPrice'");
        target.mRvStepPrice = (android.support.v7.widget.RecyclerView) view;
        view = finder.findRequiredView(source, R.id.cb_goods_shelves, "field 'mCbGoodsShelves'");
        target.mCbGoodsShelves = (android.widget.CheckBox) view;
        // The remaining lookups bind click targets, not fields; the text says "method 'onClick'"
        // because the error would name the handler.
        view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    // Every listener passes on the clicked view unchanged, so
                    // AddGoodsActivity.onClick must tell the nine controls apart by view.getId().
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.btn_scan, "method 'onClick'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.layout_goods_category, "method 'onClick'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.layout_goods_brand, "method 'onClick'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.layout_goods_unit, "method 'onClick'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.layout_goods_spec, "method 'onClick'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.layout_batch_spec, "method 'onClick'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.layout_goods_introduction, "method 'onClick'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.layout_goods_aftersale, "method 'onClick'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
    }

    /**
     * Called when the binding is torn down; it clears only the sixteen view fields that inject
     * assigned, in the same order, and has nothing to undo for the click listeners.
     */
    public static void reset(com.example.ecrbtb.mvp.supplier.goods.AddGoodsActivity target) {
        target.mToolbar = null;
        target.mToolbar_title = null;
        target.mRvPhoto = null;
        target.mEdtGoodsBarCode = null;
        target.mEdtGoodsName = null;
        target.mTvGoodsCategory = null;
        target.mTvGoodsBrand = null;
        target.mTvGoodsUnit = null;
        target.mEdtMinLimit = null;
        target.mEdtMaxLimit = null;
        target.mCbGoodsSpec = null;
        target.mLayoutSpec = null;
        target.mLayoutPrice = null;
        target.mEdtProductPrice = null;
        target.mRvStepPrice = null;
        target.mCbGoodsShelves = null;
    }
}
