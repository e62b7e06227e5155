package com.brinotor.moveservice.lib;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide list of the screens that registered themselves with addActivity, so that exit()
 * and exit2() can close them together. This is a plain singleton, not an Application: the
 * manifest Application must stay GlobalVariable, which the code casts getApplicationContext() to.
 * Only registered screens are closed; a screen that never calls addActivity (Activity_Main,
 * Member_paw_change) is not reached from here. Nothing here ends the process.
 */
public class MyApplication {

	private static MyApplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	private MyApplication() {
	}

	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	/**
	 * Keeps the activity until the next exit()/exit2(). Screens already destroyed are dropped
	 * first, so the list does not grow with every screen ever opened.
	 */
	public void addActivity(Activity activity) {
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			if (it.next().isDestroyed()) {
				it.remove();
			}
		}
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * Leaving the app (the "leave?" dialogs of Activity_Main and Member_main): finishes every kept
	 * screen.
	 */
	public void exit() {
		finishAll();
	}

	/**
	 * After a password change (Member_paw_change, which has already finished itself and logged out
	 * locally): finishes every kept screen, so none is left showing the old login.
	 */
	public void exit2() {
		finishAll();
	}

	private void finishAll() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
