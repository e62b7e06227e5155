/*
 * Shows a device's weekly time slots, which a remote server stores, and lets the user add, edit,
 * switch and delete them; each change goes out as an HTTP GET whose path carries the slot.
 * onCreate reads the Wi-Fi and host node objects from the launching intent, then starts
 * GetTimeList, which parses the server's list and hands it to the RecyclerView adapter. The add
 * and edit dialogs, the row switch and the swipe delete button each start one AsyncTask. AddTime,
 * EditTime and DelTime start a fresh GetTimeList when they succeed, so the shown list is re-read
 * from the server after a change. Every URL is built from the shared hostnode field, and each
 * dialog opening rebuilds the dialog, time, weekday and weeklist fields that onClick and the
 * confirm listeners then read.
 */
package com.brinotor.moveservice.wificontrol;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinotor.moveservice.R;
import com.brinotor.moveservice.adapter.DeviceTimeRecyclerViewAdapter;
import com.brinotor.moveservice.bean.DeviceTimeBean;
import com.brinotor.moveservice.bean.ResponseBean;
import com.brinotor.moveservice.bean.ServerAddress;
import com.brinotor.moveservice.bean.WiFiBean;
import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.ui.SwipeHelper;
import com.brinotor.moveservice.ui.VerticalSpaceItemDecoration;
import com.brinotor.moveservice.utils.MyOkHttpRetryInterceptor;

import java.lang.reflect.Type;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves as click listener for the header buttons and the dialog controls, and as the adapter's
 * callback for row taps and switch changes.
 */
public class DeviceConfigActivity extends Activity implements View.OnClickListener, DeviceTimeRecyclerViewAdapter.AdapterCallback {

    /**
     * Log tag for the activity's own messages; each AsyncTask logs under its own class name
     * instead.
     */
    private String TAG = "DeviceConfig";
    private TextView header_title;
    private Button btn_back_page;
    private TextView tv_add;
    private ProgressBar pb_loading;
    private TextView tv_nodata;
    private RecyclerView recyclerView;
    private DeviceTimeRecyclerViewAdapter deviceTimeRecyclerViewAdapter;
    /**
     * Slot last chosen by a row tap or switch change. It holds the reference the adapter callback
     * passed in, so setStatus in onSwitchChange changes that object itself.
     */
    private DeviceTimeBean selDialogTimeBean = new DeviceTimeBean();
    private DB mDbHelper = new DB(DeviceConfigActivity.this);
    /**
     * Starts empty and is the list the adapter is created with. Each successful GetTimeList
     * replaces this field with the newly parsed list and passes it to the adapter through setData.
     */
    private List<DeviceTimeBean> deviceTimeBeanList = new ArrayList<>();
    private List<WiFiBean> wiFiBeanList;
    /**
     * Source of every request path: its id goes into the add, edit, delete and switch URLs, and
     * its AP MAC and device MAC into the list URL.
     */
    private WiFiBean.Hostnode hostnode;
    private WiFiBean wiFiBean;
    /**
     * Gives the base URL through getServer(); every task puts its own path after it.
     */
    private ServerAddress serverAddress = new ServerAddress();

