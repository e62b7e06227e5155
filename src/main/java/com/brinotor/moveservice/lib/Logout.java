/*
 * Logs the device out by reading the stored account and FCM id from SQLite, asking the server to
 * delete that device token, and clearing the local tables when a reply arrives. getLogoutStatus
 * drives the sequence: getcustdata fills phone and pwd, gcmRegistrar supplies del_token, and
 * deleteSqliteData runs only after a non-empty reply.
 */
package com.brinotor.moveservice.lib;

import android.content.Context;
import android.database.Cursor;

import com.brinotor.moveservice.xml.MemTextContent;
import com.brinotor.moveservice.xml.XmlParserLogin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class Logout {
	private DB mDbHelper;
	private Context ctx = null;
	private String phone = null;
	private String pwd = null;
	private String deviceName = null;
	private String status = "";
	private List<MemTextContent> tp = null;
	private String account_no= null;
	public Logout(Context ctx) {
		this.ctx=ctx;
	}
	/**
	 * Empties five tables, including the stored FCM id, so a later Login starts with no stored
	 * registration.
	 */
	public void deleteSqliteData(){
		mDbHelper = new DB(ctx);
		mDbHelper.open();
		
		mDbHelper.deleteLogin_account();
		mDbHelper.deleteAuth_profile();
		mDbHelper.deleteAuth_profile_detail();
		mDbHelper.deleteMy_record_list();
		mDbHelper.deleteGcm_registered();
		
		mDbHelper.close();
	}
	
	/**
	 * Returns the first column of the last row, or "" when there are no rows or an exception
	 * occurs.
	 */
	public String gcmRegistrar() {
		String regId = "";
		
		mDbHelper = new DB(ctx);
		try {
			mDbHelper.open();
			Cursor cursor = mDbHelper.getGcm_registered();
			while (cursor.moveToNext()) {
				regId = cursor.getString(0);
			}
			mDbHelper.close();
			System.out.println("logou reg_id:"+regId);
			
		} catch (Exception e) {
			System.out.println("Exception: " + e);
		}
		return regId;
	}
	
	/**
	 * Keeps columns 0, 1 and 3 of the last row; with no rows the fields stay null.
	 */
	public void getcustdata() {

		mDbHelper = new DB(ctx);
		try {
			mDbHelper.open();

			Cursor cursor = mDbHelper.getLogin_account();
			while (cursor.moveToNext()) {
				account_no = cursor.getString(0);
				 pwd = cursor.getString(1);
				phone = cursor.getString(3);
			}

			mDbHelper.close();
		} catch (Exception e) {
			System.out.println("Exception: " + e);
		}

			
	}
	
	public String getLogoutStatus() {
		 getcustdata();
		 System.out.println("token:"+gcmRegistrar());
		 // With no stored account no request is sent and the empty status is returned.
		 if (phone == null || pwd == null) {
			 return status;
		 }
		try {
			tp = new XmlParserLogin()
					.getTextContent("Cloud_Account_ProcessAction.do?method=Del_Cust_Device_2&loginAccount="
							+ URLEncoder.encode(phone, "UTF-8").toString()
							+ "&login_password="
							+ URLEncoder.encode(pwd, "UTF-8").toString()
							+ "&login_source=Android"
							+ "&del_token="
							+ URLEncoder.encode(gcmRegistrar(), "UTF-8")
									.toString()
							+ "&source_service_type=M");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		// Local data is cleared whenever the server returns at least one message, whatever its
		// text.
		if (tp != null && tp.size() > 0) {
			status=tp.get(0).getMessage();
			deleteSqliteData();
			System.out.println("******delete");
		}
		
		return status;
	}

}
