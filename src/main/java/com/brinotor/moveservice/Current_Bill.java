/*
 * Shows a logged-in member's bills as a list of scannable CODE_39 barcodes, fetched from a server
 * XML query keyed by the bill number passed in the intent extra "list_rcv_no". onCreate opens the
 * local DB and starts pageStart. Its onPreExecute binds views, forces screen brightness up, and
 * reads stored credentials, sending the user to Member_login if none are stored. doInBackground
 * queries the server and fills PayAdapter with a head row per new bill ID followed by body rows,
 * and onPostExecute attaches the adapter. The original brightness and mode are saved in fields and
 * restored on destroy or when the switch is turned off.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.google.zxing.LuminanceSource;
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
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * Shared state: pageStart writes the credentials, login_tag and the adapter, and PayAdapter's
 * checkbox listeners update total2 and tv_total on this activity.
 */
public class Current_Bill extends Activity{
    @Override
    public void onCreate(
                         Bundle savedInstanceState ) {
    	// Window features must be requested before setContentView.
    	requestWindowFeature( Window.FEATURE_NO_TITLE );
       setContentView(R.layout.current_bill);
       MyApplication.getInstance().addActivity(this);

       Bundle extras = this.getIntent().getExtras();
       // When the extra is absent, list_rcv_no keeps its empty default, and that empty value is
       // still sent as the bl query parameter.
       if(extras.getString("list_rcv_no")!=null){
    	   list_rcv_no=extras.getString("list_rcv_no").trim();
       }else{
    	   System.out.println("list_rcv_no is null");
       }
       // The DB must be open before execute, because execute runs onPreExecute synchronously on
       // this thread and it reads cursors from mDbHelper.
       mDbHelper.open();
       new pageStart().execute();
       super.onCreate(savedInstanceState);
   }
    
