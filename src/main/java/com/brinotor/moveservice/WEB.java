/*
 * Shows a help web page inside a fragment, tagged with the signed-in customer's system number when
 * one is available. onCreateView reads the stored login from the local DB. It then compares the
 * account kept in the "data" preferences with the one kept in "datas" to decide whether the cached
 * root view can be reused, and that choice sets load. onActivityCreated starts pageStart before
 * configuring the WebView; this order works because pageStart's onPostExecute is delivered on the
 * main thread only after onActivityCreated returns. pageStart reloads the login on a worker
 * thread, fetches sysNo through getJson, records the account in "datas" and, if load is set, loads
 * the page.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.lib.Logout;
import com.brinotor.moveservice.xml.MemTextContent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WEB extends Fragment {
	private Intent intent = new Intent();
	private Bundle bundle = new Bundle();
	private Button btn_logout = null;
	private TextView tv_tel = null;
	private TextView tv_custno = null;
	private TextView title = null;
	private String account_no = "";
	private String password = null;
	private String mydeter_loginStatus = "";
	GlobalVariable globalVariable = null;
	Logout logout = null;
	private String status = "";
	private String phone = null;
	private Button btn_back = null;
	private List<MemTextContent> tp = null;
	private String custNo = "";
	private String custNumber = "";
	Activity_Main mainActivity;
	private String cust_sysytem;
	private String pre_account;
	private DB mDbHelper;
	private String re_account;
	WebView mweb;
	/**
	 * Set by onCreateView: true makes pageStart's onPostExecute load the help page, false leaves
	 * the reused view on its current page.
	 */
	boolean load = false;
	/**
	 * Written by pageStart on its worker thread and read by getJson; it is true only when the auth
	 * profile value is not "", "0" or "C".
	 */
	private boolean login_tag;
	private String ctr_load;

	/**
	 * Held weakly so the inflated layout can be collected; once it is gone, onCreateView inflates
	 * a fresh one.
	 */
	protected WeakReference<View> mRootView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (Activity_Main) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Opened here and closed in onDestroy; pageStart also queries it from its worker thread.
		mDbHelper = new DB(mainActivity);
		mDbHelper.open();
		Cursor pp = mDbHelper.getLogin_account();
		Cursor pq = mDbHelper.getAuth_profile();
		String check = "";
		// Only the last row's first column survives the loop, and an empty cursor leaves check as
		// "", which counts as logged out.
		while (pq.moveToNext()) {
			check = pq.getString(0);
		}
		if (check.equals("") || check.equals("0") || check.equals("C")) {

		} else {
			// Again the last login row wins; columns 0, 1 and 3 fill account_no, password and
			// phone, and column 2 is skipped.
			while (pp.moveToNext()) {
				this.account_no = pp.getString(0).toString();

				this.password = pp.getString(1);
				this.phone = pp.getString(3);

			}
		}

		re_account = getActivity()
				.getSharedPreferences("data", getActivity().MODE_PRIVATE)
				.getString("account", "").toString();
		// pre_account is the account pageStart last wrote to "datas", while re_account comes from
		// "data"; both default to "", so they compare equal when neither key is stored.
		pre_account = getActivity()
				.getSharedPreferences("datas", getActivity().MODE_PRIVATE)
				.getString("account", "").toString();
		// Reuse the cached view unless the stored account has changed
		if (mRootView == null || mRootView.get() == null) {
			View contentView = inflater.inflate(R.layout.fragment_web, null);
			mRootView = new WeakReference<View>(contentView);
			System.out.println("aaaaaaaaaaaaaaaaaaaaaaaa" + re_account);
			load = true;
			System.out.println("10202020202020**********" + account_no);
			System.out.println("zzzzzzzzzzzzzzzzzzzzzzzzzz" + pre_account);

		} else {
			// Same account: the cached view is reused and detached from its old parent so it can
			// be returned again; if it has no parent, load keeps its previous value.
			if (pre_account.equals(re_account)) {
				ViewGroup parent = (ViewGroup) mRootView.get().getParent();
				if (parent != null) {
					parent.removeView(mRootView.get());
					System.out.println("cccccccccccccccccccccccccc"
							+ re_account);
					System.out.println("10202020202020**********" + account_no);
					System.out.println("zzzzzzzzzzzzzzzzzzzzzzzzzz" + pre_account);
					load = false;

				}
			} else {
				// Account changed, e.g. "data" holds B while "datas" still holds A from the last
				// run, so a new view is inflated and a reload is forced.
				View contentView = inflater.inflate(R.layout.fragment_web, null);
				mRootView = new WeakReference<View>(contentView);
				System.out.println("bbbbbbbbbbbbbbbbbbbbbbbb" + re_account);
				System.out.println("10202020202020**********" + account_no);
				System.out.println("zzzzzzzzzzzzzzzzzzzzzzzzzz" + pre_account);
				load = true;
			}
		}
		return mRootView.get();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		new pageStart().execute();
		super.onActivityCreated(savedInstanceState);
		mweb = (WebView) getView().findViewById(R.id.webview);
		mweb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		mweb.getSettings().setAppCacheEnabled(true);
		// Images are held back until the first page finishes; onPageFinished lifts the block, and
		// it stays lifted for later pages.
		mweb.getSettings().setBlockNetworkImage(true);
		mweb.getSettings().setJavaScriptEnabled(true);
		mweb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mweb.getSettings().setDomStorageEnabled(true);
		// With multiple windows enabled, pages that ask for a new window go through onCreateWindow
		// below.
		mweb.getSettings().setSupportMultipleWindows(true);
		mweb.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {

				// The new WebView is handed back through the transport message but is not added to
				// any layout here.
				WebView newWebView = new WebView(view.getContext());
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();
				return true;
			}
		});

		mweb.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {

				error.getCertificate();

				// Prompts on each certificate error; the load stays paused until a dialog button
				// resolves the handler.
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
						getActivity());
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
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mweb.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});

	}

	@Override
	public void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}

	public String getJson() {
		// The account number is the last path segment; pageStart calls this only when login_tag is
		// true.
		String csrUrl = "http://203.0.113.10:82/csr/" + this.account_no;
		try {
			// 透過URL與網路中的JSON資料建立連線
			HttpURLConnection connection = (HttpURLConnection) new URL(csrUrl)
					.openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			StringBuilder builder = new StringBuilder();
			String inputString = null;
			// Each line is rejoined with a newline so the whole body parses as one JSON object.
			while ((inputString = reader.readLine()) != null) {
				builder.append(inputString + "\n");
			}
			reader.close();
			JSONObject jsonObject = new JSONObject(builder.toString());
			// sysNo is stored only when logged in; a missing sysNo key throws JSONException before
			// the assignment, leaving cust_sysytem unchanged.
			if (login_tag) {
				cust_sysytem = jsonObject.getString("sysNo");
			}
			System.out
					.println("/*/*/*/*/*/*/*/*/*/**/*/*/*/*/*/*//*//*/*/*/*"
							+ jsonObject.getString("sysNo"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On a network or parse failure the previous cust_sysytem is returned, which is null
		// before any successful fetch.
		return cust_sysytem;
	}

	/**
	 * Fields are written in doInBackground and read in onPostExecute after the framework switches
	 * back to the main thread.
	 */
	private class pageStart extends AsyncTask<Void, Integer, String> {
		@Override
		protected String doInBackground(Void... params) {
			Cursor cur_login = mDbHelper.getLogin_account();
			Cursor pq = mDbHelper.getAuth_profile();
			String check = "";
			while (pq.moveToNext()) {
				check = pq.getString(0);
			}
			
			// Same logged-out rule as in onCreateView.
			if (check.equals("") || check.equals("0")||check.equals("C")) {
				login_tag = false;
				System.out.println("Out***********************" + account_no);
			} else {
				while (cur_login.moveToNext()) {
					account_no = cur_login.getString(0);

					password = cur_login.getString(1);
					phone = cur_login.getString(3);
				}
				login_tag = true;
				System.out.println("In***********************" + account_no);
				
			}
			cur_login.close();
			pq.close();
			if (login_tag) {
				getJson();
			} else {
				// Logging out clears both, so the page URL ends with an empty eservice value and
				// "" is written to "datas".
				cust_sysytem = "";
				account_no = "";
			}
			// This saved account is what the next onCreateView compares with "data" to decide
			// whether to reuse the view.
			getActivity()
					.getSharedPreferences("datas", getActivity().MODE_PRIVATE)
					.edit().putString("account", account_no).apply();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a freshly inflated view loads; e.g. a logged-in user with sysNo S1 gets
			// eservice=S1 appended.
			if (load) {
				mweb.loadUrl("http://helpdesk.example/topmso/index.php?qaCategory=general&eservice="
						+ cust_sysytem);

			}
			System.out.print(cust_sysytem);
		}
	}

}
