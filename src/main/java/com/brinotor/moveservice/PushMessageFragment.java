/*
 * Shows the push-message history for the account stored on the device and lets the user delete
 * checked messages. On each start the list gets an empty placeholder adapter and getPushMessage
 * runs: it reads the account from the local database on the UI thread, fetches the messages in the
 * background, and fills tc plus parallel per-message lists. It then shows either the list or the
 * empty-state text, asks for login when no account is found, and sets the launcher badge from the
 * unseen count kept in GlobalVariable. Checking rows fills MyAdapter.state by position. The delete
 * button runs delPushMessage, which sends one delete request per checked message, clears the
 * selection and runs getPushMessage again.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.xml.PushMessageTextContent;
import com.brinotor.moveservice.xml.XmlParserDelPushMessage;
import com.brinotor.moveservice.xml.XmlParserPushMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Acts as its own click listener, but only the delete button is registered with it.
 */
public class PushMessageFragment extends Fragment implements View.OnClickListener{
    /**
     * Set by each getPushMessage run in onPreExecute, and read in onPostExecute to choose between
     * attaching the list and showing the login prompt.
     */
    private boolean login_tag;
    private ProgressDialog progressDialog;
    private String value = "";
    private TextView header_title = null;
    /**
     * Refilled from the local database before every fetch; account_no is the value sent to the
     * message parser.
     */
    private String account_no="",pwd="";
    /**
     * Replaced on every fetch; MyAdapter reads its size and items directly, so it must hold a list
     * whenever MyAdapter is attached.
     */
    private List<PushMessageTextContent> tc =null;
    private ListView lv_push_message=null;
    private Button btn_del_Push=null;
    private TextView no_push_message=null;
    ArrayList<String> mClid = new ArrayList<String>();
    ArrayList<String> mPuid = new ArrayList<String>();
    ArrayList<String> mPuimge = new ArrayList<String>();
    ArrayList<String> mPume = new ArrayList<String>();
    ArrayList<String> mPuty = new ArrayList<String>();
    ArrayList<String> mPuyou = new ArrayList<String>();
    ArrayList<String> mPdate = new ArrayList<String>();
    ArrayList<String> mSeen = new ArrayList<String>();
    ArrayList<String> mPrecord = new ArrayList<String>();
    ArrayList<String> mPuclass = new ArrayList<String>();
    /**
     * mMsg_content, mMsg_date, mQueue_no and mSeen are cleared and refilled together, so index i
     * in each matches tc.get(i) and list position i; item clicks and deletion look messages up by
     * that position.
     */
    ArrayList<String> mMsg_content = new ArrayList<String>();
    ArrayList<String> mMsg_date = new ArrayList<String>();
    ArrayList<String> mQueue_no = new ArrayList<String>();
    /**
     * Rebuilt on every fetch, so its state map of checked positions starts empty after each
     * reload.
     */
    private MyAdapter adapter = null;
    private DB mDbHelper;
    /**
     * Application-wide object whose checkPushMessage field carries the unseen count used for the
     * launcher badge.
     */
    GlobalVariable globalVariable = null;
    public int badgenoCount = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity is an Activity_Main, which
        // ties this fragment to that host.
        Activity_Main activity_main = (Activity_Main) activity ;
        System.out.println("Minnn    onAttach") ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_push_message, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("Minnn    onResume") ;
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("Minnn    onStart") ;
        // The empty placeholder blanks the list while the fetch runs, so no old MyAdapter reads tc
        // as it is replaced; onActivityCreated has already run, so lv_push_message is set.
        lv_push_message.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1));

        // Refetches on every start, so returning from the detail screen shows updated seen states.
        new getPushMessage().execute();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // One helper for the fragment's lifetime; each fetch opens and closes it.
        mDbHelper = new DB(getActivity());
        System.out.println("Minnn    onActivityCreated") ;
        findview();
    }

    private void findview(){
        header_title = (TextView)getView().findViewById(R.id.header_title);
    	header_title.setText("推播紀錄");

        // 初始化ListView
        lv_push_message=(ListView)getView().findViewById(R.id.lv_push_message);
        btn_del_Push=(Button)getView().findViewById(R.id.btn_del_Push);
        btn_del_Push.setOnClickListener(this);
        no_push_message = (TextView) getView().findViewById(R.id.push_message_textView1);

        //小紅圈
        globalVariable = (GlobalVariable)getActivity().getApplicationContext();
    }

    /**
     * Reads the account on the UI thread, downloads and indexes the messages on a background
     * thread, then updates views, the login prompt and the badge back on the UI thread.
     */
    private class getPushMessage extends AsyncTask<Void, Integer, String> {
        String deter;
        /**
         * Decided by the last row: each row with a non-blank queue number sets it false, and a
         * blank one sets it true. It stays true when nothing is returned.
         */
        Boolean noMessage = true;
        /**
         * Counts rows whose seen flag is "0". This field hides the fragment field of the same
         * name.
         */
        int badgenoCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();

            // Reset so an account read by an earlier run is not sent if the profile table is now
            // empty.
            account_no = "";

            // 讀取本機帳號
            mDbHelper.open();
            Cursor cursor = mDbHelper.getAuth_profile();
            Cursor cursor2 = mDbHelper.getLogin_account();

            // When there are several rows, the last row's first column wins.
            while(cursor.moveToNext()){
                account_no = cursor.getString(0);}

            // Empty, "0" and "C" all count as not logged in. In that case account_no keeps the
            // profile value and login_tag turns false.
            if(account_no.equals("")||account_no.equals("0")||account_no.equals("C")){
                login_tag =false;
            } else {
                // When logged in, account_no is replaced by the login table's first column and pwd
                // by its second, again from the last row.
                while(cursor2.moveToNext()){
                    account_no = cursor2.getString(0);
                    pwd = cursor2.getString(1);
                }
                login_tag = true;
            }

            // Close the database
            cursor.close();
            cursor2.close();
            // The database is closed before doInBackground starts, so the background step uses
            // only the account_no string.
            mDbHelper.close();
            System.out.println("14789632   account_no="+account_no);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Created before tc is replaced below, but it reads tc only once attached in
            // onPostExecute.
            adapter = new MyAdapter(getActivity());
            try {
                String get_account_no;

                // 從 server 端抓資料回 app
                get_account_no = account_no;

                System.out.println("Min  " + get_account_no);

                // Clearing first keeps repeated fetches from appending duplicates, which would put
                // the lists out of step with tc.
                mSeen.clear();
                mMsg_content.clear();
                mMsg_date.clear();
                mQueue_no.clear();

                XmlParserPushMessage parser = new XmlParserPushMessage();
                // A null or empty result leaves every list empty, noMessage true and the global
                // count unchanged.
                tc = parser.getTextContent(get_account_no);
                if ((tc != null) && (tc.size() > 0)) {
                    try {
                        for (int i=0; i<tc.size(); i++)
                        {
                            //判斷要不要有紅點
                            mMsg_content.add(tc.get(i).getMsg_content());
                            mMsg_date.add(tc.get(i).getMsg_date());
                            mQueue_no.add(tc.get(i).getQueue_no());
                            mSeen.add(tc.get(i).getSeen());

                            System.out.println("msg_content: " + tc.get(i).getMsg_content());
                            System.out.println("msg_date: " + tc.get(i).getMsg_date());
                            System.out.println("queue_no: " + tc.get(i).getQueue_no());
                            System.out.println("seen: " + tc.get(i).getSeen());

                            // A blank queue number, either a single space or empty, marks a row
                            // that means "no messages" and also restarts the unseen count.
                            if(mQueue_no.get(i).equals(" ")||mQueue_no.get(i).equals("")||mQueue_no.get(i).equals(null)) {
                                noMessage = true;
                                badgenoCount = 0;
                            } else {
                                noMessage = false;
                            }
                            // Example: seen flags "0", "1", "0" with non-blank queue numbers give
                            // a count of 2. If row 2 had a blank queue number instead, the count
                            // would restart there and end at 1.
                            if ("0".equals(mSeen.get(i))) badgenoCount++;

                            // Written inside the loop, so after the loop it holds the final count.
                            // When tc is empty it keeps its previous value, which the badge then
                            // shows.
                            globalVariable.checkPushMessage = badgenoCount;
                        }

                    } catch (Exception ex) {
                        // An exception mid-loop leaves the lists and the count as filled up to
                        // that row.
                        ex.printStackTrace();
                    }
                } else {
                    System.out.println("tp=null");
                }

            } catch (Exception ex) {
            }
            // The result is unused; onPostExecute works from the fields filled above.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The list is shown only when the last row carried a queue number.
            if (!noMessage){
                no_push_message.setVisibility(View.GONE);
                lv_push_message.setVisibility(View.VISIBLE);
                // Without a login the list is made visible but keeps the empty placeholder
                // adapter, and only the prompt appears.
                if(login_tag){
                    adapter.notifyDataSetChanged();
                    lv_push_message.setAdapter(adapter);

                    lv_push_message.setOnItemClickListener(
                            new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        final int position, long id) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    // position indexes the parallel lists, which line up with tc
                                    // and with the rows MyAdapter draws.
                                    bundle.putString("push_id", mQueue_no.get(position));
                                    bundle.putString("push_content", mMsg_content.get(position));
                                    bundle.putString("push_seen", mSeen.get(position));
                                    intent.putExtras(bundle);

                                    intent.setClass(getActivity(),pushContent.class);
                                    //切換畫面至詳細推播訊息
                                    startActivity(intent);

                                }
                            }
                    );
                } else {
                    new AlertDialog.Builder(getActivity()).setTitle("訊息通知").setMessage("請先登入雲端帳號").setCancelable(true)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            })
                            .create()
                            .show();
                }
            }
            // No messages shows the empty-state text; the login prompt is added only when no
            // account was found.
            if(noMessage){
                no_push_message.setVisibility(View.VISIBLE);
                lv_push_message.setVisibility(View.INVISIBLE);
                if(!login_tag){
                    new AlertDialog.Builder(getActivity()).setTitle("訊息通知").setMessage("請先登入雲端帳號").setCancelable(true)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            })
                            .create()
                            .show();
                }
            }

            // Runs even when the adapter was not attached; an unattached adapter has no observers,
            // so nothing redraws.
            adapter.notifyDataSetChanged();
            // Closes the dialog opened in onPreExecute, unless the user already cancelled it.
            progressDialog.dismiss();
            // Sets the launcher icon badge to the global unseen count, which may be from an
            // earlier run if this fetch returned nothing.
            ShortcutBadger.applyCount(getActivity(), globalVariable.checkPushMessage);
            System.out.println("minminmin   "+globalVariable.checkPushMessage);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    /**
     * Shows an indeterminate dialog. Cancelling it only closes the dialog; the running task keeps
     * going.
     */
    private ProgressDialog showProgressDialog() {
        progressDialog = ProgressDialog.show(getActivity(), "讀取訊息", getResources()
                .getString(R.string.title_progress_content), true);
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    /**
     * Draws one row per element of tc and records which rows are checked for deletion.
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater myInflater;

        /**
         * Maps list position to true for checked rows only; unchecking removes the key, so size()
         * equals the number of checked rows.
         */
        public final HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

        public MyAdapter(Context context) {
            myInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Safe to call only while tc is non-null; the adapter is attached only after a row was
            // returned, so tc holds a list then.
            return tc.size();
        }

        @Override
        public Object getItem(int position) {
            return tc.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the index of the first element equal to this item; for distinct items that is
            // the position itself.
            return tc.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            OtherHolder holder = null;
            // Reuses recycled rows through the holder in the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = myInflater.inflate(R.layout.item_push_message, null);
                holder = new OtherHolder();
                holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
                holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
                holder.chk_device=(CheckBox) convertView.findViewById(R.id.chk_device);
                convertView.setTag(holder);
            } else {
                holder = (OtherHolder) convertView.getTag();
            }

            PushMessageTextContent item = (PushMessageTextContent) getItem(position);
            if (item != null) {
                if (holder.textView1 != null) {
                    holder.textView1.setEnabled(true);
                    holder.textView1.setText(item.getMsg_content());
                }
                if (holder.textView2 != null) {
                    holder.textView2.setEnabled(true);
                    // Shows only the first 10 characters, so a 16-character value keeps its first
                    // 10. Shorter values leave the view's existing text in place.
                    if (item.getMsg_date().length() >= 10) {
                        holder.textView2.setText(item.getMsg_date().substring(0 ,10));
                    }
                }
                if (holder.textView3 != null) {
                    holder.textView3.setVisibility(View.VISIBLE);
                    holder.textView3.setEnabled(true);

                    // Only "1" and "0" restyle the row; any other value leaves the previous text
                    // and colours.
                    if(item.getSeen().equals("1")) {
                        holder.textView3.setText("已觀看");
                        holder.textView3.setTextColor(Color.parseColor("#000000"));    //黑色
                        holder.textView2.setTextColor(Color.parseColor("#000000"));
                    }else if(item.getSeen().equals("0")){
                        holder.textView3.setText("未觀看");
                        holder.textView3.setTextColor(Color.parseColor("#FF0000"));    //紅色
                        holder.textView2.setTextColor(Color.parseColor("#000000"));
                    }
                }
                holder.chk_device.setVisibility(View.VISIBLE);        //check btn

                //勾選要刪除的推播
                holder.chk_device.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        if (isChecked) {
                            state.put(position, isChecked);
                        } else {
                            state.remove(position);
                        }
                        // The delete button is visible only while at least one row is checked.
                        if(state.size()==0){
                            btn_del_Push.setVisibility(View.GONE);
                        }else{
                            btn_del_Push.setVisibility(View.VISIBLE);
                        }
                    }
                });
                holder.chk_device.setChecked((state.get(position) == null ? false : true));
            }


            return convertView;
        }

        /**
         * Drops every checked position; used after a delete, when positions will point at reloaded
         * rows.
         */
        public void cancel(){
            state.clear();
        }

        public class OtherHolder {
            public CheckBox  chk_device ;
            public TextView textView1;
            public TextView textView2;
            public TextView textView3;
        }
    }

    /**
     * Collects the queue numbers of checked rows, sends one delete request per number in the
     * background, then resets the selection and reloads the list.
     */
    private class delPushMessage extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            HashMap<Integer,Boolean> tmp =  adapter.state;
            List<String> find = new ArrayList<String>();
            boolean del = false;
            // Only keys from 0 to getCount()-1 are read, and each maps to mQueue_no at the same
            // index.
            for (int i = 0; i < adapter.getCount(); i++) {
                if ((tmp.get(i)!=null)) {
                    find.add(mQueue_no.get(i)) ;
                    del = true;
                }
            }
            // With nothing checked no request is sent, but onPostExecute still reloads.
            if (del){
                for (String pushId : find){
                    System.out.println("-------------pushId="+pushId);
                    XmlParserDelPushMessage parser = new XmlParserDelPushMessage();
                    // The delete response is not used; the list the adapter reads is left to the
                    // UI thread.
                    parser.getTextContent(pushId);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Clearing the selection keeps checked positions from carrying over onto different
            // messages after the reload.
            adapter.cancel();
            btn_del_Push.setVisibility(View.GONE);
            // An empty adapter clears the list until the reload, as in onStart, so no row reads tc
            // while the reload replaces it.
            lv_push_message.setAdapter(new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1));
            // Reloads from the server so the list and the badge count reflect the deletions.
            new  getPushMessage().execute();

        }

    }

    //刪除推播
    @Override
    public void onClick(View v) {
        // Only the delete button leads here; any other view is ignored.
        if (v.getId() == R.id.btn_del_Push) {
            new delPushMessage().execute();
        }
    }

    /**
     * Returns a fixed three-space string without any lookup.
     */
    public String gcmRegistrar(){
        String get_Registrar = "   ";
        return get_Registrar;
    }

}
