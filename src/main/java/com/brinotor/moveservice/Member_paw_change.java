/*
 * Lets a member change the account password. The send button runs change_paw, which checks the
 * form fields one rule at a time and shows a dialog for the first rule that fails. When all rules
 * pass, getKeyWordList calls the server through XmlParserMember off the UI thread and stores the
 * parsed reply in the shared tc list. Its onPostExecute then shows the first entry's message and
 * hands over to after_send. A success message clears local data through Logout and returns to
 * Member_main.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.Logout;
import com.brinotor.moveservice.lib.MyApplication;
import com.brinotor.moveservice.xml.XmlParserMember;

import java.util.List;
import java.util.regex.Pattern;

public class Member_paw_change extends Activity {

	/**
	 * Created and opened in onCreate after the views are bound.
	 */
	private DB mDbHelper;

	private Button btn_back_page = null;
	private Button btn_send = null;
	private Button btn_back = null;
	private Button btn_login = null;
	private EditText edt_e_mail = null;
	private EditText edt_old_paw = null;
	private EditText edt_new_psw = null;
	private EditText edt_psw_again = null;
	private TextView header_title = null;
	
	/**
	 * Written by getKeyWord on the background thread; onPostExecute checks that it is non-empty
	 * before after_send reads it.
	 */
	List<TextContent> tc;
	
	/**
	 * Digits only; since * also matches an empty string, an empty account is rejected separately
	 * in change_paw.
	 */
	Pattern accountPattern = Pattern.compile("[0-9]*");

	public void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_paw_change);
		findviews();
		setListeners();
		mDbHelper = new DB(this);
		mDbHelper.open();
		super.onCreate(savedInstanceState);
	}

	private void findviews() {
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(R.string.text_paw_change);
		btn_back_page = (Button) findViewById(R.id.btn_back_page);
		btn_send = (Button) findViewById(R.id.btn_send);

		edt_e_mail = (EditText) findViewById(R.id.edt_e_mail);
		edt_old_paw = (EditText) findViewById(R.id.edt_old_paw);
		edt_new_psw = (EditText) findViewById(R.id.edt_new_psw);
		edt_psw_again = (EditText) findViewById(R.id.edt_psw_again);
		
		btn_back = (Button)findViewById(R.id.lo_btn_back);
		// The back and login buttons come from a layout shared with other screens, so this screen
		// shows one and hides the other.
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setText("返回");
		
		btn_login = (Button)findViewById(R.id.lo_btn_login);
		btn_login.setVisibility(View.GONE);		
	}

	private void setListeners() {

		btn_back_page.setOnClickListener(onClickListener);
		btn_send.setOnClickListener(onClickListener);
		btn_back.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_page:
				finish();// 結束自己
				break;
			case R.id.btn_send:
				// A value without "@" is taken as a phone number and validated; a value containing
				// "@" is only logged and nothing is sent.
				if (edt_e_mail.getText().toString().indexOf("@") == -1) {
					System.out.println("setListeners-輸入手機");
					change_paw();
				} else {
					System.out.println("setListeners-輸入E-MAIL");
				}
				break;

			case R.id.lo_btn_back:

				finish();
				break;
				
			}
		}
	};
	
	private void getKeyWord() {
		// The request is a relative action path with the phone, old password, new password and
		// confirmation appended as query parameters; XmlParserMember turns the reply into the tc
		// list.
		String url = "Cloud_Account_ProcessAction.do?method=Update_Password&"
				+ "loign_tel="
				+ edt_e_mail.getText().toString()
				+ "&old_password="
				+ edt_old_paw.getText().toString()
				+ "&new_password="
				+ edt_new_psw.getText().toString()
				+ "&new_password_com="
				+ edt_psw_again.getText().toString()
				+ "&source_service_type=M";
		tc = new XmlParserMember().getTextContent2(url);
	}

	private class getKeyWordList extends AsyncTask<Void, Integer, String> {

		Boolean noMessage = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// The network call runs here so it stays off the UI thread.
			getKeyWord();

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply shows a generic error and stops, which keeps after_send from
			// calling tc.get(0) on an empty list.
			if (tc == null || tc.size() == 0) {
				new AlertDialog.Builder(Member_paw_change.this)
						.setTitle(R.string.text_SentResult)
						.setMessage(R.string.text_acc_exception2).setCancelable(false)
						.setNeutralButton(R.string.btn_ok, null).create().show();
				return;
			}
			System.out.println("密碼已變更");
			// This dialog and the one after_send opens are both shown, with the later one on top.
			AlertDialog dialog = new AlertDialog.Builder(Member_paw_change.this)
					.setTitle(R.string.text_SentResult)
					.setMessage(tc.get(0).getMessage()).setCancelable(false)
					.setNeutralButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			dialog.show();
			after_send();

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private void after_send() {
		System.out.println("================tc.size()=" + tc.size());
		System.out.println("================tc.toString()=" + tc.toString());
		// The reply is matched against two fixed message texts. The first marks a successful
		// change, and the second only repeats the server's message. Any other text is reported as
		// a wrong old password.
		if (tc.get(0).getMessage().equals("異動密碼成功!!")
				|| tc.get(0).getMessage().equals("您已經超過異動次數!!")) {
			System.out.println("開始異動密碼//您已經超過異動次數");
			AlertDialog dlg = new AlertDialog.Builder(this)
					.setTitle(R.string.text_SentResult)
					.setMessage(tc.get(0).getMessage())
					.setCancelable(false)
					.setNeutralButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (tc.get(0).getMessage()
											.equals("異動密碼成功!!")) {
										// On success, Logout's deleteSqliteData runs, then
										// Member_main starts, this screen finishes, and exit2 on
										// MyApplication is called last.
										Logout lout = new Logout(
												Member_paw_change.this);
										lout.deleteSqliteData();
										Intent intent = new Intent();
										intent.setClass(Member_paw_change.this,
												Member_main.class);
										startActivity(intent);
										 finish();
										 MyApplication.getInstance().exit2();										
										
									}
								}
							}).create();
			dlg.show();
			System.out.println("異動密碼成功   dlg.show();");
		} else {
			System.out.println("舊密碼錯誤");
			AlertDialog dlg = new AlertDialog.Builder(this)
					.setTitle(R.string.text_SentResult)
					.setMessage("舊密碼錯誤").setCancelable(false)
					.setNeutralButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			dlg.show();
		}
	}

	private void change_paw() {

		// Any empty field stops the check at once; the remaining rules run only on a fully filled
		// form.
		if (edt_e_mail.getText().toString().equals("")
				|| edt_old_paw.getText().toString().equals("")
				|| edt_new_psw.getText().toString().equals("")
				|| edt_psw_again.getText().toString().equals("")) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.text_SentResult)
					.setMessage(R.string.text_import_all_data)
					.setCancelable(false)
					.setNeutralButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			dialog.show();
		} else {
			System.out.println("非空白");
			// Letters and digits only, applied to the old and new passwords; for example, "abc123"
			// matches and "abc-12" does not.
			Pattern pwPattern = Pattern.compile("[a-zA-Z0-9]*");
			// The account must be digits only and then exactly ten characters starting with "09":
			// "0912345678" passes, while "091234567" (nine digits) and "0812345678" fail.
			if (accountPattern.matcher(edt_e_mail.getText().toString())
					.matches()) {
				// 驗證格式是否正確-手機
				if (edt_e_mail.getText().toString().length() == 10 
						&& edt_e_mail
						.getText()
						.toString()
						.substring(0, 2)
						.equals("09")
						) {
					// 驗證格式是否正確-舊密碼
					if (pwPattern.matcher(edt_old_paw.getText().toString())
							.matches()) {
						System.out.println("舊密碼格式正確");
						// 驗證格式是否正確-新密碼
						if (pwPattern.matcher(edt_new_psw.getText().toString())
								.matches()) {
							// Next the new password must be 6 to 8 characters inclusive: "abc12"
							// (5) fails, "abcdefgh" (8) passes and "abcdefghi" (9) fails.
							System.out.println("password格式正確");
							// password是否大於六碼
							if (edt_new_psw.getText().length() >= 6
									&& edt_new_psw.getText().length() <= 8) {
								// The confirmation is never pattern-checked on its own; it must
								// equal the new password exactly, case included.
								System.out.println("password大於六碼");
								// 2組密碼相同
								if (edt_new_psw
										.getText()
										.toString()
										.equals(edt_psw_again.getText()
												.toString()	)
										) {
									System.out.println("password==password_again");
									try {
										System.out.println("開始異動密碼");
										// A new task is created per send, since an AsyncTask
										// instance can be executed only once; the reply dialogs
										// appear later from onPostExecute.
										new getKeyWordList().execute();
									} catch (Exception e) {
										System.out.println("舊密碼錯誤");
										AlertDialog dlg = new AlertDialog.Builder(
												this)
												.setTitle(R.string.text_SentResult)
												.setMessage("舊密碼錯誤")
												.setCancelable(false)
												.setNeutralButton(
														R.string.btn_ok,
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
															}
														}).create();
										dlg.show();
									}
								} else {
									System.out.println("新密碼與確認新密碼不相符");
									AlertDialog dlg = new AlertDialog.Builder(
											this)
											.setTitle(R.string.text_SentResult)
											.setMessage("新密碼與確認新密碼不相符")
											.setCancelable(false)
											.setNeutralButton(
													R.string.btn_ok,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
														}
													}).create();
									dlg.show();
								}
							} else {
								System.out.println("新密碼需大於六碼並小於八碼");
								AlertDialog dlg = new AlertDialog.Builder(this)
										.setTitle(R.string.text_SentResult)
										.setMessage("新密碼需大於六碼並小於八碼")
										.setCancelable(false)
										.setNeutralButton(
												R.string.btn_ok,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).create();
								dlg.show();
							}
						} else {
							System.out.println("新密碼格式不正確");
							AlertDialog dlg = new AlertDialog.Builder(this)
									.setTitle(R.string.text_SentResult)
									.setMessage("新密碼格式不正確")
									.setCancelable(false)
									.setNeutralButton(
											R.string.btn_ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}).create();
							dlg.show();
						}
					} else {
						System.out.println("舊密碼格式不正確");
						AlertDialog dlg = new AlertDialog.Builder(this)
								.setTitle(R.string.text_SentResult)
								.setMessage("舊密碼格式不正確")
								.setCancelable(false)
								.setNeutralButton(R.string.btn_ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).create();
						dlg.show();
					}
				} else {
					System.out.println("手機輸入格式不正確");
					AlertDialog dlg = new AlertDialog.Builder(this)
							.setTitle(R.string.text_SentResult)
							.setMessage("手機輸入格式不正確").setCancelable(false)
							.setNeutralButton(R.string.btn_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create();
					dlg.show();
				}
			} else {
				// Reached for any account containing a non-digit, such as "09-1234567". The
				// nesting order decides which single message the user sees.
				System.out.println("帳號輸入格式不正確");
				// 帳號輸入格式不正確
				AlertDialog dlg = new AlertDialog.Builder(this)
						.setTitle(R.string.text_SentResult)
						.setMessage("帳號輸入格式不正確").setCancelable(false)
						.setNeutralButton(R.string.btn_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();
				dlg.show();

			}

		}
	}
	
	 
}
