/*
 * Shows one push message and hands over to a richer screen when the server has more about it.
 * onCreate takes the id, text and seen flag from the intent extras, lowers the global unread count
 * for an unseen message, shows the text and updates the launcher badge. getPushMessage then
 * fetches the message by push_id through XmlParserPush on a worker thread and keeps the video and
 * app-URL fields of the last item. Its onPostExecute opens PushRecomm, PushAppRecomm or
 * PushWebRecomm based on those fields.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.xml.PushMessageTextContent;
import com.brinotor.moveservice.xml.XmlParserPush;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class pushContent extends Activity {
	private TextView header_title = null;
	private TextView tv_content = null;
	private String account_no = "";
	private String pwd = "";
	private String push_id = "";
	private ProgressDialog progressDialog;
	private List<PushMessageTextContent> tc = null;
	private String mPuid;
	private String mPuty;
	private String mPume;
	private String mPuimge;

	private String mPuyou;
	private String mPushapp_url;
	private DB mDbHelper;
	private String mClid;
	private boolean login_tag;
	GlobalVariable globalVariable = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_content);
		mDbHelper = new DB(this);
		globalVariable = (GlobalVariable) getApplicationContext();
		Bundle bundle = this.getIntent().getExtras();
		push_id = bundle.getString("push_id");

		mContent = bundle.getString("push_content");
		mSeen = bundle.getString("push_seen");

		System.out.println("mSeen:" + mSeen);
		// Only the exact string "0" counts as unseen; null or any other value leaves
		// checkPushMessage unchanged, and the badge below shows the result.
		if ("0".equals(mSeen))
			globalVariable.checkPushMessage--;
		findview();
		tv_content.setText(mContent);
		tv_content.setTextSize(20);
		ShortcutBadger.applyCount(pushContent.this,
				globalVariable.checkPushMessage);
		new getPushMessage().execute();
	}

	private void findview() {
		header_title = (TextView) findViewById(R.id.header_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		header_title.setText("推播內容");
	}

	private class getPushMessage extends AsyncTask<Void, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("push_id=" + push_id);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				// Any exception is swallowed, leaving mPuyou and mPushapp_url null, so
				// onPostExecute opens nothing and the plain text stays on screen.
				tc = new XmlParserPush().getTextContent("", "", push_id, "");
				for (PushMessageTextContent t : tc) {
					mPuyou = t.getPuyou();
					mPushapp_url = t.getPushapp_url();
				}
			} catch (Exception e) {
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			ShortcutBadger.applyCount(pushContent.this,
					globalVariable.checkPushMessage);
			// A video, an app's store link (id=) or a web page opens its screen, told the message is already seen.
			Class<?> screen = mPuyou != null ? PushRecomm.class : mPushapp_url == null ? null
					: mPushapp_url.contains("id=") ? PushAppRecomm.class : PushWebRecomm.class;
			// For example, with no video field and a URL containing id=, PushAppRecomm is chosen;
			// a video field takes priority over any URL.
			if (screen != null) {
				startActivity(new Intent(pushContent.this, screen).putExtra("push_id", push_id).putExtra("push_seen", "1"));
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private ProgressDialog showProgressDialog() {
		progressDialog = ProgressDialog.show(this, "讀取訊息", getResources()
				.getString(R.string.title_progress_content), true);
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public String gcmRegistrar() {
		return "";
	}

	/**
	 * Declared last but initialized when the object is built, before onCreate replaces them with
	 * the extras.
	 */
	String mSeen = "";
	String mContent = "";
}
