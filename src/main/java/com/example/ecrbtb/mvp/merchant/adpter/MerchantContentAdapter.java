/*
 * Feeds a grid from a list of Merchant items, each cell showing a name, an icon resource and a
 * count badge. setMerchantList swaps the list and redraws, and getView builds and sizes each cell.
 * When a cell's ripple completes, its item and position go to the listener set through
 * setMerchantListener, which must be set before any cell is tapped.
 */
package com.example.ecrbtb.mvp.merchant.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.bean.Merchant;
import com.example.ecrbtb.widget.RippleView;

import java.util.List;

public class MerchantContentAdapter extends BaseAdapter
{

	private Context mContext;
	/**
	 * Null makes getCount report zero, so the grid shows no cells.
	 */
	private List<Merchant> merchantList;
	
	public void setMerchantList(List<Merchant> merchantList)
	{
		this.merchantList=merchantList;
		// notifyDataSetChanged makes the attached grid call getCount and getView again against the
		// new list.
		notifyDataSetChanged();
	}	
	
	public MerchantContentAdapter(Context context,List<Merchant> datas)
	{
		mContext=context;
		merchantList=datas;
	}
	
	private IMerchantClickListener mListener;
	public void setMerchantListener(IMerchantClickListener listener)
	{
		mListener = listener;
	}
	
	public interface IMerchantClickListener
	{
		void startMerchantWebActivity(Merchant merchant,int position);
	}
	
	@Override
	public int getCount()
	{
		return merchantList != null ? merchantList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return merchantList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh cell is inflated on each call, replacing the passed-in convertView rather than
		// reusing it.
		convertView=LayoutInflater.from(mContext).inflate(R.layout.item_merchat_gongge, null);
		ViewHolder holder=(convertView!=null) ? (ViewHolder)convertView.getTag() : null;
		
		if(holder==null)
		{
			holder=new ViewHolder();
			holder.Name=(TextView)convertView.findViewById(R.id.tv_name);
			holder.Count=(TextView)convertView.findViewById(R.id.tv_count);
			holder.Icon=(ImageView)convertView.findViewById(R.id.iv_icon);
			holder.ItemView=(LinearLayout)convertView.findViewById(R.id.item_view);
			
			holder.RippleLayout=(RippleView)convertView.findViewById(R.id.ripple_view);
			// The ripple view carries its position so the completion callback can find its row:
			// position 4 is stored as 4, read back as "4" and parsed to 4.
			holder.RippleLayout.setTag(position);
			
			// Each cell is a third of the screen width high
			WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			// Integer division sets the height: a 1080-pixel-wide display gives 360-pixel cells,
			// and 1081 also gives 360.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,windowManager.getDefaultDisplay().getWidth()/3);
			convertView.setLayoutParams(lp);
			convertView.setTag(holder);
		}
		holder.Name.setText(merchantList.get(position).Name);
		holder.Count.setText(String.valueOf(merchantList.get(position).Count));
		// A Count of 3 shows "3"; zero or below hides the badge with GONE, so it takes no space.
		holder.Count.setVisibility(merchantList.get(position).Count > 0 ? View.VISIBLE : View.GONE);
		holder.Icon.setImageResource(merchantList.get(position).Icon);
		holder.RippleLayout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener()
		{
			@Override
			public void onComplete(RippleView rippleView)
			{
				int position=Integer.parseInt(rippleView.getTag().toString());
				// The item is fetched from whatever list is current when the ripple finishes.
				mListener.startMerchantWebActivity(merchantList.get(position),position);
			}
		});
		return convertView;
	}

	class ViewHolder
	{
		TextView Name;
		TextView Count;
		ImageView Icon;
		LinearLayout ItemView;
		RippleView RippleLayout;
	}
}
