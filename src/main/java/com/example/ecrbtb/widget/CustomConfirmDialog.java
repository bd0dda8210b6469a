/*
 * A full-width bottom dialog asking the user to confirm a message given at construction. The close
 * and cancel buttons both report onCancel, the confirm button reports onConfirm, and each then
 * dismisses; with no listener the buttons only close. Every dismissal also closes the soft
 * keyboard.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class CustomConfirmDialog extends BottomBaseDialog<CustomConfirmDialog> {
    /**
     * Read in setUiBeforShow; null or empty leaves the layout's own text in place.
     */
    private String mMessage;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private TextView mTvMessage;
    private ImageButton mBtnClose;

    private OnCustomConfirmListener listener;

    public CustomConfirmDialog(Context context,String message) {
        super(context, null);
        this.mMessage = message;
        init();
    }

    private void init(){
        widthScale(1f);
    }

    /**
     * Only stores the text; it reaches the view the next time setUiBeforShow runs.
     */
    private void setMessage(String message){
        mMessage = message;
    }

    public void setOnCustomConfirmListener(OnCustomConfirmListener listener){
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_custom_confirm, null);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);
        mTvMessage = (TextView) inflate.findViewById(R.id.tv_message);
        mBtnClose = (ImageButton) inflate.findViewById(R.id.btn_close);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

        if (!TextUtils.isEmpty(mMessage)) {
            mTvMessage.setText(mMessage);
        }

        // Closing counts as cancelling, so callers see the same callback for both buttons.
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCancel();
                }
                dismiss();
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCancel();
                }
                dismiss();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onConfirm();
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        KeyBoardUtil.closeKeyboard(this);
    }

    /**
     * At most one of these is called per button click, just before the dialog closes.
     */
    public interface OnCustomConfirmListener{
        void onCancel();
        void onConfirm();
    }

}
