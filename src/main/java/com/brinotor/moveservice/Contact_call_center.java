/*
 * Shows a customer-service contact screen whose only action is a back button that finishes it. The
 * pageStart task sets up the header and the button in onPreExecute, which AsyncTask.execute runs
 * at once on the main thread. Its background step calls two methods whose bodies are empty.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brinotor.moveservice.lib.MyApplication;

public class Contact_call_center extends Activity {
	private Button btn_back = null;
	private TextView title = null;
	private Intent intent = new Intent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_call_center);
		// Registers this activity with the shared MyApplication instance through addActivity.
		MyApplication.getInstance().addActivity(this);
		new pageStart().execute();
		super.onCreate(savedInstanceState);
	}

	private class pageStart extends AsyncTask<Void, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btn_back = (Button) findViewById(R.id.lo_btn_back);
			btn_back.setVisibility(View.VISIBLE);
			title = (TextView) findViewById(R.id.header_title);
			// The header text is fixed here. The yt:title extra sent by CustServiceFragment is not
			// read.
			title.setText("聯絡客服中心");
			btn_back.setOnClickListener(back_onClickListener);
			btn_back.setText("返回");
		}
		@Override
		protected String doInBackground(Void... params) {
			getRegisteremail();
			getRegisterdata();
			return null;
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
		}
		private void getRegisteremail() {
		}

		protected void getRegisterdata() {
		}
	}

	private View.OnClickListener back_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
