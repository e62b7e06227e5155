/*
 * Shows a push message whose content is a web page. It uses the same credential lookup and
 * background fetch as the text screen, then loads the page address from the parsed message into a
 * WebView. onCreate lowers the shared unread counter for an unseen message and starts
 * getPushMessage. That task shows a progress dialog and reads stored credentials, fetches and
 * parses the message off the main thread, then configures and loads the WebView, dismisses the
 * dialog and updates the launcher badge. The back key steps back through the page history before
 * closing the screen.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.xml.PushMessageTextContent;
import com.brinotor.moveservice.xml.XmlParserPush;

import java.util.List;
import java.util.concurrent.Executor;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushWebRecomm extends Activity{

	private TextView header_title=null;
	private WebView wv=null;
	private List<PushMessageTextContent> tc;
	private String account_no="",pwd="";
	private String push_id="";
	private DB mDbHelper;
	private boolean login_tag;
	private String mClid,mPuyou,mPume,mPuid,mPuty,mPuimge,mPushapp_url;
	GlobalVariable globalVariable = null;
	String mSeen = "";
	private ProgressDialog progressDialog;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_web_recomm);
		mDbHelper = new DB(this);
		globalVariable = (GlobalVariable) getApplicationContext();
		Bundle bundle = this.getIntent().getExtras();
		push_id = bundle.getString("push_id");
		mSeen = bundle.getString("push_seen");
		// "0" marks an unseen message; the badge set in onPostExecute reflects this decrement.
		if("0".equals(mSeen)) globalVariable.checkPushMessage--;
		findview();
		new getPushMessage().execute();

	}

	private void findview() {

		header_title = (TextView) findViewById(R.id.header_title);
		wv = (WebView) findViewById(R.id.wv);
		header_title.setText("好康推薦");

	}

	private class getPushMessage extends AsyncTask<Void, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the database read and dismissed at the end of onPostExecute, which runs
			// even when parsing failed.
			showProgressDialog();
			account_no = "";
			mDbHelper.open();
			Cursor cursor1 = mDbHelper.getAuth_profile();
			Cursor cursor2 = mDbHelper.getLogin_account();

			while (cursor1.moveToNext()) {
				account_no = cursor1.getString(0);
			}

			// "", "0" and "C" count as logged out; otherwise the last login row supplies
			// account_no and pwd.
			if(account_no.equals("") || account_no.equals("0") || account_no.equals("C"))
			{
				login_tag = false;
			}
			else
			{
				while (cursor2.moveToNext()) {
					account_no = cursor2.getString(0);
					pwd = cursor2.getString(1);

				}
				login_tag = true;
			}

			cursor1.close();
			cursor2.close();
			mDbHelper.close();

			System.out.println("14789632   account_no=" + account_no);

		}

		protected String doInBackground(Void... arg0) {

			try {

				String token="";

				// fcmRegistrar is called here, off the main thread, so it blocks until the
				// instance token is available.
				if(login_tag ==true )
					token = "&push_cust_no="+account_no;
				else
					token = "&push_token="+fcmRegistrar();

				XmlParserPush xmlParser = new XmlParserPush();
				tc = xmlParser.getTextContent(account_no, pwd,push_id,token);

				// Later entries overwrite earlier ones, so mPushapp_url comes from the last entry.
				for (int i = 0; i < tc.size(); i++) {
					mClid=tc.get(i).getClid();
					mPuid=tc.get(i).getPuid();
					mPuimge=tc.get(i).getPuimage();
					mPushapp_url=tc.get(i).getPushapp_url();
					mPume=tc.get(i).getPume();
					mPuty=tc.get(i).getPuty();
					mPuyou=tc.get(i).getPuyou();
				}

			} catch (Exception e) {
			}

			// The result is not used; onPostExecute reads the fields set above, which stay null if
			// an exception was swallowed.
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			// The WebView is set up only after parsing finishes. mPushapp_url stays null if nothing was
			// parsed.
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setSupportZoom(true);
			wv.getSettings().setBuiltInZoomControls(true);
			wv.getSettings().setLoadWithOverviewMode(true);

			wv.requestFocus();

			// On a certificate error the load waits for this dialog; either button cancels it, so
			// an untrusted page is never loaded.
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

					error.getCertificate();

					// Tell the user the certificate could not be verified
					AlertDialog.Builder builder = new AlertDialog.Builder(PushWebRecomm.this);
					builder.setTitle("SSL 憑證錯誤");
					builder.setMessage("無法驗證伺服器SSL憑證。\n仍要繼續嗎?");
					builder.setPositiveButton("繼續", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
					final AlertDialog dialog = builder.create();
					dialog.show();
				}
			});


			// mPushapp_url stays null when the message could not be read: say so instead of loading nothing.
			if (mPushapp_url != null) {
				wv.loadUrl(mPushapp_url);
			} else {
				new AlertDialog.Builder(PushWebRecomm.this).setTitle("訊息通知").setMessage("讀取訊息失敗").setCancelable(true)
						.setPositiveButton("OK", null).create().show();
			}
			// Dismissed once loading has started, not when the page finishes.
			progressDialog.dismiss();
			ShortcutBadger.applyCount(PushWebRecomm.this, globalVariable.checkPushMessage);

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	public String gcmRegistrar() {

		return "";
	}

	/**
	 * The token is held in a one-element array so the anonymous listener can write it. The direct
	 * executor runs the listener on the thread that completes the task, before Tasks.await
	 * returns. Called on the main thread, the method does not wait, because Tasks.await throws
	 * there, and it returns "" unless the task has already completed. A failed task also leaves
	 * "".
	 */
	public String fcmRegistrar(){

		final String[] token = {""};

		Task<InstanceIdResult> task = FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new Executor() { public void execute(Runnable r) { r.run(); } }, new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(Task<InstanceIdResult> task) {
						if (!task.isSuccessful()) {
							System.out.println("getInstanceId failed" + task.getException());
							return;
						}
						token[0] = task.getResult().getToken();
						System.out.println("token:"+token[0]);
					}
				});
		// Off the main thread, wait for the listener so that the token is filled before it is returned.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			try {
				Tasks.await(task);
			} catch (Exception e) {
				System.out.println("getInstanceId failed" + e);
			}
		}
		return token[0];
	}

	private ProgressDialog showProgressDialog() {

		progressDialog = ProgressDialog.show(this, "讀取訊息", getResources().getString(R.string.title_progress_content), true);
		// Cancelable, so the user can dismiss the dialog with back while the message is still
		// loading.
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// Back first steps through WebView history; only when there is none does it close the
		// activity, and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack();

			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
