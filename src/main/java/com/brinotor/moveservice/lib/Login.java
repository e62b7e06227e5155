/*
 * Logs a user in by sending phone, password, device model, the stored FCM id and the current FCM
 * token to the server through XmlParserLogin, and returns the text before the first comma of the
 * first reply message. On a non-empty reply the whole message is parsed into account fields and
 * "*"-separated permission groups and written into local tables through DB. fcmRegistrar must run
 * before inserSqlite, because it sets token and fcmSame, which decide whether the stored FCM row
 * is replaced; getLoginStatus keeps that order by calling it while building the query.
 */
package com.brinotor.moveservice.lib;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.brinotor.moveservice.xml.MemTextContent;
import com.brinotor.moveservice.xml.XmlParserLogin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Executor;

public class Login {
	private Context ctx;
	private DB mDbHelper = null;
	private String deviceName = null;
	private String phone = null;
	private String mail = null;
	private String pwd = null;
	private String register_value1 = "";
	private List<MemTextContent> tp = null;
	private String status = "";
	private String custName = "";
	private String loginData = "";
	private String sqlite_reg_id = "";
	/**
	 * Set by fcmRegistrar's listener to whether the FCM token equals the id stored in SQLite;
	 * inserSqlite reads it to decide whether to replace the stored row.
	 */
	private boolean fcmSame = false;
	/**
	 * Written only by fcmRegistrar's listener on success; until then it holds "" or the value from
	 * an earlier call.
	 */
	private String token = "";
	/**
	 * Keeps its value between calls, so when the table has no rows getSqqliteGcm returns what it
	 * read last time, "" at first.
	 */
	String reg_id = "";
	private static final String senderId = "YOUR_SENDER_ID";

	public Login(Context ctx, String phone, String pwd) {
		this.ctx = ctx;
		this.phone = phone;
		this.pwd = pwd;
	}

	/**
	 * Uses Build.MODEL when it is non-empty; otherwise deviceName keeps its earlier value, null on
	 * the first call.
	 */
	public String getDeviceName() {
		if (Build.MODEL != null && Build.MODEL.length() > 0) {
			deviceName = Build.MODEL;
		}
		return deviceName;
	}

	public String getSqqliteGcm() {
		mDbHelper = new DB(ctx);
		try {
			mDbHelper.open();
			Cursor cursor = mDbHelper.getGcm_registered();
			// Each row overwrites reg_id, so with several rows the first column of the last row is
			// returned.
			while (cursor.moveToNext()) {
				System.out.println("=========sqqli not null==========");
				reg_id = cursor.getString(0);
			}
			System.out.println("reg_id: " + reg_id);
			mDbHelper.close();
		} catch (Exception e) {
			// On any exception the method still returns reg_id, which may be the value from an
			// earlier call.
			System.out.println("Exception: " + e);
		}

		return reg_id;
	}

