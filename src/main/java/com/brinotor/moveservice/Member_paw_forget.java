/*
 * Lets a member ask for a forgotten password by entering a mobile number. The format is checked on
 * the UI thread, and the server is then called in the background. A click on the send button runs
 * send2, which either shows an alert or starts getKeyWordList. That task's doInBackground calls
 * send3, which stores the parsed server reply in tc, and onPostExecute then shows the first
 * entry's message. The tc field is the only state passed from the background thread to the UI
 * thread.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotor.moveservice.xml.MemTextContent;
import com.brinotor.moveservice.xml.XmlParserMember;

import java.util.List;
import java.util.regex.Pattern;

public class Member_paw_forget extends Activity {
	private Button btn_back_page 	= null;
	private Button btn_send 		= null;
	private Button btn_back 		= null;
	private Button btn_login 		= null;
	private EditText edt_e_mail		= null;
	private TextView header_title 	= null;
	
	/**
	 * Holds the server reply parsed by send3 on the background thread, which onPostExecute reads
	 * afterwards; it stays null until a request has finished.
	 */
	List<MemTextContent> tc;
	
	/**
	 * Matches text made only of digits, and also the empty string, which is why send2 rejects
	 * empty input before it applies this pattern.
	 */
	Pattern numberPattern = Pattern.compile("[0-9]*");
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			System.out.println("onClick");
			switch(v.getId()) {
			case R.id.btn_back_page:
				finish();
				break;
			case R.id.btn_send:
				// Both branches call send2, so the at sign only changes the log line; send2 itself
				// turns away any text that is not all digits.
				if (edt_e_mail.getText().toString().indexOf("@")==-1)
				{
					System.out.println("輸入手機");
					send2();
				}				
				else
				{
					System.out.println("輸入email");
					send2();
				}
				
				break;
			// The back button from the shared header layout also closes the screen, the same as
			// btn_back_page does.
			case R.id.lo_btn_back:
				finish();
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, otherwise the window
		// refuses it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_paw_forget);
		findviews();
		setListeners();
		super.onCreate(savedInstanceState);
	}

	private void findviews() {
		header_title = (TextView) this.findViewById(R.id.header_title);
		header_title.setText(R.string.text_paw_forget);
		btn_send 		= (Button)this.findViewById(R.id.btn_send);
		edt_e_mail   	= (EditText)this.findViewById(R.id.edt_e_mail);
		btn_back_page	=(Button)this.findViewById(R.id.btn_back_page);
		btn_back		= (Button)this.findViewById(R.id.lo_btn_back);
		// The shared header holds both a back button and a login button; this screen shows back
		// and hides login.
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setText("返回");
		btn_login		= (Button)this.findViewById(R.id.lo_btn_login);
		btn_login.setVisibility(View.GONE);
	}
	
	private void setListeners() {
		btn_back_page.setOnClickListener(onClickListener);
		btn_send.setOnClickListener(onClickListener);
		btn_back.setOnClickListener(onClickListener);
	}
	
	private void send3()
	{
		XmlParserMember xmlParsers = new XmlParserMember();
		// Sends the typed text as the loign_tel parameter with source_service_type M. This is
		// network work, and it is only called from doInBackground, never on the UI thread.
		tc = xmlParsers.getTextContent("Cloud_Account_ProcessAction.do?method=Forget_Password&loign_tel="+edt_e_mail.getText().toString()+"&source_service_type=M");
	}
	
	private void send2()
	{
		// Checks run in this order: empty text, then text that is not all digits, then length and
		// prefix. Each failure shows its own alert and stops there.
		if (!edt_e_mail.getText().toString().equals(""))
		{
			System.out.println("非空白");
			if (numberPattern.matcher(edt_e_mail.getText().toString()).matches())
			{
				System.out.println("電話matches");
				// 手機號碼須為 10 碼且以 09 開頭
				if (edt_e_mail.getText().toString().length()==10 && edt_e_mail.getText().toString().substring(0,2).equals("09"))
				{
					System.out.println("電話  09 ");
					System.out.println("開始發送簡訊 1");
					// The request runs asynchronously, so the next log line prints before the
					// server has replied.
					new getKeyWordList().execute();
					System.out.println("簡訊已發出");
					
				}
				else
				{
					
					AlertDialog dialog = new AlertDialog.Builder(Member_paw_forget.this)  
		            .setTitle(R.string.text_SentResult)  
		            .setMessage("手機輸入格式不正確")  
		            .setCancelable(false)  
		            .setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {  		
		               public void onClick(DialogInterface dialog, int whichButton) {  
		               }  
		            })  
		            .create(); 
					dialog.show();
				}
			}
			else
			{
				AlertDialog dialog = new AlertDialog.Builder(Member_paw_forget.this)  
	            .setTitle(R.string.text_SentResult)  
	            .setMessage("帳號輸入格式不正確")  
	            .setCancelable(false)  
	            .setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {  		
	               public void onClick(DialogInterface dialog, int whichButton) {  
	               }  
	            })  
	            .create(); 
				dialog.show();
			}
		}
		else
		{
			AlertDialog dialog = new AlertDialog.Builder(Member_paw_forget.this)  
            .setTitle(R.string.text_SentResult)  
            .setMessage(R.string.text_import_all_data)  
            .setCancelable(false)  
            .setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {  		
               public void onClick(DialogInterface dialog, int whichButton) {  
               }  
            })  
            .create(); 
			dialog.show();
		}
	}
	
	/**
	 * Runs send3 off the UI thread and shows the reply on the UI thread afterwards. Its String
	 * result is always null, and the progress and cancel hooks only call super.
	 */
	private class getKeyWordList  extends AsyncTask<Void, Integer, String > {
		
		Boolean noMessage = false;
		
		protected void onPreExecute() {
    		super.onPreExecute();
    	}
		
		@Override
		protected String doInBackground(Void... params) {
			send3();
			
			return null;
		}
		
		@Override
	    protected void onProgressUpdate(Integer... values) {
	      super.onProgressUpdate(values);
	    }
		
		protected void onPostExecute (final String results)
        {
    		super.onPostExecute(results);
    		
    		System.out.println("簡訊已發出");
    		final AlertDialog	dialog = new AlertDialog.Builder(Member_paw_forget.this)  
                .setTitle(R.string.text_SentResult)  
                .setMessage(tc.get(0).getMessage())  
                .setCancelable(false)  
                .setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {  		
                   public void onClick(DialogInterface dialog, int whichButton) {  
                   }  
                })  
                .create(); 
    		
    		System.out.println("開始發送簡訊 3");
    		dialog.show();
        }
		
		@Override
	    protected void onCancelled() {
	      super.onCancelled();
	    }
	}

}
