/*
 * Shows the signed-in user's bills for a given receipt list as scannable Code 39 barcodes and
 * raises screen brightness while they are shown. onCreate reads the extras, opens the local DB and
 * starts pageStart. pageStart's onPreExecute binds the views and reads the login from the DB, its
 * doInBackground fetches the bills through XmlParserBl and fills a PayAdapter, and its
 * onPostExecute shows any notice and attaches the adapter. PayAdapter renders head and body rows
 * per bill id, draws barcodes with encodeAsBitmap, and adds ticked bills into the shared total2
 * shown in tv_total. The brightness and mode read in findviews are kept in fields so
 * resetScreenMode can put them back when the switch is turned off or the activity is destroyed.
 */
package com.brinotor.moveservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.brinotor.moveservice.lib.BlxEntity;
import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.lib.MyApplication;
import com.brinotor.moveservice.lib.PayContent;
import com.brinotor.moveservice.xml.BlTextContent;
import com.brinotor.moveservice.xml.XmlParserBl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Suppresses the NewApi lint check for the whole class, which covers calls such as
 * Settings.System.canWrite.
 */
@SuppressLint("NewApi")
public class PayBarcodeDiscount extends Activity {

    /**
     * Opaque ARGB colours that encodeAsBitmap uses for unset and set barcode modules.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    /**
     * Built with the activity as context when the field is initialised; it is opened in onCreate
     * and closed in onDestroy, so queries only work between those two calls.
     */
    private DB mDbHelper = new DB(this);
    private TextView header_title = null;
    private TextView tv_msg = null; //標題_訊息字樣
    private ListView lv_payable = null;//繳費+停車
    /**
     * Bills accepted in doInBackground (those with an 11-character receipt number), in server
     * order; this list drives the head and body rows of payadpter.
     */
    private ArrayList<PayContent> list_Payitem = null;
    /**
     * Indexed in step with tc, so slots for skipped bills stay null.
     */
    private PayContent[] paycontent = null;
    private PayContent[] mySum = null;
    PayAdapter payadpter = null;
    private LinearLayout li = null;
    /**
     * Set in pageStart.onPreExecute; false makes doInBackground report failure and makes
     * onPostExecute skip all list setup.
     */
    private boolean login_tag;
    public TextView tv_total = null;
    private List<BlTextContent> tc = null; //App繳費
    private String account_no = "";
    private String password = "";
    private String phone = "";
    private String email = "";
    private ProgressDialog progressDialog = null;
    private ArrayList<PayContent> list_mySum = null;
    List<BlxEntity> blxEntity = null; //App繳費
    BlxEntity bl = null;

    private Button btn_back_page = null; //返回上頁
    private Button btn_editpay = null; //編輯繳費
    private Button btn_selectall= null; //全選
    private Button btn_cancel = null; //取消

    private int total = 0;
    private int m_nTime = 0;
    /**
     * Number of bills the caller expects; doInBackground only builds the list when the server
     * returns exactly this many.
     */
    private int billNum = 0; //需繳帳單筆數
    private Handler mHandlerTime = null;
    /**
     * Running sum of the fees of the checked bills, changed only by the checkbox listener in
     * PayAdapter.getView and reset to 0 each time pageStart starts.
     */
    int total2=0;

    private Intent intent = new Intent();
    /**
     * Receipt numbers from the extras, sent as the bl query parameter; stays empty when the extra
     * is missing.
     */
    private String list_rcv_no = "" ;
    /**
     * The value "3" makes doInBackground show the opt-in notice with its own dialog title.
     */
    private String showOption="" ;
    private boolean showOptionFlag=false;

    /**
     * Brightness and brightness mode as they were before this screen changed them; findviews reads
     * them and resetScreenMode writes them back.
     */
    private int brightness=0;
    private int screenMode=0;
    private Switch sw_light=null;

