/*
 * Shows a full-width bottom sheet that lists depots as radio buttons and hands the chosen depot to
 * a listener on confirm. Callers must pass the depot list through setStorages before the view is
 * created, because onCreateView builds the buttons from it once, and each button's tag is its
 * index in that list. The depot preselected by the data and any later tap both end up in
 * mOrderDepot, which the confirm button reads. Close and cancel dismiss the dialog, while confirm
 * does not dismiss it and leaves that to the listener.
 */
package com.example.ecrbtb.mvp.supplier.retreat.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.FlowRadioGroup;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.List;

public class ConfirmReceiveDialog extends BottomBaseDialog<ConfirmReceiveDialog> {

    private                 Context          mContext;
    private                 View             mRootView;
    private                 FlowRadioGroup   depotRadioGroup;
    private                 List<OrderDepot> storages;
    /**
     * Current choice. It stays null until a depot is preselected or tapped, and confirm refuses to
     * go on while it is null.
     */
    private                 OrderDepot       mOrderDepot;
    private                 ImageButton      mBtnClose;
    private                 Button           mBtnCancel;
    private                 Button           mBtnConfirm;
    private OnConfirmListener listener;

    public ConfirmReceiveDialog(Context context){
        super(context, null);
        mContext = context;
        widthScale(1f);
    }

    public void setStorages(List<OrderDepot> storages){
        this.storages = storages;
    }

    @Override
    public View onCreateView(){
         mRootView = View.inflate(mContext, R.layout.dialog_supplier_receive, null);

        depotRadioGroup = (FlowRadioGroup) mRootView.findViewById(R.id.rg_depot);
        mBtnClose = (ImageButton) mRootView.findViewById(R.id.btn_close);
        mBtnCancel = (Button) mRootView.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) mRootView.findViewById(R.id.btn_confirm);

        initDepots();

        return mRootView;
    }

    @Override
    public void setUiBeforShow(){
        // depotRadioGroup is only assigned in onCreateView, so this runs after initDepots. The
        // preselected button therefore does not pass through here; initDepots sets mOrderDepot for
        // it directly.
        depotRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId){
                RadioButton tempButton = (RadioButton) group.findViewById(checkedId);
                if( tempButton != null ){
                    // the tag holds the depot's index in storages
                    Object obj = tempButton.getTag();
                    // A missing tag falls back to index 0. The size check below stops an index
                    // past the end of the list from throwing.
                    int    idx = 0;
                    if( obj != null ){
                        idx = Integer.parseInt(obj.toString());
                    }
                    if( storages != null && storages.size() > idx ){
                        mOrderDepot = storages.get(idx);
                    }
                }
            }
        });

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
                // With no preselected depot and no tap, this shows a toast and nothing else
                // happens. With a choice, the listener gets it and the dialog stays open.
                if( mOrderDepot == null ){
                    ToastUtils.showNormalToast(mContext, "请选择发货仓库");
                }else if( listener != null ){
                    listener.onConfirmReceive(mOrderDepot);
                }
            }
        });
    }

    private void initDepots(){
        // With a null or empty list, the group keeps whatever children the layout inflated.
        if( storages != null && !storages.isEmpty() ){
            // Clears earlier buttons so the depots are not added twice.
            depotRadioGroup.removeAllViews();

            RadioButton depotRbtn;
            int         i = 0;
            for( OrderDepot depots : storages ){
                depotRbtn = new RadioButton(mContext);
                // A unique id lets the radio group tell the buttons apart and keep only one
                // checked.
                depotRbtn.setId(CommonUtils.generateViewId());
                // The index matches the depot's position in storages, and the checked-change
                // listener reads it back.
                depotRbtn.setTag(i);
                depotRbtn.setText(depots.depotName);
                depotRbtn.setChecked(depots.checked == 1);
                // If several depots have checked == 1, the last one becomes mOrderDepot. Example:
                // for [A(0), B(1)], B starts checked and selected, and a later tap on A switches
                // mOrderDepot to A through tag 0.
                if( depots.checked == 1 ){
                    mOrderDepot = depots;
                }
                depotRadioGroup.addView(depotRbtn);

                i++;
            }
        }
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener){
        listener = confirmListener;
    }

    public interface OnConfirmListener{
        void onConfirmReceive(OrderDepot depot);
    }

}
