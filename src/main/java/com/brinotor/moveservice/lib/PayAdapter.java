/*
 * Supplies a ListView with two row types: head rows, whose positions are recorded in
 * mSeparatorsSet and cannot be clicked, and body rows showing bill fields and a pay checkbox.
 * Items are appended in order, so a head's position is the list size at the moment it is added.
 * Checkbox state lives in the state map keyed by position rather than in the views, so it survives
 * view recycling; clearlistview resets items, head positions and checks together.
 */
package com.brinotor.moveservice.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotor.moveservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

public class PayAdapter extends BaseAdapter {

	private ArrayList<PayContent> mData = new ArrayList<PayContent>();

	/**
	 * Positions of head rows; it drives getItemViewType and isEnabled.
	 */
	private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
	private static final int TYPE_BODY = 0;
	private static final int TYPE_HEAD = 1;
	private static final int TYPE_MAX_COUNT = TYPE_HEAD + 1;
	private Context context;
	/**
	 * Holds true for each checked position; unchecked positions are removed, not stored as false.
	 */
	public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	public TextView tv = null;
	int total = 0;
	GlobalVariable globalVariable;
	public int sum = 0;

	public PayAdapter(Context context, int textViewResourceId) {
		this.context = context;
	}

	public void clearlistview() {

		this.mData.clear();
		this.mSeparatorsSet.clear();
		this.state.clear();
		this.notifyDataSetChanged();

	}

	public void addHeadItem(final PayContent item) {

		mData.add(item);
		// Records the new item's index, e.g. adding a head to a list of 3 marks position 3.
		mSeparatorsSet.add(mData.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		// 用來設定item不能被點下去
		return !mSeparatorsSet.contains(position);
	}

	public void addBodyItem(final PayContent item) {

		mData.add(item);

		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// With getViewTypeCount returning 2, the ListView recycles only views of the same type, so
		// a head holder is never reused for a body row.
		return mSeparatorsSet.contains(position) ? TYPE_HEAD : TYPE_BODY;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		OtherHolder holder;

		// A head holder fills only id and Img; the body holder leaves Img null, so the null checks
		// below pick the fields each row type has.
		if (convertView == null) {
			holder = new OtherHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			switch (type) {

			case TYPE_HEAD:
				convertView = inflater.inflate(R.layout.listview_payable_head,
						null);
				holder.id = (TextView) convertView
						.findViewById(R.id.listview_tv_billId);
				holder.Img = (ImageView) convertView
						.findViewById(R.id.listview_img);
				break;
			case TYPE_BODY:
				convertView = inflater.inflate(R.layout.listview_payable, null);

				holder.id = (TextView) convertView
						.findViewById(R.id.listview_tv_billId);
				holder.name = (TextView) convertView
						.findViewById(R.id.listview_tv_productName);
				holder.time = (TextView) convertView
						.findViewById(R.id.listview_tv_billTime);
				holder.state = (TextView) convertView
						.findViewById(R.id.listview_tv_billState);
				holder.total = (TextView) convertView
						.findViewById(R.id.listview_tv_billTotal);
				holder.li_sum = (LinearLayout) convertView
						.findViewById(R.id.listview_li_sum);
				holder.li_id = (LinearLayout) convertView
						.findViewById(R.id.listview_li_Id);
				holder.tv_sum = (TextView) convertView
						.findViewById(R.id.listview_tv_sum);
				holder.chk_pay = (CheckBox) convertView
						.findViewById(R.id.chk_pay);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (OtherHolder) convertView.getTag();
		}
		final PayContent payContent = mData.get(position);
		if (payContent != null) {
			if (holder.Img != null) {
				// The head image is hidden only on the first row of the list.
				if (position == 0) {
					holder.Img.setVisibility(View.GONE);
				} else {
					holder.Img.setVisibility(View.VISIBLE);
				}

			}
			if (holder.name != null) {
				holder.name.setText(payContent.getName());
			}

			if (holder.id != null) {
				holder.id.setText(payContent.getId());
			}
			if (holder.tv_sum != null) {
				holder.tv_sum.setText(payContent.getSum());
			}

			if (holder.li_sum != null) {
				// The sum line is shown only when getSumdeter is exactly "1".
				if (payContent.getSumdeter().equals("1")) {
					holder.li_sum.setVisibility(View.VISIBLE);
				} else {
					holder.li_sum.setVisibility(View.GONE);
				}

			}

			if (holder.time != null) {
				holder.time.setText(payContent.getTime());
			}
			if (holder.total != null) {
				holder.total.setText(payContent.getTotale());
			}
			if (holder.state != null) {
				holder.state.setText(payContent.getState());
			}

			if (holder.chk_pay != null) {
				// The new listener is attached before setChecked, so restoring the check fires it
				// for this position with the stored value; otherwise a recycled view's old
				// listener would change the state of the position it last showed.
				holder.chk_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// 若被打勾則把這列所在的position記錄在HashMap裡
							state.put(position, isChecked);
						} else { // 若被取消則把這列所在的position從HashMap裡移除
							state.remove(position);
						}
					}
				});
				// 初始化時若state裡有記錄則打勾
				holder.chk_pay
						.setChecked(state.get(position) == null ? false : true);
			}

		}
		return convertView;
	}

	public static class OtherHolder {
		public TextView id = null;
		public TextView name = null;
		public TextView time = null;
		public TextView state = null;
		public TextView total = null;
		public CheckBox chk_pay = null;
		public ImageView Img = null;
		public LinearLayout li_sum = null;
		public LinearLayout li_id = null;
		public TextView tv_sum = null;
	}
}
