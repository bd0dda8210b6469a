/*
 * Keeps a three-level category tree as a flat list for a RecyclerView. Expanding a column inserts
 * its sub-columns right after it in the adapter data, and collapsing removes them again,
 * recursively. One column at a time is held in mCheckedItem. A tap, or setC0ItemCheckedById,
 * expands the path to a column, marks it and reports its Category to the listener. Every change
 * ends in notifyDataSetChanged, and setNewData clears the checked column so a new tree starts with
 * none checked.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Column0;
import com.example.ecrbtb.mvp.category.bean.Column1;
import com.example.ecrbtb.mvp.category.bean.Column2;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类栏目(三级可展开):Column0 一级、Column1 二级、Column2 三级。
 * 点击栏目:选中、展开/收起它的子栏目,回调 onClickColumnListener(category, true)(清除搜索条件);
 * setC0ItemCheckedById:按Id选中(找不到则选中第一项),回调 onClickColumnListener(category, false)。
 */
public class CategoryTypeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_LEVEL_2 = 2;

    /**
     * Optional. When it is unset, checking a column only updates the display.
     */
    private IOnClickColumnListener onClickColumnListener;
    /**
     * 当前选中的栏目
     */
    private MultiItemEntity mCheckedItem;

    public CategoryTypeAdapter(List<MultiItemEntity> data) {
        super(data);
        // All three levels share one row layout; only the indent and the colours set in convert
        // tell them apart.
        addItemType(TYPE_LEVEL_0, R.layout.item_category_type);
        addItemType(TYPE_LEVEL_1, R.layout.item_category_type);
        addItemType(TYPE_LEVEL_2, R.layout.item_category_type);
    }

    public void setOnClickColumnListener(IOnClickColumnListener listener) {
        this.onClickColumnListener = listener;
    }

    @Override
    public void setNewData(List<MultiItemEntity> data) {
        mCheckedItem = null;
        super.setNewData(data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {
        int level = item.getItemType();
        helper.setText(R.id.tv_name, getName(item));
        // The indent is 12 dp plus 12 dp per level, converted to pixels with the screen density.
        // For example, density 2.0 at level 1 gives 2.0 × 24 = 48 px of left padding.
        int padding = (int) (mContext.getResources().getDisplayMetrics().density * (12 + level * 12));
        View nameView = helper.getView(R.id.tv_name);
        nameView.setPadding(padding, nameView.getPaddingTop(), nameView.getPaddingRight(), nameView.getPaddingBottom());
        // This is an identity comparison, so only the exact object held in mCheckedItem is
        // highlighted.
        boolean checked = item == mCheckedItem;
        // Unchecked level-0 rows take view_bg; checked rows and all deeper rows are white.
        helper.setBackgroundColor(R.id.rl_root, mContext.getResources().getColor(checked || level > TYPE_LEVEL_0 ? R.color.white : R.color.view_bg));
        helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(checked ? R.color.category_select : R.color.category_unselect));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = helper.getAdapterPosition();
                // A negative position means the holder is no longer bound to a row, so the tap is
                // ignored.
                if (position < 0) {
                    return;
                }
                // Tapping an expanded column collapses it, and any other tap expands it. In both
                // cases the column becomes checked and the listener is told to clear the search.
                if (item instanceof IExpandable && ((IExpandable) item).isExpanded()) {
                    collapse(item);
                } else {
                    expandTo(item);
                }
                checkItem(item, true);
            }
        });
    }

    /**
     * 选中指定Id的栏目(0 为第一项"推荐商品"),展开它的上级与它自己,滚动到它并回调(不清除搜索条件)
     */
    public void setC0ItemCheckedById(int id, LinearLayoutManager layoutManager) {
        if (getData().isEmpty()) {
            return;
        }
        MultiItemEntity target = null;
        List<MultiItemEntity> path = new ArrayList<>();
        for (MultiItemEntity c0 : new ArrayList<>(getData())) {
            if (!(c0 instanceof Column0)) {
                continue;
            }
            // Only level-0 entries start a search. findPath walks down through their sub-items, so
            // columns inside collapsed parents are found too.
            if (findPath(c0, id, path)) {
                // The last entry of path is the match, and the entries before it are its ancestors
                // in level order.
                target = path.get(path.size() - 1);
                break;
            }
        }
        if (target == null) {
            // When no column has the id, the first row of the list is checked on its own.
            target = getData().get(0);
            path.clear();
            path.add(target);
        }
        // Expanding from the top down puts each level's rows into the list before the next level
        // is handled. For path [level 0, level 1, level 2], the level-2 target gets a list
        // position only after both ancestors have been expanded.
        for (MultiItemEntity item : path) {
            expandTo(item);
        }
        checkItem(target, false);
        int position = getData().indexOf(target);
        // Scrolls only when the target is present in the list; offset 0 places it at the top.
        if (layoutManager != null && position >= 0) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * 从 item 起深度查找Id,path 依次记录一级到目标栏目
     */
    @SuppressWarnings("unchecked")
    private boolean findPath(MultiItemEntity item, int id, List<MultiItemEntity> path) {
        // This is backtracking: the item is appended before the test and removed again on a miss,
        // so on success path holds exactly the chain from the level-0 column down to the match.
        path.add(item);
        // An item of any other type has id -1, so it matches only a requested id of -1.
        if (getId(item) == id) {
            return true;
        }
        if (item instanceof IExpandable) {
            List<MultiItemEntity> subItems = ((IExpandable<MultiItemEntity>) item).getSubItems();
            if (subItems != null) {
                for (MultiItemEntity sub : subItems) {
                    if (findPath(sub, id, path)) {
                        return true;
                    }
                }
            }
        }
        path.remove(path.size() - 1);
        return false;
    }

    private void checkItem(MultiItemEntity item, boolean isClear) {
        mCheckedItem = item;
        notifyDataSetChanged();
        if (onClickColumnListener != null) {
            Category category = getCategory(item);
            // A column without a Category still produces a callback, with an empty Category.
            onClickColumnListener.onClickColumnListener(category != null ? category : new Category(), isClear);
        }
    }

    /**
     * 展开 item;展开一级栏目时收起其它一级栏目,展开二级栏目时收起同级的其它二级栏目
     */
    @SuppressWarnings("unchecked")
    private void expandTo(MultiItemEntity item) {
        if (!(item instanceof IExpandable)) {
            return;
        }
        // Scans a copy because collapse removes rows from the live list. Every other expanded item
        // of the same level anywhere in the list is collapsed.
        for (MultiItemEntity other : new ArrayList<>(getData())) {
            if (other != item && other.getItemType() == item.getItemType()
                    && other instanceof IExpandable && ((IExpandable) other).isExpanded()) {
                collapse(other);
            }
        }
        IExpandable<MultiItemEntity> expandable = (IExpandable<MultiItemEntity>) item;
        // The index is read after the collapses above, because removing their rows can shift this
        // item's position.
        int position = getData().indexOf(item);
        if (expandable.isExpanded() || position < 0) {
            return;
        }
        expandable.setExpanded(true);
        List<MultiItemEntity> subItems = expandable.getSubItems();
        if (subItems != null && !subItems.isEmpty()) {
            // Sub-columns are inserted directly after the item, in their list order.
            getData().addAll(position + 1, subItems);
        }
        notifyDataSetChanged();
    }

    /**
     * 收起 item 及其展开的子栏目
     */
    @SuppressWarnings("unchecked")
    private void collapse(MultiItemEntity item) {
        IExpandable<MultiItemEntity> expandable = (IExpandable<MultiItemEntity>) item;
        // An item that is already collapsed is left alone, which also ends the recursion.
        if (!expandable.isExpanded()) {
            return;
        }
        List<MultiItemEntity> subItems = expandable.getSubItems();
        if (subItems != null) {
            for (MultiItemEntity sub : subItems) {
                if (sub instanceof IExpandable) {
                    // Deeper levels collapse first, so their rows leave the list before this
                    // item's own sub-columns are removed.
                    collapse(sub);
                }
            }
            getData().removeAll(subItems);
        }
        expandable.setExpanded(false);
        notifyDataSetChanged();
    }

    /**
     * Returns -1 for any item that is not a Column0, Column1 or Column2.
     */
    private static int getId(MultiItemEntity item) {
        if (item instanceof Column0) return ((Column0) item).id;
        if (item instanceof Column1) return ((Column1) item).id;
        if (item instanceof Column2) return ((Column2) item).id;
        return -1;
    }

    private static String getName(MultiItemEntity item) {
        if (item instanceof Column0) return ((Column0) item).name;
        if (item instanceof Column1) return ((Column1) item).name;
        if (item instanceof Column2) return ((Column2) item).name;
        return "";
    }

    private static Category getCategory(MultiItemEntity item) {
        if (item instanceof Column0) return ((Column0) item).category;
        if (item instanceof Column1) return ((Column1) item).category;
        if (item instanceof Column2) return ((Column2) item).category;
        return null;
    }
}
