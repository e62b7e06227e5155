/*
 * Lists the logged-in customer's work orders and opens a row's document link when it is tapped.
 * onCreate opens the local database and runs pageStart. Its onPreExecute binds the views and reads
 * the stored account. doInBackground fetches the orders through XmlParserWork into the shared tc
 * list, which MyAdapter reads directly. onPostExecute attaches the adapter and the click handler,
 * or shows the empty message. If no account is stored, nothing is fetched and the list stays
 * empty.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.xml.WorkTextContent;
import com.brinotor.moveservice.xml.XmlParserWork;

import java.util.List;

public class History_work extends Activity {
	private TextView header_title = null;
	/**
	 * Opened in onCreate and closed in onDestroy; pageStart queries it in between.
	 */
	private DB mDbHelper = new DB(this);
	private String account_no = "";
	private Intent intent = new Intent();
	private List<WorkTextContent> tc = null;
	private TextView tv_msg = null;
	private String deter = null;
	private ListView lv_work = null;
	/**
	 * Created in doInBackground and attached to lv_work only when records were found.
	 */
	private MyAdapter adapter = null;
	private boolean login_tag;
	private Button btn_back_page = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_history_work);

		// Must come before execute, because onPreExecute runs at once on this thread and queries
		// the database.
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
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("派工資料");
		lv_work = (ListView) findViewById(R.id.lv_work);
		tv_msg = (TextView) findViewById(R.id.payable_tv_msg);
		btn_back_page = (Button) findViewById(R.id.btn_back_page);
		btn_back_page.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.btn_back_page) {
				finish();
			}
		}
	};
	/**
	 * Takes the URL from the text of the row's work_pdf view, not from tc, and passes it to
	 * ACTION_VIEW so the system picks the app. If no app can handle the URI, startActivity throws
	 * ActivityNotFoundException.
	 */
	private AdapterView.OnItemClickListener work_click = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int pos,
				long id) {
			TextView textView = (TextView) v.findViewById(R.id.work_pdf);
			String url = textView.getText().toString().trim();
			System.out.println(url);

			Intent pdfIntent = new Intent(Intent.ACTION_VIEW);

			pdfIntent.setData(Uri.parse(url));

			startActivity(pdfIntent);
		}
	};

	private class MyAdapter extends BaseAdapter {

		private LayoutInflater myInflater;

		public MyAdapter(Context context) {
			myInflater = LayoutInflater.from(context);
		}

		public class OtherHolder {
			public TextView work_id = null;
			public TextView work_type = null;
			public TextView work_date = null;
			public TextView work_pdf = null;
		}

		@Override
		public int getCount() {
			// Reads tc directly, so the adapter must not be attached before doInBackground has
			// assigned it.
			return tc.size();
		}

		@Override
		public Object getItem(int position) {
			return tc.get(position);
		}

		@Override
		public long getItemId(int position) {
			// indexOf returns the first equal element, which matches position unless tc holds
			// equal duplicates.
			return tc.indexOf(getItem(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OtherHolder holder;

			if (convertView == null) {
				convertView = myInflater.inflate(R.layout.lv_work_history, null);
				holder = new OtherHolder();

				holder.work_id = (TextView) convertView
						.findViewById(R.id.work_id);
				holder.work_type = (TextView) convertView
						.findViewById(R.id.work_type);
				holder.work_date = (TextView) convertView
						.findViewById(R.id.work_date);
				holder.work_pdf = (TextView) convertView
						.findViewById(R.id.work_pdf);

				convertView.setTag(holder);
			} else {
				holder = (OtherHolder) convertView.getTag();
			}

			// Every field is set on each bind, because a recycled row still holds the previous
			// item's text.
			WorkTextContent item = (WorkTextContent) getItem(position);
			holder.work_id.setText(item.getWork_No());
			holder.work_type.setText(item.getWork_Type());
			holder.work_date.setText(item.getWork_Date());
			holder.work_pdf.setText(item.getPdf_Rul());
			return convertView;

		}
	}

	private class pageStart extends AsyncTask<Void, Integer, String> {
		String deter;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			findviews();
			Cursor auth_profile = mDbHelper.getAuth_profile();
			Cursor login_account = mDbHelper.getLogin_account();

			// The last row wins. "", "0" and "C" mean not logged in; in that case no login screen
			// is opened, and the list and message both stay as the layout sets them.
			while (auth_profile.moveToNext()) {
				account_no = auth_profile.getString(0);
			}
			if (account_no.equals("") || account_no.equals("0")
					|| account_no.equals("C")) {
				login_tag = false;
			} else {
				while (login_account.moveToNext()) {
					account_no = login_account.getString(0);
				}
				login_tag = true;
			}
			auth_profile.close();
			login_account.close();

		}

		@Override
		protected String doInBackground(Void... params) {
			deter = "0";
			if (login_tag) {

				adapter = new MyAdapter(History_work.this);
				// custNo is the account number from the last login_account row, and it is appended
				// without URL encoding.
				tc = new XmlParserWork().getTextContent("custDataAction.do?method=queryCustAd_xml&custNo="
						+ account_no);
				System.out.println("tc.size()=" + tc.size());
				System.out.println(account_no);
				// An empty result sets deter to "1", so onPostExecute shows tv_msg instead of the
				// list.
				if (tc.size() > 0 && tc != null) {
					deter = "0";
					for (int i = 0; i < tc.size(); i++) {
						System.out.println(tc.get(i).getWork_No());
						System.out.println(tc.get(i).getWork_Type());
						System.out.println(tc.get(i).getWork_Date());
						System.out.println(tc.get(i).getPdf_Rul());
					}

				} else {
					deter = "1";
				}
			}
			return deter;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Without a login nothing is shown, and deter's default "0" is ignored.
			if (login_tag) {
				if (result.equals("1")) {
					tv_msg.setVisibility(View.VISIBLE);
				} else {

					lv_work.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					tv_msg.setVisibility(View.GONE);
					lv_work.setOnItemClickListener(work_click);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

}
