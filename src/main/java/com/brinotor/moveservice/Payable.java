/*
 * Shows the logged-in customer's current bills as a sectioned list with checkboxes and passes the
 * selected ones to the payment page. onCreate opens the local database and starts pageStart. On
 * the UI thread, pageStart reads the stored account and goes to LoginPage if there is none. In the
 * background it fetches and parses the bill XML, flattens each bill's entries into rows, and fills
 * PayAdapter plus list_mySum, a parallel list indexed by adapter position. Checkbox clicks and the
 * select-all and cancel buttons keep the shared state map, total2 and list_rcv_no in step, and the
 * pay button sums the checked rows and starts PayBarcodeOrCard with a paidByCard request.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import com.brinotor.moveservice.lib.BillContent;
import com.brinotor.moveservice.lib.BlxEntity;
import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.lib.PayContent;
import com.brinotor.moveservice.lib.XmlParserBill;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class Payable extends Activity{
	
	/**
	 * Built at field initialisation with this activity as context; it is opened in onCreate and
	 * closed in onDestroy, and every query runs between the two.
	 */
	private DB mDbHelper=new DB(this);
	
	private TextView header_title=null,tv_msg=null;
	
	private ListView lv_payable=null;
	/**
	 * One PayContent per bill entry, in bill order, filled by pageStart; the adapter's head and
	 * body rows are these same objects.
	 */
	private ArrayList<PayContent> list_Payitem=null;
	private PayContent[] paycontent=null,mySum=null;
	PayAdapter payadpter=null;
	private LinearLayout li=null;
	public TextView tv_total=null,payable_tv_hint=null;
	private List<BillContent> tc=null; 
	/**
	 * Filled from the local database in onPreExecute, where the last row of each cursor wins.
	 */
	private String account_no="",password="",phone="",email="";

	private boolean login_tag;
	private ProgressDialog progressDialog=null;
	/**
	 * Parallel to the adapter: entry i holds the sum, bill id and, for a bill's last row, the "1"
	 * flag of adapter position i. The pay, select-all and cancel handlers read a position's amount
	 * from here.
	 */
	private ArrayList<PayContent> list_mySum=null;
	
	List<BlxEntity> blxEntity=null;
	BlxEntity bl=null;
	
	private Button btn_back_page=null,btn_editpay=null,btn_selectall=null,btn_cancel=null;
	
	/**
	 * total is recomputed from scratch on each pay click, while total2 is the running figure shown
	 * as boxes are toggled.
	 */
	private int total=0,m_nTime=0;
	private Handler mHandlerTime=null;
	/**
	 * Running selection total shared by the row checkboxes and the select-all and cancel buttons;
	 * onPreExecute resets it to 0.
	 */
	int total2=0;
	
	/**
	 * Reused both for the login redirect and for launching the payment page.
	 */
	private Intent intent=new Intent();
	/**
	 * Comma-terminated ids of selected rows, such as "A1,B2,"; ids are appended on check, cut out
	 * on uncheck, and the whole string is passed to the payment page.
	 */
	private String list_rcv_no="",alertStr2="";
	/**
	 * Last non-empty showOption among the parsed bills, forwarded to the payment page.
	 */
	private String showOption="";

	private String _url,_url_result;
	private String lidm="22345678";
	private String Chinatrust_Mpay_Server_URL="https://epos.chinatrust.com.tw/MPay/";
	
	private final int PayPageActivityIndex=1;	
	
	private String purchAmt="";
	/**
	 * Base for the paidByCard request built on a pay click; query parameters are appended straight
	 * after the trailing question mark.
	 */
	private String Url_server="http://203.0.113.10:8080/csr_sms_mobile_client_web-war/moveServiceCustBillAction.do?";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payable);	
		
		// Opened before the task starts, because execute() runs onPreExecute synchronously and
		// that method queries the database at once.
		mDbHelper.open();
		
		(new pageStart()).execute();
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy(){
		mDbHelper.close();
		super.onDestroy();
	}

	/**
	 * Indeterminate spinner kept in progressDialog so the task can dismiss it; being cancelable,
	 * back closes the dialog while the task keeps running.
	 */
	private ProgressDialog showProgressDialog() {
		progressDialog = ProgressDialog.show(
				this, 
				null, 
				this.getResources().getString(
				R.string.title_progress_content), true);
		progressDialog.setCancelable(true);
		return progressDialog;
	}
	/**
	 * Called from onPreExecute after findviews, since the buttons are null until then.
	 */
	private void setListeners(){	
		btn_back_page.setOnClickListener(onClickListener);
		btn_editpay.setOnClickListener(onClickListener);
		btn_selectall.setOnClickListener(onClickListener);
		btn_cancel.setOnClickListener(onClickListener);
	}	

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			int id = v.getId();
			switch (id) {
			case R.id.btn_back_page:
				Payable.this.finish();
				break;
			case R.id.btn_editpay:
				{
					System.out.println("tv.gettotal==="+tv_total.getText().toString());
					// A position counts as selected when it has any entry in this map; every put
					// stores true.
					HashMap state=payadpter.state;
					System.out.println("size="+state.size());
					total=0;
					System.out.println("payadpter.getCount()="+payadpter.getCount());
					System.out.println("list_mySum="+list_mySum.size());
					System.out.println("state.size()="+state.size());
					// Number of checked positions, sent as billNum.
					int total_pay=state.size();
					String bl_ids="",sum="";
					// Walks positions in list order and takes each checked position's amount from
					// list_mySum at the same index. For example, checking the last row of a bill
					// whose entries cost 100 and 250 adds 350.
					for(int i=0;i<payadpter.getCount();i++){
						if(state.get(i)!=null){	
						System.out.println("i="+i+"sum="+list_mySum.get(i).getSum());
						total+=Integer.parseInt(list_mySum.get(i).getSum());
							bl_ids+=list_mySum.get(i).getId()+",";
							sum+=list_mySum.get(i).getSum()+"+";	
							System.out.println("str_id="+bl_ids);
							System.out.println("sum="+sum);
						}
					}
					// An empty selection also lands here because total starts at 0; break leaves
					// the switch without starting payment.
					if(total==0){
						System.out.println("===============您點選的帳單金額為0，無法繳費");
						new AlertDialog.Builder(Payable.this)
						.setTitle("送出結果")
						.setMessage("您點選的帳單金額為0，無法繳費!")
						.setCancelable(true)
						.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
									DialogInterface dialog,
									int which) {
								}
							}).create()
							.show();
						break;
					}
						tv_total.setText("帳單總金額共"+total+"元");
						System.out.println(sum+total);
						System.out.println("id"+bl_ids);
						// bl carries the comma-terminated ids gathered above.
						String url=Url_server+"method=paidByCard&accountNo="+account_no+"&password="+password+"&bl="+bl_ids;
						_url=url;
						_url_result="";
						Bundle bundle = new Bundle();	
						bundle.putString("url", url);
						bundle.putString("list_rcv_no", list_rcv_no);
						bundle.putString("showOption", showOption);
						bundle.putInt("billNum", total_pay);
						bundle.putInt("total_amt", total);					
						intent.setClass(Payable.this, PayBarcodeOrCard.class);						
						intent.putExtras(bundle);		
						// The page finishes once payment starts, so going back from the payment
						// page skips it.
						startActivity(intent);
						finish();
					}				
				break;
			case R.id.btn_selectall:
				// Checks every unchecked row flagged "1", which is a bill's last entry whose sum
				// is the bill total, and adds it to total2 and list_rcv_no. Rows already checked
				// are skipped, so nothing is counted twice.
				for(int i=0;i<payadpter.getCount();i++){
					if(list_mySum.get(i).getSumdeter().equals("1")&&payadpter.state.get(i)==null){
						payadpter.state.put(i, true);
						total2+=Integer.parseInt(list_mySum.get(i).getSum());
						list_rcv_no+=list_mySum.get(i).getId()+",";
					}
				}
				tv_total.setText("帳單總金額共="+total2+"元");
				// Rebinding makes getView call setChecked from state; that fires no
				// OnClickListener, so the totals aren't touched again.
				payadpter.notifyDataSetChanged();
				break;
			case R.id.btn_cancel:
				// Mirror of select-all: only checked rows flagged "1" are cleared and subtracted.
				// replaceAll treats the id plus comma as a regular expression and removes every
				// match from list_rcv_no.
				for(int i=0;i<payadpter.getCount();i++){
					if(list_mySum.get(i).getSumdeter().equals("1")&&payadpter.state.get(i)!=null){
						payadpter.state.remove(i);
						total2-=Integer.parseInt(list_mySum.get(i).getSum());
						list_rcv_no=list_rcv_no.replaceAll(list_mySum.get(i).getId()+",", "");
					}
				}
				tv_total.setText("帳單總金額共="+total2+"元");
				payadpter.notifyDataSetChanged();
				break;	
			default:
				break;
			}
		}
	};
	
	/**
	 * Sectioned bill list. Head rows (one per bill id) are recorded by position in mSeparatorsSet
	 * and disabled, while body rows carry a checkbox. Rows must be added in display order through
	 * addHeadItem and addBodyItem.
	 */
	class PayAdapter extends BaseAdapter{
		/**
		 * View holder cached in each row's tag. Head rows fill only id and Img and body rows fill
		 * the rest, so unset fields stay null and getView checks each one.
		 */
		public class OtherHolder{
			public TextView id=null,name=null,time=null,state=null,total=null;
			public CheckBox chk_pay=null;
			public ImageView Img=null;
			public LinearLayout li_sum=null,li_id=null;
			public TextView tv_sum=null;
		}

		private static final int TYPE_BODY = 0;
		private static final int TYPE_HEAD = 1;
		/**
		 * Two view types make ListView recycle head and body rows separately, so a convertView
		 * always matches its holder's layout.
		 */
		private static final int TYPE_MAX_COUNT = TYPE_HEAD + 1;
		
		GlobalVariable globalVariable;
		
		private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
		private ArrayList<PayContent> mData = new ArrayList<PayContent>();
		/**
		 * Read and edited directly by Payable's button handlers as well as by the row checkboxes.
		 */
		public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();  	//判斷ListView內CheckBox是否被選取
		private Context context;
		public TextView tv=null;
		public int sum=0;

		/**
		 * The context is kept to get a LayoutInflater in getView.
		 */
		public PayAdapter(Context context,int textViewResourceId){
			this.context=context;
		}

		public void clearlistview() {//清空
			mData.clear();
			notifyDataSetChanged();
		}

		public void addHeadItem(PayContent item) {//添加head（結果標題）
			mData.add(item);
			// Records the new item's position so that getItemViewType and isEnabled treat it as a
			// head.
			mSeparatorsSet.add(mData.size() - 1);
			notifyDataSetChanged();
		}

		public void addBodyItem(PayContent item) {//添加body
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

		/**
		 * Returns null and 0, because getView reads rows straight from mData.
		 */
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			// Head rows can't be clicked.
			return (!mSeparatorsSet.contains(position));
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			OtherHolder otherHolder;
			int type = getItemViewType(position);
			// Views are inflated and cached only for new rows; recycled rows reuse their holder,
			// which is the right kind because view types are kept apart.
			if (convertView==null) {
				otherHolder=new OtherHolder();
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					switch (type) {
					case TYPE_BODY:
						convertView = inflater.inflate(R.layout.listview_payable, null);
						otherHolder.id=(TextView) convertView.findViewById(R.id.listview_tv_billId);
						otherHolder.name=(TextView) convertView.findViewById(R.id.listview_tv_productName);
						otherHolder.time=(TextView) convertView.findViewById(R.id.listview_tv_billTime);
						otherHolder.state=(TextView) convertView.findViewById(R.id.listview_tv_billState);
						otherHolder.total=(TextView) convertView.findViewById(R.id.listview_tv_billTotal);
						otherHolder.li_sum=(LinearLayout) convertView.findViewById(R.id.listview_li_sum);
						otherHolder.li_id=(LinearLayout) convertView.findViewById(R.id.listview_li_Id);
						otherHolder.tv_sum=(TextView) convertView.findViewById(R.id.listview_tv_sum);
						otherHolder.chk_pay=(CheckBox) convertView.findViewById(R.id.chk_pay);
						break;
					case TYPE_HEAD:
						convertView = inflater.inflate(R.layout.listview_payable_head, null);
						otherHolder.id=(TextView) convertView.findViewById(R.id.listview_tv_billId);
						otherHolder.Img=(ImageView) convertView.findViewById(R.id.listview_img);
						break;
					}
					convertView.setTag(otherHolder);
			}
			else {
				otherHolder=(OtherHolder) convertView.getTag();
			}
			final PayContent o = mData.get(position);
			if(o!=null){
				switch (type) {
				case TYPE_BODY:	
					if(otherHolder.name!=null){
						otherHolder.name.setText(o.getName());
					}
					if(otherHolder.id!=null){
						otherHolder.id.setText(o.getId());
					}
					if(otherHolder.tv_sum!=null){
						otherHolder.tv_sum.setText(o.getSum());
					}
					if(otherHolder.li_sum!=null){
						// The sum line shows only on a bill's last entry, where the running sum
						// equals the bill total.
						if(o.getSumdeter().equals("1")){
							otherHolder.li_sum.setVisibility(View.VISIBLE);
						}
						else{
							otherHolder.li_sum.setVisibility(View.GONE);
						}
					}
					if(otherHolder.time!=null){
						otherHolder.time.setText(o.getTime());
					}		
					if(otherHolder.total!=null){
						otherHolder.total.setText(o.getTotale());
					}
					if(otherHolder.state!=null){
						otherHolder.state.setText(o.getState());
					}
					if(otherHolder.chk_pay!=null){
						// A fresh listener on each bind captures this position and item, so a
						// recycled checkbox always acts for the row it now shows.
						otherHolder.chk_pay.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View view) {
								System.out.println("=======CheckBox) view).isChecked()");
								// For example, id X becomes "X,", matching the entry format of
								// list_rcv_no.
								String rcv_no=o.getId()+",";	//產生掛號rcv_no的字串
								if(((CheckBox)view).isChecked()){
									state.put(position, true);
									//順便計算帳單總額
										total2+=Integer.parseInt(o.getSum());
										tv_total.setText("帳單總金額共="+total2+"元");
										System.out.println("=======帳單總金額共="+total2+"元");
										list_rcv_no+=rcv_no;
										
										System.out.println("getName="+o.getName());
										System.out.println("getId="+o.getId());
										System.out.println("getSum="+o.getSum());
										System.out.println("getTime="+o.getTime());
										System.out.println("getTotaleName="+o.getTotale());
										System.out.println("getState="+o.getState());
								}		
								else{
									state.remove(position);
									total2-=Integer.parseInt(o.getSum());
									tv_total.setText("帳單總金額共="+total2+"元");
									System.out.println("=======帳單總金額共="+total2+"元");
									System.out.println("取消="+o.getId());
									System.out.println("list_rcv_no="+list_rcv_no);
									System.out.println("rcv_no="+rcv_no);
									list_rcv_no=list_rcv_no.replaceAll(rcv_no, "");
								}
							}
						});	
						// Set after the listener, yet restoring the box doesn't count as a click:
						// setChecked fires no OnClickListener, so the totals stay unchanged on
						// redraw.
						otherHolder.chk_pay.setChecked((state.get(position)==null ? false : true)); //重新整理時會保留checkbox的狀態
					}
					break;
				case TYPE_HEAD:	
					if(otherHolder.Img!=null){
						// The first head hides its image, and later heads show it.
						if(position==0){
							otherHolder.Img.setVisibility(View.GONE);
						}
						else{
							otherHolder.Img.setVisibility(View.VISIBLE);
						}
					}
					if(otherHolder.id!=null){
						otherHolder.id.setText(o.getId());
					}
					break;
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Loads the bill list: the account check runs on the UI thread, the fetch and parse in the
	 * background, and the list display afterwards. The result is "1" when there are no bills and
	 * "0" otherwise.
	 */
	private class pageStart extends AsyncTask<Void,Integer,String>{
		String deter="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();	
			// Totals start from zero because the selection is rebuilt with a new adapter in
			// doInBackground.
			total=0;
			total2=0;
			findviews();
			setListeners();	

			Cursor cursor1=mDbHelper.getAuth_profile();
			Cursor cursor=mDbHelper.getLogin_account();
			// Keeps the first column of the last row; with no rows, account_no keeps its earlier
			// value (initially empty) and the login branch is taken.
			while(cursor1.moveToNext()){
				account_no=cursor1.getString(0);
			}	
			if(account_no.equals("")||account_no.equals("0")||account_no.equals("C")){	//判論是否登入，如果account為0或空則無登入
				login_tag=false;	//false表示無登入
				intent.setClass(Payable.this, LoginPage.class);	
				startActivity(intent);		
				progressDialog.dismiss();
				// Once cancelled here, the task skips onPostExecute and runs onCancelled instead,
				// so the list is never filled.
				cancel(true);
				finish();
			}
			else{			
				// Overwrites account_no with the login account's own row, along with password,
				// email and phone; the last row wins.
				while(cursor.moveToNext()){
					account_no=cursor.getString(0);
					password=cursor.getString(1);
					email=cursor.getString(2);
					phone=cursor.getString(3);
				}
				login_tag=true;
			}
			cursor1.close();
			cursor.close();	
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// The adapter is only built here and isn't attached to the ListView until
			// onPostExecute runs on the UI thread.
			payadpter=new PayAdapter(Payable.this,R.layout.payable);
			list_Payitem = new ArrayList<PayContent>();
			list_mySum = new ArrayList<PayContent>();
			//==============================解析XML	body
			XmlParserBill xml = new XmlParserBill(); 
			try {
				// Account and password are URL-encoded for this query. If encoding throws, tc
				// keeps its previous value, null on first load, and the no-bills branch follows.
				tc=xml.getTextContent("custDataAction.do?method=queryCustBl2&accountNo="+URLEncoder.encode(account_no, "UTF-8")+"&password="+URLEncoder.encode(password, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			//=======儲存xml的變數要判斷有無值，如果沒有值說明沒有帳單
			if(tc!=null&&tc.size()>0){
				//=======判斷有多少筆資料==========
					deter="0";
					
					// One slot per bill for its head row plus one per entry; for example, two
					// bills with 2 and 3 entries give body_size 5 and mySum_size 7.
					int body_size=0,mySum_size=0;
					for (int i = 0; i < tc.size(); i++) {
						System.out.println(i+".....................showOption="+tc.get(i).getShowOption());
						if(tc.get(i).getShowOption()!=null&&!tc.get(i).getShowOption().equals("")){
							showOption=tc.get(i).getShowOption();
							System.out.println(".....................showOption="+showOption);
						}
						
						mySum_size+=1;
						for(int i1 = 0; i1 < tc.get(i).getBlxEntity().size(); i1++){
							mySum_size+=1;
							body_size+=1;
							
						}
						
						
					}
					paycontent=new PayContent[body_size];
					mySum=new PayContent[mySum_size];
					int total_tmp=0,paycontent_size=0;
					//======解析巢套陣列XML================ >>body<<
					for (int i = 0; i < tc.size(); i++) {
						// The running total restarts for each bill, so an entry's sum is the
						// bill's cumulative fees through that entry: fees 100 then 250 give sums
						// 100 and 350.
						total_tmp=0;
						for(int i1 = 0; i1 < tc.get(i).getBlxEntity().size(); i1++){
							paycontent[paycontent_size]=new PayContent();
							paycontent[paycontent_size].setId(tc.get(i).getRcvNo());
							paycontent[paycontent_size].setName(tc.get(i).getBlxEntity().get(i1).getProName());
							// Keeps the first 10 characters of the start and end dates, so both
							// must be at least 10 characters long.
							paycontent[paycontent_size].setTime(tc.get(i).getBlxEntity().get(i1).getSdate().substring(0, 10)+"~"+tc.get(i).getBlxEntity().get(i1).getEdate().substring(0, 10));
							paycontent[paycontent_size].setTotale(tc.get(i).getBlxEntity().get(i1).getFees());
							paycontent[paycontent_size].setState(tc.get(i).getBlxEntity().get(i1).getStatus());
							
							total_tmp+=Integer.parseInt(tc.get(i).getBlxEntity().get(i1).getFees());
							paycontent[paycontent_size].setSum(String.valueOf(total_tmp));
							// Flags a bill's last entry with "1", and a single-entry bill's only
							// entry is also its last. Only flagged rows show the sum and are
							// picked by select-all.
							if(tc.get(i).getBlxEntity().size()==1){
								if(i1==0){
									paycontent[paycontent_size].setSumdeter("1");
								}
							}else{
								if(i1==tc.get(i).getBlxEntity().size()-1){
									paycontent[paycontent_size].setSumdeter("1");							
								}
								else{
									paycontent[paycontent_size].setSumdeter("0");
								}
							}
							list_Payitem.add(paycontent[paycontent_size]);
							paycontent_size++;
						}
					}
		
					
					int headIndex=0,sumIndex=0;
					String supermenu_purchid="";
					// A change of id from the previous entry starts a new bill, which gets a head
					// row sharing the entry's PayContent. Each head and body row adds one
					// list_mySum entry, which keeps list_mySum index i in step with adapter
					// position i.
					for (int i = 0; i < list_Payitem.size(); i++) {
						//====如果id不同就表示新增了一筆資料，放在mySum裡
						if(!supermenu_purchid.equals(list_Payitem.get(i).getId())){
							payadpter.addHeadItem(list_Payitem.get(i));
							supermenu_purchid=list_Payitem.get(i).getId();
							headIndex=i;
							// Head entries get a sum and id, but no flag is set here.
							mySum[sumIndex]=new PayContent();
							mySum[sumIndex].setSum(list_Payitem.get(i).getSum());
							mySum[sumIndex].setId(list_Payitem.get(headIndex).getId());
							list_mySum.add(mySum[sumIndex]);
							sumIndex++;
						}
						payadpter.addBodyItem(list_Payitem.get(i));	
						mySum[sumIndex]=new PayContent();
						mySum[sumIndex].setSum(list_Payitem.get(i).getSum());
						mySum[sumIndex].setId(list_Payitem.get(headIndex).getId());
						if(list_Payitem.get(i).getSumdeter().equals("1")){
							mySum[sumIndex].setSumdeter("1");
						}
						
						list_mySum.add(mySum[sumIndex]);		
						sumIndex++;
					}
			}
			else{
				// Either no data came back or the fetch failed; onPostExecute then shows the
				// message instead of the list.
				deter="1";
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
			// The progress dialog is dismissed on both paths.
			if(result.equals("1")){
				tv_msg.setVisibility(View.VISIBLE);
				btn_editpay.setEnabled(false);
				System.out.println("ffffffffffffff    progressDialog.dismiss();");
				progressDialog.dismiss();
			}
			else{
				// The adapter is attached only now, on the UI thread, after the background thread
				// has finished adding rows.
				lv_payable.setAdapter(payadpter);
				payadpter.notifyDataSetChanged();
				tv_msg.setVisibility(View.GONE);
				btn_editpay.setEnabled(true);
				System.out.println("eeeeeeeeeeeee    progressDialog.dismiss(); "+payadpter.getCount());
				progressDialog.dismiss();
			}		
			
		}
		
		@Override
		protected void onCancelled() {
	
			super.onCancelled();
		}

		
	}
	

	/**
	 * Must run before setListeners and before anything touches tv_total or tv_msg, which is why
	 * onPreExecute calls it first.
	 */
	private void findviews(){
		header_title=(TextView)this.findViewById(R.id.header_title);		
		tv_msg=(TextView)this.findViewById(R.id.payable_tv_msg);
		tv_msg.setText("訊息          "+getResources().getString(R.string.text_payable_msg));		

		btn_back_page = (Button)findViewById(R.id.btn_back_page);
		btn_editpay=(Button)findViewById(R.id.btn_editpay);
		
		btn_editpay.setVisibility(View.VISIBLE);
		header_title.setText("本期帳單清單");
		lv_payable=(ListView)findViewById(R.id.lv_payable);			//待繳清單列表
		payable_tv_hint=(TextView)findViewById(R.id.payable_tv_hint);
		tv_total=(TextView)findViewById(R.id.payable_tv_total);		//帳單總金額

		btn_selectall=(Button)findViewById(R.id.btn_selectall);		//勾選所有帳單
		btn_cancel=(Button)findViewById(R.id.btn_cancel);			//取消所有帳單
		
		
		tv_total.setText("請先勾選欲繳費帳單");

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
}
