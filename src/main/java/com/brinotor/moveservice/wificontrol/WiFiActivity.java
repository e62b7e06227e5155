/*
 * Shows a customer's WiFi access points and their connected devices, fetched as JSON from the
 * server, and lets the user rename a device, edit an AP's name or MAC, delete a device by swiping,
 * and open the help page or the add and config screens. Every server call is an AsyncTask that
 * builds its URL on the UI thread, runs a blocking OkHttp GET in the background and reports on the
 * UI thread through the list or a toast. The edit and delete tasks read their target from
 * selHostnode or selWiFiBean, so these fields must hold the right item when execute() is called.
 * The customer id in URLs comes from the local database through getCustNo(), which also sets
 * login_tag. Rows are changed locally before the server answers.
 */
package com.brinotor.moveservice.wificontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinotor.moveservice.R;
import com.brinotor.moveservice.adapter.WiFiMacRecyclerViewAdapter;
import com.brinotor.moveservice.bean.ResponseBean;
import com.brinotor.moveservice.bean.ServerAddress;
import com.brinotor.moveservice.bean.WiFiBean;
import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.ui.SwipeHelper;
import com.brinotor.moveservice.ui.VerticalSpaceItemDecoration;
import com.brinotor.moveservice.utils.MyOkHttpRetryInterceptor;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves as the adapter's callback for row actions and as the click listener for the header's back
 * button and help icon.
 */
public class WiFiActivity extends Activity implements WiFiMacRecyclerViewAdapter.AdapterCallback, View.OnClickListener{
    private String TAG="WiFiActivity";
    private TextView header_title;
    private Button btn_back_page;
    private ImageView iv_help;
    private RecyclerView recyclerView;
    private TextView tv_nodata;
    private ProgressBar pb_loading;
    /**
     * Opened and closed again inside each getCustNo() call; no connection stays open between
     * calls.
     */
    private DB mDbHelper;
    /**
     * Set by getCustNo(): false when the last auth profile id is "", "0" or "C", true otherwise.
     */
    private Boolean login_tag;
    /**
     * Supplies the base URL that is put in front of every request path and the help page path.
     */
    private ServerAddress serverAddress;
    private WiFiMacRecyclerViewAdapter wiFiMacRecyclerViewAdapter ;
    /**
     * Written by GetWifiData on its background thread and passed to a new adapter by setList(); it
     * is null until the first load succeeds.
     */
    private List<WiFiBean> wiFiBeanList;
    /**
     * Assigned only by getLogin(); request URLs use getCustNo() instead.
     */
    private String custNo;

    /**
     * Each edit dialog assigns these fields again, so they always refer to the views of the most
     * recently opened dialog.
     */
    private Dialog dialog_edit_devicename;
    private TextView tv_mac;
    private EditText et_device_name;
    private Button bt_device_name_confirm;
    private Button bt_device_name_cancel;
    /**
     * The device that the next ConfirmEditDeviceName or DelDevice acts on; set when the device
     * dialog opens and by the swipe button.
     */
    private WiFiBean.Hostnode selHostnode;
    /**
     * The AP that ConfirmEditAPName or ConfirmEditAPMac acts on; set when the AP dialog opens.
     */
    private WiFiBean selWiFiBean;
    // setList() runs on every non-empty reload: the spacing and the swipe go on the list once.
    private boolean swipeAttached;


    /**
     * Runs before onCreate; custNo starts empty, and login_tag stays false until getCustNo() runs.
     */
    public WiFiActivity() {
        super();
        mDbHelper = new DB(this);
        login_tag = false;
        serverAddress = new ServerAddress();
        custNo ="";
    }

    /**
     * The first load starts here; getCustNo() is called once just for the log, and again when
     * GetWifiData is constructed.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wifi);

        setView();
        Log.d(TAG,"custNo = "+getCustNo());
        new GetWifiData().execute();




    }


    /**
     * Runs when the activity returns to the front after being stopped, for example on return from
     * AddDeviceActivity or DeviceConfigActivity, so changes made there show in a freshly loaded
     * list.
     */
    protected void onRestart() {
        super.onRestart();
        new GetWifiData().execute();
    }

