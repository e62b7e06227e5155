/*
 * Runs an in-app credit card payment for the bills passed in through the intent extras: a
 * bill-number string, a total amount and a bill count. onCreate loads stored credentials into
 * mUserInfo, builds the card form and starts pageStart, which fills the case list; that list's row
 * callback sets selUnit. The pay button checks the card number and check code lengths, then after
 * confirmation chains three AsyncTasks. getPaidCode fetches an order code, a price, an id and two
 * transform keys; cardPay rewrites the card number and check code with those keys and submits them
 * through XmlParserCardPay; PaidByCardSuccess reports the paid order back. Each task starts the
 * next from its onPostExecute, so later steps rely on fields that earlier steps wrote.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.MyApplication;
import com.brinotor.moveservice.xml.TextContentCloudCase;
import com.brinotor.moveservice.xml.TextContentGetTrSn;
import com.brinotor.moveservice.xml.TextContentRegiester;
import com.brinotor.moveservice.xml.XmlParserCardPay;
import com.brinotor.moveservice.xml.XmlParserCloudCaseNew;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PayByCard extends Activity implements View.OnClickListener{
    private String TAG = "PayByCard";
    ListView lv_group_info;
    TextView tv_group_name;
    TextView tv_textView2;
    Button bt_group_buy;
    EditText et_cardNo;
    EditText et_cardChack;
    Spinner sp_cardMonth;
    Spinner sp_cardYear;

    ProgressDialog sendDialog;
    /**
     * Filled by pageStart's background thread and copied into mList_VodGroupObj only in
     * onPostExecute, so the adapter list is touched only on the UI thread.
     */
    List<TextContentCloudCase> tc;
    List<TextContentCloudCase> mList_VodGroupObj = new ArrayList<>();

    /**
     * Expiry parts written by the spinner listeners and sent by cardPay as year followed by month,
     * e.g. "2030" + "07" gives "203007".
     */
    String selCardMonth = "";
    String selCardYear = "";

    /**
     * Row index reported by mGroupCallback; it stays 0 until the user picks a row, so the first
     * case is used by default.
     */
    int selUnit = 0;
    String selUnitNo = "";
    String selUnitPrice = "";
    ArrayAdapter<String> adapter_month ;
    ArrayAdapter<String> adapter_year;
    ArrayList<String> list_month = new ArrayList<>();
    ArrayList<String> list_year = new ArrayList<>();
    //database
    private DB mDbHelper = new DB(this);
    private boolean login_tag;
    private String account_no = "";
    private String password = "";
    private String account_email = "";
    private String account_tel = "";

    TextContentCloudCase select_CloudCase = new TextContentCloudCase();
    List<TextContentGetTrSn> list_trsn = new ArrayList<>();

    /**
     * Fields 0 and 1 of getPaidCode's comma-separated reply; paidCode is later sent as lidm to
     * confirm the payment, and paidPrice is the amount submitted to XmlParserCardPay.
     */
    private  String paidCode = "";
    private  String paidPrice = "";
    private  String cardNo = "";
    private  String cardMon = "";
    private  String cardYear = "";
    private  String cardCode = "";

    /**
     * Bill numbers from the intent, sent as the bl parameter when requesting the paid code.
     */
    private  String list_rcv_no = "";
    private int total_amt = 0;
    private int billNum = 0 ;
    /**
     * Field 2 of the paid-code reply; cno and cno_tree hold the transformed card number and check
     * code that cardPay builds.
     */
    private  String cid = "";
    private  String cno = "";
    private  String cno_tree = "";

    /**
     * Fields 3 and 4 of the paid-code reply, used as keys by getTrc and getTrn respectively.
     */
    private  String createStr ="";
    private  String createThree  ="";

    TextContentRegiester mUserInfo = new TextContentRegiester();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_by_card);
        MyApplication.getInstance().addActivity(this);
        Bundle bundle = getIntent().getExtras();
        // Expects extras to be present; the amount and count are read only when the bill-number
        // string exists, otherwise total_amt stays 0 and the dialog and label show 0.
        if (bundle.getString("list_rcv_no") != null) {
            list_rcv_no = bundle.getString("list_rcv_no").trim();
            total_amt = bundle.getInt("total_amt");
            billNum = bundle.getInt("billNum");
        }else {
            System.out.println("list_rcv_no is null");
        }
        // Credentials must be in mUserInfo before pageStart runs, because its request URL encodes
        // the account number and password.
        getLoginInfo();
        setView();
        new pageStart().execute();
    }

    private void setView() {
        // Keeps the soft keyboard closed when the screen opens, even though the form has text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //listview_list
        lv_group_info = (ListView)findViewById(R.id.lv_group_info_list);
        //抬頭
        tv_group_name = (TextView)findViewById(R.id.group_buy_tv_gname);
        //支付按鈕
        bt_group_buy = (Button)findViewById(R.id.group_buy_button);
        //刷卡進度相關
        et_cardNo = (EditText)findViewById(R.id.group_buy_et_cardno);
        et_cardChack = (EditText)findViewById(R.id.group_buy_et_chack);
        sp_cardMonth = (Spinner)findViewById(R.id.group_buy_sp_cmonth);
        sp_cardYear = (Spinner)findViewById(R.id.group_buy_sp_cyear);
        //payMoney
        tv_textView2 = (TextView)findViewById(R.id.textView2);
        // Relies on total_amt having been read from the extras in onCreate before setView is
        // called.
        tv_textView2.setText(total_amt+"元");

        bt_group_buy.setOnClickListener(this);
        // The lists must be filled before the adapters below wrap them.
        setMonthAndYear();

        adapter_month = new ArrayAdapter<String>(this, R.layout.item_sp_card, list_month);
        adapter_year = new ArrayAdapter<String>(this, R.layout.item_sp_card, list_year);
        adapter_month.setDropDownViewResource(R.layout.item_sp_card);
        adapter_year.setDropDownViewResource(R.layout.item_sp_card);
        sp_cardMonth.setAdapter(adapter_month);
        sp_cardYear.setAdapter(adapter_year);
        // Each selection overwrites the stored month or year string that cardPay later
        // concatenates into the expiry value.
        sp_cardMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selCardMonth = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_cardYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selCardYear = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.group_buy_button:
                // Guards the index, since the case list may still be empty if pageStart has not
                // finished or returned nothing.
                if(selUnit < mList_VodGroupObj.size()){
                    selUnitNo = mList_VodGroupObj.get(selUnit).getNo();
                    selUnitPrice = mList_VodGroupObj.get(selUnit).getPrice();
                }
                // Only lengths are checked: 16 characters for the card number and 3 for the check
                // code; getTrc and getTrn later parse each character as a digit.
                if(et_cardNo.getText().length() != 16){
                    messageDialog("信用卡號長度錯誤" , "e");
                }else if(et_cardChack.getText().length() != 3){
                    messageDialog("卡背驗證碼長度錯誤" , "e");
                }else{
                    //收起鍵盤
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state; it is used here to hide it before
                    // the dialog appears.
                    if(imm.isActive()){
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Falls back to the current select_CloudCase when no list row exists for
                    // selUnit.
                    buyDialog(selUnit < mList_VodGroupObj.size() ? mList_VodGroupObj.get(selUnit) : select_CloudCase);
                }
                break;
        }
    }
    private void  buyDialog(final TextContentCloudCase vod_group){
        // The message shows the bill total from the intent, not the selected case's price.
        String message = "此次刷卡繳費金額：" + total_amt + "元";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示訊息");
        builder.setMessage(message);
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)   {

                    }
                }
        );
        builder.setPositiveButton("確認",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)   {
                        // Stores the confirmed case, then starts the payment chain; cancelling
                        // does nothing and leaves the form as it was.
                        setSelect_CloudCase(vod_group);
                        new getPaidCode().execute();
                    }
                }
        );
        builder.show();
    }

    private void setMonthAndYear(){
        // Months are zero-padded to two characters, "01" through "12", to match the expiry format.
        for (int i = 1 ; i <= 12 ; i ++){
            if (i < 10){
                list_month.add("0"+i);
            }else{
                list_month.add(i+"");
            }
        }
        // Years run from the current year through ten years ahead, 11 entries in all.
        int startYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = startYear ; i <= startYear + 10 ; i ++){
            list_year.add(""+i);
        }
    }

    private class pageStart extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(Void... params) {
            Log.d("Xml_in_Regiest2","Runnable in");
            // tc is reset to an empty list first, so a failed request leaves it empty and the loop
            // and onPostExecute below still work.
            tc = new ArrayList<>();
            try {
                // Passes a relative path; the parser builds the full request from it and returns
                // the parsed case list.
                tc = new XmlParserCloudCaseNew().getTextContent(
                        "csr_sms_mobile_client_web-war/appCustBillAction.do?"
                                + "method=getCloudCase"
                                + "&accountNo="+URLEncoder.encode(mUserInfo.getCustNo(), "UTF-8")
                                + "&password="+URLEncoder.encode(mUserInfo.getPwd(), "UTF-8")
                         );
            } catch (Exception e) {
                e.printStackTrace();
            }
            for(TextContentCloudCase tccc : tc){
                System.out.println("no "+tccc.getNo());
                System.out.println("name "+tccc.getName());
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The old list is cleared before adding, so a rerun does not duplicate rows.
            mList_VodGroupObj.clear();
            mList_VodGroupObj.addAll(tc);
            // The adapter is set only when cases exist; with none, the list view keeps whatever
            // adapter it had and selUnit falls back to select_CloudCase in onClick.
            if(mList_VodGroupObj.size() > 0){
                CloudCaseListAdapter VodGroupBuyListadapter= new CloudCaseListAdapter(PayByCard.this ,mList_VodGroupObj ,mGroupCallback);
                lv_group_info.setAdapter(VodGroupBuyListadapter);
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    private class getPaidCode extends AsyncTask<Void, Integer, String> {
        String response_string;
        String surl = "";
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(Void... params) {
            try {
                // Synchronous GET on the background thread; the reply body is kept for
                // onPostExecute to split.
                surl = "http://203.0.113.10:8080/"
                        + "csr_sms_mobile_client_web-war/moveServiceCustBillAction.do?method=paidByCard&"
                        + "accountNo=" + URLEncoder.encode(mUserInfo.getCustNo(), "UTF-8")
                        + "&password=" + URLEncoder.encode(mUserInfo.getPwd(), "UTF-8")
                        + "&bl=" + URLEncoder.encode(list_rcv_no, "UTF-8")
                ;
                URL url = new URL(surl);
                OkHttpClient mOkHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                okhttp3.Response response = mOkHttpClient.newCall(request).execute();
                // Any network or I/O failure is caught below and turns into the "error" result,
                // which closes the screen through errorMessageDialog.
                response_string = response.body().string();
                //log
                Log.d("getPaidCode","");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("QrCodeRegiest ","資料取得錯誤");
                return "error";
            }

            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("401 onPostExecute",result);
            super.onPostExecute(result);
            if(result.equals("success")){
                try{
                    // The reply must have at least five comma-separated fields, in the order
                    // paidCode, paidPrice, cid, createStr, createThree. Fewer fields throw
                    // ArrayIndexOutOfBoundsException, which the catch turns into an error dialog
                    // that finishes the activity.
                    paidCode = response_string.split(",")[0];
                    Log.d("407 paidCode",paidCode);
                    paidPrice = response_string.split(",")[1];
                    Log.d("408 paidPrice",paidPrice);
                    cid = response_string.split(",")[2];
                    Log.d("409 cid",cid);
                    createStr = response_string.split(",")[3];
                    Log.d("410 createStr","");
                    createThree = response_string.split(",")[4];
                    Log.d("411 createThree","");
                    // Starts only after every field above is set, because cardPay reads all five.
                    new cardPay().execute();
                }catch (Exception e){
                    // Reached on a malformed reply; errorMessageDialog ends the activity when its
                    // button is pressed.
                    Log.d("411 errorMessageDialog","資料錯誤1");
                    e.printStackTrace();
                    errorMessageDialog("伺服器資料錯誤");
                }
            }else{
                Log.d("414 errorMessageDialog","伺服器資料錯誤2");
                errorMessageDialog("伺服器連線錯誤");
            }
        }
    }

    private class cardPay extends AsyncTask<Void, Integer, String> {
        /**
         * Defaults used when the parser returns no entries: the code "ee" is never "0", so
         * onPostExecute shows this message.
         */
        String mMsgCode = "ee";
        String mMessage = "系統錯誤，請稍後再試";
        ArrayList<TextContentRegiester> tc;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shared through sendDialog and is dismissed in onPostExecute.
            sendDialog = ProgressDialog.show( PayByCard.this, "處理中", "請稍候"  , true);
            // Card fields are read here on the UI thread because doInBackground must not touch
            // views.
            cardNo = et_cardNo.getText().toString();
            cardCode = et_cardChack.getText().toString();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Transforms the raw digits with the server keys so that only the rewritten values are
            // passed to the parser.
            cno = getTrc(cardNo , createStr);
            cno_tree = getTrn(cardCode , createThree);
            System.out.println("c "+ " d ");
            // The parser receives the transformed card number and check code, cid, the price, the
            // expiry as year plus month, and the stored email and password.
            tc = new XmlParserCardPay()
                    .getTextContent(
                            cno.trim() ,
                            cno_tree ,
                            cid ,
                            paidPrice.trim() ,
                            selCardYear+selCardMonth ,
                            mUserInfo.getEmail() ,
                            mUserInfo.getPwd()
                    );
            // When several entries come back, the last one's code and message win.
            for(int i = 0 ; i < tc.size() ; i ++){
                //log
                Log.d("Xml_CardPlay","getMsgCode "+tc.get(i).getMsgCode());
                Log.d("Xml_CardPlay","getMessage "+tc.get(i).getMessage());
                Log.d("Xml_CardPlay","------------------------");
                mMsgCode = tc.get(i).getMsgCode();
                mMessage = tc.get(i).getMessage();
            }
            //log
            Log.d("CardPay","mMsgCode = "+ mMsgCode + " mMessage = "+ mMessage);

            // "0" means the card charge succeeded; onPostExecute branches on this value.
            return mMsgCode;
        }

        @Override
        protected void onPostExecute(String msgCode) {
            super.onPostExecute(msgCode);
            sendDialog.dismiss();
            // On success the order is confirmed with the server; otherwise the message from the
            // parser, or the default, is shown and the user can retry.
            if (msgCode != null && msgCode.equals("0")) {
                //刷卡成功
                new PaidByCardSuccess().execute();
            }else{
                messageDialog(mMessage );
            }
        }

    }
    private class PaidByCardSuccess extends AsyncTask<Void, Integer, String> {
        String surl = "";
        String response_string = "";
        String mMessage = "系統錯誤，請稍後再試";
        @Override
        protected String doInBackground(Void... params) {
            try {
                // Reports the order code from getPaidCode as lidm with payStatus 0, authenticated
                // with the stored account number and password.
                surl = "http://203.0.113.10:8080/"
                        + "csr_sms_mobile_client_web-war/moveServiceCustBillAction.do?method=paidByCardSuccess"
                        + "&lidm=" + URLEncoder.encode(paidCode, "UTF-8")
                        + "&payStatus=0"
                        + "&accountNo=" + URLEncoder.encode(mUserInfo.getCustNo(), "UTF-8")
                        + "&password=" + URLEncoder.encode(mUserInfo.getPwd(), "UTF-8")
                ;
                URL url = new URL(surl);
                OkHttpClient mOkHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                okhttp3.Response response = mOkHttpClient.newCall(request).execute();
                // The reply body is logged but not checked; success below means only that the
                // request completed without an exception.
                response_string = response.body().string();
                //log
                Log.d("getPaidCode",""+response_string);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("QrCodeRegiest ","資料取得錯誤");
                return "error";
            }

            return "success";

        }

        @Override
        protected void onPostExecute(String success) {
            super.onPostExecute(success);
            // sendDialog still refers to the dialog that cardPay showed and dismissed.
            sendDialog.dismiss();
            // On success a toast is shown and the activity closes; on failure the default message
            // appears and the screen stays open.
            if (success.equals("success")) {
                Toast.makeText(PayByCard.this ,"付款成功",Toast.LENGTH_LONG).show();
                PayByCard.this.finish();
            }else{
                messageDialog(mMessage );
            }
        }

    }

    /**
     * Shows a progress dialog and reads the card fields, but doInBackground only logs, so it
     * returns the initial "ee".
     */
    private class CardPay_o extends AsyncTask<Void, Integer, String> {
        String uName = "";
        String uEmail = "";
        String uPwd = "";
        String mMsgCode = "ee";
        String mMessage = "";
        String cno ="";
        String ckno = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sendDialog = ProgressDialog.show( PayByCard.this, "處理中", " 請稍候 請勿關閉 "  , true);
            cno = et_cardNo.getText().toString();
            ckno = et_cardChack.getText().toString();
        }

        @Override
        protected String doInBackground(Void... params) {
            Log.d("indexFragmen", "Runnable in");
            // mMsgCode is not changed anywhere in this task, so the result is always the initial
            // value.
            return mMsgCode;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String success) {
            super.onPostExecute(mMessage);
            sendDialog.dismiss();
            // A result other than "0" shows mMessage, which is empty unless something assigns it.
            if (success.equals("0")) {
                    Toast.makeText(PayByCard.this ,"付款成功",Toast.LENGTH_LONG).show();
                    finish();
            }else {
                messageDialog(mMessage , "");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    public void  getLoginInfo(){
        // Opens its own DB helper rather than the field, and closes both cursors and the helper at
        // the end.
        DB mDbHelper = new DB(this);
        mDbHelper.open();
        Cursor authProfiletCursor =  mDbHelper.getAuth_profile();
        Cursor loginInfotCursor = mDbHelper.getLogin_account();
        String auth_profile = "";
        // When several auth rows exist, the last row's first column wins.
        while (authProfiletCursor.moveToNext()) {
            auth_profile = authProfiletCursor.getString(0);
        }
        // Credentials load only for a non-empty profile value other than "0" or "C"; otherwise
        // mUserInfo keeps its defaults.
        if(!auth_profile.equals("") && !auth_profile.equals("0") && !auth_profile.equals("C")){
            // Takes the account number, password and email from columns 0, 1 and 3; with several
            // rows, the last row wins.
            while (loginInfotCursor.moveToNext()) {
                mUserInfo.setCustNo(loginInfotCursor.getString(0));
                mUserInfo.setPwd(loginInfotCursor.getString(1));
                mUserInfo.setEmail(loginInfotCursor.getString(3));
            }
        }
        loginInfotCursor.close();
        authProfiletCursor.close();
        mDbHelper.close();

    }

    /**
     * Turns a 16-digit card number into a 32-character string with the 7-character key. Key[4]
     * picks the operation ("1" add, "2" multiply); key[0..3] is combined with each block of four
     * digits; each result is padded to two digits; then the string is rotated by the two-digit
     * number in key[5..6]. Example: card 1234567890123456 with key "1234103" adds 1 to the first
     * block, giving "02030405...". The key's last two digits form 03, so the result starts at the
     * third character: "030405..." followed by "02".
     */
    private String getTrc(String card , String str) {
        String list_t = "";
        //打散卡號
        String[] arr_no =card.split("");
        // split("") may yield a leading empty element on some runtimes; that is why a length of 17
        // for the card and 8 for the key drops element 0 below.
        Log.d(TAG,"card.split(\"\") = " + arr_no.length );
        //運算結果
        ArrayList<Integer> al_list_res = new ArrayList<>();
        System.out.println("getTrc str=");
        String[] create_str = str.split("");
        for(int i = 0 ; i < create_str.length ; i++){
            System.out.println("qqqq ");
        }

        Log.d(TAG,"create_str.length" + create_str.length );
        if (arr_no.length == 17){
            arr_no = delete(0 ,arr_no);
        }
        if (create_str.length == 8){
            create_str = delete(0 , create_str);
        }

        for(int i = 0 ; i < create_str.length ; i++){
            System.out.println("aaaa ");
        }

        // Any other operation digit leaves list_t empty, which only survives the rotation when the
        // offset is 1.
        if (create_str[4].equals("1")){
            for (int i = 0 ; i < arr_no.length; i++){
                // i / 4 maps digits 0-3 to key[0], 4-7 to key[1], 8-11 to key[2] and 12-15 to
                // key[3].
                int x = i / 4;
                if ( x == 0){
                    al_list_res.add( Integer.parseInt(arr_no[i]) + Integer.parseInt(create_str[0]));
                }else if (x == 1){
                    al_list_res.add( Integer.parseInt(arr_no[i]) + Integer.parseInt(create_str[1]));
                }else if (x == 2){
                    al_list_res.add( Integer.parseInt(arr_no[i]) + Integer.parseInt(create_str[2]));
                }else if (x == 3){
                    al_list_res.add( Integer.parseInt(arr_no[i]) + Integer.parseInt(create_str[3]));
                }
            }
            for (int i = 0 ; i < al_list_res.size();i++){
                // Digit sums reach at most 18, so %02d always yields exactly two characters.
                list_t = list_t + String.format(Locale.TAIWAN, "%02d", al_list_res.get(i));
            }
        }else if (create_str[4].equals("2")){
            // Products of two digits reach at most 81, so two characters always suffice here as
            // well.
            for (int i = 0 ; i < arr_no.length; i++){
                int x = i / 4;
                if ( x == 0){
                    al_list_res.add( Integer.parseInt(arr_no[i]) * Integer.parseInt(create_str[0]));
                }else if (x == 1){
                    al_list_res.add( Integer.parseInt(arr_no[i]) * Integer.parseInt(create_str[1]));
                }else if (x == 2){
                    al_list_res.add( Integer.parseInt(arr_no[i]) * Integer.parseInt(create_str[2]));
                }else if (x == 3){
                    al_list_res.add( Integer.parseInt(arr_no[i]) * Integer.parseInt(create_str[3]));
                }
            }
            for (int i = 0 ; i < al_list_res.size();i++){
                list_t = list_t + String.format(Locale.TAIWAN, "%02d", al_list_res.get(i));
            }
        }
        System.out.println("list_t str_ctc = ");
        //ts_c = 將create_str的[5]、[6]轉換成數字
        Log.d(TAG,"create_str.length" + create_str.length );
        for(int i = 0 ; i < create_str.length ; i++){
            System.out.println("ccccc ");
        }
        // key[5] and key[6] are read as one two-digit number, e.g. "0" and "5" give 5. The string
        // is rotated left so that it starts at that 1-based position. A value of 0, or anything
        // above 33 for a 32-character string, throws StringIndexOutOfBoundsException.
        int ts_c = Integer.parseInt(create_str[5] + create_str[6]);
        Log.d("ts_c","ts_c = " );
        Log.d("str_ctc","str_ctc = ");

        //str_ctc 自第 ts_c 位起旋轉
        String new_ctc = list_t.substring(ts_c - 1) + list_t.substring(0 , ts_c - 1);
        System.out.println("str_ctc.substring(" + ") = ");
        System.out.println("str_ctc.substring(0," + ")");

        System.out.println("list_t new_ctc = ");
        return new_ctc;
    }

    /**
     * Transforms the 3-digit check code with the 5-character key: key[3] picks add ("1") or
     * multiply ("2"), and digit i is combined with key[i]. Each result is padded to two digits,
     * with no rotation. Example: code "123" with key "21312" adds 2, 1 and 3, giving "030306".
     */
    private String getTrn(String arr_no , String str_ctn) {
        String list_t ="";
        String[] arr_no_t =arr_no.split("");
        ArrayList<Integer> al_list_res = new ArrayList<>();
        String[] create_three = str_ctn.split("");
        Log.d(TAG,"arr_no.length " + arr_no_t.length);
        Log.d(TAG,"create_three.length " + create_three.length);
        // As in getTrc, this drops a leading empty element when split("") produced one.
        if (arr_no_t.length == 4){
            arr_no_t = delete(0 , arr_no_t);
        }
        if (create_three.length == 6){
            create_three = delete(0 ,create_three);
        }
        if (create_three[3].equals("1")){
            for (int i = 0 ; i < arr_no_t.length ; i ++){
                // Each digit pairs with the key character at the same position, so only key[0..2]
                // take part in the arithmetic.
                al_list_res.add(Integer.parseInt(arr_no_t[i]) + Integer.parseInt(create_three[i]));
            }
            for (int i = 0 ; i < al_list_res.size();i++){
                list_t = list_t + String.format(Locale.TAIWAN, "%02d", al_list_res.get(i));
            }
        }else if (create_three[3].equals("2")){
            for (int i = 0 ; i < arr_no_t.length ; i ++){
                al_list_res.add(Integer.parseInt(arr_no_t[i]) * Integer.parseInt(create_three[i]));
            }

            for (int i = 0 ; i < al_list_res.size();i++){
                list_t = list_t + String.format(Locale.TAIWAN, "%02d", al_list_res.get(i));
            }
        }
        System.out.println("list_t str_ctn = ");
        // The result is empty when key[3] is neither "1" nor "2".
        return list_t;
    }

    /**
     * Its only button closes the dialog and leaves the activity open, so the user can correct the
     * form and retry.
     */
    private void messageDialog(String message ){
        AlertDialog.Builder builder = new AlertDialog.Builder( this  );
        builder.setTitle("提示訊息");
        builder.setMessage(message);
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)   {

                    }
                }
        );
        builder.show();
    }

    /**
     * Used when the payment cannot continue; pressing the button closes the whole activity.
     */
    private void errorMessageDialog(String message ){
        AlertDialog.Builder builder = new AlertDialog.Builder( this  );
        builder.setTitle("提示訊息");
        builder.setMessage(message);
        builder.setNegativeButton("確定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)   {
                        // Finishing returns the user to the previous screen, where the bills can
                        // be selected again.
                        PayByCard.this.finish();
                                                           }
                                    }
                                    );
        builder.show();
    }

    /**
     * Its button only closes the dialog; the activity stays open.
     */
    private void messageDialog(String message , final String status){
        AlertDialog.Builder builder = new AlertDialog.Builder( this  );
        builder.setTitle("提示訊息");
        builder.setMessage(message);
        builder.setNegativeButton("確認",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)   {
                        if (status.equals("0")){

                        }
                    }
                }
        );
        builder.show();
    }

    /**
     * Handed to CloudCaseListAdapter in pageStart; the reported row index is read in onClick.
     */
    CloudCaseListAdapter.Callback mGroupCallback = new CloudCaseListAdapter.Callback() {
        @Override
        public void callback( int sel) {
            selUnit = sel;
        }
    };

    /**
     * Holds the case confirmed in buyDialog, or the empty default when nothing has been confirmed.
     */
    public TextContentCloudCase getSelect_CloudCase() {
        return select_CloudCase;
    }

    public void setSelect_CloudCase(TextContentCloudCase select_CloudCase) {
        this.select_CloudCase = select_CloudCase;
    }

    /**
     * Shifts elements after index one place left inside args itself, then copies the first
     * length-1 entries into a new array. The caller's array is therefore changed too, and an empty
     * array throws NegativeArraySizeException.
     */
    public String[] delete(int index, String [] args) {
        String[] arrays = args;
        String[]  results = new String[arrays.length - 1];
        for (int i = index; i < arrays.length-1; i++){
            arrays[i] = arrays[i+1];
        }
        // After the shift, the last slot of args repeats the element before it; results leaves
        // that slot out.
        System.arraycopy(arrays,0,results,0,arrays.length-1);
        return  results;
    }

    /**
     * Shifts the elements after index one place left in place. The array keeps its length, so its
     * last slot ends up repeating the element before it.
     */
    public  void removeElement(Object obj[], int index){
        System.arraycopy(obj,index+1,obj,index,obj.length-index-1);
    }
}