    /**
     * Only one dialog is kept. Opening the add or edit dialog replaces it and the view fields
     * below, so onClick and the confirm listeners act on the dialog opened last.
     */
    private Dialog dialog_add_time;
    private Button bt_device_name_confirm;
    private Button bt_device_name_cancel;
    private View view_sel_stime;
    private View view_sel_etime;
    private TextView tv_device_stime;
    private TextView tv_device_etime;
    private TextView tv_week_1;
    private TextView tv_week_2;
    private TextView tv_week_3;
    private TextView tv_week_4;
    private TextView tv_week_5;
    private TextView tv_week_6;
    private TextView tv_week_7;
    /**
     * Weekday buttons in order, so index i stands for day i+1 in the week string; it is rebuilt on
     * each dialog opening.
     */
    private ArrayList<TextView> weeklist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_config);
        // The list and its adapter are set up before the extras are read, so the empty list is on
        // screen while the first load runs.
        setView();
        try {
            //傳值過來
            wiFiBean = (WiFiBean) this.getIntent().getSerializableExtra("WiFiBean");
            hostnode = (WiFiBean.Hostnode) this.getIntent().getSerializableExtra("Hostnode");
        } catch (Exception e) {
            e.printStackTrace();
            // If reading the extras throws, empty beans are created so later code still has
            // objects to read from.
            wiFiBean = new WiFiBean();
            hostnode = new WiFiBean.Hostnode();
        }
        // GetTimeList builds its URL from hostnode in onPreExecute, so it may start only after
        // hostnode is assigned above.
        new GetTimeList().execute();
    }

    private void setView() {
        header_title = findViewById(R.id.header_title);
        btn_back_page = findViewById(R.id.btn_back_page);
        tv_add = findViewById(R.id.tv_add);
        recyclerView = findViewById(R.id.rv_timelist);
        tv_nodata = findViewById(R.id.tv_nodata);
        pb_loading = findViewById(R.id.pb_loading);

        header_title.setText("時間已設定清單");
        tv_add.setVisibility(View.VISIBLE);
        tv_add.setOnClickListener(this);

        btn_back_page.setOnClickListener(this);
        setList();
    }

    /**
     * Vertical list with a spacing decoration of 1 between rows. The adapter gets
     * deviceTimeBeanList and this activity as its callback, and the swipe delete is attached last.
     */
    private void setList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that changes to the items don't change the size of the RecyclerView
        // itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(1));
        //setAdapter
        deviceTimeRecyclerViewAdapter = new DeviceTimeRecyclerViewAdapter(this, deviceTimeBeanList, this);
        recyclerView.setAdapter(deviceTimeRecyclerViewAdapter);

        attSwipe(recyclerView);
    }

    /**
     * SwipeHelper asks instantiateUnderlayButton for the buttons under a swiped row; here it is a
     * single red delete button whose click gives the row position.
     */
    private void attSwipe(RecyclerView recyclerView) {
        SwipeHelper swipeHelper = new SwipeHelper(this, recyclerView) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<SwipeHelper.UnderlayButton> underlayButtons) {
                underlayButtons.add(new SwipeHelper.UnderlayButton(
                        "刪除",
                        0,
                        Color.parseColor("#FF3C30"),
                        new SwipeHelper.UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                // The swiped row's holder keeps its slot in mContent, which is
                                // still read for week, start and end after removeItem has dropped
                                // the row.
                                DeviceTimeRecyclerViewAdapter.ViewHolder viewHolder_in = (DeviceTimeRecyclerViewAdapter.ViewHolder) viewHolder;
                                Log.d(TAG, "swipeHelper=" + pos + " " + viewHolder_in.mContent.getWeek());
                                //delete
                                deviceTimeRecyclerViewAdapter.removeItem(pos);
                                Log.d(TAG, "DelTime() " + deviceTimeBeanList.size());
                                // The delete request is sent only while deviceTimeBeanList still
                                // has entries after the removal; when it is empty, no request goes
                                // out.
                                if (deviceTimeBeanList.size() > 0) {
                                    // The swiped row's own entry: until the reload after an earlier delete
                                    // comes back, deviceTimeBeanList still holds that deleted entry.
                                    new DelTime().execute(viewHolder_in.mContent.getWeek(), viewHolder_in.mContent.getStarttime(), viewHolder_in.mContent.getEndtime());
                                }
                            }
                        }
                ));
            }
        };
        swipeHelper.attachSwipe();
    }

    /**
     * Selecting a row has no effect here.
     */
    @Override
    public void onSelected(DeviceTimeBean mCurrentTimeBean, int _i) {

    }

    /**
     * A row tap opens the edit dialog filled with that row's slot.
     */
    @Override
    public void onClickCallback(DeviceTimeBean mCurrentTimeBean, int _i) {
        //修改時間
        showEditTimeDialog(mCurrentTimeBean);
    }

    /**
     * The new switch state is stored on the row's bean before the request is sent. The request
     * names the slot by its week, start and end.
     */
    @Override
    public void onSwitchChange(DeviceTimeBean mCurrentTimeBean, int _i, boolean onOff) {
        selDialogTimeBean = mCurrentTimeBean;
        selDialogTimeBean.setStatus(onOff);
        //更新資料
        new SetTimeSwitch().execute(selDialogTimeBean.getWeek(), selDialogTimeBean.getStarttime(), selDialogTimeBean.getEndtime());
    }

    /**
     * Sends one slot's week, start and end to modifyCPETimeStatus. The parameters must be exactly
     * these three, in this order.
     */
    private class SetTimeSwitch extends AsyncTask<String, Integer, String> {

        String surl = "";
        ResponseBean responseBean = new ResponseBean();

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread and sets only the base path; doInBackground appends the host
            // id and the parameters.
            surl = serverAddress.getServer() + "/wifiAP/modifyCPETimeStatus/";
            pb_loading.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.INVISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {

                // The values are joined as they are. For example, week "1,3", start "8:00" and end
                // "17:30" give <server>/wifiAP/modifyCPETimeStatus/<host id>/1,3/8:00/17:30, with
                // the comma list in one path segment.
                surl += hostnode.getId() + "/" + params[0] + "/" + params[1] + "/" + params[2];

                URL url = new URL(surl);
                // The interceptor is built with an execution count of 3 and a retry interval of
                // 1000, and a new client with 30-second connect and read timeouts is made for each
                // task.
                MyOkHttpRetryInterceptor myOkHttpRetryInterceptor = new MyOkHttpRetryInterceptor.Builder()
                        .executionCount(3)
                        .retryInterval(1000)
                        .build();
                OkHttpClient client = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)
                        .addInterceptor(myOkHttpRetryInterceptor)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                Log.d("SetTimeSwitch", "" + url);
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                // A synchronous call, which is why it runs in doInBackground and not on the UI
                // thread.
                Response response = client.newCall(request).execute();

                // Reads the whole body as text. A failure anywhere in this block lands in the
                // catch and gives "error".
                String outcomes = response.body().string();
                Log.d("SetTimeSwitch", outcomes);

                Gson gson = new Gson();
                Type type1 = new TypeToken<ResponseBean>() {
                }.getType();
                // The parsed reply is stored, but the result does not depend on it: any reply that
                // arrives without an exception counts as success.
                responseBean = gson.fromJson(outcomes, type1);

                result = "success";

            } catch (Exception e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only the spinner is reset. On both outcomes the switch keeps the state the user set,
            // and the no-data label hidden in onPreExecute stays hidden.
            pb_loading.setVisibility(View.INVISIBLE);
            if (s.equals("success")) {
            }
        }
    }

    /**
     * Deletes one slot, named by host id, week, start and end, on deleteCPETime and reloads the
     * list when the call succeeds.
     */
    private class DelTime extends AsyncTask<String, Integer, String> {

        String surl = "";
        ResponseBean responseBean = new ResponseBean();

        @Override
        protected void onPreExecute() {
            surl = serverAddress.getServer() + "/wifiAP/deleteCPETime/";
            pb_loading.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.INVISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {

                surl += hostnode.getId() + "/" + params[0] + "/" + params[1] + "/" + params[2];

                URL url = new URL(surl);
                MyOkHttpRetryInterceptor myOkHttpRetryInterceptor = new MyOkHttpRetryInterceptor.Builder()
                        .executionCount(3)
                        .retryInterval(1000)
                        .build();
                OkHttpClient client = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)
                        .addInterceptor(myOkHttpRetryInterceptor)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                Log.d("DelTime", "" + url);
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                Response response = client.newCall(request).execute();

                String outcomes = response.body().string();
                Log.d("DelTime", outcomes);

                Gson gson = new Gson();
                Type type1 = new TypeToken<ResponseBean>() {
                }.getType();
                // As in SetTimeSwitch, the result does not depend on the parsed body; only an
                // exception makes it "error".
                responseBean = gson.fromJson(outcomes, type1);

                result = "success";

            } catch (Exception e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pb_loading.setVisibility(View.INVISIBLE);
            // On success GetTimeList runs again, and its result then decides the no-data label by
            // list size. On failure the label is shown, although the row has already left the
            // adapter.
            if (s.equals("success")) {
                tv_nodata.setVisibility(View.INVISIBLE);
                new GetTimeList().execute();
            } else {
                tv_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces one slot on modifyCPETime. It takes six parameters, the three old values that find
     * the slot and the three new ones.
     */
    private class EditTime extends AsyncTask<String, Integer, String> {

        String surl = "";
        ResponseBean responseBean = new ResponseBean();

        @Override
        protected void onPreExecute() {
            // The base path is set here; doInBackground appends the host id and all six
            // parameters.
            surl = serverAddress.getServer() + "/wifiAP/modifyCPETime/";
            pb_loading.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.INVISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {

                // old week, start, end followed by the new week, start, end
                surl += hostnode.getId() + "/" + params[0] + "/" + params[1] + "/" + params[2] + "/" + params[3] + "/" + params[4] + "/" + params[5];

                URL url = new URL(surl);
                MyOkHttpRetryInterceptor myOkHttpRetryInterceptor = new MyOkHttpRetryInterceptor.Builder()
                        .executionCount(3)
                        .retryInterval(1000)
                        .build();
                OkHttpClient client = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)
                        .addInterceptor(myOkHttpRetryInterceptor)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                Log.d("EditTime", "" + url);
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                Response response = client.newCall(request).execute();

                String outcomes = response.body().string();
                Log.d("EditTime", outcomes);

                Gson gson = new Gson();
                Type type1 = new TypeToken<ResponseBean>() {
                }.getType();
                // Gson returns null for an empty body, so the check below must come before any use
                // of getStatus().
                responseBean = gson.fromJson(outcomes, type1);

                // An empty body parses to null, and a reply without a status is no answer either.
                result = responseBean != null && responseBean.getStatus() != null ? "success" : "error";

            } catch (Exception e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pb_loading.setVisibility(View.INVISIBLE);
            if (s.equals("success")) {
                tv_nodata.setVisibility(View.INVISIBLE);
                // getStatus() is non-null here, because doInBackground returns "success" only
                // after checking it. A status of "0" reloads the list; any other status only shows
                // the toast, and the list stays as it was.
                if (responseBean.getStatus().equals("0")) {
                    new GetTimeList().execute();
                } else {
                    Toast.makeText(DeviceConfigActivity.this, "修改時間錯誤", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A network error, a parse error or a reply without a status gives the toast and
                // shows the no-data label.
                Toast.makeText(DeviceConfigActivity.this, "修改時間錯誤", Toast.LENGTH_SHORT).show();
                tv_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds one slot on appendCPETime from week, start and end, checking the reply the same way as
     * EditTime.
     */
    private class AddTime extends AsyncTask<String, Integer, String> {

        String surl = "";
        ResponseBean responseBean = new ResponseBean();

        @Override
        protected void onPreExecute() {
            // The base path is set on the UI thread; doInBackground appends the host id, week,
            // start and end.
            surl = serverAddress.getServer() + "/wifiAP/appendCPETime/";
            pb_loading.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.INVISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {

                surl += hostnode.getId() + "/" + params[0] + "/" + params[1] + "/" + params[2];

                URL url = new URL(surl);
                MyOkHttpRetryInterceptor myOkHttpRetryInterceptor = new MyOkHttpRetryInterceptor.Builder()
                        .executionCount(3)
                        .retryInterval(1000)
                        .build();
                OkHttpClient client = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)
                        .addInterceptor(myOkHttpRetryInterceptor)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                Log.d("AddTime", "" + url);
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                Response response = client.newCall(request).execute();

                String outcomes = response.body().string();
                Log.d("AddTime", outcomes);

                Gson gson = new Gson();
                Type type1 = new TypeToken<ResponseBean>() {
                }.getType();
                responseBean = gson.fromJson(outcomes, type1);

                // An empty body parses to null, and a reply without a status is no answer either.
                result = responseBean != null && responseBean.getStatus() != null ? "success" : "error";

            } catch (Exception e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pb_loading.setVisibility(View.INVISIBLE);
            if (s.equals("success")) {
                tv_nodata.setVisibility(View.INVISIBLE);
                // As in EditTime, status "0" reloads the list and any other status only shows the
                // toast.
                if (responseBean.getStatus().equals("0")) {
                    new GetTimeList().execute();
                } else {
                    Toast.makeText(DeviceConfigActivity.this, "新增時間錯誤", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Covers network errors, parse errors and replies without a status.
                Toast.makeText(DeviceConfigActivity.this, "新增時間錯誤", Toast.LENGTH_SHORT).show();
                tv_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads every slot of the host node. It takes no parameters, because the whole URL comes from
     * hostnode.
     */
    private class GetTimeList extends AsyncTask<Void, Integer, String> {

        String surl = "";
        ResponseBean responseBean = new ResponseBean();

        @Override
        protected void onPreExecute() {
            // The URL is complete here, for example <server>/wifiAP/getTimeSet/<AP MAC>/<device
            // MAC>.
            surl = serverAddress.getServer() + "/wifiAP/getTimeSet/" + hostnode.getApmac() + "/" + hostnode.getDevicemac();
            pb_loading.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.INVISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            try {
                URL url = new URL(surl);
                MyOkHttpRetryInterceptor myOkHttpRetryInterceptor = new MyOkHttpRetryInterceptor.Builder()
                        .executionCount(3)
                        .retryInterval(1000)
                        .build();
                OkHttpClient client = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)
                        .addInterceptor(myOkHttpRetryInterceptor)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                Log.d("GetTimeList", "" + url);
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                Response response = client.newCall(request).execute();

                String outcomes = response.body().string();
                Log.d("GetTimeList", outcomes);

                Gson gson = new Gson();
                // The TypeToken keeps the generic List<DeviceTimeBean> type, so Gson builds
                // DeviceTimeBean objects for the elements.
                Type type1 = new TypeToken<List<DeviceTimeBean>>() {
                }.getType();
                // The field is replaced by the parsed list on the worker thread. AsyncTask makes
                // this write visible to onPostExecute, which then hands the new list to the
                // adapter. An empty body parses to null: a failure, and the last list stays.
                List<DeviceTimeBean> parsed = gson.fromJson(outcomes, type1);
                if (parsed != null) {
                    deviceTimeBeanList = parsed;
                    result = "success";
                } else {
                    result = "error";
                }

            } catch (Exception e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pb_loading.setVisibility(View.INVISIBLE);
            if (s.equals("success")) {
                // An empty list shows the no-data label. The adapter still gets the empty list, so
                // rows from an earlier load are cleared.
                if (deviceTimeBeanList.size() > 0) {
                    tv_nodata.setVisibility(View.INVISIBLE);
                } else {
                    tv_nodata.setVisibility(View.VISIBLE);
                }
                deviceTimeRecyclerViewAdapter.setData(deviceTimeBeanList);
            } else {
                // On failure the adapter keeps the rows it already had, while the label is shown
                // over them.
                tv_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shared click handler. The start and end time cases are reached only from the add dialog,
     * because the edit dialog gives those views their own listeners; the weekday cases serve both
     * dialogs.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_page:
                finish();
                break;
            case R.id.tv_add:
                //新增一筆
                showAddTimeDialog(hostnode);
                break;
            case R.id.view_sel_stime:
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);
                // The picker opens at 12:00 in 24-hour mode and writes the chosen time into the
                // start field.
                TimePickerDialog mTimePicker = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The hour is not padded and the minute has two digits: 9 and 5 give
                        // "9:05", 17 and 30 give "17:30". This text is sent to the server as it
                        // is.
                        tv_device_stime.setText(hourOfDay + ":" + String.format("%02d", minute));
                    }
                }, 12, 0, true);
                mTimePicker.show();
                break;
            case R.id.view_sel_etime:
                Calendar c_etime = Calendar.getInstance();
                int mHour_etime = c_etime.get(Calendar.HOUR_OF_DAY);
                int mMinute_etime = c_etime.get(Calendar.MINUTE);
                // Same as the start picker, but it writes to the end field.
                TimePickerDialog mTimePicker_etime = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        tv_device_etime.setText(hourOfDay + ":" + String.format("%02d", minute));
                    }
                }, 12, 0, true);
                mTimePicker_etime.show();
                break;
            // The tag switches between "1" (selected, highlighted background) and "0" (plain
            // background), and the confirm listeners read the tags to build the week string. Both
            // dialog methods set all seven tags to "0" before showing, so getTag() is not null
            // here.
            case R.id.tv_week_1:
                if (tv_week_1.getTag().equals("1")) {
                    tv_week_1.setTag("0");
                    tv_week_1.setBackgroundResource(R.drawable.shap_button_border);
                } else {
                    tv_week_1.setTag("1");
                    tv_week_1.setBackgroundResource(R.drawable.shap_button_border_my);
                }
                break;
            case R.id.tv_week_2:
                if (tv_week_2.getTag().equals("1")) {
                    tv_week_2.setTag("0");
                    tv_week_2.setBackgroundResource(R.drawable.shap_button_border);
                } else {
                    tv_week_2.setTag("1");
                    tv_week_2.setBackgroundResource(R.drawable.shap_button_border_my);
                }
                break;
            case R.id.tv_week_3:
                if (tv_week_3.getTag().equals("1")) {
                    tv_week_3.setTag("0");
                    tv_week_3.setBackgroundResource(R.drawable.shap_button_border);
                } else {
                    tv_week_3.setTag("1");
                    tv_week_3.setBackgroundResource(R.drawable.shap_button_border_my);
                }
                break;
            case R.id.tv_week_4:
                if (tv_week_4.getTag().equals("1")) {
                    tv_week_4.setTag("0");
                    tv_week_4.setBackgroundResource(R.drawable.shap_button_border);
                } else {
                    tv_week_4.setTag("1");
                    tv_week_4.setBackgroundResource(R.drawable.shap_button_border_my);
                }
                break;
            case R.id.tv_week_5:
                if (tv_week_5.getTag().equals("1")) {
                    tv_week_5.setTag("0");
                    tv_week_5.setBackgroundResource(R.drawable.shap_button_border);
                } else {
                    tv_week_5.setTag("1");
                    tv_week_5.setBackgroundResource(R.drawable.shap_button_border_my);
                }
                break;
            case R.id.tv_week_6:
                if (tv_week_6.getTag().equals("1")) {
                    tv_week_6.setTag("0");
                    tv_week_6.setBackgroundResource(R.drawable.shap_button_border);
                } else {
                    tv_week_6.setTag("1");
                    tv_week_6.setBackgroundResource(R.drawable.shap_button_border_my);
                }
                break;
            case R.id.tv_week_7:
                if (tv_week_7.getTag().equals("1")) {
                    tv_week_7.setTag("0");
                    tv_week_7.setBackgroundResource(R.drawable.shap_button_border);
                } else {
                    tv_week_7.setTag("1");
                    tv_week_7.setBackgroundResource(R.drawable.shap_button_border_my);
                }
                break;
        }
    }

    /**
     * Builds a new dialog from view_dialog_add_time with no day selected and empty-dialog time
     * fields; its confirm button sends AddTime.
     */
    private void showAddTimeDialog(WiFiBean.Hostnode _hostnode) {
        //新增一筆
        dialog_add_time = new Dialog(DeviceConfigActivity.this, R.style.CustomAlertDialog);
        dialog_add_time.setContentView(R.layout.view_dialog_add_time);

        TextView tv_title = dialog_add_time.findViewById(R.id.tv_title);
        tv_device_stime = dialog_add_time.findViewById(R.id.tv_device_stime);
        tv_device_etime = dialog_add_time.findViewById(R.id.tv_device_etime);
        bt_device_name_confirm = dialog_add_time.findViewById(R.id.bt_confirm);
        bt_device_name_cancel = dialog_add_time.findViewById(R.id.bt_device_add_cancel);

        // Cancelling does nothing beyond closing the dialog.
        dialog_add_time.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
        bt_device_name_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selected weekdays as a comma-separated list of 1..7
                String str_week = "";
                // For example, if days 2 and 5 are selected, the loop gives "2,5," and the trim
                // below gives "2,5". With no day selected the string stays empty and is sent as
                // the week value.
                for (int i = 0; i < weeklist.size(); i++) {
                    if (weeklist.get(i).getTag().equals("1")) {
                        str_week += (i + 1) + ",";
                    }
                }
                // Removes the trailing comma: a single day "3," has length 2 and becomes "3".
                if (str_week.length() > 1) {
                    str_week = str_week.substring(0, str_week.length() - 1);
                }
                Log.d(TAG, "str_week = " + str_week);
                //新增一筆時間
                new AddTime().execute(str_week, tv_device_stime.getText().toString(), tv_device_etime.getText().toString());
                dialog_add_time.dismiss();
            }
        });
        bt_device_name_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_add_time.dismiss();
            }
        });


        // These view fields are filled after the listeners above were set but before show(), and
        // onClick and the confirm listener read them when clicked.
        view_sel_stime = dialog_add_time.findViewById(R.id.view_sel_stime);
        view_sel_etime = dialog_add_time.findViewById(R.id.view_sel_etime);
        tv_device_stime = dialog_add_time.findViewById(R.id.tv_device_stime);
        tv_device_etime = dialog_add_time.findViewById(R.id.tv_device_etime);
        tv_week_1 = dialog_add_time.findViewById(R.id.tv_week_1);
        tv_week_2 = dialog_add_time.findViewById(R.id.tv_week_2);
        tv_week_3 = dialog_add_time.findViewById(R.id.tv_week_3);
        tv_week_4 = dialog_add_time.findViewById(R.id.tv_week_4);
        tv_week_5 = dialog_add_time.findViewById(R.id.tv_week_5);
        tv_week_6 = dialog_add_time.findViewById(R.id.tv_week_6);
        tv_week_7 = dialog_add_time.findViewById(R.id.tv_week_7);

        // Time and weekday views go to the activity's onClick, which opens the 12:00 pickers and
        // toggles the day tags.
        view_sel_stime.setOnClickListener(this);
        view_sel_etime.setOnClickListener(this);
        tv_week_1.setOnClickListener(this);
        tv_week_2.setOnClickListener(this);
        tv_week_3.setOnClickListener(this);
        tv_week_4.setOnClickListener(this);
        tv_week_5.setOnClickListener(this);
        tv_week_6.setOnClickListener(this);
        tv_week_7.setOnClickListener(this);


        // Every day starts unselected, and setting these tags keeps getTag() from returning null
        // in onClick and in the confirm listener.
        tv_week_1.setTag("0");
        tv_week_2.setTag("0");
        tv_week_3.setTag("0");
        tv_week_4.setTag("0");
        tv_week_5.setTag("0");
        tv_week_6.setTag("0");
        tv_week_7.setTag("0");

        // List order gives each button its day number, 1 to 7.
        weeklist = new ArrayList<>();
        weeklist.add(tv_week_1);
        weeklist.add(tv_week_2);
        weeklist.add(tv_week_3);
        weeklist.add(tv_week_4);
        weeklist.add(tv_week_5);
        weeklist.add(tv_week_6);
        weeklist.add(tv_week_7);

        dialog_add_time.show();
    }

    /**
     * Opens the same layout as the add dialog, filled with the tapped slot; confirm sends the old
     * slot and the edited one to EditTime.
     */
    private void showEditTimeDialog(DeviceTimeBean _deviceTimeBean) {
        selDialogTimeBean = _deviceTimeBean;
        // The old values are taken once, when the dialog opens, so they still name the slot on the
        // server after the user changes every field.
        String old_stime = _deviceTimeBean.getStarttime();
        String old_etime = _deviceTimeBean.getEndtime();
        String old_week = _deviceTimeBean.getWeek();
        Log.d(TAG, "old time = " + old_week + " " + old_stime + " " + old_etime);

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        //date = HH:mm

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.TAIWAN);
        // If a stored time does not parse as HH:mm, its Calendar keeps the current time, and that
        // picker opens at the current time. A value such as "8:00" parses to 08:00.
        try {
            startDate.setTime(timeFormat.parse(old_stime));
            endDate.setTime(timeFormat.parse(old_etime));
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog_add_time = new Dialog(DeviceConfigActivity.this, R.style.CustomAlertDialog);
        dialog_add_time.setContentView(R.layout.view_dialog_add_time);

        TextView tv_title = dialog_add_time.findViewById(R.id.tv_title);
        tv_device_stime = dialog_add_time.findViewById(R.id.tv_device_stime);
        tv_device_etime = dialog_add_time.findViewById(R.id.tv_device_etime);
        bt_device_name_confirm = dialog_add_time.findViewById(R.id.bt_confirm);
        bt_device_name_cancel = dialog_add_time.findViewById(R.id.bt_device_add_cancel);

        // The confirm button is relabelled; the layout is otherwise the same as in the add dialog.
        bt_device_name_confirm.setText("修改");

        dialog_add_time.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
        bt_device_name_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selected weekdays as a comma-separated list of 1..7
                String str_week = "";
                // Builds the week string the same way as the add dialog, from the tags as they are
                // when confirm is pressed.
                for (int i = 0; i < weeklist.size(); i++) {
                    if (weeklist.get(i).getTag().equals("1")) {
                        str_week += (i + 1) + ",";
                    }
                }
                if (str_week.length() > 1) {
                    str_week = str_week.substring(0, str_week.length() - 1);
                }
                Log.d(TAG, "str_week = " + str_week);
                // Old week, start and end come first, then the new ones, matching the order
                // EditTime puts into the URL.
                new EditTime().execute(old_week, old_stime, old_etime, str_week, tv_device_stime.getText().toString(), tv_device_etime.getText().toString());
                dialog_add_time.dismiss();
            }
        });
        bt_device_name_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_add_time.dismiss();
            }
        });

        view_sel_stime = dialog_add_time.findViewById(R.id.view_sel_stime);
        view_sel_etime = dialog_add_time.findViewById(R.id.view_sel_etime);
        tv_device_stime = dialog_add_time.findViewById(R.id.tv_device_stime);
        tv_device_etime = dialog_add_time.findViewById(R.id.tv_device_etime);
        tv_week_1 = dialog_add_time.findViewById(R.id.tv_week_1);
        tv_week_2 = dialog_add_time.findViewById(R.id.tv_week_2);
        tv_week_3 = dialog_add_time.findViewById(R.id.tv_week_3);
        tv_week_4 = dialog_add_time.findViewById(R.id.tv_week_4);
        tv_week_5 = dialog_add_time.findViewById(R.id.tv_week_5);
        tv_week_6 = dialog_add_time.findViewById(R.id.tv_week_6);
        tv_week_7 = dialog_add_time.findViewById(R.id.tv_week_7);

        tv_device_stime.setText(_deviceTimeBean.getStarttime());
        tv_device_etime.setText(_deviceTimeBean.getEndtime());

        // These own listeners replace the activity's onClick cases, so the pickers open at the
        // stored start and end instead of 12:00.
        view_sel_stime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int mHour = startDate.get(Calendar.HOUR_OF_DAY);
                int mMinute = startDate.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(DeviceConfigActivity.this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Same "H:mm" format as the add dialog, so an edited 8:05 is sent as
                        // "8:05".
                        tv_device_stime.setText(hourOfDay + ":" + String.format("%02d", minute));
                    }
                }, mHour, mMinute, true);
                mTimePicker.show();
            }
        });
        view_sel_etime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int mHour_etime = endDate.get(Calendar.HOUR_OF_DAY);
                int mMinute_etime = endDate.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker_etime = new TimePickerDialog(DeviceConfigActivity.this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        tv_device_etime.setText(hourOfDay + ":" + String.format("%02d", minute));
                    }
                }, mHour_etime, mMinute_etime, true);
                mTimePicker_etime.show();
            }
        });


        // Weekday clicks still go to the activity's onClick, which toggles the tags read at
        // confirm.
        tv_week_1.setOnClickListener(this);
        tv_week_2.setOnClickListener(this);
        tv_week_3.setOnClickListener(this);
        tv_week_4.setOnClickListener(this);
        tv_week_5.setOnClickListener(this);
        tv_week_6.setOnClickListener(this);
        tv_week_7.setOnClickListener(this);

        // All tags are cleared first; the stored week below then sets the days that should be
        // selected.
        tv_week_1.setTag("0");
        tv_week_2.setTag("0");
        tv_week_3.setTag("0");
        tv_week_4.setTag("0");
        tv_week_5.setTag("0");
        tv_week_6.setTag("0");
        tv_week_7.setTag("0");


        // The stored week is split on commas: "1,3,5" selects and highlights days 1, 3 and 5.
        // Pieces other than "1" to "7" match no case and are ignored.
        List<String> pieces = Arrays.asList(_deviceTimeBean.getWeek().split(","));
        for (String str : pieces) {
            switch (str) {
                case "1":
                    tv_week_1.setTag("1");
                    tv_week_1.setBackgroundResource(R.drawable.shap_button_border_my);
                    break;
                case "2":
                    tv_week_2.setTag("1");
                    tv_week_2.setBackgroundResource(R.drawable.shap_button_border_my);
                    break;
                case "3":
                    tv_week_3.setTag("1");
                    tv_week_3.setBackgroundResource(R.drawable.shap_button_border_my);
                    break;
                case "4":
                    tv_week_4.setTag("1");
                    tv_week_4.setBackgroundResource(R.drawable.shap_button_border_my);
                    break;
                case "5":
                    tv_week_5.setTag("1");
                    tv_week_5.setBackgroundResource(R.drawable.shap_button_border_my);
                    break;
                case "6":
                    tv_week_6.setTag("1");
                    tv_week_6.setBackgroundResource(R.drawable.shap_button_border_my);
                    break;
                case "7":
                    tv_week_7.setTag("1");
                    tv_week_7.setBackgroundResource(R.drawable.shap_button_border_my);
                    break;
            }
        }


        // Rebuilt after the tags are set, so the confirm listener reads these seven buttons in day
        // order.
        weeklist = new ArrayList<>();
        weeklist.add(tv_week_1);
        weeklist.add(tv_week_2);
        weeklist.add(tv_week_3);
        weeklist.add(tv_week_4);
        weeklist.add(tv_week_5);
        weeklist.add(tv_week_6);
        weeklist.add(tv_week_7);

        // Shown only after the fields, listeners and tags are all set, so no click can reach a
        // button without a tag.
        dialog_add_time.show();
    }
}
