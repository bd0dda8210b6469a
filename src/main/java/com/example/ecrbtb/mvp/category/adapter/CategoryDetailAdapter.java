/*
 * Binds the second-level category panel as a multi-type list of four row kinds: an ad image, a
 * group header, a grid of subcategories and a grid of brands. The constructor maps each type
 * constant to a row layout, and convert reads the row's view type to pick a branch and cast the
 * item. Each grid branch builds a fresh inner BaseAdapter around the entity's list on every bind.
 * All clicks go to the single ICategoryDetailClickListener set through the setter, and each
 * handler checks it for null first.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.CategoryAd;
import com.example.ecrbtb.mvp.category.bean.CategoryBg;
import com.example.ecrbtb.mvp.category.bean.CategoryCg;
import com.example.ecrbtb.mvp.category.bean.CategoryGp;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

import javax.annotation.Nullable;

/**
 * 栏目列表二级列表适配器
 *
 */

public class CategoryDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Each entity's item type must be one of these four values, because convert casts the item by
     * it; for example, an item of type 2 that is not a CategoryCg throws ClassCastException.
     */
    public static final int CATEGORY_DETAIL_TYPE_0 = 0;//广告
    public static final int CATEGORY_DETAIL_TYPE_1 = 1;//跳转一级类
    public static final int CATEGORY_DETAIL_TYPE_2 = 2;//子类
    public static final int CATEGORY_DETAIL_TYPE_3 = 3;//品牌


    /**
     * Stays null until the setter is called; until then, every click handler below returns without
     * doing anything.
     */
    private ICategoryDetailClickListener mListener;

    public void setCategoryDetailClickListener(ICategoryDetailClickListener listener) {
        mListener = listener;
    }

    public CategoryDetailAdapter(List<MultiItemEntity> data) {
        super(data);
        // Registers a layout per type so the base adapter inflates the matching row; a type with
        // no layout registered here has no row to bind into.
        addItemType(CATEGORY_DETAIL_TYPE_0, R.layout.item_category_detail_ad);
        addItemType(CATEGORY_DETAIL_TYPE_1, R.layout.item_category_detail_gp);
        addItemType(CATEGORY_DETAIL_TYPE_2, R.layout.item_category_detail_cg);
        addItemType(CATEGORY_DETAIL_TYPE_3, R.layout.item_category_detail_bg);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // There is no default branch, so a view type outside 0 to 3 leaves the row unbound.
        switch (helper.getItemViewType()) {
            case CATEGORY_DETAIL_TYPE_0:
                final CategoryAd ad = (CategoryAd) item;
                final SimpleDraweeView draweeView = helper.getView(R.id.simple_view);
                // Only onFinalImageSet does work; a failed or intermediate load keeps the view's
                // current size.
                CommonUtils.setDraweeViewImage(draweeView, ad.AdvertisingImg, new ControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }

                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // A null ImageInfo skips the resize and leaves the layout params as they
                        // were.
                        if (imageInfo != null) {
                            ViewGroup.LayoutParams lp = draweeView.getLayoutParams();
                            int mHeight = imageInfo.getHeight();
                            int mWidth = imageInfo.getWidth();
                            // The width is the first entry of CommonUtils.getPixels minus
                            // dip2px(110), and the height keeps the image's aspect ratio: if that
                            // gives 1080 - 330 = 750 and the image is 600×300, the height is 750 ×
                            // 300 / 600 = 375.
                            lp.width = CommonUtils.getPixels(mContext)[0] - CommonUtils.dip2px(mContext, 110);
                            lp.height = (int) ((float) (lp.width * mHeight) / mWidth);
                            draweeView.setLayoutParams(lp);
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {

                    }

                    @Override
                    public void onRelease(String id) {

                    }
                });
                // The handler captures this bind's ad, so a recycled row that is bound again gets
                // a new listener holding the new link.
                helper.setOnClickListener(R.id.simple_view, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.startWebActivity(ad.AdvertisingLink);
                        }
                    }
                });
                break;
            case CATEGORY_DETAIL_TYPE_1:
                final CategoryGp group = (CategoryGp) item;
                helper.setText(R.id.tv_name, group.groupName);
                helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A header with no category stays clickable but the click does nothing.
                        if (mListener != null && group.category != null) {
                            mListener.startProductListActivity(group.category);
                        }
                    }
                });
                break;
            case CATEGORY_DETAIL_TYPE_2:
                final CategoryCg categoryCg = (CategoryCg) item;
                NonScrollGridView cateGridView = helper.getView(R.id.grid_cate);
                // The grid adapter wraps categoryList itself rather than a copy, so grid position
                // n is list index n, which the click handler relies on.
                CategoryAdapter cateAdapter = new CategoryAdapter(
                        categoryCg.categoryList);
                cateGridView.setAdapter(cateAdapter);
                cateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mListener != null) {
                            // A null categoryList gives getCount 0, so there are no cells and this
                            // lookup is never reached.
                            mListener.startProductListActivity(categoryCg.categoryList.get(position));
                        }
                    }
                });
                break;
            case CATEGORY_DETAIL_TYPE_3:
                final CategoryBg categoryBg = (CategoryBg) item;
                NonScrollGridView brandGridView = helper.getView(R.id.grid_brand);
                // Built the same way as the category grid: one adapter per bind, and positions map
                // directly to brandList indexes.
                BrandAdapter brandAdapter = new BrandAdapter(
                        categoryBg.brandList);
                brandGridView.setAdapter(brandAdapter);
                brandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mListener != null) {
                            // Passing a Brand here picks the Brand overload of
                            // startProductListActivity.
                            mListener.startProductListActivity(categoryBg.brandList.get(position));
                        }
                    }
                });
                break;
        }
    }

    // 二级列表适配器
    private class BrandAdapter extends BaseAdapter {

        /**
         * May be null; getCount then reports 0 cells.
         */
        private List<Brand> brands;

        public BrandAdapter(List<Brand> brands) {
            this.brands = brands;
        }

        @Override
        public int getCount() {
            return brands != null ? brands.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position throws from List.get instead of returning null.
            return brands != null ? brands.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Brand brand = brands.get(position);

            // Inflates a new cell on every call and ignores convertView; passing parent with false
            // gives the cell its layout params without attaching it.
            View v = LayoutInflater.from(mContext).inflate(
                    R.layout.item_category_detail_brand, parent, false);
            SquareDraweeView draweeView = (SquareDraweeView) v
                    .findViewById(R.id.simple_view);
            // The logo is requested at dip2px(80) for both width and height, so it fits the square
            // view.
            CommonUtils.setDraweeViewImage(draweeView, brand.Logo, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
            TextView textView = (TextView) v.findViewById(R.id.tv_name);
            textView.setText(brand.Name);

            return v;
        }

    }

    // 二级列表适配器
    private class CategoryAdapter extends BaseAdapter {

        /**
         * May be null; getCount then reports 0 cells.
         */
        private List<Category> categories;

        public CategoryAdapter(List<Category> categories) {
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories != null ? categories.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position throws from List.get instead of returning null.
            return categories != null ? categories.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Category category = categories.get(position);

            // Uses the same cell layout as the brand grid, so both grids share its simple_view and
            // tv_name ids.
            View v = LayoutInflater.from(mContext).inflate(
                    R.layout.item_category_detail_brand, parent, false);
            SquareDraweeView draweeView = (SquareDraweeView) v
                    .findViewById(R.id.simple_view);
            // The image is requested at dip2px(80) for both sides, like the brand logos.
            CommonUtils.setDraweeViewImage(draweeView, category.CateImg, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
            TextView textView = (TextView) v.findViewById(R.id.tv_name);
            textView.setText(category.CateName);

            return v;
        }

    }
}