    /**
     * Only the back button and the help icon get click handling here; row actions arrive through
     * the adapter callbacks below.
     */
    private void setView() {

        this.header_title = (TextView)findViewById(R.id.header_title);
        this.btn_back_page = (Button)findViewById(R.id.btn_back_page);
        iv_help = (ImageView)findViewById(R.id.iv_help);
        recyclerView = (RecyclerView)findViewById(R.id.rv_list);
        tv_nodata = (TextView)findViewById(R.id.tv_nodata);
        pb_loading = (ProgressBar)findViewById(R.id.pb_loading);


        this.btn_back_page.setOnClickListener(this);

        this.header_title.setText("WiFi控制");
        // The help icon is shown on this screen and opens the instructions page through onClick().
        iv_help.setVisibility(View.VISIBLE);
        iv_help.setOnClickListener(this);


    }

    /**
     * Reads the account id from the private "data" preferences into custNo, falling back to an
     * empty string when the key is missing.
     */
    private void getLogin(){
        SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
        custNo = preferences.getString("account", "");
        Log.d(TAG,"custNo = "+custNo);
    }

    /**
     * Called by GetWifiData only when the loaded list has at least one item; each call builds a
     * new adapter over the current wiFiBeanList, so the rows match the latest load.
     */
    private void setList() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (!swipeAttached) {
            recyclerView.addItemDecoration(
                    new VerticalSpaceItemDecoration(1));
        }
        // This activity is passed in as the AdapterCallback that receives the row actions handled
        // by the onClickCallback methods.
        wiFiMacRecyclerViewAdapter = new WiFiMacRecyclerViewAdapter(this, wiFiBeanList,this);
        recyclerView.setAdapter(wiFiMacRecyclerViewAdapter);

