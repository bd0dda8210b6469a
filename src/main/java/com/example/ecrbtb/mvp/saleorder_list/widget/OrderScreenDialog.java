/*
 * Shows order statuses as a two-column grid of "name(count)" cells in a full-width dialog placed
 * from the window's top-left corner at offset (x, y), with the selected status drawn in red and
 * the rest in black. Tapping a cell reports its adapter position to the OnSelectedListener and
 * closes the dialog, and the same listener hears each show and dismiss. The list given to the
 * constructor is handed to the adapter when the view is built, and notifyAdapterChange swaps in a
 * new one later. showByXY stores the offset before showing, and onStart then applies it to the
 * window.
 */
package com.example.ecrbtb.mvp.saleorder_list.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.TopBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderScreenDialog extends TopBaseDialog {

    private BaseQuickAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private OnSelectedListener mListener;
    private List<OrderStatus> mContents =  new ArrayList<>();
    /**
     * Window offsets in pixels, applied in onStart. They stay at 0 and 100 until showByXY changes
     * them, and the last values passed are kept for every later show.
     */
    private int x =  0;
    private int y =  100;

    public OrderScreenDialog(Context context, List<OrderStatus> contents)  {
        super(context);
        widthScale(1.0f);
        this.mContents = contents;
    }

    @Override
    public View onCreateView() {

        View view = View.inflate(mContext, R.layout.dialog_order_screen, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mAdapter = new BaseQuickAdapter<OrderStatus,BaseViewHolder>(R.layout.item_order_status, mContents) {
            @Override
            protected void convert(BaseViewHolder helper, OrderStatus item) {
                helper.setText(R.id.tv_name, item.name+"("+item.count+")");

                if(item.select){
                    helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_red));
                }else {
                    helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_black));
                }

                helper.setOnClickListener(R.id.linear_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // onSelected fires before dismiss, so a listener gets the index first and
                        // then onDismiss.
                        if(mListener != null){
                            mListener.onSelected(helper.getAdapterPosition());
                        }
                        dismiss();
                    }
                });
            }
        };

        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.VERTICAL, 1, mContext.getResources().getColor(R.color.divide_gray_color)));

        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void setUiBeforShow() {

    }

    public void setOnSelectedListener(OnSelectedListener listener){
        this.mListener = listener;
    }

    public void notifyAdapterChange(List<OrderStatus> contents){
        this.mContents = contents;
        mAdapter.setNewData(contents);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With LEFT|TOP gravity, lp.x and lp.y count from the left and top edges. For example,
        // showByXY(0, 240) puts the dialog flush left and 240 px below the top.
        dialogWindow.setGravity(Gravity.LEFT|Gravity.TOP);
        lp.x = x;
        lp.y = y;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();
        if(mListener != null){
            mListener.onshow();
        }
    }

    public void showByXY(int x, int y){
        this.x = x;
        this.y = y;
        // Calls super.show() rather than this.show(), so onshow runs once here and not twice.
        super.show();
        if(mListener != null){
            mListener.onshow();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(mListener != null){
            mListener.onDismiss();
        }
    }

    public interface OnSelectedListener{
        void onshow();
        void onDismiss();
        void onSelected(int index);
    }
}
