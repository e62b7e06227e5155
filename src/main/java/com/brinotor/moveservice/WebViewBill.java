/*
 * Shows a coupon page from the server in a WebView, for logged-in users only. onCreate opens the
 * DB and calls pageStart.execute(), whose onPreExecute runs at once on the main thread. With no
 * valid auth profile it starts Member_login and finishes; otherwise it loads the login row and
 * relabels the button. findViews then builds the page URL from Url_server and the "yt:url" extra,
 * and setupWebView loads it and reports progress in the header. setListeners wires the back button
 * to Activity_Main.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;

public class WebViewBill extends Activity {
	WebView webView;
	ProgressBar progressBar;
	String url;
	String title;
	boolean progressBarStatus = false;
	private TextView header_title;
	private Button btn_back_page;
	private DB mDbHelper = new DB(this);
	private Button btn_login = null;
	private String account_no = "";
	private String password = "";
	private String phone = "";
	private String email = "";
	private Intent intent = new Intent();
	private String Url_server = "http://203.0.113.20:8080/csr_sms_mobile_client_web-war/topCouponAction.do?";
	private boolean login_tag;

	/**
	 * The label set by pageStart picks the target: the "登入" label opens Member_login and any other
	 * label opens Member_logout, and this screen closes either way.
	 */
	private View.OnClickListener login_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			System.out.println("==========" + btn_login.getText());
			if (btn_login.getText().equals("登入")) {
				WebViewBill.this.intent.setClass(WebViewBill.this,
						Member_login.class);
				startActivity(WebViewBill.this.intent);
			} else {
				WebViewBill.this.intent.setClass(WebViewBill.this,
						Member_logout.class);
				startActivity(WebViewBill.this.intent);
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.webviewbill);
		btn_login = (Button) findViewById(R.id.lo_btn_login);
		btn_login.setVisibility(View.VISIBLE);
		btn_login.setOnClickListener(login_onClickListener);
		mDbHelper.open();
		new pageStart().execute();

		findViews();
		setupWebView();
		setListeners();
	}

	/**
	 * The login check happens in onPreExecute, which execute() runs synchronously on the main
	 * thread before returning.
	 */
	private class pageStart extends AsyncTask<Void, Integer, String> {

		String deter = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Cursor auth = WebViewBill.this.mDbHelper.getAuth_profile();
			Cursor cur_login = WebViewBill.this.mDbHelper.getLogin_account();
			// The auth value is parked in account_no; only the last row counts, and an empty
			// cursor leaves it "", which is treated as logged out.
			while (auth.moveToNext()) {
				account_no = auth.getString(0);
			}
			if (account_no.equals("") || account_no.equals("0") || account_no.equals("C")) {
				login_tag = false;
				WebViewBill.this.btn_login.setText("登入");
				System.out.println("=====未登入");
				WebViewBill.this.intent.setClass(WebViewBill.this,
						Member_login.class);
				startActivity(WebViewBill.this.intent);
				// finish() only schedules closing, so onCreate still goes on to findViews and
				// setupWebView after this.
				finish();
			} else {
				// The last login row wins and replaces the auth value held in account_no.
				while (cur_login.moveToNext()) {
					account_no = cur_login.getString(0);
					password = cur_login.getString(1);
					email = cur_login.getString(2);
					phone = cur_login.getString(3);

				}
				login_tag = true;
				WebViewBill.this.btn_login.setText("登出");
				System.out.println("=====已登入");
			}
			auth.close();
			cur_login.close();
		}

		@Override
		protected String doInBackground(Void... arg0) {

			deter = "1";

			return deter;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		};
	}

	private void findViews() {
		header_title = (TextView) findViewById(R.id.header_title);
		btn_back_page = (Button) findViewById(R.id.btn_back_page);
		Bundle bundle = this.getIntent().getExtras();
		// String.valueOf turns a missing title into the text "null".
		title = String.valueOf(bundle.getString("title"));
		btn_login = (Button) findViewById(R.id.lo_btn_login);
		btn_login.setVisibility(View.VISIBLE);
		btn_login.setOnClickListener(login_onClickListener);
		// The extra is appended after the trailing "?" as the query string; a missing extra
		// appends "null".
		url = Url_server + bundle.getString("yt:url");
		System.out.println("======title=" + title + ",url=" + url);
	}

	public void setupWebView() {
		webView = (WebView) findViewById(R.id.webViewbill);
		progressBar = (ProgressBar) findViewById(R.id.progressBarbill);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView viewx,
					final SslErrorHandler handler, SslError error) {

				error.getCertificate();

				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
						WebViewBill.this);
				alertBuilder.setTitle("SSL 憑證錯誤");

				alertBuilder.setMessage("無法驗證伺服器SSL憑證。\n仍要繼續嗎?");

				alertBuilder.setPositiveButton("繼續",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int i) {
								handler.cancel();
							}
						});

				alertBuilder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int i) {
								handler.cancel();
							}
						});

				AlertDialog alertDialog = alertBuilder.create();
				alertDialog.show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link is loaded in this WebView, and returning true stops the default
				// handling.
				view.loadUrl(url);
				// mailto, geo and tel links are also passed to an external app through
				// ACTION_VIEW.
				if (url.startsWith("mailto:") || url.startsWith("geo:")
						|| url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(intent);
				}
				return true;
			} // end of shouldOverrideUrlLoading()
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {

				// For example, at 40 the header shows the wait text followed by 40%, and at 100 it
				// switches to the title taken from the extras.
				header_title.setText("頁面載入中，請稍候..." + progress + "%");

				if (progress == 100) {
					header_title.setText(title);
				}

			}
		});
	}

	private void setListeners() {
		btn_back_page.setOnClickListener(headerAction);
	}

	/**
	 * Returns to Activity_Main and closes this screen.
	 */
	private View.OnClickListener headerAction = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WebViewBill.this.intent.setClass(WebViewBill.this,
					Activity_Main.class);
			startActivity(WebViewBill.this.intent);
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView's history first and leaves the screen only when no earlier page
		// remains.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

}