	/**
	 * The inline executor runs the listener on whichever thread completes the task, or at once if
	 * it is already complete; the listener fills token and then compares it with the stored id to
	 * set fcmSame.
	 */
	public String fcmRegistrar() {
		Task<InstanceIdResult> instanceIdTask = FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new Executor() { public void execute(Runnable r) { r.run(); } }, new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(Task<InstanceIdResult> task) {
						if (!task.isSuccessful()) {
							System.out.println("getInstanceId failed" + task.getException());
							return;
						}
						token = task.getResult().getToken();
						if (token.equals("")) {
							token = task.getResult().getToken();
							System.out.println("logn 尚未註冊");
						} else {
							System.out.println("login 已註冊");
							System.out.println("login FCM token==" + token);
							sqlite_reg_id = getSqqliteGcm();
							if (sqlite_reg_id.equals(token)) {
								System.out.println("login regId==sqlite_reg_id");
								fcmSame = true;
							} else {
								fcmSame = false;
							}

						}
					}
				});
		// Tasks.await may not be called on the main thread, so there the method does not wait and
		// returns token as it stands, possibly "" or an older value.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			try {
				Tasks.await(instanceIdTask);
			} catch (Exception e) {
				System.out.println("Exception: " + e);
			}
		}

		return token;
	}

	/**
	 * Arguments are built left to right, so getSqqliteGcm reads the stored id before fcmRegistrar
	 * sets token and fcmSame, which inserSqlite then relies on.
	 */
	public String getLoginStatus() {
		try {
			tp = new XmlParserLogin()
					.getTextContent("Cloud_Account_ProcessAction.do?method=true_login&loign_tel="
							+ URLEncoder.encode(phone, "UTF-8").toString()
							+ "&login_password="
							+ URLEncoder.encode(pwd, "UTF-8").toString()
							+ "&login_source=Android"
							+

							"&devicename="
							+ URLEncoder.encode(getDeviceName(), "UTF-8")
									.toString()
							+ "&token="
							+ URLEncoder.encode(getSqqliteGcm(), "UTF-8")

									.toString()
							+ "&new_token="
							+ URLEncoder.encode(fcmRegistrar(), "UTF-8").toString()

							+ "&source_service_type=M");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		System.out.println("================XmlParserLogin=" + tp.size());

		if (tp != null && tp.size() > 0) {
			System.out.println("======tp=" + tp.get(0).getMessage());
			loginData = tp.get(0).getMessage();
			// The status is the text before the first comma, e.g. "1,Ann,..." gives "1"; the
			// message must contain a comma.
			status = loginData.substring(0, loginData.indexOf(","));
			inserSqlite(loginData);
		}

		return status;
	}

	public String getCustName() {
		try {
			tp = new XmlParserLogin()
					.getCustName("custDataAction.do?method=getCustData_xml&accountNo="
							+ URLEncoder.encode(phone, "UTF-8").toString()
							+ "&password="
							+ URLEncoder.encode(pwd, "UTF-8").toString());
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		// With an empty reply custName keeps its earlier value, "" at first.
		if (tp != null && tp.size() > 0) {
			System.out.println("tp=" + tp.get(0).getMessage());
			custName = tp.get(0).getMessage();
		}
		return custName;
	}

	/**
	 * Leaves the first column of the last row in register_value1; with no rows it keeps its old
	 * value.
	 */
	private void getRegisterdata() {
		mDbHelper = new DB(ctx);
		mDbHelper.open();
		try {
			Cursor cursor = mDbHelper.getRegister_data();
			while (cursor.moveToNext()) {
				register_value1 = cursor.getString(0);
			}

			cursor.close();
		} catch (Exception e) {
			System.out.println("Exception: " + e);
		}

		mDbHelper.close();
	}

	private void inserSqlite(String loginData) {
		mDbHelper = new DB(ctx);
		String tmp = "";
		// Number of comma-separated fields expected in the account part.
		int length = 5;
		// account part: comma-separated fields before the first "*"
		String account_data = loginData.substring(0,
				loginData.indexOf("*"));
		String auth_id = "";
		String name = "";
		String competence = "";
		String authority_date = "";
		String cust_no = "";
		// Cuts one field per pass; the fifth takes the rest, so extra commas end up in cust_no.
		// Example: "7,Ann,3,X,C9" gives auth_id 7, name Ann, competence 3, authority_date X,
		// cust_no C9.
		for (int i = 1; i <= length; i++) {

			if (i < length) {
				tmp = account_data.substring(0, account_data.indexOf(","));

				account_data = account_data.substring(tmp.length() + 1,
						account_data.length());

			} else {
				tmp = account_data;
			}
			if (i == 1) {
				auth_id = tmp;

			}
			if (i == 2) {
				name = tmp;

			}
			if (i == 3) {
				competence = tmp;

			}
			if (i == 4) {
				authority_date = tmp;

			}
			if (i == 5) {
				cust_no = tmp;

			}

		}

		mDbHelper = new DB(ctx);
		mDbHelper.open();
		// Clears the three tables first, so after each login they hold only the rows from this
		// reply.
		mDbHelper.deleteLogin_account();
		mDbHelper.deleteAuth_profile();
		mDbHelper.deleteAuth_profile_detail();

		mDbHelper.insertAuth_profile(auth_id, name, competence,
				authority_date);
		

		// detail part: "*"-separated groups of comma-separated competence values
		if (loginData.contains("*")) {
			// The end index keeps exactly seven characters after the last "*": for
			// "...*1,0,1,0*2,1,0,1" the part is "1,0,1,0*2,1,0,1".
			String auth_profile_detail_data = loginData.substring(
					loginData.indexOf("*") + 1, loginData.lastIndexOf("*") + 8);
			System.out.println("auth_profile_detail="
					+ auth_profile_detail_data);

			// The split array is used only to count groups; the loop cuts the groups off the
			// string itself.
			String[] auth_profile_detail = auth_profile_detail_data.split("\\*");

			int length_detail = auth_profile_detail.length;
			int length2 = 0;
			String function_id = "";
			String area_check = "";
			String internet_check = "";
			String stb_check = "";
			String tp2 = "";
			String competence_data2 = "";
			String competence_array2 = "";
			for (int ii = 1; ii <= length_detail; ii++) {
				if (ii < length_detail) {
					tp2 = auth_profile_detail_data.substring(0,
							auth_profile_detail_data.indexOf("*"));
					System.out.println(ii + ",competence=" + tp2
							+ "$$auth_profile_detail.length()="
							+ auth_profile_detail_data.length());
					competence_data2 = tp2;
					auth_profile_detail_data = auth_profile_detail_data
							.substring(tp2.length() + 1,
									auth_profile_detail_data.length());

					System.out.println(ii + ",auth_profile_detail="
							+ auth_profile_detail_data);
					competence_array2 = competence_data2;
				} else {
					tp2 = auth_profile_detail_data;
					System.out.println(ii + ",competence=" + tp2);
					competence_data2 = tp2;
					competence_array2 = competence_data2;

				}

				// (length + 1) / 2 counts fields when each is one character: "1,0,1,0" has length
				// 7, giving 4.
				length2 = (competence_array2.length() + 1) / 2;
				System.out.println(ii + ",length=" + length2);
			
				String competence_no = "";
				String tp3 = "";
				for (int ii2 = 1; ii2 <= length2; ii2++) {
					if (ii2 < length2) {
						tp3 = competence_array2.substring(0,
								competence_array2.indexOf(","));
						competence_no = tp3;
						competence_array2 = competence_array2.substring(
								tp3.length() + 1, competence_array2.length());
						System.out
								.println(ii2 + ",competence_no=" + competence_no);
						
						System.out.println(ii2 + ",competence=" + competence_array2);
					} else {
						tp3 = competence_array2;
						competence_no = tp3;
						System.out
								.println(ii2 + ",competence_no=" + competence_no);
						
					}

					// Fields map by position; a group with fewer than four fields leaves the later
					// variables holding the previous group's values.
					if (ii2 == 1) {
						System.out.println(ii2 + ",function_id=" + function_id);
						function_id = competence_no;
					}
					if (ii2 == 2) {
						System.out.println(ii2 + ",area_check=" + area_check);
						area_check= competence_no;
					}
					if (ii2 == 3) {
						System.out.println(ii2 + ",internet_check=" + internet_check);
						internet_check = competence_no;
					}
					if (ii2 == 4) {
						System.out.println(ii2 + ",stb_check=" + stb_check);
						stb_check = competence_no;
					}

				}
				
				System.out.println(function_id+area_check+internet_check+stb_check);
				// Writes one detail row per "*" group.
				mDbHelper.insertAuth_profile_detail(function_id, area_check,internet_check, stb_check);
			}
		}


		// An auth_id of "0" stores no login account, though the profile rows above are still
		// written.
		if (!auth_id.equals("0")) {
			mDbHelper.insertLogin_account(auth_id, pwd, cust_no, phone);
		}

		// token here is whatever fcmRegistrar left; when it was called on the main thread that may
		// predate the finished request.
		if (!fcmSame) {
			System.out.println("Login===fcmSame==false  insert new fcm=");
			mDbHelper.deleteGcm_registered();
			mDbHelper.insertGcm_registered(token);
		} else {
			System.out.println("Login===fcmSame==true NO insert");
		}


		mDbHelper.close();
	}

	/**
	 * Returns a fixed five-space string without touching Firebase or the database.
	 */
	public String gcmRegistrar() {
		return "     ";
	}

}
