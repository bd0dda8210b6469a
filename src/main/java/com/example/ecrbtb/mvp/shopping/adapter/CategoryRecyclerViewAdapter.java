/*
 * Flattens a list of categories into one run of RecyclerView positions, where each category gives
 * a header row, then its item rows, then a footer row if the subclass asks for one. setupIndices
 * counts the rows through the subclass callbacks and fills four parallel arrays. The arrays map
 * each flat position to its category, its index within the category, and its header and footer
 * flags. The tables are rebuilt on attach and on a full data-change notice through the registered
 * observer, and are built lazily if still null. getItemViewType and onBindViewHolder read the
 * tables to send each position to the header, item or footer hooks, and views are animated as they
 * attach to the window.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.chad.library.adapter.base.animation.BaseAnimation;
import com.chad.library.adapter.base.animation.CustomAnimation;
import com.chad.library.adapter.base.animation.ScaleInAnimation;
import com.chad.library.adapter.base.animation.SlideInBottomAnimation;
import com.chad.library.adapter.base.animation.SlideInLeftAnimation;
import com.chad.library.adapter.base.animation.SlideInRightAnimation;
import com.chad.library.adapter.base.animation.SlideInTopAnimation;

/**
 * H, VH and F are the holder types returned by the header, item and footer create hooks, and
 * onBindViewHolder casts to them before calling the matching bind hook.
 */
