/*
 * Shows a list of images, each decoded from an OneDayOnePic item's local file path, and reports
 * taps by position to the listener set through setOneDayOnepicListener. getView inflates a fresh
 * row, decodes its bitmap through BitmapUtils and stores the row position on the image view so the
 * click handler can read it back.
 */
package com.example.ecrbtb.mvp.merchant.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.utils.BitmapUtils;

import java.util.List;

public class OneDayOnepicAdapter extends BaseAdapter
{

	private Context mContext;
	private List<OneDayOnePic> oneDayOnePicList;
	
	public OneDayOnepicAdapter(Context context,List<OneDayOnePic> datas)
	{
		mContext=context;
		oneDayOnePicList=datas;
	}
	
	private IOneDayOnepicClickListener mListener;
	public void setOneDayOnepicListener(IOneDayOnepicClickListener listener)
	{
		mListener = listener;
	}
	
	public interface IOneDayOnepicClickListener
	{
		void onItemClick(int position);
	}
	
	@Override
	public int getCount()
	{
		return oneDayOnePicList != null ? oneDayOnePicList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return oneDayOnePicList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		convertView=LayoutInflater.from(mContext).inflate(R.layout.item_onedayonepic, null);
		ViewHolder holder=(convertView!=null) ? (ViewHolder)convertView.getTag() : null;
		
		if(holder==null)
		{
			holder=new ViewHolder();
			holder.ItemImage=(ImageView)convertView.findViewById(R.id.iv_content);
			// A tap on row 2 finds tag 2, which the click handler turns into "2" and parses back
			// to 2.
			holder.ItemImage.setTag(position);
		}
		// Decoding happens inside getView, so it repeats every time a row is bound.
		holder.ItemImage.setImageBitmap(BitmapUtils.decodeFile(oneDayOnePicList.get(position).localDayUrl,100,200));
	
		holder.ItemImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A listener must already be set when the first tap arrives.
				mListener.onItemClick(Integer.parseInt(v.getTag().toString()));
			}
		});
		return convertView;
	}

	class ViewHolder
	{
		ImageView ItemImage;
	}
}
