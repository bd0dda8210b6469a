/*
 * Binds MessageInfo items to list rows. convert sets the title, time and content, and switches the
 * read-status label, its colour and the reminder badge on IsRead. It forwards row clicks with the
 * row's current position to an optional listener. readAllMessageInfo marks every loaded item read
 * in memory and redraws the list.
 */
package com.example.ecrbtb.mvp.info_list.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;

import java.util.List;

/**
 * 功能描述： 消息列表Adapter(类描述)
 */

public class MessageInfoAdapter extends BaseQuickAdapter<MessageInfo,BaseViewHolder>{

    private MyItemClickListener mListener;

    public MessageInfoAdapter(Context context, int layoutResId, List<MessageInfo> lists) {
        super(layoutResId,lists);
        // convert resolves colours through mContext, so it is set here.
        this.mContext = context;
    }

    public void setMyItemClickListener(MyItemClickListener listener){
        this.mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MessageInfo item) {
        helper.setText(R.id.tv_title,item.Title);
        // Only IsRead == 1 counts as read; 0 or any other value shows the red "未读" label and the
        // reminder badge.
        if (item.IsRead == 1) {
            helper.setText(R.id.tv_status,"已读");
            helper.setTextColor(R.id.tv_status,mContext.getResources().getColor(R.color.follow_text_color));
            helper.setVisible(R.id.tv_remind,false);
        }else{
            helper.setText(R.id.tv_status,"未读");
            helper.setTextColor(R.id.tv_status,mContext.getResources().getColor(R.color.text_red));
            helper.setVisible(R.id.tv_remind,true);
        }
        helper.setText(R.id.tv_addTime,item.AddTime);
        helper.setText(R.id.tv_content,item.Content);
        helper.setOnClickListener(R.id.item_view,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    // The position is read when the click happens, not when the row was bound, so
                    // it stays correct after rows move. With no listener set, clicks are ignored.
                    mListener.onItemClick(v,helper.getAdapterPosition());
                }
            }
        });
    }

    public void readAllMessageInfo(){
        // Changes local items only, with no server call. An empty list skips the redraw, and a
        // non-empty one triggers a single full refresh.
        if(getItemCount()>0){
            for(MessageInfo item : getData()){
                item.IsRead = 1;
            }
            notifyDataSetChanged();
        }
    }
}