public abstract class CategoryRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder,
        F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * These default view types are negative, and onCreateViewHolder recognizes only the header and
     * footer values as such; any other type, including one returned by an overridden item getter,
     * goes to onCreateItemViewHolder.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    /**
     * Parallel tables indexed by flat adapter position, all of length count; they stay null until
     * setupIndices first runs, and the lazy checks below test for that null.
     */
    private int[] categoryForPosition = null;
    private int[] positionWithinCategory = null;
    private boolean[] isHeader = null;
    private boolean[] isFooter = null;

    /**
     * Cached total; getItemCount returns it unchanged, so it is only as fresh as the last
     * setupIndices call.
     */
    private int count = 0;

    /**
     * 动画Adapter
     */
    private boolean mFirstOnlyEnable = true;//只初始化一次动画
    private boolean mOpenAnimationEnable = false;//是否加载动画
    private Interpolator mInterpolator = new LinearInterpolator();
    private int mDuration = 300;
    /**
     * Highest layout position animated so far; starting at -1 lets position 0 animate on first
     * show.
     */
    private int mLastPosition = -1;
    /**
     * Used whenever mCustomAnimation is null; openLoadAnimation(int) replaces it with a preset.
     */
    private BaseAnimation[] mSelectAnimation = {new AlphaInAnimation()};//默认加载单个动画
    private BaseAnimation[] mCustomAnimation;


    /**
     * Registering the observer here ties the index tables to notifyDataSetChanged for the
     * adapter's whole life, before any RecyclerView attaches.
     */
    public CategoryRecyclerViewAdapter() {
        registerAdapterDataObserver(new CategoryDataObserver());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Building the tables on attach means getItemCount is correct before the first layout pass
        // asks for it.
        setupIndices();
    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * The order is fixed: the count sizes the arrays, and only then can precomputeIndices fill
     * them without running past the end.
     */
    private void setupIndices() {
        count = countItems();
        allocateAuxiliaryArrays(count);
        precomputeIndices();
    }

    /**
     * 计算item的总数
     *
     * @return
     */
    private int countItems() {
        // One row per header, one per item, and one per footer where present; for example, a
        // category with 3 items and a footer plus an empty category without one gives 1+3+1 + 1+0
        // = 6.
        int count = 0;
        int categorys = getCategoryCount();
        for (int i = 0; i < categorys; i++) {
            int items = getItemCountForCategory(i);
            count++;
            count += items;
            if (hasFooterInCategory(i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Writes positions in the same order countItems counted them, so the subclass counts must not
     * change between the two passes or an index will fall outside the arrays. For the 6-row
     * example, 0 is the header of category 0, 1 to 3 are items 0 to 2, 4 is its footer and 5 is
     * the header of category 1. Header and footer rows store 0 as their index within the category.
     */
    private void precomputeIndices() {
        int position = 0;
        int categorys = getCategoryCount();
        for (int i = 0; i < categorys; i++) {
            setPrecomputedItem(position, true, false, i, 0);
            position++;
            for (int j = 0; j < getItemCountForCategory(i); j++) {
                setPrecomputedItem(position, false, false, i, j);
                position++;
            }
            if (hasFooterInCategory(i)) {
                setPrecomputedItem(position, false, true, i, 0);
                position++;
            }
        }
    }

    /**
     * New arrays are made on every rebuild; with a count of 0 they are empty but non-null, so the
     * lazy null checks do not trigger again.
     */
    private void allocateAuxiliaryArrays(int count) {
        categoryForPosition = new int[count];
        positionWithinCategory = new int[count];
        isHeader = new boolean[count];
        isFooter = new boolean[count];
    }

    private void setPrecomputedItem(int location, boolean isHeader, boolean isFooter, int category, int positionWithinCategory) {
        this.isHeader[location] = isHeader;
        this.isFooter[location] = isFooter;
        this.categoryForPosition[location] = category;
        this.positionWithinCategory[location] = positionWithinCategory;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Routing is by view type only, so a subclass that overrides the header or footer type
        // getters must also override the matching isCategory...ViewType check.
        if (isCategoryHeaderViewType(viewType)) {
            viewHolder = onCreateCategoryHeaderViewHolder(parent, viewType);
        } else if (isCategoryFooterViewType(viewType)) {
            viewHolder = onCreateCategoryFooterViewHolder(parent, viewType);
        } else {
            viewHolder = onCreateItemViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    /**
     * 创建ViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    protected abstract H onCreateCategoryHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateCategoryFooterViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tables are read without a null check; they are expected to have been built already
        // by attach or by getItemViewType.
        int category = categoryForPosition[position];
        int positionWithinCategory = this.positionWithinCategory[position];

        if (isCategoryHeaderPosition(position)) {
            // Unchecked casts: each holder must be the type the matching create hook produced for
            // this position's view type, or a ClassCastException follows.
            onBindCategoryHeaderViewHolder((H) holder, category);
        } else if (isCategoryFooterPosition(position)) {
            onBindCategoryFooterViewHolder((F) holder, category);
        } else {
            onBindItemViewHolder((VH) holder, category, positionWithinCategory);
        }
    }

    /**
     * 绑定数据
     *
     * @param holder
     * @param category
     */
    protected abstract void onBindCategoryHeaderViewHolder(H holder, int category);

    protected abstract void onBindItemViewHolder(VH holder, int category, int positionWithinCategory);

    protected abstract void onBindCategoryFooterViewHolder(F holder, int category);

    @Override
    public int getItemViewType(int position) {
        // Builds the tables on demand if the view type is asked for before
        // onAttachedToRecyclerView has run.
        if (categoryForPosition == null) {
            setupIndices();
        }
        int category = categoryForPosition[position];
        int positionWithinCategory = this.positionWithinCategory[position];
        if (isCategoryHeaderPosition(position)) {
            return getCategoryHeaderViewType(category);
        }
        if (isCategoryFooterPosition(position)) {
            return getCategoryFooterViewType(category);
        }
        // Item rows let subclasses return several view types for different layouts; all of them
        // are still created by onCreateItemViewHolder.
        return getCategoryItemViewType(category, positionWithinCategory);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        addAnimation(holder);
    }

    /**
     * 加载动画
     *
     * @param holder
     */
    private void addAnimation(RecyclerView.ViewHolder holder) {
        //加载动画，并且全部加载
        if (mOpenAnimationEnable) {
            // With first-only on, a view animates only when its position is beyond the last one
            // animated, so scrolling back up does not replay the effect; with it off, every attach
            // animates.
            if (!mFirstOnlyEnable || holder.getLayoutPosition() > mLastPosition) {
                // A custom set, when one is present, wins over the selected preset.
                BaseAnimation[] animation = null;
                if (mCustomAnimation != null) {
                    animation = mCustomAnimation;
                } else {
                    animation = mSelectAnimation;
                }
                // Two-element sets alternate by parity; with preset 6, even positions slide in
                // from the left and odd ones from the right. Elements past index 1 are never used.
                if (animation.length > 1) {
                    if (holder.getLayoutPosition() % 2 == 0) {
                        startAnim(animation[0], holder);
                    } else {
                        startAnim(animation[1], holder);
                    }
                } else {
                    startAnim(animation[0], holder);
                }
                // Recorded after every animation, so with first-only off this value can move back
                // to a smaller position.
                mLastPosition = holder.getLayoutPosition();
            }
        }
    }

    /**
     * One BaseAnimation can yield several animators for the same item view, and each of them is
     * started with the shared duration.
     */
    protected void startAnim(BaseAnimation baseAnimation, RecyclerView.ViewHolder holder) {
        Animator[] animators = baseAnimation.getAnimators(holder.itemView);
        for (Animator anim : animators) {
            startAnim(anim);
        }
    }

    protected void startAnim(Animator animator) {
        animator.setDuration(mDuration).start();
        animator.setInterpolator(mInterpolator);
    }

    /**
     * 开启动画加载
     */
    public void openLoadAnimation(int animationType) {
        // Any call turns animation on and drops a custom set; codes 1 to 8 choose a preset, and
        // any other code keeps the previous preset.
        mOpenAnimationEnable = true;
        mCustomAnimation = null;
        switch (animationType) {
            case 1:
                mSelectAnimation = new BaseAnimation[]{new AlphaInAnimation()};
                break;
            case 2:
                mSelectAnimation = new BaseAnimation[]{new ScaleInAnimation()};
                break;
            case 3:
                mSelectAnimation = new BaseAnimation[]{new SlideInBottomAnimation()};
                break;
            case 4:
                mSelectAnimation = new BaseAnimation[]{new SlideInLeftAnimation()};
                break;
            case 5:
                mSelectAnimation = new BaseAnimation[]{new SlideInRightAnimation()};
                break;
            case 6:
                mSelectAnimation = new BaseAnimation[]{new SlideInLeftAnimation(), new SlideInRightAnimation()};
                break;
            case 7:
                mSelectAnimation = new BaseAnimation[]{new SlideInBottomAnimation(), new SlideInTopAnimation()};
                break;
            case 8:
                mSelectAnimation = new BaseAnimation[]{new CustomAnimation()};
                break;
            default:
                break;
        }
    }

    /**
     * The array takes priority over presets in addAnimation, which reads index 0, so it should
     * hold at least one element; passing null falls back to the selected preset.
     */
    public void openLoadAnimation(BaseAnimation[] baseAnimations) {
        mOpenAnimationEnable = true;
        mCustomAnimation = baseAnimations;
    }

    /**
     * Only the flag changes, so a later openLoadAnimation() resumes with the same selection.
     */
    public void closeLoadAnimation() {
        mOpenAnimationEnable = false;
    }

    public boolean getOpenAnimationEnable() {
        return mOpenAnimationEnable;
    }

    /**
     * Turns animation back on without changing the custom or preset selection.
     */
    public void openLoadAnimation() {
        this.mOpenAnimationEnable = true;
    }

    /**
     * Passing false makes each view animate on every attach, not just the first time its position
     * is reached.
     */
    public void isFirstOnly(boolean firstOnly) {
        this.mFirstOnlyEnable = firstOnly;
    }

    /**
     * Defaults that return the class constants; overriding them changes what onCreateViewHolder
     * receives.
     */
    protected int getCategoryHeaderViewType(int category) {
        return TYPE_SECTION_HEADER;
    }

    protected int getCategoryFooterViewType(int category) {
        return TYPE_SECTION_FOOTER;
    }

    protected int getCategoryItemViewType(int category, int position) {
        return TYPE_ITEM;
    }

    /**
     * Public lookup that builds the tables first if they are still null, so callers can use it
     * before attach.
     */
    public boolean isCategoryHeaderPosition(int position) {
        if (isHeader == null) {
            setupIndices();
        }
        return isHeader[position];
    }

    public boolean isCategoryFooterPosition(int position) {
        if (isFooter == null) {
            setupIndices();
        }
        return isFooter[position];
    }

    protected boolean isCategoryHeaderViewType(int viewType) {
        return viewType == TYPE_SECTION_HEADER;
    }

    protected boolean isCategoryFooterViewType(int viewType) {
        return viewType == TYPE_SECTION_FOOTER;
    }

    /**
     * Returns the index within the category for a flat position, which is 0 for header and footer
     * rows; it builds nothing lazily, so the tables must already exist.
     */
    public int getItemPosition(int itemPosition) {
        return this.positionWithinCategory[itemPosition];
    }

    /**
     * CategoryCount方法
     *
     * @return
     */
    protected abstract int getCategoryCount();

    /**
     * getItemCountForCategory方法
     *
     * @param category
     * @return
     */
    protected abstract int getItemCountForCategory(int category);

    /**
     * hasFooterInCategory方法
     *
     * @param category
     * @return
     */
    protected abstract boolean hasFooterInCategory(int category);


    /**
     * observer
     */
    class CategoryDataObserver extends RecyclerView.AdapterDataObserver {
        /**
         * onChanged is the only observer callback overridden here, so a full data-change notice is
         * what rebuilds the tables and the count.
         */
        @Override
        public void onChanged() {
            setupIndices();
        }
    }
}
