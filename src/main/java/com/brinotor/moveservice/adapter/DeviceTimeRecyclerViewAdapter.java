/*
 * Lists a device's weekly time slots in a RecyclerView, one row per DeviceTimeBean with its
 * weekdays, its start and end time and an on/off switch. Rows bind from contentList, which is the
 * caller's own list object. reflashTimeStatus, removeItem and setData edit that list in place, and
 * each edit is followed by a notify call. Row taps and switch toggles only report the bound bean
 * and its current position to AdapterCallback; no code here writes a toggled state into a bean.
 */
package com.brinotor.moveservice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.brinotor.moveservice.R;
import com.brinotor.moveservice.bean.DeviceTimeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DeviceTimeRecyclerViewAdapter extends RecyclerView.Adapter<DeviceTimeRecyclerViewAdapter.ViewHolder> {


    /**
     * Held by reference, not copied, so the caller and this adapter see each other's edits; it may
     * be null, which getItemCount treats as zero rows.
     */
    private List<DeviceTimeBean> contentList;
    private Context context;

    private AdapterCallback clickListener = null;

    public interface AdapterCallback {
        void onClickCallback(DeviceTimeBean data, int position);

        void onSwitchChange(DeviceTimeBean data, int position, boolean status);

        void onSelected(DeviceTimeBean data, int position);
    }

    public DeviceTimeRecyclerViewAdapter(Context context, List<DeviceTimeBean> list, AdapterCallback listener) {
        this.contentList = list;
        this.context = context;
        clickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_time, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Kept on the holder so the listeners below report the bean bound at tap time, not one
        // captured from an earlier bind.
        holder.mContent = contentList.get(position);
        holder.tv_d_week.setText(conventWeek(contentList.get(position)));
        holder.tv_d_time.setText(contentList.get(position).getStarttime() + " - " + contentList.get(position).getEndtime());
        // The previous row's listener must not hear this rebind.
        holder.tv_d_switch.setOnCheckedChangeListener(null);
        holder.tv_d_switch.setChecked(contentList.get(position).getStatus());

        //點選每個區塊
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition is read instead of the bind-time position because rows
                    // can shift after removeItem without being rebound; it returns NO_POSITION
                    // (-1) while the row is being removed.
                    clickListener.onClickCallback(holder.mContent, holder.getAdapterPosition());
                }
            }
        });

        //開關
        holder.tv_d_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener is attached after setChecked, so only later toggles arrive here;
                // the bean's status is left as it is, and reflashTimeStatus is how a new bean
                // replaces the row.
                clickListener.onSwitchChange(holder.mContent, holder.getAdapterPosition(), isChecked);
            }
        });

    }

    /**
     * Swaps the element at index for bean and redraws only that row; a remove followed by an add
     * at the same index leaves every other position unchanged. index must be 0..size-1, or remove
     * throws IndexOutOfBoundsException.
     */
    public void reflashTimeStatus(DeviceTimeBean bean, int index) {
        contentList.remove(index);
        contentList.add(index, bean);
        notifyItemChanged(index);
    }

    private String strDateFormat(String dateString) {
        String outputType = "yyyy-MM-dd, hh:mma";
        String result = "";

        SimpleDateFormat sdf_input = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date = null;
        try {
            date = sdf_input.parse(dateString);
            SimpleDateFormat sdf_output = new SimpleDateFormat(outputType);
            result = sdf_output.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setData(List<DeviceTimeBean> posts) {
        if (contentList != null) {
            // The diff is taken before clear() because the callback holds contentList itself as
            // the old list; posts must be a different list object, or clear() would empty it too
            // and leave no rows.
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ContentDiffCallback(contentList, posts));
            contentList.clear();
            contentList.addAll(posts);
            diffResult.dispatchUpdatesTo(this);
            notifyDataSetChanged();
        } else {
            contentList = posts;
        }
    }

    /**
     * Tells DiffUtil that two rows are the same slot when their week values match, and that they
     * have the same content when the beans are equal by equals.
     */
    class ContentDiffCallback extends DiffUtil.Callback {

        private final List<DeviceTimeBean> oldPosts;
        private final List<DeviceTimeBean> newPosts;

        public ContentDiffCallback(List<DeviceTimeBean> oldPosts, List<DeviceTimeBean> newPosts) {
            this.oldPosts = oldPosts;
            this.newPosts = newPosts;
        }

        @Override
        public int getOldListSize() {
            return oldPosts.size();
        }

        @Override
        public int getNewListSize() {
            return newPosts.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldPosts.get(oldItemPosition).getWeek() == newPosts.get(newItemPosition).getWeek();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldPosts.get(oldItemPosition).equals(newPosts.get(newItemPosition));
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }


    //刪除Item
    public void removeItem(int position) {
        // Rows after position move up by one, which is why the click handlers read
        // getAdapterPosition; an out-of-range position throws.
        this.contentList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Builds the weekday label from the comma-separated week string. Three exact strings get a
     * range label; any other string maps each token 1 to 7 to one character plus a comma, in the
     * given order, and then drops the final comma. E.g. "2,4,7" builds "二,四,日," and returns
     * "二,四,日".
     */
    private String conventWeek(DeviceTimeBean bean) {
        String finishWeek = "";
        try {
            List<String> psysList = Arrays.asList(bean.getWeek().split(","));
            // Only an exact match takes a range label, so "7,1,2,3,4,5,6" or "1, 2,3,4,5" falls
            // through to the per-day list.
            if (bean.getWeek().equals("1,2,3,4,5,6,7")) {
                finishWeek = "週一至週日";
            } else if (bean.getWeek().equals("1,2,3,4,5,6")) {
                finishWeek = "週一至週六";
            } else if (bean.getWeek().equals("1,2,3,4,5")) {
                finishWeek = "週一至週五";
            } else {
                for (String week : psysList) {
                    switch (week) {
                        case "1":
                            finishWeek += "一,";
                            break;
                        case "2":
                            finishWeek += "二,";
                            break;
                        case "3":
                            finishWeek += "三,";
                            break;
                        case "4":
                            finishWeek += "四,";
                            break;
                        case "5":
                            finishWeek += "五,";
                            break;

                        case "6":
                            finishWeek += "六,";
                            break;

                        case "7":
                            finishWeek += "日,";
                            break;
                        // Tokens outside 1 to 7 add nothing, e.g. the empty token in "1,,3" or "
                        // 2" with a leading space; if no token matches, the label stays empty.
                        default:
                            break;
                    }
                }

                // 去掉最後的逗號
                if (finishWeek.length() > 1)
                    finishWeek = finishWeek.substring(0, finishWeek.length() - 1);
            }

        } catch (Exception e) {
            // Any exception, such as a null week, yields an empty label instead of failing the
            // bind.
            finishWeek = "";
            e.printStackTrace();
        }
        return finishWeek;
    }

    private Bitmap decodeToBitmap(String image_path) {
        try {
            byte[] decodedString = Base64.decode(image_path.replace("data:image/png;base64,", ""), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            return decodedByte;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows, so the adapter can be created before data arrives and
        // filled later by setData.
        return contentList != null ? contentList.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_d_week;
        public TextView tv_d_time;
        public Switch tv_d_switch;

        public DeviceTimeBean mContent;
        View mView;

        private ViewHolder(View view) {
            super(view);
            mView = view;
            tv_d_week = (TextView) view.findViewById(R.id.tv_d_week);
            tv_d_time = (TextView) view.findViewById(R.id.tv_d_time);
            tv_d_switch = view.findViewById(R.id.tv_d_switch);
        }

        @Override
        public String toString() {
            // mContent is set only in onBindViewHolder, so calling this before the first bind
            // throws NullPointerException.
            return super.toString() + " '" + mContent.getWeek() + "'";
        }
    }


}
