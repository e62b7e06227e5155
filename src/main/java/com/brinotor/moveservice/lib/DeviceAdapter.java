/*
 * Adapter that shows DeviceTextContent rows (name, id, start time), each with an optional
 * checkbox. Each method that changes the items or the mode calls notifyDataSetChanged, so the list
 * redraws. view_chk(1) shows the checkboxes. The public state map records checked positions.
 * Touching any checkbox first clears that map, so after a touch only the touched row can end up
 * checked.
 */
package com.brinotor.moveservice.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brinotor.moveservice.R;
import com.brinotor.moveservice.xml.DeviceTextContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceAdapter extends BaseAdapter{

	private List<DeviceTextContent> mData = new ArrayList<DeviceTextContent>();
	private Context mCtx = null;
	/**
	 * A position is present only while its box is checked; unchecking removes it rather than
	 * storing false. Keys are positions, so after removeItem they refer to whichever item now
	 * occupies that index.
	 */
	public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	private View.OnClickListener onClickAction;
	/**
	 * Starts at 0, so checkboxes stay hidden until view_chk(1) is called; any other value hides
	 * them.
	 */
	private int chk;
	
	public DeviceAdapter(Context ctx, int chk){
		mCtx = ctx;
	}
	
	public void view_chk(int i){
		chk=i;
		notifyDataSetChanged();
	}

	public void clearlistview(){
		mData.clear();
		notifyDataSetChanged();
	}
	
	public void addBodyItem(DeviceTextContent content){
		mData.add(content);	
		notifyDataSetChanged();
	}

	public void removeItem(int nPos)
	{
		// Only an empty list is guarded; a position past the end of a non-empty list still throws
		// IndexOutOfBoundsException.
		if (mData.isEmpty()) {
			return;
		}
		mData.remove(nPos);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are removed.
		return position;
	}

	public static class DevicelistHolder {
		public TextView text_device,text_mac, text_date;
		public CheckBox chk_device;
	} 
	
	@Override
	public View getView(final int position, View Convertview, ViewGroup parent) {
		DevicelistHolder holder;
		View view = Convertview;
		// The child views are looked up once per inflated row and cached in the holder. Recycled
		// rows fetch the holder from the tag instead of calling findViewById again.
		if (Convertview == null) {
			holder = new DevicelistHolder();
			LayoutInflater layoutinflater = (LayoutInflater)mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutinflater.inflate(R.layout.listview_device,null);
			holder.text_device = view.findViewById(R.id.text_device);
			holder.text_mac = view.findViewById(R.id.text_mac);
			holder.text_date = view.findViewById(R.id.text_date);
			holder.chk_device=view.findViewById(R.id.chk_device);
			// The touch listener is attached once per inflated row, not on every bind.
			holder.chk_device.setOnTouchListener(new ChkOnClick());
			view.setTag(holder);
		} else {
			holder = (DevicelistHolder) Convertview.getTag();
		}

		final DeviceTextContent content = mData.get(position);
		
		if (content != null) {
			if (holder.text_device != null) {
				holder.text_device.setEnabled(true);
				holder.text_device.setText(content.getName());
			}

			if (holder.text_mac != null) {
				holder.text_mac.setEnabled(true);
				holder.text_mac.setText(content.getId());
			}

			if (holder.text_date != null) {
				holder.text_date.setEnabled(true);
				holder.text_date.setText(content.getStarttime());
			}

			if(chk==1){
				holder.chk_device.setVisibility(View.VISIBLE);
				// The listener is replaced on every bind because a recycled row still holds the
				// previous position's listener. It is set before setChecked so that the stale
				// listener cannot write another row's position.
				holder.chk_device.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							state.put(position, isChecked);
						} else {
							state.remove(position);
						}
						notifyDataSetChanged();
					}
				});
				// A missing key means unchecked; for example, once the map is cleared, every
				// redrawn row shows unchecked.
				holder.chk_device.setChecked(state.get(position) == null ? false : true);
			} else {
				holder.chk_device.setVisibility(View.GONE);
			}

		}

        return view;
	}

	/**
	 * 	點擊後CheckBox狀態清除
	 */
	public class ChkOnClick implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false lets the touch continue to the checkbox, so it still toggles.
			// Because the map is cleared first, the row being checked is the only entry left.
			state.clear();
			return false;
		}
	}
}