    @Override
   public void onDestroy() {
	   // Closes the helper opened in onCreate, then restores the brightness saved in findviews.
	   mDbHelper.close();
	   resetScreenMode();
        super.onDestroy();
    }
	/**
	 * Created with this activity as its context; it is opened in onCreate and closed in onDestroy.
	 */
	private DB mDbHelper = new DB(this);
	//find view
	private TextView header_title=null;
	private TextView tv_msg=null;
	private ListView lv_payable=null;
	private ArrayList<PayContent> list_Payitem = null;
	private PayContent paycontent[]=null;
	private PayContent mySum[]=null;
	PayAdapter payadpter = null;
	private LinearLayout li=null; 
	public TextView tv_total=null;
	private List<BlTextContent> tc=null;
	private String account_no="";
	private String password="";
	private String phone="";
	private String email="";
	private ProgressDialog progressDialog=null;
	private ArrayList<PayContent> list_mySum = null;
	List<BlxEntity> blxEntity=null;
	BlxEntity bl=null;
	private Button btn_back_page=null;
	private Button btn_editpay=null;
	private Button btn_selectall=null;
	private Button btn_cancel=null;
	private Switch sw_light=null;
	private int total=0;
	private int m_nTime=0;
	private Handler mHandlerTime=null;
	/**
	 * Running sum of the checked bills, reset to 0 by pageStart and changed by each checkbox
	 * click.
	 */
	int total2=0;
	private Intent intent = new Intent();
	private String list_rcv_no="";
	/**
	 * Set in onPreExecute; a false value makes doInBackground report "1" and makes onPostExecute
	 * do nothing.
	 */
	private boolean login_tag;
	/**
	 * Must run after setContentView. The switch starts checked because brightness is forced to
	 * full here, but only when system-settings write permission is already granted; otherwise the
	 * permission screen opens and brightness stays unchanged.
	 */
	private void findviews() {
		header_title=(TextView)findViewById(R.id.header_title);
		btn_back_page=(Button)findViewById(R.id.btn_back_page);
		btn_editpay=(Button)findViewById(R.id.btn_editpay);
		header_title.setText("超商繳費");
		lv_payable=(ListView)findViewById(R.id.lv_payable);
		
		tv_total=(TextView)findViewById(R.id.payable_tv_total);
		btn_selectall=(Button)findViewById(R.id.btn_selectall);
		btn_cancel=(Button)findViewById(R.id.btn_cancel);
		sw_light=(Switch)findViewById(R.id.sw_light);
		sw_light.setVisibility(View.VISIBLE);
		sw_light.setChecked(true);
		
		try {
			// The current value and mode are captured before setScreenMode overwrites them, so
			// resetScreenMode can put them back. If the setting is missing, the catch leaves both
			// at 0 and skips the boost.
			brightness=Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			screenMode=getScreenMode();
			System.out.println("140===========目前亮度 - "+brightness);
		    if (!Settings.System.canWrite(this)) {
		        Toast.makeText(this, "請先開啟亮度調整權限", Toast.LENGTH_SHORT).show();
		        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
		                Uri.parse("package:" + getPackageName()));
		        startActivity(intent);
		    } else {
		    	setScreenMode(255);		        
		    }

		} catch (Settings.SettingNotFoundException e) {

		}
		
	}
	private int brightness=0;
	private int screenMode = 0;
	/**
	 * Returns 0 on any failure, which equals SCREEN_BRIGHTNESS_MODE_MANUAL, so a read error is
	 * treated as manual mode.
	 */
	private int getScreenMode()
	{
	    int state = 0;
	    try
	    {
	    	state = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
	    }
	    catch (Exception e)
	    {
	    }
	    return state;
	}
	private void stopAutoBrightness()
	{
	    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}
	/**
	 * Writes value on the system 0–255 scale when permission allows, and always applies it to this
	 * window's attributes as well.
	 */
	private void setScreenMode(int value)
	{
		System.out.println("===============加強亮度");
	    // In automatic mode the system ignores SCREEN_BRIGHTNESS, so the mode is switched to
	    // manual first for the written value to take effect.
	    if (this.screenMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC && Settings.System.canWrite(this))
	    {
	        stopAutoBrightness();
	    }
	    if(!Settings.System.canWrite(this)){
	    	startActivity(
	    		    new Intent(
	    		        Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));	    	
	    }else{
	        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,value);
	    }
	    
	    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
	    layoutParams.screenBrightness = value;
	    getWindow().setAttributes(layoutParams);
	}
	/**
	 * Restores the mode saved in findviews. A device that was in automatic mode goes back to
	 * automatic; otherwise the saved brightness value is written. Without write permission it
	 * changes nothing.
	 */
	private void resetScreenMode()
	{
		System.out.println("===============亮度調整回復");
		if(Settings.System.canWrite(this)){
		    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		    
		    if (this.screenMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
		    {
		        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		    }
		    else
		    {
		        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, this.brightness);
		    }		
		}
	}
	/**
	 * A click listener is used on the switch, so isChecked already holds the new state when
	 * onClick runs. btn_selectall and btn_cancel fall through to the default case, where nothing
	 * happens.
	 */
	private void setListeners() {
		btn_back_page.setOnClickListener(onClickListener);
		btn_selectall.setOnClickListener(onClickListener);
		btn_cancel.setOnClickListener(onClickListener);
		sw_light.setOnClickListener(onClickListener);
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_page:
				System.out.println("===============亮度調整回復");
				finish();
				break;
			case R.id.sw_light:
				if(sw_light.isChecked()){
					setScreenMode(255);
				}else{
					resetScreenMode();
				}
				
				break;

			default:
				break;
			}
		}
	};
	//進度視窗
		private ProgressDialog showProgressDialog() {
			// Indeterminate and cancelable. It is kept in a field so the task can dismiss it on
			// both the not-logged-in path and the finished path.
			progressDialog = ProgressDialog.show(this, null,
					this.getResources().getString(R.string.title_progress_content), true);		
	
			progressDialog.setCancelable(true);

		    return progressDialog;	    
		}
	
	/**
	 * The result string is "0" when rows were built and "1" when there was no data, no login, or
	 * any exception.
	 */
	private  class pageStart extends AsyncTask<Void, Integer, String> {
		String deter="";
        @Override
		protected void onPreExecute() {
        	super.onPreExecute();
        	//進度條
        	showProgressDialog();
        	// Totals are reset so a rerun of the task starts the checkbox sum from zero.
        	total=0;
        	total2=0;
        	findviews();
        	setListeners();
        	Cursor auth = mDbHelper.getAuth_profile();
			Cursor account = mDbHelper.getLogin_account();
			
			// Leaves account_no holding the first column of the last row, or "" if the cursor is
			// empty.
			while (auth.moveToNext()){			
				account_no=auth.getString(0);
			}
			// An empty value, "0" or "C" counts as not logged in. doInBackground still runs
			// afterwards with empty credentials, but the false login_tag forces "1".
			if (account_no.equals("") || account_no.equals("0") || account_no.equals("C")){
				System.out.println("=====未登入");
				login_tag=false;
				intent.setClass(Current_Bill.this,Member_login.class);
				startActivity(intent);				
				progressDialog.dismiss();
				finish();
				
			}else{
				// Column order is account number, password, email, phone, and the last row wins.
				// Note that phone, not account_no, is the value sent as the accountNo parameter.
				while (account.moveToNext()){
					account_no=account.getString(0);
					password=account.getString(1);
					email=account.getString(2);
					phone=account.getString(3);
				
				
				}
				login_tag=true;
				System.out.println("=====已登入");
			}
			auth.close();
			account.close();
        }
		@Override
		protected String doInBackground(Void... params) {
			// The adapter is filled off the UI thread but attached to the ListView only in
			// onPostExecute, so no view observes these notifyDataSetChanged calls.
			payadpter= new PayAdapter(Current_Bill.this,
					R.layout.current_bill);
			list_Payitem = new ArrayList<PayContent>();
			list_mySum = new ArrayList<PayContent>();
			try {
				// Each value is URL-encoded as UTF-8 so characters such as & or spaces in the
				// password cannot break the query string.
				tc = new XmlParserBl().getTextContent("custDataAction.do?method=queryBarCodeBl_xml&accountNo="+URLEncoder.encode(phone, "UTF-8")+"&password="+URLEncoder.encode(password, "UTF-8")+"&act_id=sys&t=ss&bl="+URLEncoder.encode(list_rcv_no, "UTF-8"));
				System.out.println("=====tc.size()"+tc.size());
				if(tc.size()>0&&tc!=null&&login_tag){
					deter="0";
					// Sized to the full record count. Slots for skipped records stay null, and
					// only list_Payitem is used later.
					paycontent=new PayContent[tc.size()];
					mySum=new PayContent[tc.size()];
					for (int i=0;i<tc.size() ;i++ ){
					System.out.println("tc.get(i).getRcv_no()- "+tc.get(i).getRcv_no()+"-");
					System.out.println("tc.get(i).getRcv_no().length "+tc.get(i).getRcv_no().toString().length());
					// Only bill numbers of exactly 11 characters produce a row; a 10-character
					// number is dropped silently.
					if(tc.get(i).getRcv_no().toString().length()==11){
						paycontent[i] = new PayContent();
	    				paycontent[i].setId(tc.get(i).getRcv_no());//帳單編號
	    				paycontent[i].setTotale(tc.get(i).getFees());//帳單金額
	    				
	    				System.out.println("Barcode1="+tc.get(i).getBarcode1());
						System.out.println("Barcode2="+tc.get(i).getBarcode2());
						System.out.println("Barcode3="+tc.get(i).getBarcode3());
    				
						// A blank first barcode stores the placeholder text in barcode1, which
						// getView checks to skip drawing; barcode2 and barcode3 are left unset in
						// that case.
						if(tc.get(i).getBarcode1().trim().toString().length()>0){
		    				paycontent[i].setBarcode1(tc.get(i).getBarcode1());
		    				paycontent[i].setBarcode2(tc.get(i).getBarcode2());
		    				paycontent[i].setBarcode3(tc.get(i).getBarcode3());
						}
						else{
							paycontent[i].setBarcode1("條碼已過期");
						}
	    				
							// Fees must be an integer string. For example, "350" gives sum "350",
							// while "350.5" throws and the outer catch turns the whole result into
							// "1".
							int sum=Integer.parseInt(tc.get(i).getFees());
							paycontent[i].setSum(String.valueOf(sum));
							paycontent[i].setSumdeter("1");
	    				list_Payitem.add(paycontent[i]);
					}
					}
					String Id_tmp="";

					// A head row is added whenever the ID differs from the previous item's ID, and
					// a body row is always added. For example, IDs A, A, B give head A, body A,
					// body A, head B, body B, with separator positions {0, 3}. Only adjacent
					// duplicates are grouped, so A, B, A yields three heads.
					for (int n=0;n<list_Payitem.size() ;n++ ) {

						if(!Id_tmp.equals(list_Payitem.get(n).getId())){
							payadpter.addHeadItem(list_Payitem.get(n));
							Id_tmp = list_Payitem.get(n).getId();	
						}
						payadpter.addBodyItem(list_Payitem.get(n));
					}
				}
				else{
					deter="1";
				}
			return deter;
			} catch (Exception e) {
				System.out.println("Exception: " + e);
				deter="1";
			}
			return deter;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
				// When not logged in, the dialog was already dismissed and the activity is
				// finishing, so nothing is touched.
				if(login_tag){
				// tv_msg is null-checked before being shown on the "1" path.
				if(result.equals("1")){
					if(tv_msg!=null){
						tv_msg.setVisibility(View.VISIBLE);
					}
					btn_editpay.setEnabled(false);
				}else{
					lv_payable.setAdapter(payadpter);
					payadpter.notifyDataSetChanged();
					btn_editpay.setEnabled(true);
				}
					progressDialog.dismiss();
				}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
	}	
	
	/**
	 * Mixes two row layouts. mSeparatorsSet holds the positions of head rows, and state maps body
	 * positions to their checked flag, so checks survive view recycling.
	 */
	class PayAdapter extends BaseAdapter {
		GlobalVariable globalVariable;

		private static final int TYPE_BODY= 0;
		private static final int TYPE_HEAD = 1;
		/**
		 * Reported by getViewTypeCount so the ListView keeps separate recycle pools and hands
		 * getView a convertView of the matching layout.
		 */
		private static final int TYPE_MAX_COUNT = TYPE_HEAD + 1;
		public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
		public TextView tv=null;
		public int sum=0;
		private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
		private ArrayList<PayContent> mData = new ArrayList<PayContent>();
		private Context ct2;
		
		public void clearlistview(){   
		 	mData.clear();
		 	this.notifyDataSetChanged();
		    
		}   
		/**
		 * textViewResourceId is ignored; the context is kept only to get the LayoutInflater.
		 */
		public PayAdapter(Context context, int textViewResourceId) {
			
			ct2 = context;
		}

		 public void addHeadItem(final PayContent item) {
		    	mData.add(item);
		        // After the add, size minus one is the index of the item just appended; for
		        // example, a first header lands at 0.
		        mSeparatorsSet.add(mData.size() - 1);
		        notifyDataSetChanged();
		    }
		    public void addBodyItem(final PayContent item) {
		    	mData.add(item);
		        notifyDataSetChanged();
		    }
		    @Override
		    
		    public int getItemViewType(int position) {
		        return mSeparatorsSet.contains(position) ? TYPE_HEAD : TYPE_BODY;
		    }

		    @Override
		    public int getViewTypeCount() {
		        return TYPE_MAX_COUNT;
		    }
		@Override
		public int getCount() {
			return mData.size();
		}

		
		@Override
		public Object getItem(int position) {
			return null;

		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public boolean isEnabled(int position) {
		    // Head rows cannot be clicked or selected.
		    return !mSeparatorsSet.contains(position);
		}
		public class OtherHolder {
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
		
		@Override
		//ListView樣式與資料分離
		public View getView(final int position, View convertView, ViewGroup parent) {
			final OtherHolder holder;
			final PayContent o=mData.get(position);
				
			int type = getItemViewType(position);
			if (convertView == null) {
				holder = new OtherHolder();
				
			    LayoutInflater inflater = (LayoutInflater)ct2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    switch(type) {
		        case TYPE_BODY:
		            convertView = inflater.inflate(R.layout.listview_payable2, null);
					holder.id = (TextView)convertView.findViewById(R.id.listview_tv_billId);
					holder.name = (TextView)convertView.findViewById(R.id.listview_tv_productName);
					holder.name.setVisibility(View.GONE);
					holder.time = (TextView)convertView.findViewById(R.id.listview_tv_billTime);
					holder.time.setVisibility(View.GONE);
					holder.state = (TextView)convertView.findViewById(R.id.listview_tv_billState);
					holder.state.setVisibility(View.GONE);
					holder.name_title = (TextView)convertView.findViewById(R.id.listview_tv_productName_title);
					holder.name_title.setVisibility(View.GONE);
					holder.time_title = (TextView)convertView.findViewById(R.id.listview_tv_billTime_title);
					holder.time_title.setVisibility(View.GONE);
					holder.state_title = (TextView)convertView.findViewById(R.id.listview_tv_billState_title);
					holder.state_title.setVisibility(View.GONE);
					holder.total = (TextView)convertView.findViewById(R.id.listview_tv_billTotal);
					holder.tv_barcode1 = (TextView)convertView.findViewById(R.id.tx_barcode1);
					holder.tv_barcode2 = (TextView)convertView.findViewById(R.id.tx_barcode2);
					holder.tv_barcode3 = (TextView)convertView.findViewById(R.id.tx_barcode3);
					holder.im_barcode1 = (ImageView)convertView.findViewById(R.id.im_barcode1);
					holder.im_barcode2 = (ImageView)convertView.findViewById(R.id.im_barcode2);
					holder.im_barcode3 = (ImageView)convertView.findViewById(R.id.im_barcode3);
					holder.li_sum = (LinearLayout)convertView.findViewById(R.id.listview_li_sum);
					holder.li_id = (LinearLayout)convertView.findViewById(R.id.listview_li_Id);
					
					holder.chk_pay = (CheckBox)convertView.findViewById(R.id.chk_pay);
		            break;
		        case TYPE_HEAD:
		            convertView = inflater.inflate(R.layout.listview_payable_head, null);
					holder.id = (TextView)convertView.findViewById(R.id.listview_tv_billId);
					holder.Img=(ImageView)convertView.findViewById(R.id.listview_img);
		            break;
		        }
			    
				convertView.setTag(holder);
			}else{
				holder = (OtherHolder) convertView.getTag();
				
			}
			if (o != null) {

				
				if (holder.Img != null){
					// The head at position 0 hides its image, while every later head shows it.
					if(position==0){
						holder.Img.setVisibility(View.GONE);
					}else{
						holder.Img.setVisibility(View.VISIBLE);
					}
				}
				System.out.println("o.getBarcode1="+o.getName());
				if (holder.name != null)
					holder.name.setText(o.getName());
				if (holder.id != null)
					holder.id.setText(o.getId());
				if (holder.tv_sum != null)
					holder.tv_sum.setText(o.getSum());
				if (holder.li_sum != null){
					// pageStart always sets "1", so the sum block is visible on every body row it
					// builds.
					if(o.getSumdeter().equals("1")){
						holder.li_sum.setVisibility(View.VISIBLE);
					}else{
						holder.li_sum.setVisibility(View.GONE);
					}
				}
				if (holder.time != null)
					holder.time.setText(o.getTime());
				if (holder.total != null)
					holder.total.setText(o.getTotale());
				if (holder.state != null)
					holder.state.setText(o.getState());
				System.out.println("o.getBarcode1="+o.getBarcode1());
				System.out.println("o.getBarcode2"+o.getBarcode2());
				System.out.println("o.getBarcode3="+o.getBarcode3());
				if (holder.tv_barcode1 != null){
					
					holder.tv_barcode1.setText(o.getBarcode1());
					try {
						// The placeholder clears the first image; for barcode2 and barcode3 the
						// same check only skips encoding.
						if(o.getBarcode1().equals("條碼已過期")){
							holder.im_barcode1.setImageBitmap(null);
						}else{
							// Asks for an 800x140 CODE_39 bitmap. An empty barcode string makes
							// encodeAsBitmap return null, which clears the image.
							holder.im_barcode1.setImageBitmap(encodeAsBitmap(o.getBarcode1(), BarcodeFormat.CODE_39, 800,140));
		
						}
					} catch (WriterException e) {
						e.printStackTrace();
					}
				}
				if (holder.tv_barcode2 != null){
					holder.tv_barcode2.setText(o.getBarcode2());
					try {											
						if(!o.getBarcode2().equals("條碼已過期")){
							holder.im_barcode2.setImageBitmap(encodeAsBitmap(o.getBarcode2(), BarcodeFormat.CODE_39, 800,140));
		
						}
					} catch (WriterException e) {
						e.printStackTrace();
					}
				}
				if (holder.tv_barcode3 != null){
					holder.tv_barcode3.setText(o.getBarcode3());
					try {											
						if(!o.getBarcode3().equals("條碼已過期")){
							holder.im_barcode3.setImageBitmap(encodeAsBitmap(o.getBarcode3(), BarcodeFormat.CODE_39, 800,140));
						}
					} catch (WriterException e) {
						e.printStackTrace();
					}
				}
				if (holder.chk_pay != null){
				
					// A new listener is set on each bind so it captures this call's position and
					// item. setChecked below does not fire click listeners, so restoring the state
					// does not change total2. For example, checking bills of 350 and 120 gives
					// 470, and unchecking the 350 leaves 120.
					holder.chk_pay.setOnClickListener(new View.OnClickListener() {

						@Override 
						public void onClick(View v) {
							System.out.println("=======CheckBox) view).isChecked()");
							if (((CheckBox) v).isChecked() == true) {
								state.put(position, true);
								total2+=Integer.parseInt(o.getSum());
								tv_total.setText("帳單總金額共"+total2+"元");
								System.out.println("getName"+o.getName());	
								System.out.println("getId"+o.getId());
								System.out.println("getSum"+o.getSum());
								
								System.out.println("getTime"+o.getTime());
								System.out.println("getTotaleName"+o.getTotale());
								System.out.println("getState"+o.getState());
							} else {
								state.remove(position);
								total2-=Integer.parseInt(o.getSum());
								tv_total.setText("帳單總金額共"+total2+"元");
							}
							
						}
						});
					
					
					// Recycled rows must be reset from state, or a row would show the previous
					// occupant's check.
					holder.chk_pay.setChecked((state.get(position) == null ? false : true));
				}
			}

			return convertView;
		}

	}
		/**
		 * Assumes the drawable is a BitmapDrawable; any other drawable throws ClassCastException.
		 */
		private Bitmap getBitmapFromImageView(ImageView imageView) {
			return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		}

		/**
		 * Copies the ARGB pixels row by row, converts them to luminance, binarizes with
		 * HybridBinarizer, and lets MultiFormatReader try every supported format. It returns null
		 * when no code is found or the checksum or format check fails.
		 */
		private String decode(Bitmap mBitmap) {
			LuminanceSource source = null;
			BinaryBitmap bBitmap = null;
			Reader reader = null;
			Result result = null;

			int[] intArray = new int[mBitmap.getWidth() * mBitmap.getHeight()];
			// copy pixel data from the Bitmap into the 'intArray' array
			mBitmap.getPixels(intArray, 0, mBitmap.getWidth(), 0, 0,
					mBitmap.getWidth(), mBitmap.getHeight());
			source = new RGBLuminanceSource(mBitmap.getWidth(),
					mBitmap.getHeight(), intArray);
			bBitmap = new BinaryBitmap(new HybridBinarizer(source));
			reader = new MultiFormatReader();

			try {
				result = reader.decode(bBitmap);
				return result.getText();
			} catch (NotFoundException e) {
				e.printStackTrace();
			} catch (ChecksumException e) {
				e.printStackTrace();
			} catch (FormatException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Fully opaque ARGB colours, matching the ARGB_8888 bitmap built below.
		 */
		private static final int WHITE = 0xFFFFFFFF;
		private static final int BLACK = 0xFF000000;

		 /**
		  * Returns null for empty input. If any character is above 0xFF, a UTF-8 CHARACTER_SET
		  * hint is passed; otherwise hints stay null and ZXing's default applies.
		  */
		 public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
		    String contentsToEncode = contents;
		    if (contentsToEncode.length() == 0) {
		      return null;
		    }
		    HashMap<EncodeHintType, Object> hints = null;
		    String encoding = null;
		    for (int i = 0; i < contents.length(); i++) {
		      if (contents.charAt(i) > 0xFF) {
		        encoding = "UTF-8";
		        break;
		      }
		    }
		    if (encoding != null) {
		      hints = new HashMap<EncodeHintType, Object>(2);
		      hints.put(EncodeHintType.CHARACTER_SET, encoding);
		    }
		    MultiFormatWriter writer = new MultiFormatWriter();
		    BitMatrix result = writer.encode(contentsToEncode, format, img_width, img_height, hints);
		    // The matrix size comes from the result, not the requested 800x140, because the writer
		    // may enlarge it to fit the encoded code.
		    int width = result.getWidth();
		    int height = result.getHeight();
		    int[] pixels = new int[width * height];
		    for (int y = 0; y < height; y++) {
		      // Row-major layout: with width 800, pixel (x=5, y=2) is stored at index 1605.
		      int offset = y * width;
		      for (int x = 0; x < width; x++) {
		        pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
		      }
		    }
		    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		    return bitmap;
		  }

}
