/*
 * Bottom sheet that filters dealings by customer name and a date range. It fills its views in
 * onCreateView and wires the clicks in setUiBeforShow. Each date field opens a date picker seeded
 * from its own text. Confirm checks the order of the two dates, then passes the trimmed name and
 * both date strings to the listener. Reset only clears the fields, and closing also hides the soft
 * keyboard.
 */
package com.example.ecrbtb.mvp.supplier.dealings.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * 往来账筛选：客户名称、开始日期、结束日期(yyyy-MM-dd)，未填为空字符串
 */
public class DealingsScreenDialog extends BottomBaseDialog<DealingsScreenDialog> {

    /**
     * Kept for inflating the layout, building the date picker and showing toasts.
     */
    private Context mContext;
    private EditText mEtStoreName;
    private TextView mTvBeginTime;
    private TextView mTvEndTime;
    private ImageButton mBtnClose;
    private Button mBtnReset;
    private Button mBtnConfirm;
    private DealingsScreenListener listener;

    /**
     * widthScale(1f) makes the sheet span the full screen width.
     */
    public DealingsScreenDialog(Context context, View animateView) {
        super(context, animateView);
        mContext = context;
        widthScale(1f);
    }

    @Override
    public View onCreateView() {
        View rootView = View.inflate(mContext, R.layout.dialog_dealings_screen, null);
        mEtStoreName = (EditText) rootView.findViewById(R.id.et_store_name);
        mTvBeginTime = (TextView) rootView.findViewById(R.id.tv_begin_time);
        mTvEndTime = (TextView) rootView.findViewById(R.id.tv_end_time);
        mBtnClose = (ImageButton) rootView.findViewById(R.id.btn_close);
        mBtnReset = (Button) rootView.findViewById(R.id.btn_reset);
        mBtnConfirm = (Button) rootView.findViewById(R.id.btn_confirm);
        return rootView;
    }

    /**
     * The click handlers are attached here, so they use the views that onCreateView found.
     */
    @Override
    public void setUiBeforShow() {
        mTvBeginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(mTvBeginTime);
            }
        });

        mTvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(mTvEndTime);
            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the fields only; it neither notifies the listener nor closes the
                // sheet.
                mEtStoreName.setText("");
                mTvBeginTime.setText("");
                mTvEndTime.setText("");
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String begin = mTvBeginTime.getText().toString();
                String end = mTvEndTime.getText().toString();
                // yyyy-MM-dd 按字符串比较即按日期比较
                if (begin.length() > 0 && end.length() > 0 && begin.compareTo(end) > 0) {
                    ToastUtils.showNormalToast(mContext, "开始日期不能晚于结束日期");
                    return;
                }
                // Unfilled dates reach the listener as empty strings, and only the store name is
                // trimmed; with no listener set, confirm just closes the sheet.
                if (listener != null) {
                    listener.onConfirm(mEtStoreName.getText().toString().trim(), begin, end);
                }
                dismiss();
            }
        });
    }

    /**
     * 日期选择，初始为已选日期，未选则为今天
     */
    private void showDatePicker(final TextView target) {
        Calendar calendar = Calendar.getInstance();
        String text = target.getText().toString();
        // Only a 10-character text, the yyyy-MM-dd form this dialog writes, is parsed; anything
        // else leaves today's date. For "yyyy-MM-dd" the year is chars 0-4, the month chars 5-7
        // less one because Calendar months start at 0, and the day chars 8-10.
        if (text.length() == 10) {
            calendar.set(Integer.parseInt(text.substring(0, 4)),
                    Integer.parseInt(text.substring(5, 7)) - 1,
                    Integer.parseInt(text.substring(8, 10)));
        }
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is 0-based, so 1 is added back, and zero padding keeps every
                // date 10 characters long for the parse above and for the string comparison in
                // confirm.
                target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Every close path (close button, confirm) runs through here, so the keyboard opened by the
     * store-name field is always hidden.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setDealingsScreenListener(DealingsScreenListener listener) {
        this.listener = listener;
    }

    public interface DealingsScreenListener {
        void onConfirm(String storeName, String begin, String end);
    }
}
