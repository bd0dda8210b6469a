/*
 * Binds the first-level column list. Rows with isChecked set are drawn with a white background and
 * the select text color, and other rows with the unselected colors. Tapping a row whose position
 * differs from mCurrentPosition checks the rows matching the clicked name, stores the new
 * position, redraws every row, and then tells the listener. setNewCategories resets the stored
 * position to 0 whenever the data is replaced.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.NewColumn;

import java.util.List;

/**
 * 栏目列表适配器
 * 
 */

public class NewCategoryAdapter extends BaseQuickAdapter<NewColumn, BaseViewHolder> {

	private ICategoryItemClickListener mListener;
	/**
	 * Starts at 0, so a tap on row 0 is ignored until another row has been chosen, even if row 0
	 * is not shown as checked.
	 */
	private int mCurrentPosition = 0;

	public void setNewCategories(List<NewColumn> data) {
		// Reset before setNewData so that the first row of the new data counts as the current one.
		mCurrentPosition = 0;
		setNewData(data);
	}

	public void setCategoryItemClickListener(ICategoryItemClickListener listener) {
		mListener = listener;
	}

	public NewCategoryAdapter(Context context, int layoutResId, List<NewColumn> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(final BaseViewHolder helper, final NewColumn item) {

		helper.setText(R.id.tv_name, item.name);
		// The colors come only from isChecked, not from mCurrentPosition, so switchCategoryType
		// has to update the flags before the redraw.
		if (item.isChecked) {
			helper.setBackgroundColor(R.id.rl_root, mContext.getResources().getColor(R.color.white));
			helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.category_select));
		} else {
			helper.setBackgroundColor(R.id.rl_root, mContext.getResources().getColor(R.color.view_bg));
			helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.category_unselect));
		}
		
		helper.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the current row returns early, so the listener fires only when the
				// selection changes.
				if (mCurrentPosition != helper.getAdapterPosition()) {
					switchCategoryType(item);
					// Read before the redraw: after notifyDataSetChanged the position is unknown
					// until the next layout.
					mCurrentPosition = helper.getAdapterPosition();
					// Every row is redrawn because both the old row and the new row change color.
					notifyDataSetChanged();
					if (mListener != null) {
						mListener.onItemClickListener(item);
					}
				}

			}
		});
	}

	private void switchCategoryType(NewColumn item) {
		for (NewColumn category : getData()) {
			// Rows match by name, so every row sharing the clicked name is marked checked and all
			// others are cleared.
			if (category.name.equals(item.name)) {
				category.isChecked = true;
			} else {
				category.isChecked = false;
			}
		}
	}

}
