/*
 * Binds a list of cloud-case plans to rows, each showing a checkbox with the plan's name and term
 * in months and a label with its price. Only one row can be checked at a time. The selected
 * position is kept in chk_pos, which starts at 0, so the first row is checked at first. Checking a
 * row stores its position, reports it through Callback and redraws the list, which unchecks every
 * other row.
 */
package com.brinotor.moveservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brinotor.moveservice.xml.TextContentCloudCase;

import java.util.ArrayList;
import java.util.List;

public class CloudCaseListAdapter extends BaseAdapter {
	private Context context;
	// CloudCaseListAdapter.Callback.callback方法会在勾选Adapter内部Item时被触发
	private Callback mCallback;
	/**
	 * The adapter holds its own list. The constructor and reflash add the caller's items to it, so
	 * later adds or removals in the caller's list are not seen here.
	 */
	List<TextContentCloudCase> mLiveStreamGroup = new ArrayList<TextContentCloudCase>();
	/**
	 * This holder is shared across calls, and getView reassigns it for each row before using it.
	 */
	private ViewHoder viewHoder;
	private int chk_pos = 0;

	public CloudCaseListAdapter(Context context,
			List<TextContentCloudCase> mLiveStreamGroup, Callback mCallback) {
		this.context = context;
		this.mLiveStreamGroup.clear();
		this.mLiveStreamGroup.addAll(mLiveStreamGroup);
		this.mCallback = mCallback;
	}

	@Override
	public int getCount() {
		return mLiveStreamGroup.size();
	}

	@Override
	public Object getItem(int position) {
		return mLiveStreamGroup.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		if (convertView == null) {
			viewHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_cloudcase, null);
			viewHoder.cb_group_name = (CheckBox) convertView
					.findViewById(R.id.cb_item_group_name);
			viewHoder.tv_group_price = (TextView) convertView
					.findViewById(R.id.cb_item_group_price);
			// 给convertView设置tag
			convertView.setTag(viewHoder);
		} else {
			// 取出convertView设置的tag
			viewHoder = (ViewHoder) convertView.getTag();
		}
		viewHoder.cb_group_name.setText(mLiveStreamGroup.get(position)
				.getName() + "      " + mLiveStreamGroup.get(position).getUnit() + "個月" + "      ");
		
		viewHoder.tv_group_price.setText(mLiveStreamGroup.get(position)
				.getPrice() + "元");
		
		int caseNo = Integer.parseInt(mLiveStreamGroup.get(position)
				.getNo());

		// The listener is attached after setChecked, so a recycled row whose checked state
		// changes during binding does not call it.
		viewHoder.cb_group_name.setOnCheckedChangeListener(null);
		if (chk_pos == position) {
			viewHoder.cb_group_name.setChecked(true);
		} else {
			viewHoder.cb_group_name.setChecked(false);
		}
		viewHoder.cb_group_name
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking the checked row leaves chk_pos unchanged, so the redraw
						// checks that row again. The selection can be moved but not cleared.
						if (isChecked) {
							chk_pos = position;
							mCallback.callback(chk_pos);
						}
						notifyDataSetChanged();
					}
				});

		return convertView;
	}

	private class ViewHoder {
		public CheckBox cb_group_name;
		public TextView tv_group_edae;
		public TextView tv_group_price;
	}

	public int getChk_pos() {
		return chk_pos;
	}

	// 这里定义了一个回调接口，由使用此Adapter的一方实现。
	public interface Callback {
		public void callback(int position);
	}
	
	/**
	 * Replaces the items but keeps chk_pos. For example, with chk_pos 5 and a new list of 3 rows,
	 * no row is checked until the user picks one.
	 */
	public void reflash(ArrayList<TextContentCloudCase> tc){
		mLiveStreamGroup.clear();
		mLiveStreamGroup.addAll(tc);
		notifyDataSetChanged();
	}
}