    /**
     * setContentView must run before pageStart, because findviews is called from its onPreExecute
     * and needs the inflated views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.pay_barcode_discount);

        MyApplication.getInstance().addActivity(this);

        Bundle bundle = getIntent().getExtras();

        // A missing list_rcv_no is tolerated and only logged, unlike showOption below, which must
        // be present because trim is called on it directly.
        if(bundle.getString("list_rcv_no")!=null)
        {
            list_rcv_no = bundle.getString("list_rcv_no").trim();
        }
        else
        {
            System.out.println("list_rcv_no is null");
        }

        mDbHelper.open();

        showOption = bundle.getString("showOption").trim();

        // getInt yields 0 when billNum is absent; an empty server reply already fails in
        // doInBackground, so no list is shown in that case.
        billNum = Integer.parseInt(bundle.getInt("billNum")+"");
        // The task runs onPreExecute on the UI thread straight away, so views, listeners and login
        // state are in place before the background query starts.
        new pageStart().execute();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        // Restoring brightness here undoes the full brightness applied in findviews, even if the
        // user never touched the switch.
        mDbHelper.close();
        resetScreenMode();
        super.onDestroy();
    }

    /**
     * Shared by the back button, the brightness switch and the select-all and cancel buttons; the
     * last two have no case and fall to default, so clicks on them do nothing here.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

            switch (v.getId())
            {

                case R.id.btn_back_page:
                    finish();
                    break;

                // The switch starts checked; unchecking it restores the saved brightness, and
                // checking it again forces the value 255.
                case R.id.sw_light: //亮度開關
                    System.out.println(".....................亮度開關="  );
                    if (sw_light.isChecked()) {
                        System.out.println(".....................亮度開關=255"  );
                        setScreenMode(255);
                    } else {
                        System.out.println(".....................亮度開關=resetScreenMode"  );
                        resetScreenMode();
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Binds the views and also saves the current brightness settings and raises brightness; it
     * runs from pageStart.onPreExecute, after setContentView.
     */
    private void findviews()
    {
        header_title = (TextView) findViewById(R.id.header_title);
        this.btn_back_page = (Button)findViewById(R.id.btn_back_page);
        this.btn_editpay = (Button)findViewById(R.id.btn_editpay);
        header_title.setText("超商繳費折5元");

        this.lv_payable = (ListView)findViewById(R.id.lv_payable);
        this.tv_total = (TextView)findViewById(R.id.payable_tv_total);
        this.btn_selectall= (Button)findViewById(R.id.btn_selectall);
        this.btn_cancel = (Button)findViewById(R.id.btn_cancel);

        sw_light=(Switch)findViewById(R.id.sw_light);
        sw_light.setVisibility(View.VISIBLE);
        sw_light.setChecked(true);
        try {
            // Read before any change so resetScreenMode can restore it; if this read throws, the
            // catch leaves both brightness and screenMode at 0, and 0 is the manual-mode constant.
            brightness=Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            screenMode=getScreenMode();
            System.out.println("140===========目前亮度 - "+brightness );
            // Without write-settings permission, system brightness is not changed now and the user
            // is sent to this app's system settings page, while the switch still shows checked.
            if(!Settings.System.canWrite(this)) {
                Toast.makeText(this, "請先開啟亮度調整權限", Toast.LENGTH_SHORT).show();
                Intent intent=new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }else {
                setScreenMode(255);
            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }

    /**
     * btn_editpay gets no listener here; onPostExecute only enables or disables it.
     */
    private void setListeners()
    {
        this.btn_back_page.setOnClickListener(onClickListener);

        this.btn_selectall.setOnClickListener(onClickListener);
        this.btn_cancel.setOnClickListener(onClickListener);
        this.sw_light.setOnClickListener(onClickListener);
    }

    /**
     * Loads the bills in three stages: a login check on the UI thread, the server query and list
     * building in the background, then the dialog and list display back on the UI thread. Results
     * pass through outer fields and the deter, message and back_page fields below.
     */
    private class pageStart extends AsyncTask <Void, Integer, String>
    {
        /**
         * deter is the result code: "0" when bills were returned for a logged-in user, and "1" on
         * an empty reply, no login or any exception. A non-empty message triggers a dialog.
         */
        String deter = "", message = "";
        private String msg_title = "訊息通知";
        /**
         * Number of bills the server returned, compared with billNum when the dialog is dismissed;
         * back_page forces the activity to close at that point.
         */
        int getBillNum = 0;
        boolean back_page = false;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            //顯示 progressDialog
            showProgressDialog();
            // Both totals are zeroed so a fresh run starts with no bills checked.
            total = 0;

            total2=0;

            findviews();
            setListeners();
            // Both cursors are read here on the UI thread and closed at the end of this method.
            Cursor auth_profile = mDbHelper.getAuth_profile();
            Cursor login_account = mDbHelper.getLogin_account();

            // Each row overwrites account_no, so the last auth_profile row decides whether the
            // user counts as logged in.
            while(auth_profile.moveToNext())
            {
                account_no = auth_profile.getString(0);
            }
            // An empty value, "0" or "C" counts as not logged in: the login screen starts and this
            // activity finishes, but doInBackground still runs and returns "1" because login_tag
            // is false.
            if(account_no.equals("")||account_no.equals("0") || account_no.equals("C"))
            {
                System.out.println("=====未登入");
                login_tag = false;
                intent.setClass(PayBarcodeDiscount.this, Member_login.class);
                startActivity(intent);
                progressDialog.dismiss();
                finish();

            }
            else
            {
                // The last login_account row likewise supplies the account, password, email and
                // phone; phone is the value the query sends as accountNo.
                while(login_account.moveToNext())
                {
                    account_no = login_account.getString(0);
                    password = login_account.getString(1);
                    email = login_account.getString(2);
                    phone = login_account.getString(3);
                }
                login_tag = true;
                System.out.println("=====已登入");

            }
            auth_profile.close();
            login_account.close();

        }

        @Override
        protected String doInBackground(Void... params)
        {
            // The adapter and lists are rebuilt on every run, so nothing carries over from a
            // previous load.
            payadpter = new PayAdapter(PayBarcodeDiscount.this, R.layout.current_bill);
            list_Payitem = new ArrayList<PayContent>();
            list_mySum = new ArrayList<PayContent>();
            // The query sends phone and password URL-encoded and appends list_rcv_no as the bl
            // parameter without encoding, so it must already be URL-safe. Any exception in this
            // block, including a non-numeric fee, ends with deter "1".
            try
            {
                //請款
                tc = new XmlParserBl().getTextContent("custDataAction.do?method=queryBarCodeBl_xml2&accountNo=" + URLEncoder.encode(phone, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&act_id=sys&t=ss&bl="+ list_rcv_no);

                System.out.println("=====tc.size()" + tc.size());
                getBillNum = tc.size();

                // Only a non-empty reply for a logged-in user goes on; otherwise deter becomes "1"
                // and no list is shown.
                if ( tc.size()>0 && tc != null && login_tag)
                {
                    deter = "0";

                    paycontent = new PayContent[tc.size()];
                    mySum = new PayContent[tc.size()];

                    // A reply whose count differs from billNum is rejected as a whole, with the
                    // notice and back_page set. deter stays "0", so an empty adapter is still
                    // attached.
                    if(tc.size()==billNum)
                    {
                        for(int i = 0 ; i < tc.size(); i++)
                        {
                            // A blank receipt number sets the notice and back_page. message is
                            // reassigned for each bill, so a later bill can replace the text,
                            // while back_page stays true once set.
                            if(tc.get(i).getRcv_no().trim().length() == 0)
                            {
                                message = "本優惠需季繳以上帳單，如有疑問請洽客服，客服專線：04-0000000";
                                back_page = true;
                            }
                            else
                            {
                                // With showOption "3" and showOptionFlag false, the opt-in notice
                                // and its title are used; pressing OK then closes the activity
                                // only if back_page or a count mismatch also applies.
                                if (showOption.equals("3")) {
                                    if (!showOptionFlag)
                                    {
                                        message = "季繳以上用戶同意不再郵寄實體帳單！按下ok完成繳費，立即享有環保回饋現折＄5元優惠。";
                                        msg_title = "變更App繳費";
                                    }
                                }
                            }

                            System.out.println("tc.get(i).getRcv_no()- "+tc.get(i).getRcv_no()+"-");
                            System.out.println("tc.get(i).getRcv_no().length "+tc.get(i).getRcv_no().toString().length());

                            // Only receipt numbers of exactly 11 characters become list items;
                            // others, including blank ones, are skipped and leave a null slot in
                            // paycontent.
                            if (tc.get(i).getRcv_no().toString().length() == 11) {
                                paycontent[i] = new PayContent();
                                paycontent[i].setId(tc.get(i).getRcv_no());
                                paycontent[i].setTotale(tc.get(i).getFees());
                                System.out.println("........................tc.get(i).getFees()="+ tc.get(i).getFees());
                                System.out.println("Barcode1=" + tc.get(i).getBarcode1());
                                System.out.println("Barcode2=" + tc.get(i).getBarcode2());
                                System.out.println("Barcode3=" + tc.get(i).getBarcode3());
                                // With no first barcode, the placeholder text is stored as
                                // Barcode1 for getView to recognise, Barcode2 and Barcode3 stay
                                // unset, and the notice and back_page are raised.
                                if (tc.get(i).getBarcode1().trim().toString().length() > 0)//先判斷是否有條碼
                                {
                                    paycontent[i].setBarcode1(tc.get(i).getBarcode1());
                                    paycontent[i].setBarcode2(tc.get(i).getBarcode2());
                                    paycontent[i].setBarcode3(tc.get(i).getBarcode3());
                                }
                                else
                                {
                                    paycontent[i].setBarcode1("條碼已過期");
                                    message = "本優惠需季繳以上帳單，如有疑問請洽客服，客服專線：04-0000000";
                                    back_page = true;
                                }
                                // sum holds just this bill's fee, so fee "450" gives sum "450";
                                // setSumdeter("1") makes getView show the sum row.
                                int sum = 0;
                                sum += Integer.parseInt(tc.get(i).getFees());
                                paycontent[i].setSum(sum + "");
                                paycontent[i].setSumdeter("1");
                                list_Payitem.add(paycontent[i]);
                            }
                        }

                        // Groups consecutive items by id: a head row is added whenever the id
                        // differs from the previous one, then a body row for every item. Ids A, A,
                        // B give head A, body A, body A, head B, body B, with heads at positions 0
                        // and 3.
                        String tmpId = "";
                        for (int i = 0; i < list_Payitem.size(); i++)
                        {
                            if(!tmpId.equals(list_Payitem.get(i).getId()))
                            {
                                payadpter.addHeadItem(list_Payitem.get(i));
                                tmpId = list_Payitem.get(i).getId();
                            }
                            payadpter.addBodyItem(list_Payitem.get(i));
                        }
                    }
                    else
                    {
                        msg_title = "訊息通知";
                        message = "本優惠需季繳以上帳單，如有疑問請洽客服，客服專線：04-0000000";
                        back_page = true;
                    }
                }
                else
                {
                    deter = "1";
                }
            }
            catch (Exception ex)
            {
                System.out.println("Exception: " + ex);
                // Any failure in the query or parsing is reported the same way as an empty reply.
                deter = "1";
            }
            return deter;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the UI thread with the fields set by doInBackground; the dialog and the list
         * update are decided separately.
         */
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // A notice dialog appears whenever doInBackground set a message, whether or not the
            // list is also shown.
            if(message.length() > 0)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(PayBarcodeDiscount.this);
                builder.setTitle(msg_title).setMessage(message).setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Pressing OK closes the activity when the server count differed from
                        // billNum or a bill lacked a receipt number or barcode; for the plain
                        // opt-in notice it only closes the dialog.
                        if(getBillNum != billNum || back_page)
                            finish();

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }

            //有登入帳號
            if(login_tag)
            {

                // When the user is not logged in, nothing here runs; onPreExecute has already
                // dismissed the progress dialog.
                if(result.equals("1"))
                {
                    if (tv_msg != null)
                        tv_msg.setVisibility(View.VISIBLE);
                    btn_editpay.setEnabled(false);
                }
                else
                {
                    // Attaching the adapter here, on the UI thread, is what puts the rows built in
                    // the background on screen.
                    lv_payable.setAdapter(payadpter);
                    payadpter.notifyDataSetChanged();

                    btn_editpay.setEnabled(true);
                }

                progressDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }
    }

    /**
     * List adapter with two row types: head rows show only the bill id, and body rows show the
     * amount, barcodes and a checkbox. Rows live in mData, and mSeparatorsSet records which
     * positions are heads, so items must be added in display order through addHeadItem and
     * addBodyItem.
     */
    class PayAdapter extends BaseAdapter
    {
        private static final int TYPE_BODY = 0;
        private static final int TYPE_HEAD = 1;
        private static final int TYPE_MAX_COUNT = 2;
        private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
        private ArrayList<PayContent> mData = new ArrayList<PayContent>();
        private Context context;
        /**
         * Positions of checked body rows, so recycled row views can show the right checkbox state;
         * a missing key means unchecked.
         */
        public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
        public TextView tv = null;
        public int sum = 0;
        GlobalVariable globalVariable;


        /**
         * resId is not stored; getView picks the layout for each row type.
         */
        public PayAdapter(Context context, int resId)
        {
            this.context = context;

        }

        /**
         * Empties mData only; mSeparatorsSet and state keep their entries.
         */
        public void clearlistview()
        {
            mData.clear();
            notifyDataSetChanged();
        }

        /**
         * Records the new item's index as a head position; adding to a list of 3 items records 3.
         */
        public void addHeadItem(final PayContent item)
        {
            mData.add(item);
            // save separator position
            mSeparatorsSet.add(mData.size() - 1);

            notifyDataSetChanged();
        }

        public void addBodyItem(final PayContent item)
        {
            mData.add(item);
            notifyDataSetChanged();
        }

        /**
         * The two view types let ListView recycle head and body views separately, so a convertView
         * passed to getView always matches the row's type and its tag holder.
         */
        @Override
        public int getItemViewType(int position)
        {
            return mSeparatorsSet.contains(position) ? TYPE_HEAD : TYPE_BODY;
        }

        @Override
        public int getViewTypeCount()
        {
            return TYPE_MAX_COUNT;
        }

        @Override
        public int getCount()
        {
            return mData.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Head rows are neither clickable nor selectable; body rows are.
         */
        @Override
        public boolean isEnabled(int position)
        {
            return !mSeparatorsSet.contains(position);
        }

        /**
         * Inflates a view and caches a holder for it, then fills it from mData. Holder fields
         * missing from the chosen layout stay null and are skipped by the null checks below.
         */
        @Override
        public View getView(final int position, View contertView, ViewGroup parent)
        {
            OtherHolder otherHolder;
            int type = getItemViewType(position);

            View view = contertView;
            if (view == null)
            {
                otherHolder = new OtherHolder();
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

                switch (type)
                {
                    case TYPE_BODY:
                        // Body rows hide the name, time, state and their titles, leaving the id,
                        // total, sum row, three barcodes and the checkbox.
                        view = layoutInflater.inflate(R.layout.listview_payable2, null);

                        otherHolder.id = (TextView) view.findViewById(R.id.listview_tv_billId);
                        otherHolder.name = (TextView) view.findViewById(R.id.listview_tv_productName);
                        otherHolder.name.setVisibility(View.GONE);
                        otherHolder.time = (TextView) view.findViewById(R.id.listview_tv_billTime);
                        otherHolder.time.setVisibility(View.GONE);
                        otherHolder.state = (TextView) view.findViewById(R.id.listview_tv_billState);
                        otherHolder.state.setVisibility(View.GONE);
                        otherHolder.name_title = (TextView) view.findViewById(R.id.listview_tv_productName_title);
                        otherHolder.name_title.setVisibility(View.GONE);
                        otherHolder.time_title = (TextView) view.findViewById(R.id.listview_tv_billTime_title);
                        otherHolder.time_title.setVisibility(View.GONE);
                        otherHolder.state_title = (TextView) view.findViewById(R.id.listview_tv_billState_title);
                        otherHolder.state_title.setVisibility(View.GONE);
                        otherHolder.total = (TextView) view.findViewById(R.id.listview_tv_billTotal);

                        otherHolder.tv_barcode1 = (TextView) view.findViewById(R.id.tx_barcode1);
                        otherHolder.tv_barcode2 = (TextView) view.findViewById(R.id.tx_barcode2);
                        otherHolder.tv_barcode3 = (TextView) view.findViewById(R.id.tx_barcode3);

                        otherHolder.im_barcode1 = (ImageView) view.findViewById(R.id.im_barcode1);
                        otherHolder.im_barcode2 = (ImageView) view.findViewById(R.id.im_barcode2);
                        otherHolder.im_barcode3 = (ImageView) view.findViewById(R.id.im_barcode3);

                        otherHolder.li_sum = (LinearLayout) view.findViewById(R.id.listview_li_sum);
                        otherHolder.li_id = (LinearLayout) view.findViewById(R.id.listview_li_Id);
                        otherHolder.chk_pay = (CheckBox) view.findViewById(R.id.chk_pay);
                        break;

                    case TYPE_HEAD:
                        view = layoutInflater.inflate(R.layout.listview_payable_head, null);
                        otherHolder.id = (TextView) view.findViewById(R.id.listview_tv_billId);
                        otherHolder.Img = (ImageView) view.findViewById(R.id.listview_img);
                        break;

                    default:
                        break;
                }
                // The holder is stored on the view so a recycled view skips the findViewById
                // calls.
                view.setTag(otherHolder);

            }
            else
            {
                otherHolder = (OtherHolder) view.getTag();
            }

            final PayContent o = mData.get(position);
            if (o != null)
            {
                switch (type)
                {
                    case TYPE_BODY:

                        if (otherHolder.Img != null)
                        {
                            if (position == 0)
                            {
                                otherHolder.Img.setVisibility(View.GONE);
                            }
                            else
                            {
                                otherHolder.Img.setVisibility(View.VISIBLE);
                            }
                        }
                        System.out.println("o.getBarcode1=" + o.getName());

                        if (otherHolder.name != null) {
                            otherHolder.name.setText(o.getName());
                        }
                        if (otherHolder.id != null) {
                            otherHolder.id.setText(o.getId());
                        }

                        if (otherHolder.tv_sum != null) {
                            otherHolder.tv_sum.setText(o.getSum());

                        }
                        if (otherHolder.li_sum != null) {
                            if (o.getSumdeter().equals("1"))
                                otherHolder.li_sum.setVisibility(View.VISIBLE);
                            else
                                otherHolder.li_sum.setVisibility(View.GONE);

                        }


                        if (otherHolder.time != null) {
                            otherHolder.time.setText(o.getTime());
                        }
                        if (otherHolder.total != null) {
                            otherHolder.total.setText(o.getTotale());
                        }
                        if (otherHolder.state != null) {
                            otherHolder.state.setText(o.getState());
                        }


                        System.out.println("o.getBarcode1=" + o.getBarcode1());
                        System.out.println("o.getBarcode2" + o.getBarcode2());
                        System.out.println("o.getBarcode3=" + o.getBarcode3());

                        // Each barcode's text and image come from the same value; encodeAsBitmap
                        // renders Code 39 at a requested 800 by 140 pixels and returns null for an
                        // empty string, which clears the image.
                        if (otherHolder.tv_barcode1 != null)
                        {
                            otherHolder.tv_barcode1.setText(o.getBarcode1());

                            try {
                                // The expired placeholder set in doInBackground is not encoded;
                                // the image is cleared instead, so a recycled view does not keep
                                // an old barcode.
                                if (o.getBarcode1().equals("條碼已過期")) {
                                    otherHolder.im_barcode1.setImageBitmap(null);
                                } else {
                                    otherHolder.im_barcode1.setImageBitmap(encodeAsBitmap(o.getBarcode1(),
                                            BarcodeFormat.CODE_39, 800, 140));
                                }
                            } catch (WriterException e) {
                                e.printStackTrace();
                            }
                        }

                        if (otherHolder.tv_barcode2 != null) {
                            otherHolder.tv_barcode2.setText(o.getBarcode2());

                            try {
                                if (!o.getBarcode2().equals("條碼已過期"))
                                    otherHolder.im_barcode2.setImageBitmap(encodeAsBitmap(o.getBarcode2(),
                                            BarcodeFormat.CODE_39, 800, 140));
                            } catch (WriterException e) {
                                e.printStackTrace();
                            }
                        }
                        if (otherHolder.tv_barcode3 != null) {
                            otherHolder.tv_barcode3.setText(o.getBarcode3());

                            try {
                                if (!o.getBarcode3().equals("條碼已過期"))
                                    otherHolder.im_barcode3.setImageBitmap(encodeAsBitmap(o.getBarcode3(),
                                            BarcodeFormat.CODE_39, 800, 140));
                            } catch (WriterException e) {
                                e.printStackTrace();
                            }
                        }

                        //checkbox edit繳費
                        if (otherHolder.chk_pay != null)
                        {
                            // A new listener is set on every bind because views are recycled and
                            // position and o change; setChecked below does not fire it, since
                            // OnClickListener reacts only to clicks.
                            otherHolder.chk_pay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    System.out.println("=======CheckBox) view).isChecked()");
                                    if (((CheckBox) view).isChecked()) {

                                        state.put(position, true);
                                        // Adds or subtracts this bill's sum in the activity-wide
                                        // total2 and shows the result: checking bills of 300 and
                                        // 450 shows 750, and then unchecking the 300 one shows
                                        // 450.
                                        total2 += Integer.parseInt(o.getSum());
                                        tv_total.setText("帳單總金額共" + total2 + "元");
                                        System.out.println("getName" + o.getName());
                                        System.out.println("getId" + o.getId());
                                        System.out.println("getSum" + o.getSum());
                                        System.out.println("getTime" + o.getTime());
                                        System.out.println("getTotaleName" + o.getTotale());
                                        System.out.println("getState" + o.getState());
                                    } else {
                                        state.remove(position);
                                        total2 -= Integer.parseInt(o.getSum());
                                        tv_total.setText("帳單總金額共" + total2 + "元");
                                    }
                                }
                            });
                            // Restores the checkbox from state so a recycled view does not show
                            // another row's tick.
                            otherHolder.chk_pay
                                    .setChecked((state.get(position) == null ? false : true));
                        }
                        break;

                    // Head rows show only the id; Img is hidden for the first row and shown for
                    // later heads.
                    case TYPE_HEAD:
                        if (otherHolder.Img != null)
                        {
                            if (position == 0) {
                                otherHolder.Img.setVisibility(View.GONE);
                            } else {
                                otherHolder.Img.setVisibility(View.VISIBLE);
                            }
                        }
                        System.out.println("o.getBarcode1=" + o.getName());
                        if (otherHolder.id != null)
                            otherHolder.id.setText(o.getId());
                        System.out.println("o.getBarcode1=" + o.getBarcode1());
                        System.out.println("o.getBarcode2" + o.getBarcode2());
                        System.out.println("o.getBarcode3=" + o.getBarcode3());

                        break;

                    default:
                        break;
                }
            }
            return view;
        }


        /**
         * Holds the views of one row: a head holder fills only id and Img, and a body holder fills
         * the others found in its layout.
         */
        public class OtherHolder
        {
            public TextView id = null;
            public TextView name = null;
            public TextView time = null;
            public TextView state = null;
            public TextView name_title = null;
            public TextView time_title = null;
            public TextView state_title = null;
            public TextView total = null;
            public CheckBox chk_pay = null;
            public ImageView Img = null;
            public LinearLayout li_sum = null;
            public LinearLayout li_id = null;
            public TextView tv_sum = null;
            public TextView tv_barcode1 = null;
            public TextView tv_barcode2 = null;
            public TextView tv_barcode3 = null;
            public ImageView im_barcode1 = null;
            public ImageView im_barcode2 = null;
            public ImageView im_barcode3 = null;
        }
    }

    /**
     * Shows an indeterminate dialog that the back key can cancel, and stores it in progressDialog
     * so pageStart can dismiss it.
     */
    private ProgressDialog showProgressDialog()
    {
        progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.title_progress_content), true);
        progressDialog.setCancelable(true);

