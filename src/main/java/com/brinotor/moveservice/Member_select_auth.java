/*
 * Lets a member authenticate with one of four credential pairs chosen in a spinner: name and
 * phone, customer number and phone, customer number and ID number, or work-order number and
 * employee number. Choosing a spinner entry stores its position in pos and relabels the two input
 * fields. Pressing the confirm button copies both fields into auth1 and auth2 and starts a regist
 * task, which validates the pair off the UI thread and queries the server through XmlParserMember
 * with a searchType picked by pos. onPostExecute passes the codes "0", "1" and "3" to dialog(),
 * where "0" saves the pair and pos to the local database and opens Member_auth_tel; any other
 * result is shown in an alert. The database helper is opened in onCreate and closed in onDestroy.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.MyApplication;
import com.brinotor.moveservice.xml.MemTextContent;
import com.brinotor.moveservice.xml.XmlParserMember;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

public class Member_select_auth extends Activity {
	private Spinner spinner_auth = null;
	private EditText edt_auth1 = null, edt_auth2 = null;
	private TextView tv_auth1 = null, tv_auth2 = null;
	private Button button_auth = null, button_step0 = null;
	private List<MemTextContent> tc = null;
	/**
	 * The three patterns are used with matches(), which must cover the whole string, so pstr
	 * accepts only letters and digits, pa_z only letters, and p0_9 only digits; the star also lets
	 * each accept the empty string.
	 */
	Pattern pstr = Pattern.compile("[a-zA-Z0-9]*");
	Pattern pa_z = Pattern.compile("[a-zA-Z]*");
	Pattern p0_9 = Pattern.compile("[0-9]*");
	private String[] item;
	private ArrayAdapter<String> adapter = null;
	/**
	 * Spinner position of the chosen credential pair, shared with the background task, which picks
	 * its checks and query from it, and with insertsqlite, which stores it as text; 0 is the
	 * spinner's first entry.
	 */
	int pos = 0;

	Intent intent = new Intent();
	Bundle bundle = new Bundle();
	private DB mDbHelper = new DB(this);
	/**
	 * Snapshot of the two fields taken on the UI thread when the confirm button is pressed;
	 * doInBackground reads these instead of the views.
	 */
	String auth1 = "", auth2 = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.member_select_auth);
		mDbHelper.open();
		MyApplication.getInstance().addActivity(this);
		// findviews must run before setListeners, which builds the adapter from item and attaches
		// listeners to the views findviews assigns; in the reverse order those fields are still
		// null.
		findviews();
		this.setListeners();
		super.onCreate(savedInstanceState);
	}

	public void onDestroy() {
		// Closes the helper opened in onCreate, so insertsqlite can only work between these two
		// calls.
		mDbHelper.close();
		super.onDestroy();
	}

	private void setListeners() {
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, item);
		// The adapter keeps the order of item from findviews, so the selectListener cases 0 to 3
		// follow that order.
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		spinner_auth.setAdapter(adapter);
		spinner_auth.setOnItemSelectedListener(selectListener);
		button_auth.setOnClickListener(onClickListener);
		button_step0.setOnClickListener(onClickListener_step);
	}

	private AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Stores the selected position in the shared pos, then sets both fields' hint and
			// caption to the matching pair: 0 name and phone, 1 customer number and phone, 2
			// customer number and ID number, 3 work-order number and employee number.
			pos = spinner_auth.getSelectedItemPosition();
			switch (pos) {
			case 0:
				edt_auth1.setHint("輸入用戶姓名");
				edt_auth2.setHint("輸入電話號碼");
				tv_auth1.setText("用戶姓名");
				tv_auth2.setText("電話號碼");
				break;
			case 1:
				edt_auth1.setHint("輸入用戶編號");
				edt_auth2.setHint("輸入電話號碼");
				tv_auth1.setText("用戶編號");
				tv_auth2.setText("電話號碼");
				break;
			case 2:
				edt_auth1.setHint("輸入用戶編號");
				edt_auth2.setHint("輸入身份證字號");
				tv_auth1.setText("用戶編號");
				tv_auth2.setText("身份證字號");
				break;
			case 3:
				edt_auth1.setHint("輸入工單號碼");
				edt_auth2.setHint("輸入員工編號");
				tv_auth1.setText("工單號碼");
				tv_auth2.setText("員工編號");
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The texts are copied untrimmed; a new task is created on each press because an
			// AsyncTask instance can execute only once.
			auth1 = edt_auth1.getText().toString();
			auth2 = edt_auth2.getText().toString();
			new regist().execute();
		}
	};

	private View.OnClickListener onClickListener_step = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Leaves this screen without contacting the server or writing the database.
			Member_select_auth.this.finish();
		}
	};

	private void findviews() {
		edt_auth1 = (EditText) findViewById(R.id.edt_auth1);
		edt_auth2 = (EditText) findViewById(R.id.edt_auth2);
		tv_auth1 = (TextView) findViewById(R.id.tv_auth1);
		tv_auth2 = (TextView) findViewById(R.id.tv_auth2);
		button_auth = (Button) findViewById(R.id.button_authent);
		spinner_auth = (Spinner) findViewById(R.id.spinner_auth);
		button_step0 = (Button) findViewById(R.id.button_step0);
		item = new String[] {
				getResources().getString(R.string.member_select_auth_auth4),
				getResources().getString(R.string.member_select_auth_auth1),
				getResources().getString(R.string.member_select_auth_auth2),
				getResources().getString(R.string.member_select_auth_auth3) };
	}

	/**
	 * Rejects input shorter than six characters with an alert, then requires letters and digits
	 * only, again with an alert on failure: "abc12" fails on length, "abc-123" fails the pattern,
	 * "abc123" passes. It builds dialogs directly, so it has to run on the UI thread.
	 */
	protected Boolean check_oldpwd(String input_edt) {
		if (input_edt.toString().length() < 6) {
			new AlertDialog.Builder(Member_select_auth.this)
					.setTitle(R.string.text_SentResult)
					.setMessage("密碼設定需要六碼以上").setCancelable(false)
					.setNeutralButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create().show();
			return false;
		} else {
			if (pstr.matcher(input_edt.toString()).matches()) {
				return true;
			} else {
				new AlertDialog.Builder(Member_select_auth.this)
						.setTitle(R.string.text_SentResult)
						.setMessage("密碼設定格式不正確").setCancelable(false)
						.setNeutralButton(R.string.btn_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create().show();
				return false;
			}
		}
	}

	protected Boolean check_custNo(String input_edt) {
		// An empty string would pass this check, but doInBackground turns away empty fields before
		// calling it.
		if (pstr.matcher(input_edt.toString()).matches()) {
			return true;
		} else {
			return false;
		}
	}

	protected Boolean check_workNo(String input_edt) {
		// Same letters-and-digits rule as check_custNo, applied to the work-order number.
		if (pstr.matcher(input_edt.toString()).matches()) {
			return true;
		} else {
			return false;
		}
	}

	protected Boolean check_workEmpNo(String input_edt) {
		// Same letters-and-digits rule as check_custNo, applied to the employee number.
		if (pstr.matcher(input_edt.toString()).matches()) {
			return true;
		} else {
			return false;
		}
	}

	protected void dialog(String message) {
		System.out.println("message" + message);
		// "0" means success: the pair is saved first, then Member_auth_tel is started and this
		// screen finished, so Back does not return here.
		if (message.equals("0")) {
			insertsqlite();
			intent.setClass(Member_select_auth.this, Member_auth_tel.class);
			startActivity(intent);
			Member_select_auth.this.finish();
		}
		if (message.equals("1")) {
			new AlertDialog.Builder(Member_select_auth.this)
					.setTitle(R.string.text_SentResult).setMessage("認證失敗")
					.setCancelable(false)
					.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create().show();
		}
		// Too many attempts; the alert's button only closes it, leaving the user on this screen.
		if (message.equals("3")) {
			new AlertDialog.Builder(Member_select_auth.this)
					.setTitle(R.string.text_SentResult)
					.setMessage("您已超過認證次數,請稍後再試!，或請聯絡客服專線5550100")
					.setCancelable(false)
					.setPositiveButton("稍後再試", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create().show();
		}
	}

	private void insertsqlite() {
		// Clears any earlier registration flow and data, then stores flow "1" and the trimmed
		// field texts, with pos as a string, all inside one transaction.
		mDbHelper.beginTransaction();
		try {
			mDbHelper.deleteRegister_flow();
			mDbHelper.deleteRegister_data();
			mDbHelper.insertRegister_flow("1");
			System.out.println("insertsqlite edt_auth1.getText().toString()="
					+ edt_auth1.getText().toString());
			System.out.println("insertsqlite edt_auth2.getText().toString()="
					+ edt_auth2.getText().toString());
			System.out.println("insertsqlite pos=" + pos);
			mDbHelper
					.insertRegister_data(edt_auth1.getText().toString()
							.trim(), edt_auth2.getText().toString()
							.trim(), String.valueOf(pos));
			// Reached only if every call above succeeded; an exception skips it and is printed,
			// and endTransaction in finally closes the transaction either way.
			mDbHelper.transactionSuccessful();
		} catch (Exception e) {
			System.out.println("Exception: " + e);
		} finally {
			mDbHelper.endTransaction();
		}
	}

	protected Boolean check_telNumber(String input_edt) {
		// Accepts digits only, with a length of 7 to 10: "0212345" (7) and "0912345678" (10) pass,
		// while "123456" (6) and "09123456789" (11) get an alert. Non-digit input returns false
		// with no alert.
		if (p0_9.matcher(input_edt.toString()).matches()) {
			System.out.println("Member_select_auth 電話號碼格式正確");
			if (input_edt.toString().length() <= 6
					|| input_edt.toString().length() >= 11) {
				// called from doInBackground: the dialog is built on the UI thread
				runOnUiThread(new Runnable() { public void run() {
				new AlertDialog.Builder(Member_select_auth.this)
						.setTitle(R.string.text_SentResult)
						.setMessage("Member_select_auth 電話號碼長度不正確")
						.setCancelable(false)
						.setNeutralButton(R.string.btn_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create().show();
				}});
				// Returns at once without waiting for the posted alert; the caller then also
				// reports a phone error as its result.
				return false;
			} else {
				System.out.println("Member_select_auth 電話號碼長度正確");
				return true;
			}
		} else {
			return false;
		}
	}

	protected Boolean check_idNumber(String input_edt) {
		// Reads edt_auth2's current text rather than input_edt. It needs exactly ten letters or
		// digits, with a letter first and nine digits after: "A123456789" passes, while
		// "AB23456789" and "A12345678" fail.
		if (pstr.matcher(edt_auth2.getText().toString()).matches() == true
				&& edt_auth2.getText().length() == 10) {
			if (pa_z.matcher(edt_auth2.getText().toString().substring(0, 1))
					.matches()
					&& p0_9.matcher(
							edt_auth2.getText().toString()
									.substring(1, edt_auth2.getText().length()))
							.matches() == true) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private class regist extends AsyncTask<Void, Integer, String> {
		/**
		 * Each press creates a fresh task, so result starts empty; if the server returns no
		 * entries, it stays empty and onPostExecute shows an empty alert.
		 */
		String result = "";

		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			// An empty field stops the task before any check or request and returns the prompt as
			// the result.
			if (auth1.equals("") || auth2.equals("")) {
				result = "請輸入所有欄位資料";
			} else {
				// Clears the previous response. pos chooses the checks and the server searchType:
				// 0 sends 4, 1 sends 2, 2 sends 1, 3 sends 3.
				tc = null;
				System.out.println("============="
						+ "check_telNumber 159 pos=" + pos);
				switch (pos) {
				case 0:
					// 用戶姓名+電話號碼
					if (auth1 == null) {
						result = "請輸入姓名";
					} else {
						if (check_telNumber(auth2) == false) {
							result = "電話號碼輸入不正確";
						} else {
							try {
								// Both values are URL-encoded as UTF-8 so names and other text
								// survive in the query string; the first returned entry's trimmed
								// message becomes the result, such as "0" on success.
								tc = new XmlParserMember()
										.getTextContent("Cloud_Account_ProcessAction.do?method=login3&searchType=4&cust_cname="
												+ URLEncoder
														.encode(auth1, "UTF-8")
														.toString()
												+ "&tel="
												+ URLEncoder.encode(auth2,
														"UTF-8").toString());
								if (tc.size() > 0) {
									result = tc.get(0).getMessage().toString()
											.trim();
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case 1:
					// 用戶編號+電話號碼
					if (check_custNo(auth1) == false) {
						System.out.println("Member_select_auth 180 客編輸入不正確");
						result = "客編輸入不正確";
					} else {
						if (check_telNumber(auth2) == false) {
							System.out
									.println("Member_select_auth 183 電話號碼輸入不正確");
							result = "電話號碼輸入不正確";
						} else {
							try {
								tc = new XmlParserMember()
										.getTextContent("Cloud_Account_ProcessAction.do?method=login3&searchType=2&cust_no="
												+ URLEncoder
														.encode(auth1, "UTF-8")
														.toString()
												+ "&tel="
												+ URLEncoder.encode(auth2,
														"UTF-8").toString());
								if (tc.size() > 0) {
									result = tc.get(0).getMessage().toString()
											.trim();
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case 2:
					// 身份證字號+客編
					if (check_custNo(auth1) == false) {
						result = "客編輸入不正確";
					} else {
						if (check_idNumber(auth2) == false) {
							result = "身分證字號輸入不正確";
						} else {
							// This branch catches every Exception, so any failure during the
							// request leaves result empty.
							try {
								tc = new XmlParserMember()
										.getTextContent("Cloud_Account_ProcessAction.do?method=login3&searchType=1&cust_no="
												+ URLEncoder
														.encode(auth1, "UTF-8")
														.toString()
												+ "&idNumber="
												+ URLEncoder.encode(auth2,
														"UTF-8").toString());
								if (tc.size() > 0) {
									result = tc.get(0).getMessage().trim();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case 3:
					// 工單號碼+員工編號
					if (check_workNo(auth1) == false) {
						result = "工單號碼輸入不正確";
					} else {
						if (check_workEmpNo(auth2) == false) {
							result = "員工編號輸入不正確";
						} else {
							try {
								tc = new XmlParserMember()
										.getTextContent("Cloud_Account_ProcessAction.do?method=login3&searchType=3&work_no="
												+ URLEncoder
														.encode(auth1, "UTF-8")
														.toString()
												+ "&work_emp_no="
												+ URLEncoder.encode(auth2,
														"UTF-8").toString());
								if (tc.size() > 0) {
									result = tc.get(0).getMessage().trim();
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				default:
					break;
				}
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
			// "0", "1" and "3" go to dialog(); anything else is shown verbatim in an alert,
			// including the validation messages set in doInBackground and an empty result.
			if (result.equals("0") || result.equals("1") || result.equals("3")) {
				dialog(result);
			} else {
				new AlertDialog.Builder(Member_select_auth.this)
						.setTitle(R.string.text_SentResult).setMessage(result)
						.setCancelable(false)
						.setNeutralButton(R.string.btn_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create().show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
}
