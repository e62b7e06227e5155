/*
 * Shows the signed-in member's registered devices and lets the user delete one of them. onCreate
 * reads the phone and password extras, opens the database helper and starts pageStart. pageStart
 * wires the views on the UI thread, picks stored credentials if the saved login status allows it,
 * fetches the device list in the background, and fills the adapter. The edit button first turns on
 * checkboxes; pressing it again sends a delete request for a checked device. The result decides
 * whether to log out, reload the list or log in again and close.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.DeviceAdapter;
import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.lib.Login;
import com.brinotor.moveservice.lib.Logout;
import com.brinotor.moveservice.lib.MyApplication;
import com.brinotor.moveservice.xml.DeviceTextContent;
import com.brinotor.moveservice.xml.MemTextContent;
import com.brinotor.moveservice.xml.XmlParserDevice;
import com.brinotor.moveservice.xml.XmlParserLogin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class Member_device2 extends Activity {
	
	/**
	 * Opened in onCreate before pageStart runs, because onPreExecute and onPostExecute both query
	 * it; closed in onDestroy.
	 */
	private DB mDbHelper = new DB(this);
	private ListView listview_device =null;
	private TextView tv_header_title=null;
	private TextView tv_logout=null;
    private TextView tv_device=null;
    private String account_no=null;
    private String password =null;
    private String mydeter_loginStatus = "";
    GlobalVariable globalVariable=null;
    private Button btn_tcb_epgindex=null;
    private Button btn_tab_record_list=null;
    private Button btn_tab_other=null;
    private Button btn_edit = null;
    private List<DeviceTextContent> tc;
    private List<MemTextContent> tm;
    int device_now;
    int device_num;
    DeviceAdapter deviceadapter =null;
    private String phone=null;
    
    private boolean mylogin_tag;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, or the window call fails.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_device);
		// The launching intent must carry extras; a null bundle would throw here.
		Bundle bundle = this.getIntent().getExtras();
		phone = bundle.getString("edt_tel");
		password = bundle.getString("edt_pwd");    
		MyApplication.getInstance().addActivity(this);
		
		mDbHelper.open();		
        new pageStart().execute();   
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}
	
	
	/**
	 * Returns column 0 of the last row from the stored registration table, or an empty string when
	 * there are no rows or the query throws. The delete handler compares it with a deleted token
	 * to spot removal of this very device.
	 */
	public String gcmRegistrar(){
		String registrationId = "";
        try {
        	Cursor cursor = mDbHelper.getGcm_registered();
			while (cursor.moveToNext()) {
				registrationId = cursor.getString(0);
			}
        } catch (Exception e) {
        	System.out.println("Exception: " + e);
        }
        return registrationId;
	}
	

	private class pageStart extends AsyncTask<Void, Integer, String>  {
		
		// onPreExecute方法用于在执行后台任务前做一些UI操作
	    protected void onPreExecute() {
	        super.onPreExecute();
	        btn_tcb_epgindex = (Button) findViewById(R.id.btn_tab_epgindex);
	        btn_tab_record_list = (Button) findViewById(R.id.btn_tab_record_list);
	        btn_tab_other = (Button) findViewById(R.id.btn_tab_other);
	        btn_edit = (Button) findViewById(R.id.device_btn_edit);	
	        btn_edit.setVisibility(View.VISIBLE);
	        btn_back=(Button) findViewById(R.id.titledevice_btn_back);	
        	btn_back.setOnClickListener(tab_onClickListener);
        	btn_back.setVisibility(View.VISIBLE);
	        btn_tab_other.setEnabled(false);
	        btn_tab_record_list.setOnClickListener(tab_onClickListener);
	        btn_tcb_epgindex.setOnClickListener(tab_onClickListener);
	        btn_edit.setOnClickListener(edit_onClickListener);
	        tv_header_title = (TextView) findViewById(R.id.device_header_title);
			tv_device= (TextView) findViewById(R.id.textview_device);
	        listview_device =(ListView) findViewById(R.id.listview_device);
	        gradientDrawable_other();
	        tv_header_title.setText(Member_device2.this.getResources().getString(R.string.pagetitle_devicelist));
			tv_header_title.setText("設備清單");
	        // Reads the saved login status from column 0, keeping the last row. An empty or "0"
	        // status clears mylogin_tag. A "C" status leaves it unchanged and keeps the intent's
	        // phone and password. Any other value replaces account_no, password and phone with
	        // columns 0, 1 and 3 of the stored account.
	        Cursor login_account = mDbHelper.getLogin_account();
	        Cursor auth_profile = mDbHelper.getAuth_profile();
	        while (auth_profile.moveToNext()) {
	        	mydeter_loginStatus = auth_profile.getString(0);
	        }
	        if( (mydeter_loginStatus.equals(""))||(mydeter_loginStatus.equals("0"))||(mydeter_loginStatus.equals("C"))){
	        	if(!mydeter_loginStatus.equals("C")){
	        		mylogin_tag = false;
	        	}
	        }else{
	        		 while (login_account.moveToNext()) {
								account_no = login_account.getString(0);
								password = login_account.getString(1);
					 			phone = login_account.getString(3);
					 }
	        		mylogin_tag = true;
	        } 


	   	  	// A fresh adapter is made on each run, so a reload starts from an empty list.
	   	  	deviceadapter = new DeviceAdapter(Member_device2.this,R.layout.member_device);
	   	  	listview_device.setAdapter(deviceadapter);  
	    }
	    
	    protected String doInBackground(Void... unused) {
	    	try {
	    			// Credentials are URL-encoded into the query. Any exception is swallowed, so
	    			// tc keeps its earlier value, which is null on the first run.
	    			tc = new XmlParserDevice().getTextContent("Cloud_Account_ProcessAction.do?method=Get_Register_macaddr_2&loginAccount="+URLEncoder.encode(phone,"UTF-8")+"&login_password="+URLEncoder.encode(password,"UTF-8")+"&source_service_type=F");	    			    			    		
	    	}catch ( Exception e) {

		 	}
	        return null;
	    }    
	    // onProgressUpdate方法用于更新进度信息 
	    protected void onProgressUpdate(Integer... progresses){
	        super.onProgressUpdate(progresses);  
	    }
	    
	    protected void onPostExecute(String result) {
	    	super.onPostExecute(result);
	    	if(tc!=null){
	    		// The last entry of tc is not a device: with 4 entries, device_now is 3, three
	    		// rows are shown, and the label reads used 3 out of device_num.
	    		device_now = tc.size() - 1;
	    	}
		   	if((tc!=null)&&(tc.size() > 0)){
		    	Cursor auth_profile = mDbHelper.getAuth_profile();
		    	device_num = 0;
		    	while (auth_profile.moveToNext()) {
		    		// Column 1 of the last auth_profile row is the allowed device count; a
		    		// non-numeric value makes parseInt throw.
		    		device_num = Integer.parseInt(auth_profile.getString(1));    				
		    	}
		    	System.out.print(""+auth_profile);
		    	tv_device.setText("可用設備數量：已使用" + (tc.size() - 1)+"/可使用"+device_num); 
		    	// Rows are added in tc order from index 0, so adapter position i matches
		    	// tc.get(i), which the delete handler relies on.
		    	for(int ii=0;ii<tc.size()-1;ii++){
		    		deviceadapter.addBodyItem(tc.get(ii));
		   
		    	}
		    }
	      
		   	 System.out.println("device_now=" + device_now + " device_num=" + device_num);
		   	 deviceadapter.notifyDataSetChanged();	    		
	   	 	// Also reached when the fetch failed and tc is null, giving the no-items toast.
	   	 	if(deviceadapter.getCount() == 0){ 
	   	 		String msg = getResources().getString(R.string.main_no_items);	      
	   	 		Toast.makeText(Member_device2.this,msg, Toast.LENGTH_SHORT).show(); 
	   	 	}		    		
	    }
	    
	    protected void onCancelled(){
	        super.onCancelled();
	    }
	}

	/*編輯／刪除勾選的設備*/
	private View.OnClickListener edit_onClickListener = new View.OnClickListener() {				
		public void onClick(View v) {
	   	  tm = null;
		  // The mode is told apart by the literal button text, while setText uses string
		  // resources, so those resources must hold exactly these two words.
		  if(btn_edit.getText().equals("編輯")){		  
			  btn_edit.setText(R.string.btn_delete);
			  deviceadapter.view_chk(1);
		  }else if(btn_edit.getText().equals("刪除")){
			  btn_edit.setText(R.string.btn_edit);
			  deviceadapter.view_chk(0);
			  HashMap<Integer, Boolean> state = deviceadapter.state;
			  for (int i = 0; i < deviceadapter.getCount(); i++) {
				  // A non-null state entry marks a checked row. Because state is cleared right
				  // after the first checked row starts its request, later rows find no entry, so
				  // one press sends at most one delete.
				  if (state.get(i) != null) {
					  final String del_token = tc.get(i).getId();					  
					  new AsyncTask<Void, Integer, List<MemTextContent>>() {
					  protected List<MemTextContent> doInBackground(Void... unused) {
					  try {
						return new XmlParserLogin().getTextContent("Cloud_Account_ProcessAction.do?method=Del_Cust_Device_2&loginAccount="+URLEncoder.encode(phone,"UTF-8").toString()+"&login_password="+URLEncoder.encode(password,"UTF-8").toString()+"&login_source=Android&del_token="+URLEncoder.encode(del_token,"UTF-8").toString()+"&source_service_type=F");
					  } catch (UnsupportedEncodingException e) {
						  e.printStackTrace();
					  }
					  return null;
					  }
					  protected void onPostExecute(List<MemTextContent> tm) {
					  // A null, empty or message-less reply becomes "", which falls through to the
					  // failure dialog.
					  String message = ((tm != null) && (tm.size() > 0) && (tm.get(0).getMessage() != null)) ? tm.get(0).getMessage().trim() : "";
					  System.out.println("tm.get(0).getMessage()"+message);
					  if((message.equals("0"))){
						  // Deleting this phone's own registration wipes local data and returns to
						  // Member_main.
						  if((del_token.equals(gcmRegistrar()))){   
							  Logout quit = new Logout(Member_device2.this); 
							  quit.deleteSqliteData();
							  Intent intent = new Intent();
							  intent.setClass(Member_device2.this,Member_main.class); 
							  startActivity(intent);
							  finish();
						  }else{
							   System.out.println("device_now=" + device_now + " device_num=" + device_num);
							   // Reloads only while, after removal, the remaining device count
							   // still reaches the allowed number and is not zero. With device_now
							   // 3 and device_num 2, 2>=2 reloads; with device_now 2, 1>=2 goes to
							   // the re-login branch instead.
							   if(((device_now-1)>=device_num)&&(device_now-1 != 0)){							   
								   	deviceadapter.clearlistview();
						    	 	new pageStart().execute();
							   }else{							   
								    new AsyncTask<Void, Integer, String>() {
								    protected String doInBackground(Void... unused) {
								    // Runs the login call off the UI thread. onPostExecute then
								    // sets the global login flags and closes this screen.
								    return new Login(Member_device2.this,phone,password).getLoginStatus();		    								    			
								    }
								    protected void onPostExecute(String result) {
									globalVariable = (GlobalVariable)getApplicationContext(); 
									globalVariable.login_tag = true;
									globalVariable.loginchange=true;
									Intent intent=new Intent(); 
									intent.putExtra("CHECK_RELEASE_ACTIVITY", 0);
									finish();					
								    }
								    }.execute();
							   }
						   }
					  }else if((message.equals("4"))){
						  // Code "4" means a device is still playing video and must be closed
						  // before unbinding.
						  new AlertDialog.Builder(Member_device2.this).setTitle(R.string.text_remind)
							.setMessage("目前有設備正在播放影像，請先關閉後再進行解除！")
							.setCancelable(true)
							.setNeutralButton("OK",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) { }
							} ).create().show();  
					  }else{
							new AlertDialog.Builder(Member_device2.this).setTitle(R.string.text_remind)
								.setMessage("刪除失敗")
								.setCancelable(true)
								.setNeutralButton("OK",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0, int arg1) { }
								} ).create().show();  
					  }
					  }
					  }.execute();
					  deviceadapter.state.clear();
				}
			}
		} 						
	}
};

/*更換圖示*/
private void gradientDrawable_other(){	
	// Bounds must be set before setCompoundDrawables, which draws at the drawable's bounds rather
	// than its intrinsic size.
	Drawable ic_other = this.getResources().getDrawable(R.drawable.video_select);
	ic_other.setBounds(0, 0, ic_other.getIntrinsicWidth(), ic_other.getIntrinsicHeight()); 	                               
	btn_tab_other.setCompoundDrawables(null, ic_other, null,null);		                 
}
private Button btn_back=null;

private View.OnClickListener tab_onClickListener = new View.OnClickListener() {

	public void onClick(View v) {
				
				final int id = v.getId();
				Intent intent = new Intent();	

				// Only the back button closes the screen; the two tab buttons also reach this
				// listener but match no branch.
				if (id == R.id.titledevice_btn_back) {
					finish();
		        }	             		
	}
	
};

}
