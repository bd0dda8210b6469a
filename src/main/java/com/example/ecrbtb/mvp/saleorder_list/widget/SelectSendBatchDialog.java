/*
 * A full-width bottom dialog that lets the user spread a delivery product's quantity over existing
 * shipment batches. When it is shown, the whole product quantity goes into the first batch and
 * every other batch is set to zero. The batches are then handed to SelectBatchAdapter in its
 * shipping mode for editing. Confirm refuses a selection whose total exceeds the product quantity;
 * otherwise it stores the adapter's selected batches on the product, passes the product to the
 * OnConfirmListener and closes. Each close path also hides the soft keyboard.
 */
package com.example.ecrbtb.mvp.saleorder_list.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.retreat_list.adapter.SelectBatchAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectSendBatchDialog extends BottomBaseDialog<SelectSendBatchDialog> {

    private Context mContext;
    private TextView mTvQuantity;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private ImageButton mBtnClose;
    private RecyclerView mRvBatchs;
    private SelectBatchAdapter mAdapter;
    private List<SendBatch> mSendBatchs;//已有的批次列表
    private List<SendBatch> selectBatchs;//选中的批次列表
    private OnConfirmListener mListener;
    private DeliveryProduct mProduct;

    public interface OnConfirmListener{
        void onConfirmSelectedBatch(DeliveryProduct deliveryProduct);
    }

    public SelectSendBatchDialog(Context context, List<SendBatch> sendBatchs, DeliveryProduct product)  {
        super(context, null);
        mContext = context;
        this.mSendBatchs = sendBatchs;
        this.mProduct = product;
        widthScale(1.0f);
    }

    @Override
    public View onCreateView() {

        View view = View.inflate(mContext, R.layout.dialog_select_batch, null);
        mRvBatchs = (RecyclerView) view.findViewById(R.id.recycler);
        mTvQuantity = (TextView) view.findViewById(R.id.tv_return_quantity);
        mBtnClose = (ImageButton) view.findViewById(R.id.btn_close);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);

        // This is the list the adapter edits. setUiBeforShow fills it later and relies on
        // onCreateView having already created both the list and the adapter.
        selectBatchs = new ArrayList<>();
        mAdapter = new SelectBatchAdapter(mContext, R.layout.item_select_batch, selectBatchs);
        mRvBatchs.setAdapter(mAdapter);
        mRvBatchs.setLayoutManager(new LinearLayoutManager(mContext));
        return view;
    }

    @Override
    public void setUiBeforShow() {

        if(mSendBatchs != null && mProduct != null){
            // For a product quantity of 10 and three batches, BatchCount becomes 10, 0, 0. The
            // fields are set on the SendBatch objects from the caller's list, so the caller sees
            // the new counts too.
            int i = 0;
            for(SendBatch send : mSendBatchs){
                if(i == 0){
                    send.BatchCount = mProduct.Quantity;
                }else {
                    send.BatchCount = 0;
                }
                selectBatchs.add(send);
                i++;
            }
        }
        // Puts the adapter into its shipping mode. The returned-quantity label does not apply in
        // that mode and is hidden below.
        mAdapter.setType("发货");
        mAdapter.setNewData(selectBatchs);

        mTvQuantity.setVisibility(View.GONE);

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
            public void onClick(View view) {

                // Checks the total against the purchased quantity. For example, batches of 6 and 5
                // for a quantity of 10 add up to 11, so they are refused with a toast and the
                // dialog stays open.
                if(mAdapter.getSelectedBatchCount() > mProduct.Quantity){
                    ToastUtils.showNormalToast(mContext, String.format("选择发货批次数量不能大于购买数量！请仔细核对！"));
                    return;
                }

                mProduct.SelectedBatchs = mAdapter.getSelectedSendBatch();
                mListener.onConfirmSelectedBatch(mProduct);
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        // The close button, cancel and a successful confirm all end here, so the keyboard is
        // closed on every one of those paths.
        super.dismiss();
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setOnConfirmListener(OnConfirmListener listener){
        this.mListener = listener;
    }
}
