/*
 * Shows the screen for changing the bill address and phone. onCreate opens the local database and
 * starts pageStart. Its onPreExecute reads the stored login, sending the user to LoginPage when
 * there is no valid account. Its doInBackground asks the server for the customer's bill addresses
 * through XmlParserCustBill and fills a PayAdapter. Its onPostExecute attaches the adapter and
 * shows the phone number. Tapping the phone row or an address row starts
 * Change_Addr_Phone_ToServer with a Bundle holding a title, a change type ("T" for phone, "A" for
 * address) and the current value.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.lib.PayContent;
import com.brinotor.moveservice.xml.CustBillTextContent;
import com.brinotor.moveservice.xml.XmlParserCustBill;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class Change_Addr_Phone extends Activity {
	
	/**
	 * Opened in onCreate before pageStart runs and closed in onDestroy; the cursors read in
	 * onPreExecute need it open.
	 */
	private DB mDbHelper = new DB(this);	
	private TextView header_title =null;
	private TextView tv_change_phone = null;		
	private RelativeLayout rl_change_phone = null;	
	private Button btn_back =null;
	private Button btn_back_page =null;	
	private ProgressDialog progressDialog = null;
	private String account_no = "";
	private String password = "";
	private String phone = "";
	private String email = "";
	/**
	 * One Intent is shared by every navigation; each use sets its target class and adds its extras
	 * before startActivity, and putExtras adds to any extras already present.
	 */
	private Intent intent = new Intent();
	PayAdapter payadpter =null;	
	private List<CustBillTextContent> tc = null;
	private ArrayList<CustBillTextContent> list_CustBill = null ;
	private ArrayList<PayContent> list_Payitem = null ;
	private PayContent[] paycontent = null;
	private PayContent[] mySum = null;
	private ArrayList<PayContent> list_mySum = null;
	private boolean login_tag;	
	private ListView lv_change_addr = null;
	/**
	 * Phone number of the last server record that has addresses; shown in tv_change_phone and sent
	 * with change type "T".
	 */
	private String change_phone ="";
	Pattern digitsPattern=Pattern.compile("[0-9]*");	
	/**
	 * The content view and the open database must be ready before pageStart runs, because
	 * onPreExecute looks up views in this layout and queries mDbHelper.
	 */
	public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.change_addr_phone); 
        
        mDbHelper.open();                
        new pageStart().execute();        
        super.onCreate(savedInstanceState);      
	}
	public void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
		
	}

    /**
     * Called from onPreExecute; until then every view field here is null.
     */
    private void findviews(){
    	header_title = (TextView)this.findViewById(R.id.header_title);
    	header_title.setText("變更帳單地址/電話");		    	    	
    	btn_back_page = (Button)this.findViewById(R.id.btn_back_page);    	
    	btn_back = (Button)this.findViewById(R.id.lo_btn_back);
    	btn_back.setVisibility(View.VISIBLE);
    	btn_back.setText("返回");
    	tv_change_phone = (TextView)this.findViewById(R.id.tv_change_phone);    	
    	
    	rl_change_phone = (RelativeLayout)this.findViewById(R.id.rl_change_phone);
    	lv_change_addr = (ListView)this.findViewById(R.id.lv_change_addr);
    }
    private void setListeners(){
    	btn_back.setOnClickListener(onClickListener);
    	btn_back_page.setOnClickListener(onClickListener);
    	rl_change_phone.setOnClickListener(onClickListener);
    }
    
    /**
     * Both back buttons close the screen; the phone row opens the change screen with type "T" and
     * the phone shown on screen.
     */
    private OnClickListener onClickListener = new OnClickListener(){
    	public void onClick(View v){   		
    		switch (v.getId()){
    		case R.id.lo_btn_back:    			
    			finish();
    			break;   		
    		case R.id.btn_back_page:   			
    			finish();
    			break;
    		case R.id.rl_change_phone:  						
				Bundle b7 = new Bundle();
				b7.putString("yt:title", "變更電話");
				b7.putString("change_type", "T");
				b7.putString("addr_phone", change_phone);				
    			intent.setClass(Change_Addr_Phone.this, Change_Addr_Phone_ToServer.class);
    			intent.putExtras(b7);
    			startActivity(intent);
    			break;   		
    		}
    	}
    };    
    
    /**
     * Cancelable by the user; onPostExecute dismisses it once the list is filled.
     */
    private ProgressDialog showProgressDialog(){
		progressDialog = ProgressDialog.show(this, null, this.getResources().getString(R.string.title_progress_content),  true);
		progressDialog.setCancelable(true);		
    	return progressDialog;
    }
    
	/**
	 * onPreExecute runs on the UI thread and sets account_no, password, email and phone;
	 * doInBackground reads password and phone to build the query; onPostExecute shows the results.
	 */
	private class pageStart extends AsyncTask<Void, Integer, String> {
		/**
		 * "0" when the server returned records, "1" when it returned none; stays "" if an
		 * exception is thrown before either is set.
		 */
		String deter ="";
		protected void onPreExecute() {       
			super.onPreExecute();
			showProgressDialog();
	    	findviews();  
	    	setListeners();			
			Cursor authprofile = mDbHelper.getAuth_profile();		
			Cursor loginaccount = mDbHelper.getLogin_account();			
			// If several rows exist, the last row's first column wins.
			while( authprofile.moveToNext()){				
				account_no = authprofile.getString(0);				
			}			
			// An account of "", "0" or "C" counts as not logged in, so the user is sent to
			// LoginPage and this screen finishes.
			if(account_no.equals("") || account_no.equals("0") || account_no.equals("C")){									
				login_tag = false;
				intent.setClass(Change_Addr_Phone.this, LoginPage.class);  
				startActivity(intent);
				finish();
			}
			else{
				// Columns are read by position as account, password, email, phone; the last row
				// wins.
				while( loginaccount.moveToNext()){					
					account_no = loginaccount.getString(0);				
					password = loginaccount.getString(1);							
					email = loginaccount.getString(2);
					phone = loginaccount.getString(3);
				}
				login_tag = true;	
			}				
			authprofile.close();
			loginaccount.close();				    				
		}		
		@Override
		protected String doInBackground(Void... params) {
			payadpter= new PayAdapter(Change_Addr_Phone.this,R.layout.change_addr_phone);
			list_Payitem = new ArrayList<PayContent>();
			list_mySum = new ArrayList<PayContent>();
			try {				
				XmlParserCustBill xpcb = new XmlParserCustBill();				
				// The stored phone number is sent as accountNo; both values are URL-encoded as
				// UTF-8 before being joined into the query string.
				tc = xpcb.getTextContent("custDataAction.do?method=queryCustBillAddr2_xml&"+ "accountNo="+ URLEncoder.encode(phone, "UTF-8") + "&password="+ URLEncoder.encode(password, "UTF-8"));									
				System.out.println("=====tc.size()"+tc.size());				
				if(tc.size()>0 && tc!=null){
					deter = "0";
					paycontent = new PayContent[tc.size()] ;			
					mySum = new PayContent[tc.size()];
					int count = 0 ;
					// For each record, every address in getMaddr is wrapped in a PayContent and
					// appended to list_Payitem; change_phone is overwritten by each record that
					// has addresses, so the last such record wins.
					for(int i = 0 ; i< tc.size() ; i++){						
							System.out.println("=====tc.getMaddr()"+tc.get(i).getMaddr().size());
				    		if(tc.get(i).getMaddr().size()>0){
				    			change_phone = tc.get(i).getPhone_no().toString();
				    		}
				    		for(int j = 0 ; j < tc.get(i).getMaddr().size() ; j++ ){	
				    				paycontent[count] = new PayContent();				    				
				    				paycontent[count].setId(tc.get(i).getMaddr().get(j));																			
									System.out.println("=====tc.getMaddr().get(j)="+tc.get(i).getMaddr().get(j));									
									list_Payitem.add(paycontent[count]);
				    		}				    				
				    		count++;
					}
					// Only consecutive repeats are dropped: addresses A, A, B, A give rows A, B,
					// A.
					String maddr= "";				    
					for (int i = 0; i < list_Payitem.size(); i++) {	
						System.out.println("=====list_Payitem.get(i).getId()="+list_Payitem.get(i).getId());	
						if(!maddr.equals(list_Payitem.get(i).getId())){
							// Every row is added as a head item, so isEnabled is false for all of
							// them and the list's own item clicks are off; the click listeners set
							// on child views in getView still work.
							payadpter.addHeadItem(list_Payitem.get(i));
							maddr = list_Payitem.get(i).getId();
						}				
					}
				}else {						
					deter = "1";
				}			
			}catch (Exception e) {
				System.out.println("Exception: " + e);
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
			lv_change_addr.setAdapter(payadpter);	
			payadpter.notifyDataSetChanged();					
			progressDialog.dismiss();
			tv_change_phone.setText(change_phone);
		}        
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	/**
	 * Rows are split into head and body types by the positions stored in mSeparatorsSet; both
	 * types inflate the same row layout.
	 */
	class PayAdapter extends BaseAdapter {	
		GlobalVariable global;
		private static final int TYPE_HEAD = 1;
		private static final int TYPE_BODY = 0;
		/**
		 * Two types, 0 and 1; getItemViewType must return a value below this count.
		 */
		private static final int TYPE_MAX_COUNT = TYPE_BODY + 2;	
		private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();	
		private ArrayList<PayContent> mData = new ArrayList<PayContent>();
		private Context mContext;		

		public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
		
		public TextView tv = null ;		
		public int sum = 0 ;
		
		public PayAdapter(Context c, int res) {
			mContext = c;
		}		
		public void clearlistview(){
			mData.clear();
			notifyDataSetChanged();
		}
		/**
		 * Records the new item's index as a head position, e.g. the third item added is stored as
		 * 2.
		 */
		public void addHeadItem(PayContent o){
			mData.add(o);						
			mSeparatorsSet.add(mData.size() - 1);		
			notifyDataSetChanged();
		}		
		public void addBodyItem(PayContent o){	
			
			mData.add(o);		
			notifyDataSetChanged();
		}		
		public int getItemViewType(int position) {
			return mSeparatorsSet.contains(position) ? TYPE_HEAD : TYPE_BODY;
		}	
		@Override
		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;
		}
		public int getCount() {	
			return mData.size();	
		}		
		/**
		 * getView reads rows straight from mData, not through getItem or getItemId.
		 */
		public Object getItem(int position) {			
			return null;
		}		
		public long getItemId(int position) {
			return 0;
		}	
				
		@Override
		public boolean isEnabled(int position) {			
			return !mSeparatorsSet.contains(position);
		}
		/**
		 * Reuses the inflated row and its holder through the view tag, fills in the address text,
		 * and binds both the text and img1 to open the address change for that row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {			
				int type = getItemViewType(position);
				OtherHolder holder = null ;
				if (convertView == null) {
					holder = new OtherHolder();					
					LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.listview_change_addr, null);					
					holder.id = (TextView)convertView.findViewById(R.id.listview_tv_addr);					
					holder.img1 = (ImageView)convertView.findViewById(R.id.img1);
					holder.img2 = (ImageView)convertView.findViewById(R.id.img2);
					convertView.setTag(holder);					
				} else {
					holder = (OtherHolder) convertView.getTag();
					
				}	
				final PayContent o = mData.get(position);
				if(o != null){
					// Visibility is reset first because a recycled view may come from the last
					// row, where img2 was hidden.
					holder.img1.setVisibility(View.VISIBLE);
					holder.img2.setVisibility(View.VISIBLE);
					
					// img2 is hidden only on the final row; with three rows, only position 2 loses
					// it.
					if(position == mData.size()-1){
						holder.img2.setVisibility(View.GONE);
					}
					else if(mData.size()==1){
						holder.img2.setVisibility(View.GONE);
					}
					
					System.out.println("354=====o.getId()="+o.getId());					
					if(holder.id != null) {						
						holder.id.setText(o.getId());						
					}
					if(holder.img1 != null) {						
						// Listeners are set again on every bind so that a recycled view opens the
						// address of its current row, captured in the final variable o.
						holder.img1.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {
								System.out.println("=======img1.setOnClickListener");
								Bundle b6 = new Bundle();															
								b6.putString("yt:title", "變更帳單地址");	
								b6.putString("change_type", "A");
								b6.putString("addr_phone", o.getId());								
								intent.setClass(Change_Addr_Phone.this, Change_Addr_Phone_ToServer.class);
				    			intent.putExtras(b6);
				    			startActivity(intent);
							}
						});	
					}					
					if(holder.id != null) {						
						holder.id.setOnClickListener(new OnClickListener() {							
							public void onClick(View view) {								
								System.out.println("=======id.setOnClickListener");
								Bundle b6 = new Bundle();															
								b6.putString("yt:title", "變更帳單地址");	
								b6.putString("change_type", "A");
								b6.putString("addr_phone", o.getId());								
								intent.setClass(Change_Addr_Phone.this, Change_Addr_Phone_ToServer.class);
				    			intent.putExtras(b6);
				    			startActivity(intent);
							}
						});	
					}					
				}
				

			return convertView;
		}
		/**
		 * Holds the child views found once per inflated row, so recycled rows skip findViewById.
		 */
		public class OtherHolder {			
			public RelativeLayout rl_change_addr = null ;			
			public TextView id = null;
			public ImageView img1 = null; 
			public ImageView img2 = null; 
		}		
	}
}
