/*
 * Shows a full-width bottom sheet listing the batches shipped for one return item, where their
 * counts are chosen, and passes the item back with its selected batches. onCreateView sets up an
 * empty list bound to SelectBatchAdapter. setUiBeforShow then fills that list from the retreat's
 * Batchs that match the item, wires the buttons and sets the quantity label. Confirm accepts only
 * when the adapter's selected batch count equals the item's Quantity; it then stores the adapter's
 * selected batches on the item, calls the listener and dismisses. Every dismissal also closes the
 * soft keyboard.
 */
package com.example.ecrbtb.mvp.supplier.retreat.widget;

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

    private Context                   mContext;
    private RecyclerView              mRvBatchs;
    /**
     * The same list instance is handed to the adapter at construction and again through
     * setNewData.
     */
    private List<SendBatch>           selectBatchs;
    private SelectBatchAdapter        mAdapter;
    private ImageButton               mBtnClose;
    private Button                    mBtnCancel;
    private Button                    mBtnConfirm;
    private Retreat                   mRetreat;
    private RetreatItem               mItem;
    private TextView                  mTvQuantity;
    private OnConfirmListener mListener;

    public SelectBatchDialog(Context context, Retreat retreat, RetreatItem item){
        super(context, null);
        mContext = context;
        mRetreat = retreat;
        // On confirm the item is changed in place, so the caller sees SelectedBatchs on the same
        // object it passed in.
        mItem = item;
        widthScale(1f);
    }

    @Override
    public View onCreateView(){
        View mRootView = View.inflate(mContext, R.layout.dialog_select_batch, null);


        mRvBatchs = (RecyclerView) mRootView.findViewById(R.id.recycler);
        mTvQuantity = (TextView) mRootView.findViewById(R.id.tv_return_quantity);
        mBtnClose = (ImageButton) mRootView.findViewById(R.id.btn_close);
        mBtnCancel = (Button) mRootView.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) mRootView.findViewById(R.id.btn_confirm);


        selectBatchs = new ArrayList<>();
        mAdapter = new SelectBatchAdapter(mContext, R.layout.item_select_batch, selectBatchs);
        mRvBatchs.setAdapter(mAdapter);
        mRvBatchs.setLayoutManager(new LinearLayoutManager(mContext));

        return mRootView;
    }

    @Override
    public void setUiBeforShow(){

        // collect the batches that belong to this item, defaulting empty counts to the inventory
        if( mRetreat != null && mItem != null && mRetreat.Batchs != null ){
            for( SendBatch sendBatch : mRetreat.Batchs ){
                // A batch belongs to the item only when both ItemId and GoodsId match.
                if( mItem.Id == sendBatch.ItemId && mItem.GoodsId == sendBatch.GoodsId ){
                    if( sendBatch.BatchCount == 0 ){
                        // This writes into the SendBatch objects held by mRetreat, so the default
                        // stays on the retreat itself. Example: BatchCount 0 with InventoryCount 8
                        // starts at 8, while BatchCount 3 stays 3.
                        sendBatch.BatchCount = sendBatch.InventoryCount;
                    }
                    selectBatchs.add(sendBatch);
                }
            }
        }

        mAdapter.setType(mRetreat.Type);
        mAdapter.setNewData(selectBatchs);
        // ReType 1 picks the first wording and any other value picks the second. The total shown
        // is the item's Quantity.
        mTvQuantity.setText("应" + (mRetreat.ReType == 1 ? "退" : "换") +
                "总数：" + mItem.Quantity);

        mBtnClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dismiss();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // A mismatch, such as a selected count of 4 against a Quantity of 5, shows a toast
                // and returns. The dialog stays open and the item is left unchanged.
                if( mAdapter.getSelectedBatchCount() != mItem.Quantity ){
                    ToastUtils.showNormalToast(mContext,
                            String.format("选择" + mRetreat.Type + "批次数量不等于" + mRetreat.Type + "数量！请仔细核对！"));
                    return;
                }
                mItem.SelectedBatchs = mAdapter.getSelectedSendBatch();
                // mListener is called without a null check, so setOnConfirmListener must be called
                // before the user can confirm.
                mListener.onConfirmSelectedBatch(mItem);
                dismiss();
            }
        });
    }

    @Override
    public void dismiss(){
        super.dismiss();
        // Close, cancel and a successful confirm all come through here, so each also closes the
        // keyboard once the dialog is gone.
        KeyBoardUtil.closeKeyboard(SelectBatchDialog.this);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener){
        mListener = confirmListener;
    }

    public interface OnConfirmListener{
        void onConfirmSelectedBatch(RetreatItem item);
    }

}
