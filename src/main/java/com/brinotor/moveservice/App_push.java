/*
 * Shows a list of recommended apps. onCreate registers the activity with MyApplication, sets the
 * header, makes the back button finish, routes row clicks to SetupFragment's shared listener and
 * starts pageStart. That task fetches the list off the UI thread through XmlParserRecommendApp,
 * fills an AppAdapter, and attaches it to the list on the UI thread. AppAdapter keeps rows in
 * mData and the positions of head rows in mSeparatorsSet; those positions get their own layout and
 * cannot be clicked.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.lib.MyApplication;
import com.brinotor.moveservice.lib.imgDownload;
import com.brinotor.moveservice.xml.XmlParserRecommendApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class App_push extends Activity{
	private List<TextContent> tc = null;
	private ProgressDialog progressDialog = null;
	private Button btn_back_page =null;
	private TextView header_title =null;
	private ListView lv_payable = null;
	private Button btn_tcb_epgindex = null;
	private Button btn_tab_record_list = null;
	private Button btn_tab_other = null;
	private Button btn_tab_home = null;
	private Button btn_tab_push = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.app_push);
		super.onCreate(savedInstanceState);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("推薦APP");
		btn_back_page = (Button) findViewById(R.id.btn_back_page);
		btn_back_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_payable = (ListView) findViewById(R.id.lv_payable);
		// The listener is a static member of SetupFragment, so a click here is handled as on that
		// screen.
		lv_payable.setOnItemClickListener(SetupFragment.openRecommendedApp);
		// The list stays empty until onPostExecute sets the adapter.
		new pageStart().execute();
	}

	// The recommended apps, fetched and shown as SetupFragment does.
	private class pageStart extends AsyncTask<Void, Integer, AppAdapter> {
		@Override
		protected AppAdapter doInBackground(Void... arg0) {
			// The constructor keeps only the context, used for inflating rows and loading images;
			// the layout argument is not stored.
			AppAdapter appadpter = new AppAdapter(App_push.this, R.layout.app_push);
			tc = new XmlParserRecommendApp().getTextContent("Cloud_Account_ProcessAction.do?method=getRecommendAppList&move_type=A&loginSource=M");
			// Every fetched item is added as a body row, so mSeparatorsSet stays empty and every
			// row is clickable.
			for (int i = 0; i < tc.size(); i++) {
				appadpter.addBodyItem(tc.get(i));
			}
			return appadpter;
		}

		@Override
		protected void onPostExecute(AppAdapter appadpter) {
			lv_payable.setAdapter(appadpter);
		}
	}

	//使用BaseAdapter才有辨法把listview分組
	public static class AppAdapter extends BaseAdapter {
		/**
		 * getViewTypeCount returns 2, so the ListView keeps a recycled-row pool per type and a row
		 * handed back to getView matches its position's type.
		 */
		private static final int TYPE_BODY = 0;
		private static final int TYPE_HEAD = 1;
		private static final int TYPE_MAX_COUNT = TYPE_HEAD + 1;

		/**HashSet 是一個沒有重複元素的集合
		 * 資料是存在HashMap裡,所以每次進行add操作都需要運行HashMap的put,是比較快的
		 * TreeSet在添加新元素時，會按照一定的順序(比較器comparator或者自然排序)来插入,
		 * 對於插入,查找,刪除,TreeSet比HashSet慢得多(因為插入和刪除時,HastMap是固定常數項的性能，
		 * 而TreeSet根據二叉樹的算法,通常情況下時間與log(n)成正比)
		 * */
		private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
		// create object
		public Context ct2 = null;
		GlobalVariable globalVariable;
		/**
		 * Rows in display order; an item's index is its list position.
		 */
		private ArrayList<TextContent> mData = new ArrayList<TextContent>();
		public HashMap<Integer, Boolean> state=new HashMap<Integer, Boolean>();

		public TextView tv=null;
		public int temp=-1;
		public AppAdapter(Context context, int temp) {
			this.ct2 = context;
		}


		// listview clear function
		public void clearlistview() {
			// Both collections are cleared together so old head positions do not mark new rows as
			// heads.
			this.mData.clear();
			this.mSeparatorsSet.clear();
			this.notifyDataSetChanged();
		}

		public void addHeadItem(final TextContent item) {
			mData.add(item);
			// size() - 1 is the new item's index: with two items already present, the head lands
			// at position 2 and getItemViewType(2) returns TYPE_HEAD.
			mSeparatorsSet.add(mData.size() - 1);
			notifyDataSetChanged();
		}

		public void addBodyItem(final TextContent item) {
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
			// Every position reports a null item and id 0, so a click listener can identify the
			// row only by its position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			return !mSeparatorsSet.contains(position);  //分組的listview不能點選
		}


		@Override
		public View getView(int position, View rowView, ViewGroup parent) {

			final OtherHolder holder ;
			final int rowType = getItemViewType(position);
			


			// A holder is made once per inflated row and kept in its tag, so recycled rows skip
			// findViewById. Only body rows get views looked up; a head row is a plain row.
			if (rowView == null) {
				LayoutInflater Inflater = (LayoutInflater) this.ct2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new OtherHolder();
				if (rowType == TYPE_BODY) {
					rowView = Inflater.inflate(R.layout.listview_app_pushable2, null);
					holder.thumbnail = (ImageView) rowView.findViewById(R.id.listview_iv_app_image);
					holder.tv_app_name = (TextView) rowView.findViewById(R.id.listview_tv_app_name);
					holder.tv_rid = (TextView) rowView.findViewById(R.id.listview_tv_rid);
					holder.tv_rurl = (TextView) rowView.findViewById(R.id.listview_tv_rurl);
				} else {
					// Head rows use the platform one-line layout and keep a holder with all-null
					// fields, so the null checks below skip them and the row shows no text.
					rowView = Inflater.inflate(android.R.layout.simple_list_item_1, null);
				}
				rowView.setTag(holder);
			} else {
				holder = (OtherHolder) rowView.getTag();
			}

			final TextContent s = mData.get(position);   //開啟mData這個list去要到最後最新畫面的抓取指定
			// A null entry leaves a recycled row showing its previous content.
			if (s != null) {

               if (holder.thumbnail != null) {
				   // A null image URL shows the iloading drawable; otherwise a new imgDownload is
				   // created on each bind to load the URL into the view.
				   if (s.getRimg()==null){
					   holder.thumbnail.setImageResource(R.drawable.iloading);
				   }else {
					   new imgDownload(ct2).DisplayImage(s.getRimg(), holder.thumbnail);
				   }

                }
               if (holder.tv_app_name != null) {
                    holder.tv_app_name.setText(s.getRname());
                }
               if (holder.tv_rid != null) {
				   holder.tv_rid.setText(s.getRid());
			   }
				if (holder.tv_rurl != null) {
					holder.tv_rurl.setText(s.getRurl());
				}

			}
			return rowView;
		}
		
		/**
		 * One holder per inflated row, kept in the row's tag; head rows leave every field null.
		 */
		public class OtherHolder { 
			public ImageView thumbnail = null;
			public TextView tv_app_name=null;
			public TextView tv_rid = null;
			public TextView tv_rurl = null;

		}
	}
}
