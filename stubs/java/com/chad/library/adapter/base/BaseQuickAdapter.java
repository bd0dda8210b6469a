package com.chad.library.adapter.base;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.chad.library.adapter.base.animation.BaseAnimation;
import com.chad.library.adapter.base.animation.CustomAnimation;
import com.chad.library.adapter.base.animation.ScaleInAnimation;
import com.chad.library.adapter.base.animation.SlideInBottomAnimation;
import com.chad.library.adapter.base.animation.SlideInLeftAnimation;
import com.chad.library.adapter.base.animation.SlideInRightAnimation;
import com.chad.library.adapter.base.animation.SlideInTopAnimation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x with the app's local additions (not served by any
 * registry): binds mData rows through convert(), with a second "trans" layout chosen by
 * setLayoutType(1), a load-more footer row and item load animations.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int ALPHAIN = 0x00000001;

    /** View type of the load-more footer row; far from the app's own item types. */
    protected static final int LOADING_VIEW = Integer.MIN_VALUE + 0x222;

    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_END = 4;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected List<T> mData;
    private int mLayoutResId;
    private int mTransLayoutResId;
    private int mLayoutType;

    private RecyclerView mRecyclerView;

    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mNextLoadEnable;
    private boolean mLoading;
    private boolean mEndGone;
    private int mLoadStatus = STATUS_DEFAULT;

    private boolean mOpenAnimationEnable;
    private boolean mFirstOnlyEnable = true;
    private int mLastPosition = -1;
    private BaseAnimation[] mSelectAnimation = {new AlphaInAnimation()};

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this(layoutResId, 0, data);
    }

    public BaseQuickAdapter(int layoutResId, int transLayoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
        this.mTransLayoutResId = transLayoutResId;
    }

    protected abstract void convert(K helper, T item);

    /** 0: first layout, 1: the second (trans) layout given to the constructor. */
    public void setLayoutType(int layoutType) {
        this.mLayoutType = layoutType;
    }

    // ---------------------------------------------------------------- data

    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (mLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadStatus = STATUS_DEFAULT;
        }
        mLastPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
        if (start == 0 && getLoadMoreViewCount() == 1) {
            // the footer appears with the first data
            notifyItemInserted(mData.size());
        }
    }

    public void remove(int position) {
        int oldFooter = getLoadMoreViewCount();
        mData.remove(position);
        notifyItemRemoved(position);
        if (oldFooter == 1 && getLoadMoreViewCount() == 0) {
            // the footer goes with the last row
            notifyItemRemoved(mData.size());
        }
        notifyItemRangeChanged(position, mData.size() - position);
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    // ---------------------------------------------------------------- load more

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.mLoadMoreListener = listener;
        mNextLoadEnable = true;
        mLoadMoreEnable = true;
        mLoading = false;
    }

    public void setEnableLoadMore(boolean enable) {
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(mData.size());
        } else if (oldCount == 0 && newCount == 1) {
            mLoadStatus = STATUS_DEFAULT;
            notifyItemInserted(mData.size());
        }
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = true;
        mLoadStatus = STATUS_DEFAULT;
        notifyItemChanged(mData.size());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** @param gone true removes the footer row instead of showing the "no more" text */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = false;
        mEndGone = gone;
        mLoadStatus = STATUS_END;
        if (gone) {
            notifyItemRemoved(mData.size());
        } else {
            notifyItemChanged(mData.size());
        }
    }

    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mLoadStatus = STATUS_FAIL;
        notifyItemChanged(mData.size());
    }

    private int getLoadMoreViewCount() {
        if (mLoadMoreListener == null || !mLoadMoreEnable) {
            return 0;
        }
        if (!mNextLoadEnable && mEndGone) {
            return 0;
        }
        return mData.size() == 0 ? 0 : 1;
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - 1
                || mLoadStatus != STATUS_DEFAULT || !mNextLoadEnable || mLoading) {
            return;
        }
        mLoadStatus = STATUS_LOADING;
        mLoading = true;
        requestLoadMore();
    }

    private void requestLoadMore() {
        // posted, so the listener may change the data outside of the RecyclerView's layout pass
        Runnable request = new Runnable() {
            @Override
            public void run() {
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMoreRequested();
                }
            }
        };
        if (mRecyclerView != null) {
            mRecyclerView.post(request);
        } else {
            request.run();
        }
    }

    private View createLoadMoreView(ViewGroup parent) {
        // The footer is a single line of text with no progress bar, unlike the library's default
        // load-more view, which shows a spinner while loading.
        TextView view = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                parent.getResources().getDisplayMetrics());
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadStatus == STATUS_FAIL) {
                    // retry after a failed page
                    mLoadStatus = STATUS_LOADING;
                    mLoading = true;
                    notifyItemChanged(mData.size());
                    requestLoadMore();
                }
            }
        });
        return view;
    }

    private void bindLoadMoreView(TextView view) {
        switch (mLoadStatus) {
            case STATUS_LOADING:
                view.setText("正在加载...");
                break;
            case STATUS_FAIL:
                view.setText("加载失败，请点我重试");
                break;
            case STATUS_END:
                view.setText("没有更多数据");
                break;
            default:
                view.setText("");
                break;
        }
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        // Only data rows and the load-more row are counted. This stub has no header, footer or
        // empty view, which BaseRecyclerViewAdapterHelper adds to the count.
        return mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= mData.size()) {
            return LOADING_VIEW;
        }
        return getDefItemViewType(position);
    }

    /** Type of a data row; the layout type keeps rows of the two layouts apart when recycled. */
    protected int getDefItemViewType(int position) {
        return mLayoutType;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        if (viewType == LOADING_VIEW) {
            return createBaseViewHolder(createLoadMoreView(parent));
        }
        return createBaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getLayoutResId(viewType), parent, false));
    }

    /** Layout of a data row of the given view type. */
    protected int getLayoutResId(int viewType) {
        return mLayoutType == 1 && mTransLayoutResId != 0 ? mTransLayoutResId : mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        // This is always a plain BaseViewHolder, unlike the library, which builds the adapter's
        // own K subclass by reflection. An adapter declared with a narrower K fails with a
        // ClassCastException once the holder is used as that subclass.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        autoLoadMore(position);
        if (position >= mData.size()) {
            bindLoadMoreView((TextView) holder.itemView);
        } else {
            convert(holder, mData.get(position));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // the load-more row spans the whole width of a grid
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == LOADING_VIEW ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() == LOADING_VIEW) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else {
            addAnimation(holder);
        }
    }

    // ---------------------------------------------------------------- animation

    public void openLoadAnimation() {
        this.mOpenAnimationEnable = true;
    }

    public void openLoadAnimation(int animationType) {
        this.mOpenAnimationEnable = true;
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

    public void closeLoadAnimation() {
        this.mOpenAnimationEnable = false;
    }

    public boolean getOpenAnimationEnable() {
        return mOpenAnimationEnable;
    }

    public void isFirstOnly(boolean firstOnly) {
        this.mFirstOnlyEnable = firstOnly;
    }

    private void addAnimation(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (!mOpenAnimationEnable || (mFirstOnlyEnable && position <= mLastPosition)) {
            return;
        }
        BaseAnimation animation = mSelectAnimation.length > 1 && position % 2 == 1
                ? mSelectAnimation[1] : mSelectAnimation[0];
        for (Animator anim : animation.getAnimators(holder.itemView)) {
            anim.setDuration(300);
            anim.setInterpolator(new LinearInterpolator());
            anim.start();
        }
        mLastPosition = position;
    }
}
