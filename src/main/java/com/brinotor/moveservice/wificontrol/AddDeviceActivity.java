/*
 * A form screen that registers a device against the access point passed in by the launching
 * intent. onClick toggles the weekday cells and opens the time pickers. On confirm, checkData
 * validates every field, and only if all of them pass does ConfirmAddDevice build a GET path from
 * the form, send it with OkHttp off the UI thread and parse the JSON reply into ResponseBean. The
 * weekday selection lives in each cell's tag: onClick writes it, and checkData and getWeekStr read
 * it.
 */
package com.brinotor.moveservice.wificontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinotor.moveservice.R;
import com.brinotor.moveservice.bean.ResponseBean;
import com.brinotor.moveservice.bean.ServerAddress;
import com.brinotor.moveservice.bean.WiFiBean;
import com.brinotor.moveservice.utils.MyOkHttpRetryInterceptor;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AddDeviceActivity extends Activity implements View.OnClickListener {

    private TextView  header_title;
    private Button    btn_back_page;
    private EditText  et_device_mac, et_device_name;
    private TextView  tv_device_stime, tv_device_etime;
    private TextView  tv_week_1, tv_week_2, tv_week_3, tv_week_4, tv_week_5, tv_week_6, tv_week_7;
    private Button    bt_confirm;
    private View      view_sel_date, view_sel_stime, view_sel_etime;

    private String TAG = "AddDeviceActivity";

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    private ServerAddress serverAddress = new ServerAddress();
    /**
     * This default is replaced in onCreate. Its apmac value becomes the first path segment of the
     * request.
     */
    private WiFiBean wiFiBean = new WiFiBean();

    /**
     * Holds the weekday cells in order one to seven, so position i stands for day number i+1 in
     * getWeekStr.
     */
    private ArrayList<TextView> weeklist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        setView();
        // When the screen is started without extras, getExtras returns null and the next line
        // throws. The exception is printed and wiFiBean keeps its empty default.
        try {
            Bundle bundle = getIntent().getExtras();
            wiFiBean = (WiFiBean) bundle.getSerializable("WiFiBean");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set view page
     */
    private void setView() {
        header_title = (TextView) findViewById(R.id.header_title);
        btn_back_page = (Button) findViewById(R.id.btn_back_page);
        et_device_mac = (EditText) findViewById(R.id.et_device_mac);
        et_device_name = (EditText) findViewById(R.id.et_device_name);
        tv_device_stime = (TextView) findViewById(R.id.tv_device_stime);
        tv_device_etime = (TextView) findViewById(R.id.tv_device_etime);
        view_sel_date = findViewById(R.id.view_sel_date);
        view_sel_stime = findViewById(R.id.view_sel_stime);
        view_sel_etime = findViewById(R.id.view_sel_etime);
        tv_week_1 = (TextView) findViewById(R.id.tv_week_1);
        tv_week_2 = (TextView) findViewById(R.id.tv_week_2);
        tv_week_3 = (TextView) findViewById(R.id.tv_week_3);
        tv_week_4 = (TextView) findViewById(R.id.tv_week_4);
        tv_week_5 = (TextView) findViewById(R.id.tv_week_5);
        tv_week_6 = (TextView) findViewById(R.id.tv_week_6);
        tv_week_7 = (TextView) findViewById(R.id.tv_week_7);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        btn_back_page.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
        view_sel_stime.setOnClickListener(this);
        view_sel_etime.setOnClickListener(this);
        tv_week_1.setOnClickListener(this);
        tv_week_2.setOnClickListener(this);
        tv_week_3.setOnClickListener(this);
        tv_week_4.setOnClickListener(this);
        tv_week_5.setOnClickListener(this);
        tv_week_6.setOnClickListener(this);
        tv_week_7.setOnClickListener(this);
        // Every cell starts as "0" (not selected). The toggles, checkData and getWeekStr all call
        // getTag().equals, so each tag must be set before any click arrives, or that call would
        // throw on null.
        tv_week_1.setTag("0");
        tv_week_2.setTag("0");
        tv_week_3.setTag("0");
        tv_week_4.setTag("0");
        tv_week_5.setTag("0");
        tv_week_6.setTag("0");
        tv_week_7.setTag("0");
        weeklist = new ArrayList<>();
        weeklist.add(tv_week_1);
        weeklist.add(tv_week_2);
        weeklist.add(tv_week_3);
        weeklist.add(tv_week_4);
        weeklist.add(tv_week_5);
        weeklist.add(tv_week_6);
        weeklist.add(tv_week_7);
        header_title.setText("新增設備");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_page:
                finish();
                break;

            case R.id.bt_confirm:
                // On failure checkData shows its own dialog, so the upload task starts only when
                // every field passes.
                if (checkData()) {
                    new ConfirmAddDevice().execute();
                }
                break;

            case R.id.view_sel_stime:
                Calendar mcCalendar = Calendar.getInstance();
                int hour = mcCalendar.get(Calendar.HOUR_OF_DAY);
                int minute = mcCalendar.get(Calendar.MINUTE);
                // The picker opens at 12:00 in 24-hour mode, whatever the current time is.
                timePickerDialog = new TimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The hour is not padded but the minute is: hour 9 with minute 5 gives
                        // "9:05", and 14 with 30 gives "14:30". This text goes unchanged into the
                        // request path.
                        tv_device_stime.setText(hourOfDay + ":" + String.format("%02d", minute));
                    }
                }, 12, 0, true);
                timePickerDialog.show();
                break;

            case R.id.view_sel_etime:
                Calendar mcCalendar2 = Calendar.getInstance();
                int hour2 = mcCalendar2.get(Calendar.HOUR_OF_DAY);
                int minute2 = mcCalendar2.get(Calendar.MINUTE);
                timePickerDialog = new TimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        tv_device_etime.setText(hourOfDay + ":" + String.format("%02d", minute));
                    }
                }, 12, 0, true);
                timePickerDialog.show();
                break;

            case R.id.tv_week_1:
                // Each weekday case flips the tag between "0" and "1" and swaps the background to
                // match, so the cell shows its state. The seven cases differ only in their view.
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
     * 檢查畫面資料
     */
    private boolean checkData() {
        boolean chk1 = false;       //MAC
        boolean chk2 = false;       //設備名稱
        boolean chk3 = false;       //周期
        boolean chk4 = false;       //開始時間
        boolean chk5 = false;       //結束時間
        // Collects one line for each failed check, so the user sees every problem in a single
        // dialog.
        String msg = "";
        // Only the length is checked: 17 characters fits six two-digit hex groups with five
        // separators, such as "AA:BB:CC:DD:EE:FF". The characters themselves are not examined.
        if (et_device_mac.getText().length() == 17) {
            chk1 = true;
        } else {
            msg += "請輸入MAC位置\n";
        }

        if (et_device_name.getText().length() > 0) {
            chk2 = true;
        } else {
            msg += "請輸入設備名稱\n";
        }

        // Passes if any cell is tagged "1". The loop does not stop at the first match.
        for (int i = 0; i < weeklist.size(); i++) {
            if (weeklist.get(i).getTag().equals("1")) {
                chk3 = true;
            }
        }
        if (!chk3) {
            msg += "請選擇週期\n";
        }

        // The start and end times are checked only for non-empty text.
        if (tv_device_stime.getText().length() > 0) {
            chk4 = true;
        } else {
            msg += "請選開始時間\n";
        }

        if (tv_device_etime.getText().length() > 0) {
            chk5 = true;
        } else {
            msg += "請選結束時間\n";
        }

        // Returns true only when all five checks pass. Otherwise the gathered messages are shown
        // and the method returns false.
        if (chk1 && chk2 && chk3 && chk4 && chk5) {
            return true;
        } else {
            showMsgDialog(msg);
        }
        return false;
    }

    /**
     * 獲取哪幾天
     * @return
     */
    private String getWeekStr() {
        String ret = "";
        // Builds a comma list of the selected day numbers: with cells one and three selected, the
        // loop gives "1,3," and the trim below gives "1,3".
        for (int i = 0; i < weeklist.size(); i++) {
            if (weeklist.get(i).getTag().equals("1")) {
                ret += (i+1) + ",";
            }
        }
        // With no day selected, ret stays "" and is returned empty. Any selection makes it at
        // least two characters long ("1,"), so the trailing comma is always cut.
        if (ret.length() > 1) {
            ret = ret.substring(0, ret.length()-1);
        }
        return ret;
    }

    /**
     * 提示訊息
     */
    private void showMsgDialog(String msg) {
        // Shows a dialog whose single button only dismisses it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("提示訊息");
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.create().show();
    }

    /**
     * AsyncTask runs onPreExecute, doInBackground and onPostExecute in that order. surl is written
     * in the first and responseBean in the second before each is read in the next step. Each
     * instance can be executed only once, so every confirm creates a new one.
     */
    private class ConfirmAddDevice extends AsyncTask<Void, Integer, String> {
        String surl = "";
        ResponseBean responseBean = new ResponseBean();

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread, so the form views are read here and not in the background.
            // The segments go in the order apmac, name, MAC, days, start and end, for example
            // ".../1,3/9:05/18:00".
            surl = serverAddress.getServer() + "/wifiAP/appendCustCPE/";
            surl += wiFiBean.getApmac() + "/";
            // Typed values are path segments: '/', '?', '#' or '%' must not change the path.
            surl += Uri.encode(et_device_name.getText().toString()) + "/";
            surl += Uri.encode(et_device_mac.getText().toString()) + "/";
            surl += getWeekStr() + "/";
            surl += tv_device_stime.getText() + "/";
            surl += tv_device_etime.getText();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(surl);
                // The interceptor is built with executionCount 3 and retryInterval 1000. The
                // client also enables OkHttp's own retry on connection failure and uses 30-second
                // connect and read timeouts.
                MyOkHttpRetryInterceptor interceptor = new MyOkHttpRetryInterceptor.Builder().executionCount(3).retryInterval(1000).build();
                OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                        .addInterceptor(interceptor).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
                Log.d("ConfirmAddDevice", url + "");
                Request request = new Request.Builder().url(url).build();
                Call call = client.newCall(request);
                // execute blocks until the reply arrives, which is allowed here because
                // doInBackground runs off the UI thread.
                Response response = call.execute();
                String res = response.body().string();
                Log.d("ConfirmAddDevice", res);
                Gson gs = new Gson();
                // A malformed JSON body makes Gson throw. Like a bad URL or an I/O failure, that
                // lands in the catch and yields "error".
                responseBean = gs.fromJson(res, new TypeToken<ResponseBean>() {}.getType());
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
            // "success" is returned only when responseBean and its status are both non-null, so
            // getStatus() can be compared directly here.
            if (result.equals("success")) {
                // Status "0" confirms the add and closes the screen. Any other status shows the
                // message from the server and keeps the form open so it can be corrected.
                if (responseBean.getStatus().equals("0")) {
                    Toast.makeText(AddDeviceActivity.this, "新增設備成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(AddDeviceActivity.this, responseBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Network, parse and empty-reply failures all end here with a generic message.
                Toast.makeText(AddDeviceActivity.this, "新增設備錯誤", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