        return progressDialog;
    }

    // ImageView→Bitmap
    private Bitmap getBitmapFromImageView(ImageView imageView)
    {
        // Assumes the view holds a BitmapDrawable, such as one set by setImageBitmap; any other
        // drawable type fails the cast, and having no drawable fails on getBitmap.
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        return bitmap;
    }

    // 解碼
    private String decode(Bitmap bitmap) {
        // Copies the bitmap's pixels into a row-major ARGB array, converts it to luminance,
        // binarizes it and lets MultiFormatReader try its supported formats. The decoded text is
        // returned, or null when no code is found or it fails checksum or format checks.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(source));

        Reader reader = new MultiFormatReader();
        try
        {
            //解码条码
            Result result = reader.decode(bb);
            return result.getText();
        }
        catch (NotFoundException e)
        {
            e.printStackTrace();
        }
        catch (ChecksumException e)
        {
            e.printStackTrace();
        }
        catch (FormatException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    // Encodes the text as a black-and-white barcode bitmap of the given size
    public static Bitmap encodeAsBitmap(String contents,BarcodeFormat format, int img_width, int img_height) throws WriterException {
        // An empty string gives null rather than an exception.
        String contentsToEncode = contents;
        if(contentsToEncode.length()==0)
        {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        String encoding = null;
        // Any character above 0xFF gives the writer a UTF-8 character-set hint; otherwise hints
        // stays null and the writer's default applies.
        for (int i = 0; i < contentsToEncode.length(); i++)
        {
            if (contentsToEncode.charAt(i) > 0xFF) {
                encoding = "UTF-8";
                break;
            }
        }
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        //產生條碼圖
        MultiFormatWriter writer = new MultiFormatWriter();
        // The bitmap is sized from the returned matrix, not from the requested width and height.
        BitMatrix result = writer.encode(contents, format, img_width, img_height, hints);
        //條碼圖的像素值
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        // Pixels are written row by row, each row starting at y * width; with width 800, module
        // (5, 2) lands at index 1605.
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return  bitmap;
    }

    /**
     * Returns 0 on any read failure, which equals the manual-mode constant, so setScreenMode and
     * resetScreenMode then treat the screen as manual.
     */
    private int getScreenMode() {
        int screenMode=0;
        try {
            screenMode = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE);
        }
        catch (Exception e) {
        }
        return screenMode;
    }

    /**
     * Switches the system to manual brightness so a written brightness value takes effect; without
     * permission it opens this app's write-settings page instead.
     */
    private void stopAutoBrightness() {
        ContentResolver contentResolver = getContentResolver();
        if(!Settings.System.canWrite(this)) {
            Intent intent=new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }else{
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
    }

    /**
     * Sets the brightness system-wide when permitted and always on this window's attributes, which
     * need no permission. If auto mode was saved at start, it is turned off first.
     */
    private void setScreenMode(int value) {
        System.out.println("===============加強亮度");
        // Compares against the mode saved in findviews, not the current system mode.
        if (screenMode==
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            stopAutoBrightness();
        }
        if (Settings.System.canWrite(this)) {
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, value);
        }
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = value;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Undoes setScreenMode: it sets manual mode, then restores automatic mode if that was the
     * saved mode, or else writes back the saved brightness value.
     */
    private void resetScreenMode() {
        System.out.println("===============亮度調整回復");
        // Without permission nothing is restored, matching setScreenMode, which could not have
        // written the system settings either.
        if (!Settings.System.canWrite(this)) {
            return;
        } else {
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            // When auto mode is restored, the saved brightness is not written back, because the
            // system picks the level in that mode.
            if (screenMode==Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            } else {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, brightness);
            }
        }
    }

}
