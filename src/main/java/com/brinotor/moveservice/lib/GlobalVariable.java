/*
 * Application subclass that keeps process-wide mutable state in public fields, grouped as login,
 * message, live stream, record and program data. Each clear method resets one group to its
 * starting values.
 */
package com.brinotor.moveservice.lib;

import android.app.Application;

import java.util.HashMap;

public class  GlobalVariable extends Application {
	public int checkLive=0;
	public int checkRecordVideo=0;
	public int checkPlayVideo=0;
	public int checkAns = 0;
	public String checkMsg="";
	public int checkPushMessage = 0;

	//----- Login Section ----
	public String loginStatus="";
	public String back_page = "";
	public String page_tag = "";	
	public String deter_loginStatus="";
	public boolean login_tag = false;
	
	public String now_record="";

	public boolean loginchange=false;
	public String xmlHotRec="Hot_new";

	//----- Message Section ----
	public Integer reportMessageNoSeenCount = 0;

	//----- Test Section ------
	public HashMap<String, String> map_test = null;

	public String totalPayable = "";

	//----- For ChildLockCode -----
	public Boolean childLockTag = false;

	public int liveCategoryPosition = 0;

	public String liveCategoryId = "";
	public String liveTitle = "";
	public int liveItemPosition = 0;

	public String recordClrId = "";

	public String programClrId = "";
	public int programItemPosition = 0;




	/**
	 * Resets the check flags and message; checkPushMessage is left unchanged.
	 */
	public void clearCheckVariable(){
		checkLive = 0;
		checkRecordVideo = 0;
		checkPlayVideo = 0;
		checkAns = 0;
		checkMsg = "";
	}

	public void clearChildLockVariable(){
		childLockTag = false;
	}

	/**
	 * Returns the live-stream selection to empty ids and zero positions.
	 */
	public void clearLiveStreamVariable(){
		liveCategoryId = "";
		liveTitle = "";
		liveItemPosition = 0;
		liveCategoryPosition = 0;
	}

	public void clearRecordClrId(){
		recordClrId = "";
	}

	/**
	 * Resets the program id and item position together, so they stay consistent.
	 */
	public void clearProgramVariable(){
		programClrId = "";
		programItemPosition = 0;
	}
}
