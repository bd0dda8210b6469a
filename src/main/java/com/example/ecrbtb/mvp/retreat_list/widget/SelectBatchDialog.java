/*
 * A full-width bottom dialog lets the user choose the shipping batches for one returned or
 * exchanged item. On show, it gathers the request's batches that belong to the item, defaulting
 * each unset count to its stock, and hands them to SelectBatchAdapter. Confirm only succeeds when
 * the adapter's selected total equals the item's quantity. It then stores the selected batches on
 * the item and passes the item to the listener.
 */
package com.example.ecrbtb.mvp.retreat_list.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.retreat_list.adapter.SelectBatchAdapter;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectBatchDialog extends BottomBaseDialog<SelectBatchDialog> {
    private Context mContext;
    private Retreat mRetreat;
    private RetreatItem mItem;
    private RecyclerView mRvBatchs;
    private SelectBatchAdapter mAdapter;
    private ImageButton mBtnClose;
    private Button mBtnCancel;
    private Button mBtnConfirm;

    private TextView mTvQuantity;

    private OnConfirmListener mListener;
    private List<SendBatch> selectBatchs;

    public SelectBatchDialog(Context context, Retreat retreat, RetreatItem item) {
        super(context, null);
        this.mContext = context;
        this.mRetreat = retreat;
        this.mItem = item;
        widthScale(1);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_batch, null);
        mRvBatchs = (RecyclerView) inflate.findViewById(R.id.recycler);
        mTvQuantity = (TextView) inflate.findViewById(R.id.tv_return_quantity);
        mBtnClose = (ImageButton) inflate.findViewById(R.id.btn_close);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);

        // The adapter is built on this same list, and setUiBeforShow later fills it.
        selectBatchs = new ArrayList<>();
        mAdapter = new SelectBatchAdapter(mContext, R.layout.item_select_batch, selectBatchs);
        mRvBatchs.setAdapter(mAdapter);
        mRvBatchs.setLayoutManager(new LinearLayoutManager(mContext));
        return inflate;
    }


    @Override
    public void setUiBeforShow() {
        if (mRetreat != null && mItem != null
                && mRetreat.Batchs != null) {
            for (SendBatch batch : mRetreat.Batchs) {
                // A batch belongs to the item only when both its item id and its goods id match.
                if (mItem.Id == batch.ItemId
                        && mItem.GoodsId == batch.GoodsId) {
                    // 默认选中数量 即批次库存数量
                    if (batch.BatchCount == 0) {
                        // This writes into the request's own batch object, so the default stays on
                        // that batch after the dialog closes.
                        batch.BatchCount = batch.InventoryCount;
                    }
                    selectBatchs.add(batch);
                }
            }
        }

        mAdapter.setType(mRetreat.Type);
        mAdapter.setNewData(selectBatchs);
        // For example, ReType 1 and Quantity 5 give "应退总数：5", and any other ReType uses "换".
        mTvQuantity.setText("应" + (mRetreat.ReType == 1 ? "退" : "换") + "总数：" + mItem.Quantity);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The match must be exact. For Quantity 5, selections of 3 and 2 pass, while 3 and
                // 3, or 4 alone, show the toast and leave the dialog open.
                if (mAdapter.getSelectedBatchCount() != mItem.Quantity) {
                    ToastUtils.showNormalToast(mContext, String.format("选择" + mRetreat.Type + "批次数量不等于" + mRetreat.Type + "数量！请仔细核对！"));
                } else {
                    // The chosen batches are stored on the item before the callback, so the
                    // listener can read them from the item it gets.
                    mItem.SelectedBatchs = mAdapter.getSelectedSendBatch();
                    // Called without a null check, so a listener has to be registered before the
                    // user can confirm.
                    mListener.onConfirmSelectedBatch(mItem);
                    dismiss();
                }
            }
        });

    }


    @Override
    public void dismiss() {
        super.dismiss();
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        mListener = confirmListener;
    }

    public interface OnConfirmListener {
        void onConfirmSelectedBatch(RetreatItem mItem);
    }
}
