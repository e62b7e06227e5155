/*
 * Shows Wi-Fi access points and the devices attached to each in one RecyclerView, with every AP as
 * a header row followed by its device rows. The constructor flattens the List<WiFiBean> into
 * objectList, a mixed list of WiFiBean and Hostnode entries. getItemViewType and onBindViewHolder
 * choose the row kind from each entry's class. Taps on header text and device icons go to
 * AdapterCallback with the entry and its current position. reflashApName and reflashDeviceName
 * replace one entry in place and removeItem drops one, all by flat index.
 */
package com.brinotor.moveservice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.brinotor.moveservice.R;
import com.brinotor.moveservice.bean.WiFiBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WiFiMacRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "WiFiMacAdapter";
    private Context context;

    /**
     * Flat list with each AP followed by its hosts: AP A with hosts a1 and a2, plus AP B with b1,
     * gives [A, a1, a2, B, b1], with headers at 0 and 3. Every index passed to this class counts
     * header rows.
     */
    private List<Object> objectList;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;


    /**
     * Optional; every listener below checks it for null before calling.
     */
    private AdapterCallback clickListener = null;

    /**
     * Header callbacks (AP name, AP MAC, add device) fire only for APs that are online at bind
     * time; device callbacks come from the edit and setting icons of host rows.
     */
    public interface AdapterCallback {
        void onClickCallback(WiFiBean.Hostnode data, int position);

        void onClickCallback_EditDeviceName(WiFiBean.Hostnode data, int position);

        void onSelected(WiFiBean.Hostnode data, int position);

        void onClickCallback_EditApName(WiFiBean data, int position);

        void onClickCallback_EditApMac(WiFiBean data, int position);

        void onClickCallback_AddDevice(WiFiBean data, int position);

        void onClickCallback_ConfigDevice(WiFiBean.Hostnode data, int position);
    }

    /**
     * list and each AP's getHostnode() must be non-null, or the loops below throw
     * NullPointerException; an empty list gives no rows.
     */
    public WiFiMacRecyclerViewAdapter(Context context, List<WiFiBean> list, AdapterCallback listener) {
        this.context = context;
        clickListener = listener;

        // AP 與其下的裝置攤平成同一個列表
        objectList = new ArrayList<>();
        for (WiFiBean wiFiBean : list) {
            objectList.add(wiFiBean);
            for (WiFiBean.Hostnode hostnode : wiFiBean.getHostnode()) {
                // Each host gets its AP's MAC written into it, so a Hostnode handed to a callback
                // carries its AP's address without a back-reference; this changes the caller's
                // Hostnode objects.
                hostnode.setApmac(wiFiBean.getApmac());
                objectList.add(hostnode);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so only the two types defined above reach here.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_wifi_mac, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi_mac, parent, false);
            return new ItemViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's class decides the row: a WiFiBean is a header and any other entry is a
        // device row.
        if (objectList.get(position) instanceof WiFiBean) {
            return TYPE_HEADER;
        } else if (objectList instanceof WiFiBean.Hostnode) {
            return TYPE_ITEM;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder's class matches the entry at position because both come from getItemViewType
        // on the same list, so the casts below hold.
        if (holder instanceof HeaderViewHolder) {
            final WiFiBean wiFiBean = (WiFiBean) objectList.get(position);
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.tv_ap_name.setText(wiFiBean.getAmname());
            headerViewHolder.tv_ap_mac.setText(wiFiBean.getApmac());
            // A recycled header may still hold an online AP's listeners: an offline AP gets none.
            headerViewHolder.tv_ap_add_device.setOnClickListener(null);
            headerViewHolder.tv_ap_name.setOnClickListener(null);
            headerViewHolder.tv_ap_mac.setOnClickListener(null);

            // An offline AP's header shows its name and MAC but takes no taps.
            if (wiFiBean.getAponline()) {
                headerViewHolder.tv_ap_add_device.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // wiFiBean is captured from this bind, while the position is read at
                            // tap time because rows may have moved.
                            clickListener.onClickCallback_AddDevice(wiFiBean, holder.getAdapterPosition());
                        }
                    }
                });

                headerViewHolder.tv_ap_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClickCallback_EditApName(wiFiBean, holder.getAdapterPosition());
                        }
                    }
                });

                headerViewHolder.tv_ap_mac.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClickCallback_EditApMac(wiFiBean, holder.getAdapterPosition());
                        }
                    }
                });
            }
        } else if (holder instanceof ItemViewHolder) {
            final WiFiBean.Hostnode hostnode = (WiFiBean.Hostnode) objectList.get(position);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.mContent = hostnode;

            viewHolder.tv_device_name.setText(hostnode.getDevicename());

            //編輯裝置名稱
            viewHolder.iv_device_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Both icon listeners are replaced on every bind, so a recycled row never
                        // reports the host it showed before.
                        clickListener.onClickCallback_EditDeviceName(hostnode, holder.getAdapterPosition());
                    }
                }
            });

            //點選設定
            viewHolder.iv_device_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClickCallback_ConfigDevice(hostnode, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    private String strDateFormat(String dateString) {
        String outputType = "yyyy-MM-dd, hh:mma";
        String result = "";

        SimpleDateFormat sdf_input = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.TAIWAN);
        Date date = null;
        try {
            date = sdf_input.parse(dateString);
            SimpleDateFormat sdf_output = new SimpleDateFormat(outputType, Locale.TAIWAN);
            result = sdf_output.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces the device entry at the flat index and redraws that row, e.g. index 4 for b1 in [A,
     * a1, a2, B, b1]; index must be within 0..size-1. data keeps whatever apmac it already holds,
     * because the constructor's copy is not repeated here.
     */
    public void reflashDeviceName(WiFiBean.Hostnode data, int index) {
        objectList.remove(index);
        objectList.add(index, data);
        notifyItemChanged(index);
    }

    /**
     * Works like reflashDeviceName but for a header, e.g. index 3 for B; its hosts are separate
     * entries, so their copied apmac values are left unchanged.
     */
    public void reflashApName(WiFiBean data, int index) {
        objectList.remove(index);
        objectList.add(index, data);
        notifyItemChanged(index);
    }


    public void setData(List<WiFiBean.Hostnode> posts) {
    }

    class ContentDiffCallback extends DiffUtil.Callback {

        private final List<WiFiBean.Hostnode> oldPosts;
        private final List<WiFiBean.Hostnode> newPosts;

        public ContentDiffCallback(List<WiFiBean.Hostnode> oldPosts, List<WiFiBean.Hostnode> newPosts) {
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
            return oldPosts.get(oldItemPosition).getDevicemac() == newPosts.get(newItemPosition).getDevicemac();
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
        // Removes one flat entry only: removing header B at index 3 in [A, a1, a2, B, b1] gives
        // [A, a1, a2, b1], so b1 then appears under A.
        this.objectList.remove(position);
        notifyItemRemoved(position);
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
        // The constructor always fills objectList, so this is the flattened size, 5 in the example
        // above.
        return objectList != null ? objectList.size() : 0;
    }

    /**
     * Holds one header's views, found once per inflated row; listeners are set on them in
     * onBindViewHolder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tv_ap_name, tv_ap_mac, tv_ap_add_device;
        ImageView iv_ap_edit;
        View mView;

        public HeaderViewHolder(View view) {
            super(view);
            mView = view;
            tv_ap_name = (TextView) view.findViewById(R.id.tv_ap_name);
            tv_ap_mac = (TextView) view.findViewById(R.id.tv_ap_mac);
            iv_ap_edit = view.findViewById(R.id.iv_ap_edit);
            tv_ap_add_device = view.findViewById(R.id.tv_ap_add_device);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_device_name;
        ImageView iv_device_edit, iv_device_setting;

        public WiFiBean.Hostnode mContent;
        View mView;

        private ItemViewHolder(View view) {
            super(view);
            mView = view;
            tv_device_name = (TextView) view.findViewById(R.id.tv_device_name);
            iv_device_edit = (ImageView) view.findViewById(R.id.iv_device_editname);
            iv_device_setting = (ImageView) view.findViewById(R.id.iv_device_setting);
        }

        @Override
        public String toString() {
            // Reads the name text the row currently shows, so before the first bind it gives
            // whatever the text view holds.
            return super.toString() + " '" + tv_device_name.getText() + "'";
        }
    }


}
