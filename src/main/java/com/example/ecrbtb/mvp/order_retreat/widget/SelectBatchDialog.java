/*
 * Shows a full-width bottom dialog in which the user splits one retreat item's quantity across
 * that item's send batches. onCreateView inflates the layout and binds an adapter to an empty
 * list. setUiBeforShow then fills that list from the Retreat's matching batches and wires the
 * buttons. On confirm it checks the selected total, writes the selection onto the item and passes
 * the item to the listener. setOnConfirmListener must be called before confirm is pressed.
 */
package com.example.ecrbtb.mvp.order_retreat.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.adapter.SelectBatchAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectBatchDialog extends BottomBaseDialog<SelectBatchDialog> {

    private Context mContext;

    private RecyclerView mRvBatchs;
    private TextView mTvQuantity;
    private ImageButton mBtnClose;
    private Button mBtnCancel, mBtnConfirm;

    private Retreat mRetreat;
    private RetreatItem mItem;

    private SelectBatchAdapter mAdapter;
    private List<SendBatch> selectBatchs;

    private OnConfirmListener mListener;

    /**
     * Both objects are read in setUiBeforShow; a null leaves the list empty, and the later reads
     * of mRetreat.Type and mItem.Quantity need them non-null.
     */
    public SelectBatchDialog(Context context, Retreat retreat, RetreatItem item) {
        super(context, null);
        mContext = context;
        mRetreat = retreat;
        mItem = item;
        super.widthScale(1.0f);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_select_batch, null);

        mRvBatchs = (RecyclerView) view.findViewById(R.id.recycler);
        mTvQuantity = (TextView) view.findViewById(R.id.tv_return_quantity);
        mBtnClose = (ImageButton) view.findViewById(R.id.btn_close);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);

        // The list starts empty here and is filled only in setUiBeforShow, so that method must run
        // after onCreateView.
        selectBatchs = new ArrayList<>();
        mAdapter = new SelectBatchAdapter(mContext, R.layout.item_select_batch, selectBatchs);
        mRvBatchs.setAdapter(mAdapter);
        mRvBatchs.setLayoutManager(new LinearLayoutManager(mContext));

        return view;
    }

    @Override
    public void setUiBeforShow() {
        if (mRetreat != null && mItem != null && mRetreat.Batchs != null) {
            for (SendBatch batch : mRetreat.Batchs) {
                // A batch is shown only when both its ItemId and its GoodsId match the item; a
                // batch with the right ItemId but another GoodsId is skipped.
                if (mItem.Id == batch.ItemId && mItem.GoodsId == batch.GoodsId) {
                    // 未修改选中的批次的申请退换货数,表示全部为申请数
                    if (batch.BatchCount == 0) {
                        // For example, a batch with InventoryCount 8 and BatchCount 0 is shown as
                        // 8. The value is written into the Retreat's own batch object, so the
                        // default remains if the dialog is opened again.
                        batch.BatchCount = batch.InventoryCount;
                    }
                    // 只显示有该商品批次
                    selectBatchs.add(batch);
                }
            }
        }
        mAdapter.setType(mRetreat.Type);
        mAdapter.setNewData(selectBatchs);
        // A ReType of 1 labels the total as to be returned, and any other value as to be
        // exchanged; the number shown is the item's full Quantity.
        mTvQuantity.setText(new StringBuilder().append("应").append(mRetreat.ReType == 1 ? "退" : "换").append("总数：").append(mItem.Quantity).toString());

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
                //选择批次申请数不等于申请数时确认不能关闭弹窗
                if (mAdapter.getSelectedBatchCount() != mItem.Quantity) {
                    ToastUtils.showNormalToast(mContext, String.format("选择" + mRetreat.Type + "批次数量不等于" + mRetreat.Type + "数量！请仔细核对！"));
                    return;
                }
                // The selection is stored on the item itself, so the listener receives the same
                // RetreatItem, already updated.
                mItem.SelectedBatchs = mAdapter.getSelectedSendBatch();
                mListener.onConfirmSelectedBatch(mItem);
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The close, cancel and confirm buttons all end here, so every one of them also closes the
        // keyboard.
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    /**
     * Receives the item once the batch totals match, with SelectedBatchs already set.
     */
    public interface OnConfirmListener {
        void onConfirmSelectedBatch(RetreatItem item);
    }
}
