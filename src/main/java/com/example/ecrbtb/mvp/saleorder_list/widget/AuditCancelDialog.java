/*
 * Bottom-sheet dialog for reviewing a cancellation request. It collects a required opinion and
 * reports it through OnConfirmListener with a pass flag: refuse sends false and passed sends true,
 * and either one then dismisses. An empty opinion shows a toast and keeps the dialog open. Close
 * and cancel just dismiss. Click listeners are attached in setUiBeforShow, after onCreateView has
 * looked up the views.
 */
package com.example.ecrbtb.mvp.saleorder_list.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class AuditCancelDialog extends BottomBaseDialog<AuditCancelDialog> {
    private Context mContext;

    private EditText mEtOpinion;
    private Button mBtnRefuse;
    private Button mBtnPassed;

    private ImageButton mBtnClose;
    private Button mBtnCancel;

    /**
     * Optional; set through setOnConfirmListener before the user answers.
     */
    private OnConfirmListener listener;

    public AuditCancelDialog(Context context,View animateView) {
        super(context, animateView);
        this.mContext=context;
        widthScale(1.0f);
    }

    @Override
    public View onCreateView() {
        View view=View.inflate(mContext, R.layout.dialog_audit_cancel,null);
        mEtOpinion=view.findViewById(R.id.et_opinion);
        mBtnClose=view.findViewById(R.id.btn_close);
        mBtnCancel=view.findViewById(R.id.btn_cancel);
        mBtnRefuse=view.findViewById(R.id.btn_refuse);
        mBtnPassed=view.findViewById(R.id.btn_passed);
        return view;
    }

    @Override
    public void setUiBeforShow() {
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
        mBtnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String opinion=mEtOpinion.getText().toString();
                // Checked before the listener, so an empty opinion is never reported; with no
                // listener set, a valid click does nothing and the dialog stays open.
                if(StringUtils.isEmpty(opinion)){
                    ToastUtils.showNormalToast(mContext,"请输入审核意见");
                }
                else if(listener!=null){
                    listener.onauditCancel(false,opinion);
                    dismiss();
                }
            }
        });
        mBtnPassed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same validation as the refuse button; only the flag sent differs.
                String opinion=mEtOpinion.getText().toString();
                if(StringUtils.isEmpty(opinion)){
                    ToastUtils.showNormalToast(mContext,"请输入审核意见");
                }
                else if(listener!=null){
                    listener.onauditCancel(true,opinion);
                    dismiss();
                }
            }
        });
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Closes the soft keyboard that the opinion field may have opened.
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener){
        this.listener=confirmListener;
    }

    public interface OnConfirmListener{
        void onauditCancel(boolean isPassed, String opinion);
    }
}
