/*
 * Sets up the app's main screen: an untitled activity whose content is a FragmentTabHost with six
 * tabs, each showing its own fragment class in the realtabcontent container. A logo image is
 * stretched to the display size and then hidden. A first press of Back opens a confirm dialog, and
 * confirming calls MyApplication's exit() and then finishes this activity.
 */
package com.brinotor.moveservice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.MyApplication;

public class Activity_Main extends FragmentActivity {
	private String mydeter_loginStatus="";
	String account_no="";
	String password="";
	private boolean mylogin_tag;


	private DB mDbHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

		// The display's pixel width and height, used only to stretch the logo to fill the screen.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		//圖片放大到整個螢幕
		ImageView img= (ImageView) findViewById(R.id.logo);
		img.getLayoutParams().height = height;
		img.getLayoutParams().width = width;
		System.out.println("==========================Activity_Main start");

		// GONE hides the logo and also takes it out of layout, so its full-screen size takes no
		// space.
		img.setVisibility(View.GONE);  //顯認未顯示logo


//===========================================  底下 TabhostFrament =========================================

		FragmentTabHost tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup has to come before any addTab; the selected tab's fragment is placed in
		// realtabcontent.
		tabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// Each tab's tag and label are the same string, the null argument gives the fragment no
		// arguments bundle, and tabs appear in the order they are added.
		tabhost.addTab(tabhost.newTabSpec("繳費")
				.setIndicator("繳費"), PaymentFragment.class, null);

		tabhost.addTab(tabhost.newTabSpec("智能客服")
				.setIndicator("智能客服"), WEB.class, null);


		tabhost.addTab(tabhost.newTabSpec("推播紀錄")
				.setIndicator("推播紀錄"), PushMessageFragment.class,
				null);

		tabhost.addTab(tabhost.newTabSpec("設定")
				.setIndicator("設定"), SetupFragment.class,
				null);

		tabhost.addTab(tabhost.newTabSpec("聯絡客服中心")
				.setIndicator("聯絡客服中心"), CustServiceFragment.class,
				null);

		tabhost.addTab(tabhost.newTabSpec("客服")
				.setIndicator("客服"), smart_service.class,
				null);
	}


	//back click,exit
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event (repeat count 0) opens the dialog, so holding the key does not
		// stack dialogs; returning true keeps the default Back handling from finishing the
		// activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			openExitOptionsDialog();
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}

	private void openExitOptionsDialog(){
		System.out.println("離開確認-Main");
		AlertDialog.Builder dialog_exit = new AlertDialog.Builder(this);
		dialog_exit.setMessage(R.string.dialog_message);
		dialog_exit.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MyApplication.getInstance().exit();
				finish();
			}
		});
		// A null listener means "no" only dismisses the dialog.
		dialog_exit.setNegativeButton(R.string.dialog_btn_no,null);
		dialog_exit.show();
	}

}
