/*
 * Lets a signed-in member submit a new address or phone number to the server, choosing between the
 * two by the change_type extra: "A" means address and any other value means phone. onCreate opens
 * the database and starts pageStart, whose onPreExecute reads the stored account and sends users
 * without one to Member_login. Pressing send copies the input into new_addr or new_phone and
 * checks a phone with check_telNumber. It then runs the send task, which builds the request from
 * account_no and those fields. Both tasks share the progressDialog field, which is shown before
 * their work and dismissed when it ends.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.XmlParserMember;

import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

public class Change_Addr_Phone_ToServer extends Activity {
	/**
	 * Opened in onCreate before pageStart reads from it, and closed in onDestroy.
	 */
	private DB mDbHelper = new DB(this);
	private TextView header_title = null;
	private Button btn_back = null, btn_back_page = null, btn_send = null;
	private TextView tx_old_addr_tel = null;
	private TextView tx_new_addr_tel = null;
	private EditText edt_old_tel_addr = null;
	private EditText edt_new_tel_addr = null;
	String title = "";
	String change_type = "";
	String addr_phone = "";
	/**
	 * Only the field matching change_type is ever filled. The other stays "", so send's empty
	 * check can test both together.
	 */
	String new_phone = "";
	String new_addr = "";
	/**
	 * account_no is set by pageStart from the database and is sent as cust_no. The other three are
	 * copied from the same login row.
	 */
	String account_no = "", password = "", phone = "", email = "";
	private boolean login_tag;
	private ProgressDialog progressDialog = null;
	private Intent intent = new Intent();

	/**
	 * Matches digits only, and also matches the empty string, so check_telNumber needs its
	 * separate length test.
	 */
	Pattern digitPattern = Pattern.compile("[0-9]*");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_addr_phone_toserver);
		Bundle extras = this.getIntent().getExtras();

		// All three extras must be present, because getString returns null for a missing key and
		// trim would then throw.
		title = extras.getString("yt:title").trim();
		change_type = extras.getString("change_type").trim();
		addr_phone = extras.getString("addr_phone").trim();

		findviews();
		setListeners();
		// This must come before execute, because AsyncTask.execute runs pageStart.onPreExecute at
		// once on this thread, and that method queries the database.
		mDbHelper.open();
		new pageStart().execute();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}

	private void findviews() {
		header_title = (TextView) this.findViewById(R.id.header_title);
		header_title.setText(title);
		btn_back_page = (Button) findViewById(R.id.btn_back_page);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_back = (Button) findViewById(R.id.lo_btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setText("返回");
		tx_old_addr_tel = (TextView) findViewById(R.id.tx_old_addr_tel);
		// "A" selects the address labels. Every other value is treated as a phone change.
		if (change_type.equals("A")) {
			tx_old_addr_tel.setText("舊地址");
		} else {
			tx_old_addr_tel.setText("舊電話");
		}
		edt_old_tel_addr = (EditText) findViewById(R.id.edt_old_tel_addr);
		edt_old_tel_addr.setText(addr_phone);
		// The old value is shown for reference only and can't take focus.
		edt_old_tel_addr.setFocusable(false);

		edt_new_tel_addr = (EditText) findViewById(R.id.edt_new_tel_addr);
		edt_new_tel_addr.isFocusable();
		tx_new_addr_tel = (TextView) findViewById(R.id.tx_new_addr_tel);

		if (change_type.equals("A")) {
			tx_old_addr_tel.setText("舊地址");
			tx_new_addr_tel.setText("新地址");
			// The input type sets the keyboard: free text for an address, a phone keypad for a
			// number.
			edt_new_tel_addr.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			tx_old_addr_tel.setText("舊電話");
			tx_new_addr_tel.setText("新電話");
			edt_new_tel_addr.setInputType(InputType.TYPE_CLASS_PHONE);
		}

	}

	private void setListeners() {
		btn_back_page.setOnClickListener(onClickListener);
		btn_send.setOnClickListener(onClickListener);
		btn_back.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_send:
					// An address is sent without checks. If it is empty, send answers with a local
					// message and makes no request.
					if (change_type.equals("A")) {
						new_addr = edt_new_tel_addr.getText().toString();
						new send().execute();
					} else {
						// A phone number that fails check_telNumber has already shown its own
						// dialog, and nothing is sent.
						if (check_telNumber(edt_new_tel_addr.getText().toString())) {
							new_phone = edt_new_tel_addr.getText().toString();
							new send().execute();
						}
					}
					break;
				case R.id.lo_btn_back:
					finish();
					break;
				case R.id.btn_back_page:
					finish();
					break;
			}
		}

	};

	/**
	 * Accepts only digits with a length of 7 to 10. "0212345678" (length 10) passes. "12345"
	 * matches the digit pattern but fails on length with one dialog. "02-1234" fails the digit
	 * match with another dialog. An empty string passes the pattern but fails on length.
	 */
	protected Boolean check_telNumber(String phoneNumber) {
		Boolean result_check = false;
		if (digitPattern.matcher(phoneNumber.toString()).matches()) {
			System.out.println("電話號碼格式正確");
			if (phoneNumber.toString().length() > 6
					&& phoneNumber.toString().length() < 11) {
				System.out.println("電話號碼長度正確");
				result_check = true;// 電話號碼長度
			} else {
				// 電話號碼長度
				new AlertDialog.Builder(this)
						.setTitle(R.string.text_SentResult)
						.setMessage("電話號碼長度不正確").setCancelable(false)
						.setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
							}
						}).create().show(); // 電話號碼長度
			}
		} else {
			result_check = false; // 電話號碼格式
			new AlertDialog.Builder(this)
					.setTitle(R.string.text_SentResult)
					.setMessage("電話號碼輸入不正確").setCancelable(false)
					.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();

		}
		return result_check;
	}

	/**
	 * Sends the change to the server and shows the reply. Closing the reply dialog finishes this
	 * screen, except after the local empty-input message or a failed or empty reply.
	 */
	private class send extends AsyncTask<Void, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			// If the request throws, result stays "", and onPostExecute shows the network message
			// and keeps the screen open.
			String result = "";
			try {
				// With both fields empty, no request is made and this text becomes the result
				// shown to the user.
				if (new_phone.equals("") && new_addr.equals("")) {
					result = "請輸入資料";
				} else {
					Pattern emailPattern = Pattern.compile("[a-zA-Z0-9]*");
					Pattern pwdPattern = Pattern.compile("[a-zA-Z]*");
					Pattern mobilePattern = Pattern.compile("[0-9]*");

					System.out.println("所有資料格式正確，準備傳送資料");
					// 網路連接服務參數設置
					XmlParserMember parser = new XmlParserMember();
					// Each value is URL-encoded as UTF-8 so that spaces and non-ASCII characters
					// in an address survive the query string. The field that was not filled is
					// sent as an empty value.
					List<TextContent> tc = parser
							.getTextContent2("Move_serviceAction.do?method=add_change_addr_xml&cust_no="
							+ URLEncoder.encode(account_no, "UTF-8")
							+ "&change_type=" + URLEncoder.encode(change_type, "UTF-8")
							+ "&new_tel=" + URLEncoder.encode(new_phone, "UTF-8") + "&new_addr="
							+URLEncoder.encode(new_addr,"UTF-8").toString());
					// Only the first element's message is used. An empty list throws here and ends
					// up in the catch with result "", and a missing message leaves it null.
					result = tc.get(0).getMessage();
					System.out.println("tc.get(0).getMessage()="
							+ tc.get(0).getMessage());
				}

			} catch (Exception e) {
				System.out.println("傳送資料失敗,原因:" + e.getMessage());
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The empty-input dialog, and a failed or empty reply, leave the screen open so the user
			// can try again.
			if (result == null || result.equals("") || result.equals("請輸入資料")) {
				new AlertDialog.Builder(Change_Addr_Phone_ToServer.this)
						.setTitle(R.string.text_SentResult)
						.setMessage(result == null || result.equals("") ? getString(R.string.text_acc_exception2) : result).setCancelable(false)
						.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
			} else {
				new AlertDialog.Builder(Change_Addr_Phone_ToServer.this)
						.setTitle(R.string.text_SentResult)
						.setMessage(result).setCancelable(false)
						.setNeutralButton("OK", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog, int which) {
												// Only a non-empty server reply closes the screen,
												// and only when the user presses OK.
												finish();
											}
										}).create().show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private class pageStart extends AsyncTask<Void, Integer, String> {
		String deter = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
			// findviews and setListeners run here a second time after onCreate. They look up the
			// same views, set the same texts and attach the same listener again.
			findviews();
			setListeners();

			Cursor auth_profile = mDbHelper.getAuth_profile();
			Cursor login_account = mDbHelper.getLogin_account();
			// If the table holds several rows, the last row's value is the one kept.
			while (auth_profile.moveToNext()) {
				account_no = auth_profile.getString(0);
			}
			// An empty, "0" or "C" account counts as not signed in, so the user is sent to
			// Member_login and this screen finishes. onPostExecute still runs afterwards and
			// dismisses the dialog.
			if (account_no.equals("") || account_no.equals("0")||account_no.equals("C")) {
				login_tag = false;
				intent.setClass(Change_Addr_Phone_ToServer.this,
						Member_login.class);
				startActivity(intent);
				finish();
			} else {
				while (login_account.moveToNext()) {
					account_no = login_account.getString(0);
					password = login_account.getString(1);
					email = login_account.getString(2);
					phone = login_account.getString(3);
				}
				login_tag = true;
			}
			auth_profile.close();
			login_account.close();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Nothing runs here, so onPostExecute follows almost at once and dismisses the dialog.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Replaces progressDialog with a new indeterminate dialog. The back key can dismiss it, but
	 * that does not cancel the running task.
	 */
	private ProgressDialog showProgressDialog() {
		progressDialog = ProgressDialog
				.show(this, null, getResources().getString(
						R.string.title_progress_content), true);
		progressDialog.setCancelable(true);
		return progressDialog;
	}
}
