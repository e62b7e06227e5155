/*
 * Shows the bill history of the logged-in account as a grouped list. onCreate opens the local
 * database and starts pageStart. Its onPreExecute shows a progress dialog, binds the views and
 * reads the stored account. If no usable account is found, it opens LoginPage and finishes.
 * Otherwise doInBackground fetches the bill records through XmlParserBl, turns each record into a
 * PayContent and loads them into PayAdapter, adding a header row each time the bill id changes.
 * onPostExecute then shows either the empty-result message or the filled list, and dismisses the
 * dialog.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotor.moveservice.lib.BlxEntity;
import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.lib.PayContent;
import com.brinotor.moveservice.xml.BlTextContent;
import com.brinotor.moveservice.xml.XmlParserBl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class History_Bill2 extends Activity {
	private String TAG="History_Bill2";
	private boolean login_tag;
	/**
	 * Opened in onCreate and closed in onDestroy; pageStart reads the auth and login cursors from
	 * it in between.
	 */
	private DB mDbHelper = new DB(this);
	private TextView header_title = null;
	private TextView tv_msg = null;
	private ListView lv_payable = null;
	private ArrayList<PayContent> list_Payitem = null;
	private PayContent paycontent[] = null;
	private PayContent mySum[] = null;
	/**
	 * Built and filled on the background thread in doInBackground, then attached to lv_payable in
	 * onPostExecute.
	 */
	PayAdapter payadpter = null;
	private LinearLayout li = null;
	public TextView tv_total = null;
	private List<BlTextContent> tc = null;
	private String account_no = "";
	private String password = "";
	private String phone = "";
	private String email = "";
	private ProgressDialog progressDialog = null;
	private ArrayList<PayContent> list_mySum = null;
	List<BlxEntity> blxEntity = null;
	BlxEntity bl = null;
	private Button btn_back_page = null;
	private Button btn_editpay = null;
	private Button btn_selectall = null;
	private Button btn_cancel = null;

	private int total = 0;

	private int m_nTime = 0;
	private Handler mHandlerTime = null;

	/**
	 * Running total of the sums of checked rows, shown in tv_total; pageStart resets it to 0
	 * before each load.
	 */
	int total2 = 0;
	private Intent intent = new Intent();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.history_bill2);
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
	
	private String lidm = "22345678";
	private String Chinatrust_Mpay_Server_URL = "https://epos.chinatrust.com.tw/MPay/";
	private final int PayPageActivityIndex = 1;
	private String purchAmt = "";
	private String Url_server = "http://203.0.113.11:8082/csr_sms_mobile_client_web-war/moveServiceCustBillAction.do?";
	
	/**
	 * The dialog is indeterminate and cancelable, and it is kept in progressDialog so that
	 * pageStart can dismiss it on either path.
	 */
	private ProgressDialog showProgressDialog() {
		progressDialog = ProgressDialog.show(this, null,
				getResources().getString(R.string.title_progress_content),
				true);
		progressDialog.setCancelable(true);

		return progressDialog;
	}

	/**
	 * Only the back button has an action; the other three buttons share this listener, so their
	 * clicks do nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.btn_back_page) {
				finish();
			}
		}
	};

	/**
	 * Depends on findviews having run first; before that the button fields are still null.
	 */
	private void setListeners() {
		btn_back_page.setOnClickListener(onClickListener);
		btn_editpay.setOnClickListener(onClickListener);
		btn_selectall.setOnClickListener(onClickListener);
		btn_cancel.setOnClickListener(onClickListener);
	}

	private void findviews() {
		header_title = (TextView) findViewById(R.id.header_title);
		tv_msg = (TextView) findViewById(R.id.payable_tv_msg);
		btn_back_page = (Button) findViewById(R.id.btn_back_page);
		btn_editpay = (Button) findViewById(R.id.btn_editpay);
		// Hidden, but onPostExecute still toggles its enabled state.
		btn_editpay.setVisibility(View.GONE);
		header_title.setText("繳費歷史");
		lv_payable = (ListView) findViewById(R.id.lv_payable);
		tv_total = (TextView) findViewById(R.id.payable_tv_total);
		btn_selectall = (Button) findViewById(R.id.btn_selectall);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	}

	/**
	 * The body is returned only for an HTTP 200 response that has an entity. Any other status or
	 * any exception yields the empty string, so a failure looks the same as an empty page.
	 */
	public String getHtmlByGet(String path) {
		HttpClient httpClient = new DefaultHttpClient();
		String html = "";
		try {
			HttpGet httpGet = new HttpGet(path);
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity result = response.getEntity();
				if (result != null) {
					html = EntityUtils.toString(result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return html;
	}

	/**
	 * Empty, so results from activities started here are dropped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The adapter has two row types: positions recorded in mSeparatorsSet are header rows, and all
	 * others are body rows. state remembers which positions are checked.
	 */
	class PayAdapter extends BaseAdapter {

		GlobalVariable globalVariable;

		/**
		 * Keyed by adapter position; a key is present only while that row is checked.
		 */
		public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

		public TextView tv = null;
		public int sum = 0;

		private Context ct2;

		public void clearlistview() {
			mData.clear();
			notifyDataSetChanged();
		}

		public PayAdapter(Context context, int layoutResourceId) {
			ct2 = context;
		}

		private static final int TYPE_HEAD = 1;
		private static final int TYPE_BODY = 0;
		/**
		 * getViewTypeCount must be larger than the largest type value, so 2 covers types 0 and 1.
		 */
		private static final int TYPE_MAX_COUNT = TYPE_HEAD + 1;

		private ArrayList<PayContent> mData = new ArrayList<PayContent>();
		private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();

		public void addHeadItem(final PayContent item) {
			mData.add(item);
			// Records the index of the item just appended, e.g. the third add records 2.
			mSeparatorsSet.add(mData.size() - 1);
			notifyDataSetChanged();
		}

		public void addBodyItem(final PayContent item) {
			mData.add(item);
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			return mSeparatorsSet.contains(position) ? TYPE_HEAD : TYPE_BODY;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Always null, so rows are read from mData directly in getView.
			return null;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header rows cannot be clicked or selected.
			return !mSeparatorsSet.contains(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			OtherHolder holder;

			int type = getItemViewType(position);
			// A recycled view always has the same type as the position, because getItemViewType
			// keeps the types apart, so the stored holder matches the layout.
			if (convertView == null) {
				holder = new OtherHolder();
				LayoutInflater inflater = (LayoutInflater) ct2
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				switch (type) {
				case TYPE_HEAD:
					convertView = inflater.inflate(
							R.layout.listview_payable_head, null);
					holder.id = (TextView) convertView
							.findViewById(R.id.listview_tv_billId);
					holder.Img = (ImageView) convertView
							.findViewById(R.id.listview_img);

					break;
				case TYPE_BODY:
					convertView = inflater.inflate(R.layout.listview_payable,
							null);
					holder.id = (TextView) convertView
							.findViewById(R.id.listview_tv_billId);
					holder.name = (TextView) convertView
							.findViewById(R.id.listview_tv_productName);
					holder.time = (TextView) convertView
							.findViewById(R.id.listview_tv_billTime);
					holder.state = (TextView) convertView
							.findViewById(R.id.listview_tv_billState);
					holder.total = (TextView) convertView
							.findViewById(R.id.listview_tv_billTotal);
					holder.li_sum = (LinearLayout) convertView
							.findViewById(R.id.listview_li_sum);
					holder.li_id = (LinearLayout) convertView
							.findViewById(R.id.listview_li_Id);
					holder.tv_sum = (TextView) convertView
							.findViewById(R.id.listview_tv_sum);


					holder.chk_pay = (CheckBox) convertView
							.findViewById(R.id.chk_pay);

					// The selection checkbox is hidden in the history view, so the total logic
					// below is never triggered from the UI.
					holder.chk_pay.setVisibility(View.GONE);
					break;

				}
				convertView.setTag(holder);
			} else {
				holder = (OtherHolder) convertView.getTag();
			}

			final PayContent o = mData.get(position);

			if (o != null) {

				// Every view present in the row's layout is filled, whatever its type
				if (holder.Img != null) {
					// The header at position 0 hides its image, and every later header shows it.
					if (position == 0) {
						holder.Img.setVisibility(View.GONE);
					} else {
						holder.Img.setVisibility(View.VISIBLE);
					}
				}

				if (holder.name != null) {
					holder.name.setText(o.getName());
				}

				if (holder.id != null) {
					holder.id.setText(o.getId());
				}
				if (holder.tv_sum != null) {
					holder.tv_sum.setText(o.getSum());
				}
				if (holder.li_sum != null) {

					// getSumdeter must not be null here; every row built in doInBackground sets it
					// to "1", so the sum line is shown.
					if (o.getSumdeter().equals("1")) {
						holder.li_sum.setVisibility(View.VISIBLE);
					} else {
						holder.li_sum.setVisibility(View.GONE);
					}

				}

				if (holder.time != null) {
					holder.time.setText(o.getTime());
				}

				if (holder.total != null) {
					holder.total.setText(o.getTotale());
				}

				if (holder.state != null) {
					holder.state.setText(o.getState());
				}

				if (holder.chk_pay != null) {
					// A new listener is set on every bind and captures the current position and o,
					// so a recycled checkbox acts on the row it now shows.
					holder.chk_pay
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									System.out
											.println("=======CheckBox) view).isChecked()");


									if (((CheckBox) v).isChecked()) {
										state.put(position, true);

										// The row's sum must be an integer string; e.g. "500"
										// raises total2 by 500, and unchecking takes it off again.
										total2 += Integer.parseInt(o.getSum());
										tv_total.setText("帳單總金額共" + total2 + "元");

										System.out.println("getName"
												+ o.getName());
										System.out.println("getId"
												+ o.getId());
										System.out.println("getSum"
												+ o.getSum());
										System.out.println("getTime"
												+ o.getTime());
										System.out.println("getTotaleName"
												+ o.getTotale());
										System.out.println("getState"
												+ o.getState());

									} else {

										state.remove(position);
										total2 -= Integer.parseInt(o
												.getSum());
										tv_total.setText("帳單總金額共" + total2 + "元");
									}

								}

							});

					// The checked state is restored from the map after the listener is set;
					// setChecked does not fire an OnClickListener, so the total is not changed.
					holder.chk_pay
							.setChecked((state.get(position) == null ? false
									: true));

				}
			}

			return convertView;
		}

		/**
		 * Fields that the inflated layout lacks stay null, and getView skips them.
		 */
		public class OtherHolder {
			public TextView id = null;
			public TextView name = null;
			public TextView time = null;
			public TextView state = null;
			public TextView total = null;
			public CheckBox chk_pay = null;
			public ImageView Img = null;

			public LinearLayout li_sum = null;
			public LinearLayout li_id = null;
			public TextView tv_sum = null;
		}
	}

	

	/**
	 * Runs the loading sequence for the page. The UI thread does the account check and view setup,
	 * the background thread does the network fetch and list building, and the UI thread shows the
	 * result.
	 */
	private class pageStart extends AsyncTask<Void, Integer, String> {
		String deter = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgressDialog();
			// Clears the totals so that a new load does not add to earlier sums.
			total = 0;
			total2 = 0;

			findviews();
			setListeners();

			Cursor auth_profile = mDbHelper.getAuth_profile();
			Cursor login_account = mDbHelper.getLogin_account();

			// If there are several rows, the last row's first column wins.
			while (auth_profile.moveToNext()) {
				account_no = auth_profile.getString(0);
			}
			// "", "0" and "C" all mean there is no logged-in account.
			if (account_no.equals("") || account_no.equals("0")
					|| account_no.equals("C")) {
				login_tag = false;
				intent.setClass(History_Bill2.this, LoginPage.class);
				startActivity(intent);
				progressDialog.dismiss();
				// login_tag is now false, so doInBackground and onPostExecute do nothing for this
				// finished activity.
				finish();
			} else {
				// The last row supplies the account number, password, email and phone.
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
			deter = "0";
			if (login_tag) {
				payadpter = new PayAdapter(History_Bill2.this, R.layout.payable);
				list_Payitem = new ArrayList<PayContent>();
				list_mySum = new ArrayList<PayContent>();
				XmlParserBl BlxmlParserBl = new XmlParserBl();
				
				try {
					// The phone number is sent as the accountNo parameter, and both values are
					// URL-encoded as UTF-8.
					tc = BlxmlParserBl.getTextContent("custDataAction.do?method=queryCustBillAddr_xml&accountNo="
							+ URLEncoder.encode(phone, "UTF-8") +"&password=" + URLEncoder.encode(password, "UTF-8")+"&act_id=sys&t=ss&search_bl_status=1&bl_status=1");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				System.out.println("tc.size()="+tc.size());

				Log.d(TAG, "XmlParserBl().tc.size()="+tc.size());
				
				// An empty result sets deter to "1", which makes onPostExecute show tv_msg.
				if (tc.size() > 0 && tc != null) {

					deter = "0";

					int size = tc.size();
					int i;

					// If the first record has a blank receipt number, no rows are built, deter
					// stays "0" and an empty adapter is attached.
					String rcvNo = tc.get(0).getRcv_no().toString().trim();

					if (!rcvNo.equals("")) {
						// The arrays are sized 7×size; the grouping loop uses at most two mySum
						// entries per record.
						paycontent = new PayContent[7 * size];
						mySum = new PayContent[7 * size];
						int ii = 0;
						int sum = 0;
						for (i = 0; i < tc.size(); i++) {
							
							paycontent[ii] = new PayContent();
							paycontent[ii].setId(tc.get(i).getRcv_no());
							paycontent[ii].setName(tc.get(i).getPrd_name());
							// Both dates must have at least 10 characters; their first 10 are
							// joined with "~", e.g. "2020-01-01~2020-01-31".
							paycontent[ii].setTime(tc.get(i).getBl_sdate()
									.substring(0, 10)
									+ "~"
									+ tc.get(i).getBl_edate()
											.substring(0, 10));
							paycontent[ii].setTotale(tc.get(i).getFees());
			
							
							
							paycontent[ii].setState(tc.get(i)
									.getBl_status_na()
									);
							


							// sum is reset after each record, so every row's sum is just its own
							// fees, e.g. fees "1200" gives sum "1200".
							sum += Integer.parseInt(tc.get(i).getFees());
							paycontent[ii].setSum(String.valueOf(sum));
							paycontent[ii].setSumdeter("1");

							list_Payitem.add(paycontent[ii]);

							sum = 0;
							ii++;
						}

						// A header row is added whenever the bill id changes, followed by the item row
						String tid2 = "";
						int j = 0;
						for (i = 0; i < list_Payitem.size(); i++) {
							// Only adjacent records with the same id share a header, e.g. ids A,
							// A, B give head A, body A, body A, head B, body B. A repeated id that
							// is not adjacent gets a new header.
							if (tid2.equals(list_Payitem.get(i).getId())) {

								payadpter.addBodyItem(list_Payitem.get(i));

								mySum[j] = new PayContent();
								mySum[j].setSum(list_Payitem.get(i).getSum());
								mySum[j].setId(list_Payitem.get(i).getId());


								if (list_Payitem.get(i).getSumdeter()
										.equals("1")) {
									mySum[j].setSumdeter("1");
								}
								list_mySum.add(mySum[j]);
								j++;
							} else {
								// The header and its body row refer to the same PayContent; the
								// header layout shows only its id.
								payadpter.addHeadItem(list_Payitem.get(i));
								tid2 = list_Payitem.get(i).getId();

								// One mySum entry is made per adapter row, so list_mySum follows
								// the adapter's positions.
								mySum[j] = new PayContent();
								mySum[j].setSum(list_Payitem.get(i).getSum());
								mySum[j].setId(list_Payitem.get(i).getId());
								list_mySum.add(mySum[j]);
								j++;

								payadpter.addBodyItem(list_Payitem.get(i));

								mySum[j] = new PayContent();
								mySum[j].setSum(list_Payitem.get(i).getSum());
								mySum[j].setId(list_Payitem.get(i).getId());

								if (list_Payitem.get(i).getSumdeter()
										.equals("1")) {
									mySum[j].setSumdeter("1");
								}

								list_mySum.add(mySum[j]);
								j++;
							}
						}
					}
				} else {
					deter = "1";
				}
			}
			return deter;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (login_tag) {
				// "1" is returned only when the query gave no records.
				if (result.equals("1")) {
					tv_msg.setVisibility(View.VISIBLE);
					btn_editpay.setEnabled(false);

				} else {

					// The adapter is filled off the UI thread and attached here, on the UI thread.
					lv_payable.setAdapter(payadpter);
					payadpter.notifyDataSetChanged();
					
					btn_editpay.setEnabled(true);
					
					
				}

				// Dismissed only for a logged-in account; the other path already dismissed the
				// dialog in onPreExecute.
				progressDialog.dismiss();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
}
