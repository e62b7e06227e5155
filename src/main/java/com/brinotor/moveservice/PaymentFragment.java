/*
 * Shows a billing and services menu and keeps it in step with the user's login state. On every
 * resume, pageStart reads the stored auth type and login row from the local database, then fetches
 * the customer's bill rows from the server when logged in. On the UI thread it commits the pay
 * type and pay mode lists, sets the greeting and login button, starts FCM token registration, and
 * finally runs CheckWifi to load the WiFi service status. The shared click listener reads the
 * fields these tasks fill (login_tag, tel, password, bl_Num, the pay lists and wiFiServiceBean) to
 * decide which screen to open or which alert to show. mDbHelper must be opened in
 * onActivityCreated before pageStart queries it from onResume.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinotor.moveservice.bean.ResponseBean;
import com.brinotor.moveservice.bean.ServerAddress;
import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.HorizontialListView;
import com.brinotor.moveservice.lib.Login;
import com.brinotor.moveservice.utils.MyOkHttpRetryInterceptor;
import com.brinotor.moveservice.wificontrol.WiFiActivity;
import com.brinotor.moveservice.xml.CustBillTextContent;
import com.brinotor.moveservice.xml.MemTextContent;
import com.brinotor.moveservice.xml.XmlParserCustBill;
import com.brinotor.moveservice.xml.XmlParserLogin;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PaymentFragment extends Fragment{

    private String value = "";
private HorizontialListView myHorizontialListView_cat = null;
    App_push.AppAdapter appadpter = null;
    private List<TextContent> tc = null;
    /**
     * Bill rows parsed by pageStart; each run replaces it with a fresh list, which stays empty
     * when logged out.
     */
    private List<CustBillTextContent> tc2 = null;

    private Button btn_back=null;
    private TextView header_title = null;
    private TextView tx_welcome = null;

    private RelativeLayout rl_payable = null;
    private RelativeLayout rl_pay_change = null;
    private RelativeLayout rl_pay_history = null;
    private RelativeLayout rl_pay_type = null;

    private RelativeLayout rl_top_scc = null;
    private RelativeLayout rl_top_maylife = null;
    private RelativeLayout rl_work_history = null;
    private RelativeLayout rl_wifi = null;

    private ImageView img_pay_change1 = null;
    private ImageView img_pay_change2 = null;
    private ImageView img_pay_change3 = null;
    private ImageView img_pay_change4 = null;

    private Login login = null;
    private Button btn_login = null;
    /**
     * Filled from columns of the local login row when the auth type counts as logged in;
     * account_no is reset to an empty string otherwise, and that value is also the last path
     * segment of the WiFi check URL.
     */
    private String account_no = "", password = "", custName = "";
    private String tel = null;
    /**
     * login_tag is set by pageStart from the stored auth type and gates the coupon, work history,
     * WiFi and payment type rows; pay_type_tag is recomputed on each payment type click and
     * decides whether the discount setup screen opens.
     */
    private boolean pay_type_tag = false, login_tag = false;
    /**
     * Bill count from the last parsed row that reported one; null when no row reported a count or
     * the user is logged out.
     */
    private String bl_Num = null;
    /**
     * Parallel lists indexed by the same i in the payment type click. Both are filled under the
     * same non-null pay type check in pageStart, so they stay the same length, and they are only
     * replaced on the UI thread in onPostExecute.
     */
    private List<String> pay_type = new ArrayList<String>();
    private List<String> pay_mode = new ArrayList<String>();


    private Intent intent;
    private DB mDbHelper;
    private ProgressDialog progressDialog = null;
    /**
     * token is set by the FCM callback and sent by updateLoginStatus; reg_id is filled by
     * getSqqliteGcm from the local table.
     */
    private String token = "", reg_id = "", sqlite_reg_id = "";
    private String deviceName = null;

    private List<MemTextContent> tp = null;
    private String status = "";
    private String loginData = "";
    /**
     * A new pageStart on every resume refreshes login state and bill data, so returning from the
     * login or logout screens updates the greeting and button.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.v("qqqqqqqqqqqq", "onResume");
        new pageStart().execute();
    }

    @Override
    public void onAttach(Activity activity) {
        System.out.println("54=====PaymentFragment  onAttach=");
        super.onAttach(activity);
        Activity_Main activity_Main = (Activity_Main) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println("61=====PaymentFragment  onCreateView=");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    /**
     * findviews needs the view inflated in onCreateView, and setListeners needs the rows it found,
     * so both run first; the database helper opened here must exist before onResume starts
     * pageStart.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("69=====PaymentFragment  onActivityCreated=");
        findviews();//設定 大量元件
        setListeners();
        super.onActivityCreated(savedInstanceState);

        mDbHelper = new DB(getActivity());
        mDbHelper.open();

    }

    /**
     * Looks up every menu row, the four change icons, the title, the greeting and the login
     * button, and forces the payment type row and icons visible.
     */
    private void findviews(){
        rl_payable = (RelativeLayout) getView().findViewById(R.id.rl_payable);
        rl_pay_history = (RelativeLayout) getView().findViewById(R.id.rl_pay_history);
        rl_pay_change = (RelativeLayout) getView().findViewById(R.id.rl_pay_change);
        rl_pay_type = (RelativeLayout) getView().findViewById(R.id.rl_pay_type);

        rl_top_scc = (RelativeLayout) getView().findViewById(R.id.rl_top_scc);
        rl_top_maylife = (RelativeLayout) getView().findViewById(R.id.rl_top_maylife);
        rl_work_history = (RelativeLayout) getView().findViewById(R.id.rl_work_history);
        rl_wifi = (RelativeLayout) getView().findViewById(R.id.rl_wifi);


        img_pay_change1 = (ImageView) getView().findViewById(R.id.img_pay_change1);
        img_pay_change2 = (ImageView) getView().findViewById(R.id.img_pay_change2);
        img_pay_change3 = (ImageView) getView().findViewById(R.id.img_pay_change3);
        img_pay_change4 = (ImageView) getView().findViewById(R.id.img_pay_change4);

        header_title= (TextView) getView().findViewById(R.id.header_title);
        header_title.setText("帳單資訊");

        tx_welcome = (TextView) getView().findViewById(R.id.tv_welcome1);

        btn_login = (Button) getView().findViewById(R.id.lo_btn_login);
        btn_login.setVisibility(View.VISIBLE);

        rl_pay_type.setVisibility(View.VISIBLE);
        img_pay_change1.setVisibility(View.VISIBLE);
        img_pay_change2.setVisibility(View.VISIBLE);
        img_pay_change3.setVisibility(View.VISIBLE);
        img_pay_change4.setVisibility(View.VISIBLE);

    }


    private void setListeners(){
        rl_payable.setOnClickListener(onClickListener);
        rl_pay_history.setOnClickListener(onClickListener);
        rl_pay_change.setOnClickListener(onClickListener);
        rl_pay_type.setOnClickListener(onClickListener);

        rl_top_scc.setOnClickListener(onClickListener);
        rl_top_maylife.setOnClickListener(onClickListener);
        rl_work_history.setOnClickListener(onClickListener);
        rl_wifi.setOnClickListener(onClickListener);

        btn_login.setOnClickListener(onClickListener);
    }

    /**
     * Fragment has no onRestart callback, so this refresh runs only when other code calls it.
     */
    public void onRestart() {
        System.out.println("216=====PaymentFragment  onRestart=");
        new pageStart().execute();
    }

    /**
     * One listener serves every row; each click builds a fresh intent and bundle, and a case that
     * leaves msg non-empty shows an alert with only an OK button that just closes it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            intent = new Intent();
            Bundle b = new Bundle();
            String msg = "";

            switch(v.getId()){
                case R.id.rl_top_maylife:

                    System.out.println("243 ...MayLife優惠券=");
                    // When logged in, the coupon page gets a query string with tel and password
                    // under the yt:url key; when logged out, only the alert appears.
                    if(login_tag) {

                        b.putString("title", "MayLife優惠券");
                        b.putString("yt:url", "method=queryCustTopCouponByName&couponName=MAYLIFE&accountNo="+tel+"&password="+password);

                        intent = new Intent(getActivity(), WebViewBill.class);
                        intent.putExtras(b);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else{
                        System.out.println("252 ...請先登入雲端帳號=");
                        msg="請先登入雲端帳號";
					}
                    System.out.println("msg.toString()="+msg);
                    if (msg.length() > 0) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("訊息通知").setMessage(msg)
                                .setCancelable(true)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .create().show();
                    }
                    break;
                case R.id.rl_top_scc:

                    System.out.println("243 ...安心雲農產優惠券=");
                    // Same flow as the MayLife row, but the query string carries a different
                    // method and no coupon name.
                    if(login_tag) {

                        b.putString("title", "安心雲農產優惠券");
                        b.putString("yt:url", "method=queryCustTopCoupon&accountNo="+tel+"&password="+password);

                        intent = new Intent(getActivity(), WebViewBill.class);
                        intent.putExtras(b);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else{
                        System.out.println("252 ...請先登入雲端帳號=");
                        msg="請先登入雲端帳號";
                    }
                    System.out.println("msg.toString()="+msg);
                    if (msg.length() > 0) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("訊息通知").setMessage(msg)
                                .setCancelable(true)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .create().show();
                    }
                    break;
                case R.id.rl_work_history:

                    System.out.println("243 ...派工歷史=");
                    // The work history screen gets only a title; it opens only when logged in.
                    if(login_tag) {

                        b.putString("title", "派工資料");

                        intent = new Intent(getActivity(), History_work.class);
                        intent.putExtras(b);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else{
                        System.out.println("252 ...請先登入雲端帳號=");
                        msg="請先登入雲端帳號";
                    }
                    System.out.println("msg.toString()="+msg);
                    if (msg.length() > 0) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("訊息通知").setMessage(msg)
                                .setCancelable(true)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .create().show();
                    }
                    break;

                case R.id.rl_wifi:
                    //wifi 控制
                    if(login_tag) {
                        // Status "0" opens the WiFi screen and anything else shows the not
                        // purchased message; if wiFiServiceBean is null, msg stays empty, so
                        // neither a screen nor an alert appears.
                        if(wiFiServiceBean!=null){
                            if("0".equals(wiFiServiceBean.getStatus())){
                                msg = "";
                                b.putString("yt:title", "WiFi控制");

                                intent = new Intent(getActivity(), WiFiActivity.class);
                                intent.putExtras(b);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }else{
                                msg = "您未購買此服務";
                            }
                        }
                    }else{
                        msg="請先登入雲端帳號";
                    }
                    System.out.println("msg.toString()="+msg);
                    if (msg.length() > 0) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("訊息通知").setMessage(msg)
                                .setCancelable(true)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .create().show();
                    }
                    break;
                // The payable, payment history and address change rows open their screens with no
                // login check.
                case R.id.rl_payable:
                    b.putString("yt:title", "本期應繳金額");

                    intent = new Intent(getActivity(), Payable.class);
                    intent.putExtras(b);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case R.id.rl_pay_history:
                    b.putString("yt:title", "繳費歷史");

                    intent = new Intent(getActivity(), History_Bill2.class);
                    intent.putExtras(b);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case R.id.rl_pay_change:
                    b.putString("title", "變更帳單地址/電話");

                    intent = new Intent(getActivity(), Change_Addr_Phone.class);
                    intent.putExtras(b);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case R.id.rl_pay_type:
                    // Only with bl_Num equal to "0" after trimming does the loop run. A "9" type
                    // sets the tag and clears msg; an "S" type seen before the tag is set sets the
                    // already-applied message; and a pay mode that parses below 3 sets the tag.
                    // Example: types ["S"] and modes ["2"] set the message and the tag, so the
                    // alert shows and the discount screen also opens. With modes ["5"], only the
                    // alert shows.
                    if(login_tag) {
                        pay_type_tag = false;
                        System.out.println("167 ...pay_type_tag="+pay_type_tag);
                        System.out.println("sjsjsjsjssjsjjsjss...pay_type_tag="+bl_Num);
                        if(bl_Num!=null&&bl_Num.trim().equals("0")) {
                            //無未繳清單
                            for (int i = 0; i < pay_type.size(); i++) {
                                if (pay_type.get(i).equals("9")) {
                                    pay_type_tag = true;
                                    System.out.println("174 ...pay_type_tag="+pay_type_tag);
                                    msg = "";
                                }else if (pay_type.get(i).equals("S")&&!pay_type_tag) {
                                    msg= "已申請過APP繳費優惠";
                                    pay_type_tag = false;
                                    System.out.println("178 ...pay_type_tag="+pay_type_tag);
                                }
                                System.out.println("pay_mode.get(i)="+pay_mode.get(i));
                                // Each non-null pay mode must parse as an integer here, because
                                // Integer.parseInt runs inside the click handler.
                                if (pay_mode.get(i) != null && Integer.parseInt(pay_mode.get(i)) < 3&&!pay_type_tag) {
                                    pay_type_tag = true;
                                }
                            }
                        }else if(bl_Num!=null&&!bl_Num.trim().equals("0")){
                            msg = "您目前有" + bl_Num + "張帳單未繳，請至『本期應繳金額』內繳費即享優惠";
                        }
                    }else{
                        pay_type_tag = false;
                        System.out.println("190 ...pay_type_tag="+pay_type_tag);
                        msg="請先登入雲端帳號";
                    }
                    System.out.println("msg.toString()="+msg.toString());
                    if (msg.toString().length() > 0) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("訊息通知").setMessage(msg)
                                .setCancelable(true)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .create().show();
                    }
                    String msg2="";
                    System.out.println("msg2.toString()="+msg2.toString());
                    if (msg2.toString().length() > 0) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("訊息通知").setMessage(msg2)
                                .setCancelable(true)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .create().show();
                    }

                    System.out.println("220 ...pay_type_tag="+pay_type_tag);
                    // The discount screen opens after any alert is built, so a message and
                    // navigation can both happen on one click.
                    if (pay_type_tag) {
                        b.putString("title", "季繳以上優惠訊息");

                        intent = new Intent(getActivity(), PayDiscountSetup.class);
                        intent.putExtras(b);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    break;
                case R.id.lo_btn_login:
                    System.out.println("157==========" + btn_login.getText());
                    // The button text set by pageStart's onPostExecute chooses between the login
                    // screen and the logout screen.
                    if (btn_login.getText().equals("登入")) {
                        intent = new Intent(getActivity(), LoginPage.class);
                        startActivity(intent);
                    } else {

                        intent = new Intent(getActivity(), Member_logout.class);
                        startActivity(intent);
                    }
                    break;
            }

        }

    };

    /**
     * Keeps the dialog in the progressDialog field and returns it; it is cancelable, so the user
     * can close it before pageStart finishes.
     */
    private ProgressDialog showProgressDialog() {
        progressDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.title_progress_content), true);
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    /**
     * Background refresh: doInBackground writes the login fields and bl_Num directly, while the
     * pay lists are staged in new_pay_type and new_pay_mode. onPostExecute then commits them,
     * updates the header and chains FCM registration and CheckWifi.
     */
    private class pageStart extends AsyncTask<Void, Integer, String>{
        /**
         * Staged here so the click handler never iterates a list that is still being filled; they
         * are copied into pay_type and pay_mode in onPostExecute.
         */
        private List<String> new_pay_type = new ArrayList<String>();
        private List<String> new_pay_mode = new ArrayList<String>();
        private ProgressDialog dialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = showProgressDialog();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String auth_type = "";
            Cursor cursor = mDbHelper.getAuth_profile();
            Cursor c = mDbHelper.getLogin_account();
            // If several auth rows exist, the last one wins; with no rows, auth_type stays empty
            // and counts as logged out.
            while (cursor.moveToNext()) {
                auth_type = cursor.getString(0);
            }
            // An empty, "0" or "C" auth type counts as not logged in; any other value reads the
            // login account row.
            if (auth_type.equals("") || auth_type.equals("0") || auth_type.equals("C") ) {
                //家裝門號
                login_tag = false;
                account_no = "";
                System.out.println("xxx=====未登入");
            } else {
                //雲端authtype類別
                while (c.moveToNext()) {
                    account_no = c.getString(0);
                    password = c.getString(1);
                    tel = c.getString(3);
                    System.out.println("=====getString(0)="+c.getString(0));
                    System.out.println("=====getString(2)="+c.getString(2));
                    System.out.println("=====getString(3)="+c.getString(3));
                }
                login_tag = true;
                System.out.println("=====已登入");
            }
            System.out.println("=====account_no="+account_no);

            // Saves account_no under "account" in the private "data" preferences, storing an empty
            // string when logged out.
            SharedPreferences myPrefs = getActivity().getSharedPreferences(
                    "data", Activity.MODE_PRIVATE);
            myPrefs.edit().putString("account", account_no).apply();

            // Both cursors are closed only after the login row is read, since c is read inside the
            // else branch.
            c.close();
            cursor.close();
            // Cleared first so a logged-out run greets no stale name.
            custName = "";
            if (login_tag) {
                System.out.println("247=====已登入 login_tag="+login_tag);
                System.out.println("247=====已登入 tel="+tel);
                login = new Login(getActivity(), tel, password);
                custName = login.getCustName();
                System.out.println("250=====已登入 custName="+custName);
            }

            // bl_Num is reset and tc2 starts as an empty list, so a logged-out run, or an encoding
            // failure, leaves no bill rows and bl_Num null.
            bl_Num = null;
            XmlParserCustBill parser = new XmlParserCustBill();
            tc2 = new ArrayList<CustBillTextContent>();
            try {
                // tel and password are URL-encoded before being appended to the bill query.
                if (login_tag)
                    tc2 = parser.getTextContent("custDataAction.do?method=queryCustData_xml&act_id=sys&t=ss&accountNo="+ URLEncoder.encode(tel, "UTF-8")+ "&password="+URLEncoder.encode(password, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            System.out.println("=====tc.size()"+tc2.size());

            if (tc2.size() > 0) {

                if (tc2 != null) {
                    for (int i = 0; i < tc2.size(); i++) {
                        System.out.println("=====tc.getPayMode()"+tc2.get(i).getPayMode());
                        System.out.println("=====tc.getPayType()"+tc2.get(i).getPayType());
                        System.out.println("=====tc.getBlNum()"+tc2.get(i).getBlNum());
                        System.out.println("=======================================");
                        System.out.println("if=====tc.getPayMode()"+tc2.get(i).getPayMode());
                        // A row's pay mode is added only when its pay type is non-null, which
                        // keeps the two staged lists the same length even if the mode itself is
                        // null.
                        if(tc2.get(i).getPayType()!=null)
                            new_pay_mode.add(tc2.get(i).getPayMode());
                        if(tc2.get(i).getPayType()!=null){
                            System.out.println("if=====tc.getPayType()"+tc2.get(i).getPayType());
                            new_pay_type.add(tc2.get(i).getPayType().toString());}
                        if(tc2.get(i).getBlNum()!=null){
                            System.out.println("if=====tc.getBlNum()"+tc2.get(i).getBlNum());
                            bl_Num=tc2.get(i).getBlNum();}
                    }
                }
            }

            // The returned name is not used in onPostExecute, which reads the custName field
            // instead.
            return custName;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Commits the staged lists on the UI thread, replacing the previous contents rather
            // than appending.
            pay_type.clear();
            pay_type.addAll(new_pay_type);
            pay_mode.clear();
            pay_mode.addAll(new_pay_mode);

            // Logged in: greets by name, switches the button to logout and starts FCM
            // registration, which later sends the token with tel and password.
            if(login_tag){
                tx_welcome.setText("  " + custName + " 您好！");
                btn_login.setText("登出");

                fcmRegistrar();
            }else{

                btn_login.setText("登入");
                tx_welcome.setText("  先生/小姐 您好，請先登入");
            }

            // CheckWifi starts only after this run has set account_no, so its URL uses the current
            // account.
            dialog.dismiss();
            new CheckWifi().execute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }


    }


    /**
     * Runs updateLoginStatus off the main thread; it is started from the FCM callback once a
     * non-empty token is known.
     */
    private class updateLogin extends AsyncTask<Void,Integer,String>{

        @Override
        protected String doInBackground(Void... params) {
            //傳送token至server, 去更新token
            System.out.println("=================update ....1");
            updateLoginStatus();
            System.out.println("=================update ....2");

            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("=================已 login");


        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Asynchronous: the listener runs after pageStart finishes. A failed task sets token to null
     * and stops. A non-empty token starts updateLogin and replaces the stored registration by
     * deleting it and then inserting the new one, so the table holds the latest token.
     */
    public void fcmRegistrar() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            System.out.println("getInstanceId failed" + task.getException());
                            token = null;
                            return;
                        }

                        // Get new Instance ID token
                        token = task.getResult().getToken();
                        // An empty token is neither sent to the server nor stored.
                        if (token.equals("")) {
                            token = task.getResult().getToken();

                            System.out.println("token 尚未註冊");
                        } else {

                            System.out.println("token 已註冊");
                            System.out.println("FCM token==" + token);
                            new  updateLogin().execute();
                            mDbHelper.deleteGcm_registered();
                            mDbHelper.insertGcm_registered(token);
                        }

                    }
                });
    }
    /**
     * Returns column 0 of the last registration row. An exception is printed and swallowed, so the
     * previous reg_id, empty at first, is returned.
     */
    public String getSqqliteGcm() {
        try {
            Cursor cursor = mDbHelper.getGcm_registered();
            while (cursor.moveToNext()) {
                System.out.println("=========sqqli not null==========");
                reg_id = cursor.getString(0);
            }
            System.out.println("reg_id: " + reg_id);
        } catch (Exception e) {
            System.out.println("Exception: " + e);

        }
        return reg_id;
    }
    /**
     * Uses Build.MODEL only when it is non-empty; otherwise it returns the last stored deviceName,
     * which starts as null.
     */
    public String getDeviceName() {
        if (Build.MODEL != null && Build.MODEL.length() > 0) {
            deviceName = Build.MODEL;
        }
        return deviceName;
    }

    /**
     * Builds the login query from the URL-encoded tel, password, device name and token, with an
     * empty new_token and service type M, and stores the parsed result in tp. The parameter names,
     * including loign_tel, are sent exactly as written.
     */
    public void updateLoginStatus() {
        try {
            XmlParserLogin parser = new XmlParserLogin();
            tp = parser.getTextContent("Cloud_Account_ProcessAction.do?"
                    + "method=true_login"
                    + "&loign_tel="
                    + URLEncoder.encode(tel, "UTF-8").toString()
                    + "&login_password="
                    + URLEncoder.encode(password, "UTF-8").toString()
                    + "&login_source=Android"
                    + "&devicename="
                    + URLEncoder.encode(getDeviceName(), "UTF-8")
                    .toString()

                    + "&token="
                    + URLEncoder.encode(token, "UTF-8").toString()
                    + "&new_token="
                    + ""
                    + "&source_service_type="
                    + "M");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        System.out.println("================XmlParserLogin="+tp.size());
    }
    /**
     * Starts as an empty ResponseBean, so a WiFi click before CheckWifi finishes compares the
     * bean's default status. A successful parse replaces it, and an exception leaves the previous
     * bean in place.
     */
    private  ResponseBean wiFiServiceBean = new ResponseBean();
    //檢查是否有開通WiFi Service
    public class CheckWifi extends AsyncTask<Void, Integer, String> {
        String surl = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the UI thread from account_no; when logged out, the URL ends with the path
            // separator and no account.
            surl = new ServerAddress().getServer() + "/wifiAP/getConnectWifi/" + account_no;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                //主要执行任务
                URL url = new URL(surl);

                // Per its own settings, a request is tried up to three times, one second apart.
                MyOkHttpRetryInterceptor myOkHttpRetryInterceptor = new MyOkHttpRetryInterceptor.Builder()
                        //设置最大执行请求次数，这也会决定最多调用多少次 RetryInterceptor 拦截器
                        .executionCount(3)
                        //设置请求失败时执行下一次请求的时间间隔
                        .retryInterval(1000L)
                        .build();

                // Connection retries and the interceptor both apply, each attempt bounded by
                // 30-second connect and read timeouts.
                OkHttpClient client = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)
                        .addInterceptor(myOkHttpRetryInterceptor)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();

                Log.d("EditDeviceName", "" + url);
                /*生成Request对象*/
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // The blocking call is allowed here because doInBackground runs off the main
                // thread.
                Response response = client.newCall(request).execute();
                String body = response.body().string();

                //WiFi服務是否開通
                Log.d("EditDeviceName", body);
                Gson gson = new Gson();
                Type type = new TypeToken<ResponseBean>() {
                }.getType();
                //套用到ResponseBean.java
                wiFiServiceBean = gson.fromJson(body, type);

                return "success";

            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }


        }

        /**
         * The result string is not checked; callers see the outcome only through wiFiServiceBean.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }



}