        // A helper with the delete button is built on every call, but only the first one is
        // attached; its handler reads the wiFiMacRecyclerViewAdapter field at click time, so it
        // removes rows from whichever adapter is current.
        SwipeHelper swipeHelper = new SwipeHelper(this,recyclerView) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, final List<UnderlayButton> underlayButtons) {
                // Only item rows get the delete button; other holder types of the adapter get
                // none.
                if(viewHolder instanceof WiFiMacRecyclerViewAdapter.ItemViewHolder) {
                    String bt_title="刪除";

                    underlayButtons.add(new UnderlayButton(bt_title,
                            0,
                            Color.parseColor("#FF3C30"),
                            new UnderlayButtonClickListener() {
                                @Override
                                public void onClick(int pos) {
                                    Log.d(TAG,"swipeHelper="+pos);
                                    // selHostnode must be set before DelDevice.execute(), because
                                    // its onPreExecute runs inside execute() and reads it at once
                                    // to build the URL.
                                    selHostnode = ((WiFiMacRecyclerViewAdapter.ItemViewHolder) viewHolder).mContent;
                                    new DelDevice().execute();

                                    // The row goes away immediately, before the server replies; a
                                    // refused delete reloads the list in DelDevice.
                                    wiFiMacRecyclerViewAdapter.removeItem(pos);

                                }
                            }

                    ));

                }

            }
        };
        if (!swipeAttached) {
            swipeHelper.attachSwipe();
            swipeAttached = true;
        }
    }

    /**
     * Takes column 0 of the last auth profile row and decides the id from it. Example: a last
     * profile value "C" sets login_tag false and returns "C"; a value "12" returns column 0 of the
     * last login account row, or "12" itself if that cursor has no rows.
     */
    private String getCustNo(){
        String main_id = "";
        mDbHelper.open();
        Cursor jc1 = mDbHelper.getAuth_profile();
        Cursor jc2 = mDbHelper.getLogin_account();

        // Each row overwrites main_id, so the last row wins; with no rows it stays "".
        while(jc1.moveToNext()){
            main_id = jc1.getString(0);
        }

        // For these three values login_tag is false and the profile value is returned unchanged.
        if(main_id.equals("")||main_id.equals("0")||main_id.equals("C")){
            login_tag = false;
        }else {
            // The login account's column 0 replaces the profile value, again keeping the last row.
            while (jc2.moveToNext()) {
                main_id = jc2.getString(0);
                String pass = jc2.getString(1);
            }
            login_tag = true;
        }


        // Both cursors and the database are closed before returning, so every call does a fresh
        // database read.
        jc1.close();
        jc2.close();
        mDbHelper.close();
        return main_id;
    }

    @Override
    public void onClickCallback_AddDevice(WiFiBean model, int pos) {
        Intent intent = new Intent();
        intent.putExtra("WiFiBean", model);
        intent.setClass(this, AddDeviceActivity.class);
        startActivity(intent);

    }

    @Override
    public void onClickCallback_EditApName(WiFiBean model,int pos) {
        editApNameDialog(model,pos,"NAME");
    }

    @Override
    public void onClickCallback_EditApMac(WiFiBean model,int pos) {
        editApNameDialog(model,pos,"MAC");
    }

    @Override
    public void onClickCallback_EditDeviceName(WiFiBean.Hostnode model,int pos) {
        Log.d(TAG,"onClickCallback_EditDeviceName "+pos);
        editDeviceDialog(model,pos);


    }

    @Override
    public void onClickCallback_ConfigDevice(WiFiBean.Hostnode model, int pos) {
        Intent intent = new Intent();
        intent.putExtra("Hostnode", model);
        intent.setClass(this, DeviceConfigActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSelected(WiFiBean.Hostnode model, int pos) {

    }

    @Override
    public void onClickCallback(WiFiBean.Hostnode model, int pos) {

    }

    /**
     * Builds a new dialog each time from the shared edit layout, with the device MAC as fixed text
     * and its current name in the editor.
     */
    private void editDeviceDialog(WiFiBean.Hostnode model, int pos){
        dialog_edit_devicename = new Dialog(this, R.style.CustomAlertDialog);
        dialog_edit_devicename.setContentView(R.layout.view_dialog_editname);
        tv_mac = (TextView) dialog_edit_devicename.findViewById(R.id.tv_mac);
        et_device_name = (EditText) dialog_edit_devicename.findViewById(R.id.et_device_name);
        bt_device_name_confirm = (Button) dialog_edit_devicename.findViewById(R.id.bt_confirm);
        bt_device_name_cancel = (Button) dialog_edit_devicename.findViewById(R.id.bt_device_name_cancel);

        tv_mac.setText(model.getDevicemac());
        et_device_name.setText(model.getDevicename());
        // ConfirmEditDeviceName reads selHostnode, not model, so it has to be set before confirm
        // is pressed.
        selHostnode = model;

        dialog_edit_devicename.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        bt_device_name_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // model is the adapter's own object, so the row shows the new name at once and
                // keeps it even if the server rejects the rename.
                model.setDevicename(et_device_name.getText().toString());
                wiFiMacRecyclerViewAdapter.reflashDeviceName(model,pos);
                selHostnode.setDevicename(et_device_name.getText().toString());
                new ConfirmEditDeviceName().execute();

                dialog_edit_devicename.dismiss();

            }
        });

        bt_device_name_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_edit_devicename.dismiss();
            }
        });


        dialog_edit_devicename.show();

    }

    /**
     * mode selects the field to edit: "NAME" for the AP name, "MAC" for the AP MAC. Any other
     * value leaves the layout's default texts, and confirm only dismisses. "NAME" and "MAC" both
     * send the AP's MAC and name (ConfirmEditAPName / ConfirmEditAPMac).
     */
    private void editApNameDialog(WiFiBean model, int pos,String mode){
        dialog_edit_devicename = new Dialog(this, R.style.CustomAlertDialog);
        dialog_edit_devicename.setContentView(R.layout.view_dialog_editname);
        TextView txt_title = (TextView) dialog_edit_devicename.findViewById(R.id.tv_title);
        tv_mac = (TextView) dialog_edit_devicename.findViewById(R.id.tv_mac);
        et_device_name = (EditText) dialog_edit_devicename.findViewById(R.id.et_device_name);
        bt_device_name_confirm = (Button) dialog_edit_devicename.findViewById(R.id.bt_confirm);
        bt_device_name_cancel = (Button) dialog_edit_devicename.findViewById(R.id.bt_device_name_cancel);

        // In "NAME" mode the fixed label shows the MAC and the editor holds the name; "MAC" mode
        // swaps them.
        if(mode.equals("NAME")){
            txt_title.setText("請輸入欲修改AP名稱");
            tv_mac.setText(model.getApmac());
            et_device_name.setText(model.getAmname());
            et_device_name.setHint("請輸入AP名稱");
        } else if(mode.equals("MAC")){
            txt_title.setText("請輸入欲修改MAC");
            tv_mac.setText(model.getAmname());
            et_device_name.setText(model.getApmac());
            et_device_name.setHint("請輸入MAC");
        }
        selWiFiBean = model;

        dialog_edit_devicename.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        bt_device_name_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches change model first and redraw the row with reflashApName, so the
                // edit shows before the server answers.
                if(mode.equals("NAME")){
                    model.setAmname(et_device_name.getText().toString());
                    wiFiMacRecyclerViewAdapter.reflashApName(model,pos);
                    selWiFiBean.setAmname(et_device_name.getText().toString());
                    new ConfirmEditAPName().execute();
                } else if(mode.equals("MAC")){
                    // Example: editing MAC "AA" to "BB" stores "BB" here; ConfirmEditAPMac then
                    // sends "BB" with the current name and, on status "0", copies "BB" into each
                    // device of this AP.
                    model.setApmac(et_device_name.getText().toString());
                    wiFiMacRecyclerViewAdapter.reflashApName(model,pos);
                    selWiFiBean.setApmac(et_device_name.getText().toString());
                    new ConfirmEditAPMac().execute();
                }

                dialog_edit_devicename.dismiss();

            }
        });

        bt_device_name_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_edit_devicename.dismiss();
            }
        });


        dialog_edit_devicename.show();

    }


    /**
     * Handles only the two header views registered in setView(); any other id falls through.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_page:
                finish();
                break;
            case R.id.iv_help:
                // Opens the server's instructions page in an app the user picks from the chooser.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(serverAddress.getServer()+"/wifiAP/Instructions/A"));

                startActivity(Intent.createChooser(intent, "Choose from below"));
                break;
            default:
                break;
        }
    }


// =================================================================================================
// AsyncTask
// =================================================================================================
    private class GetWifiData extends AsyncTask<Void, Integer, String> {
        /**
         * Loads the AP list for the current customer and rebuilds the list view. This initializer
         * runs when the task object is created on the UI thread, so getCustNo()'s database read
         * and login_tag update happen then, not in the background.
         */
        String surl = serverAddress.getServer()+"/wifiAP/getConnectWifiList/"+getCustNo();

        @Override
        protected void onPreExecute() {
            pb_loading.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.GONE);
            // Clearing the adapter empties the list while loading; it stays empty if the load
            // fails or returns no items.
            recyclerView.setAdapter(null);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(surl);
                // A new interceptor and client are built for every request, combining OkHttp's
                // connection retry with this interceptor and 30-second connect and read limits.
                MyOkHttpRetryInterceptor myOkHttpRetryInterceptor = new
                        MyOkHttpRetryInterceptor.Builder().executionCount(3)
                        .retryInterval(1000L)
                        .build();

                OkHttpClient client = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)
                        .addInterceptor(myOkHttpRetryInterceptor) // 重試3次
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                Log.d("GetWifiData", "" + url);
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // The call blocks this background thread; the HTTP status code is not checked, so
                // any body is parsed, and an I/O or JSON syntax error goes to the catch.
                Response response = client.newCall(request).execute();
                String returnStr = response.body().string();
                Log.d("GetWifiData", returnStr);
                Gson gson = new Gson();
                Type listType = new TypeToken<List<WiFiBean>>(){}.getType();
                // Assigned here on the background thread and read again in onPostExecute on the UI
                // thread.
                wiFiBeanList =  gson.fromJson(returnStr, listType);
                // An empty body or a JSON null parses to null: that is no list.
                return wiFiBeanList != null ? "success" : "error";
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb_loading.setVisibility(View.GONE);

            // "success" guarantees wiFiBeanList is non-null, so size() is safe to call. Example: a
            // body of "[]" parses to an empty list and shows the no-data text.
            if (result.equals("success")) {
                if (wiFiBeanList.size()>0) {
                    setList();
                    Log.d(TAG, " wiFiBeanList.size:" + wiFiBeanList.size());
                }else {
                    tv_nodata.setVisibility(View.VISIBLE);
                }
            }else {
                tv_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends a device's new name to the server and reports the outcome by toast; it leaves the list
     * as it is.
     */
    private class ConfirmEditDeviceName extends AsyncTask<Void, Integer, String> {
        String surl = "";

        /**
         * Replaced by the parsed reply; doInBackground checks it, so onPostExecute can read its
         * status whenever the result is "success".
         */
        ResponseBean responseBean = new ResponseBean();

        @Override
        protected void onPreExecute() {

            // Built on the UI thread in onPreExecute, so it captures selHostnode's id, MAC and
            // name as they are at execute() time. The typed name is encoded as a path segment;
            // the other values are joined into the path as plain text.
            surl = serverAddress.getServer() + "/wifiAP/modifyCustCPEName/"+selHostnode.getId()
                +"/"+selHostnode.getDevicemac()+"/"+Uri.encode(selHostnode.getDevicename());
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(surl);
                MyOkHttpRetryInterceptor myOkHttpRetryInterceptor = new
                        MyOkHttpRetryInterceptor.Builder().executionCount(3)
                        .retryInterval(1000L)
                        .build();

                OkHttpClient client = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)
                        .addInterceptor(myOkHttpRetryInterceptor) // 重試3次
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                Log.d("EditDeviceName", "" + url);
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = client.newCall(request).execute();
                String returnStr = response.body().string();
                Log.d("EditDeviceName", returnStr);
                Gson gson = new Gson();
                Type type_responseBean = new TypeToken<ResponseBean>() {
                }.getType();

                responseBean = gson.fromJson(returnStr, type_responseBean);

                // An empty body parses to null, and a reply without a status is no answer either.
                return responseBean != null && responseBean.getStatus() != null ? "success" : "error";
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Status "0" is treated as success; any other status shows the server's own message.
            if (result.equals("success")) {
                if (responseBean.getStatus().equals("0")) {
                    Toast.makeText(WiFiActivity.this, "修改設備名稱成功",
                            Toast.LENGTH_SHORT).show();

                }else{
                    Toast.makeText(WiFiActivity.this, responseBean.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached on an I/O or parse failure or a reply without a status; the local name
                // edit stays in place.
                Toast.makeText(WiFiActivity.this, "修改設備名稱錯誤",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends an AP's new name to the server, keyed by customer id and AP MAC.
     */
    private class ConfirmEditAPName extends AsyncTask<Void, Integer, String> {
        String surl = "";

        ResponseBean responseBean = new ResponseBean();

        @Override
        protected void onPreExecute() {

            // getCustNo() runs here on the UI thread and reads the database each time; the MAC is
            // put in the path as is, and only the name is encoded.
            surl = serverAddress.getServer() + "/wifiAP/modifyCustAPName/"+getCustNo()
                    +"/"+selWiFiBean.getApmac()+"/"+Uri.encode(selWiFiBean.getAmname());
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(surl);
                MyOkHttpRetryInterceptor myOkHttpRetryInterceptor = new
                        MyOkHttpRetryInterceptor.Builder().executionCount(3)
                        .retryInterval(1000L)
                        .build();

                OkHttpClient client = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)
                        .addInterceptor(myOkHttpRetryInterceptor) // 重試3次
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                Log.d("EditDeviceName", "" + url);
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = client.newCall(request).execute();
                String returnStr = response.body().string();
                Log.d("EditDeviceName", returnStr);
                Gson gson = new Gson();
                Type type_responseBean = new TypeToken<ResponseBean>() {
                }.getType();

                responseBean = gson.fromJson(returnStr, type_responseBean);

                // An empty body parses to null, and a reply without a status is no answer either.
                return responseBean != null && responseBean.getStatus() != null ? "success" : "error";
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Same status handling and toast texts as the device rename.
            if (result.equals("success")) {
                if (responseBean.getStatus().equals("0")) {
                    Toast.makeText(WiFiActivity.this, "修改設備名稱成功",
                            Toast.LENGTH_SHORT).show();

                }else{
                    Toast.makeText(WiFiActivity.this, responseBean.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(WiFiActivity.this, "修改設備名稱錯誤",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the same path as ConfirmEditAPName; because selWiFiBean already holds the edited MAC,
     * the request carries the new MAC together with the current name.
     */
    private class ConfirmEditAPMac extends AsyncTask<Void, Integer, String> {
        String surl = "";

        ResponseBean responseBean = new ResponseBean();

        @Override
        protected void onPreExecute() {

            surl = serverAddress.getServer() + "/wifiAP/modifyCustAPName/"+getCustNo()
                    +"/"+selWiFiBean.getApmac()+"/"+Uri.encode(selWiFiBean.getAmname());
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(surl);
                MyOkHttpRetryInterceptor myOkHttpRetryInterceptor = new
                        MyOkHttpRetryInterceptor.Builder().executionCount(3)
                        .retryInterval(1000L)
                        .build();

                OkHttpClient client = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)
                        .addInterceptor(myOkHttpRetryInterceptor) // 重試3次
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                Log.d("EditDeviceName", "" + url);
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = client.newCall(request).execute();
                String returnStr = response.body().string();
                Log.d("EditDeviceName", returnStr);
                Gson gson = new Gson();
                Type type_responseBean = new TypeToken<ResponseBean>() {
                }.getType();

                responseBean = gson.fromJson(returnStr, type_responseBean);

                // An empty body parses to null, and a reply without a status is no answer either.
                return responseBean != null && responseBean.getStatus() != null ? "success" : "error";
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result.equals("success")) {
                if (responseBean.getStatus().equals("0")) {
                    Toast.makeText(WiFiActivity.this, "修改設備名稱成功",
                            Toast.LENGTH_SHORT).show();
                    // Keeps the AP's devices in memory in step with the new AP MAC, since the list
                    // is not reloaded after this edit.
                    for (WiFiBean.Hostnode hostnode : selWiFiBean.getHostnode()) {
                        hostnode.setApmac(selWiFiBean.getApmac());
                    }

                }else{
                    Toast.makeText(WiFiActivity.this, responseBean.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(WiFiActivity.this, "修改設備名稱錯誤",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Deletes the swiped device on the server; the row has already been removed locally by the
     * swipe handler.
     */
    private class DelDevice extends AsyncTask<Void, Integer, String> {
        String surl = "";

        ResponseBean responseBean = new ResponseBean();

        @Override
        protected void onPreExecute() {
            // Id and MAC are joined without encoding; this runs inside execute(), before the swipe
            // handler removes the row.
            surl = serverAddress.getServer() + "/wifiAP/deleteCustCPE/"
                    +selHostnode.getId()+"/"+selHostnode.getDevicemac();
            // INVISIBLE keeps the no-data view's space in the layout, unlike the GONE used by
            // GetWifiData.
            pb_loading.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.INVISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(surl);
                MyOkHttpRetryInterceptor myOkHttpRetryInterceptor = new
                        MyOkHttpRetryInterceptor.Builder().executionCount(3)
                        .retryInterval(1000L)
                        .build();

                OkHttpClient client = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)
                        .addInterceptor(myOkHttpRetryInterceptor) // 重試3次
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                Log.d("DelTime", "" + url);
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = client.newCall(request).execute();
                String returnStr = response.body().string();
                Log.d("DelTime", returnStr);
                Gson gson = new Gson();
                Type type_responseBean = new TypeToken<ResponseBean>() {
                }.getType();

                responseBean = gson.fromJson(returnStr, type_responseBean);

                // An empty body parses to null, and a reply without a status is no answer either.
                return responseBean != null && responseBean.getStatus() != null ? "success" : "error";
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
        }

        /**
         * A failed request, or the server's refusal, produces a toast here. A refusal also
         * reloads the list, so the row removed at the swipe shows again.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb_loading.setVisibility(View.INVISIBLE);
            // On status "0" no toast is shown, since the row is already gone.
            if (result.equals("success")) {
                if (!responseBean.getStatus().equals("0")) {
                    Toast.makeText(WiFiActivity.this, responseBean.getMessage(),
                            Toast.LENGTH_SHORT).show();
                    // The row was removed before the reply: show the list as the server keeps it.
                    new GetWifiData().execute();
                }
            } else {
                // After a failed request the list is not reloaded, so the removed row stays hidden
                // until the next load.
                Toast.makeText(WiFiActivity.this, "設備刪除錯誤",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


}
