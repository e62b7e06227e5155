/*
 * Builds a settings screen whose rows each start another activity, and loads a strip of
 * recommended apps in the background. After the view exists, onActivityCreated looks up the rows,
 * sets their click listeners and starts a pageStart task. That task finds the horizontal list on
 * the UI thread, then fetches and parses the app list off it, filling the tc and appadpter fields.
 * On success it binds them on the UI thread. A tapped item either starts the installed app whose
 * package name is cut from its link, or opens that link with a view intent.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinotor.moveservice.lib.HorizontialListView;
import com.brinotor.moveservice.xml.XmlParserRecommendApp;

import java.util.List;

public class SetupFragment extends Fragment {

	/**
	 * Shared by every click listener; each click overwrites it with a new intent before starting
	 * it.
	 */
	private Intent intent;
	private String value = "";

	private ListView listView01;

	/**
	 * Looked up in pageStart.onPreExecute and bound in onPostExecute, so it is null until a load
	 * has started.
	 */
	private HorizontialListView myHorizontialListView_cat = null;

	/**
	 * Replaced by a new adapter on every pageStart run, so an earlier run's items are not carried
	 * over.
	 */
	App_push.AppAdapter appadpter = null;

	/**
	 * If parsing throws, this keeps its earlier value, which is null on the first run, so
	 * doInBackground then returns "1".
	 */
	private List<TextContent> tc = null;
	private TextView header_title = null;
	private RelativeLayout rl_froget_password = null;
	private RelativeLayout rl_change_password = null;

	public SetupFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Activity_Main main = (Activity_Main) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the container to the fragment framework.
		return inflater.inflate(R.layout.fragment_setup, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);



		// getView() only returns the view from onCreateView once that has run, which is why
		// lookups happen here and not in the constructor or onAttach.
		rl_froget_password = (RelativeLayout)getView().findViewById(R.id.rl_froget_password);
		rl_change_password = (RelativeLayout)getView().findViewById(R.id.rl_change_password);
		header_title = (TextView) getView().findViewById(R.id.header_title);
		header_title.setText("設定");
		rl_froget_password.setOnClickListener(ckickText);
		rl_change_password.setOnClickListener(ckickText2);
		getView().findViewById(R.id.rl_app_push).setOnClickListener(ckickText3);
		getView().findViewById(R.id.rl_login).setOnClickListener(ckickLogin);
		getView().findViewById(R.id.rl_logout).setOnClickListener(ckickLogout);


		// Each call to onActivityCreated starts a fresh task, and with it a fresh network load.
		new pageStart().execute();
	}



	private View.OnClickListener ckickText = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			intent = new Intent(getActivity(), Member_paw_forget.class);
			Bundle b = new Bundle();
			// The target activity gets the header text under the "yt:title" key; the other
			// listeners pass no extras.
			b.putString("yt:title", "忘記密碼");
			intent.putExtras(b);
			startActivity(intent);
		}
	};
	private View.OnClickListener ckickText2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			intent = new Intent(getActivity(), Member_paw_change.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener ckickText3 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			intent = new Intent(getActivity(), App_push.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener ckickLogin = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			intent = new Intent(getActivity(), Member_login.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener ckickLogout = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			intent = new Intent(getActivity(), Member_logout.class);
			startActivity(intent);
		}
	};
	/**
	 * Returns "0" when at least one item was parsed and "1" otherwise; onPostExecute only touches
	 * the list view for results other than "1".
	 */
	private class pageStart extends AsyncTask<Void, Integer, String> {
		Boolean noMessage = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the view lookup happens off the
			// worker thread.
			myHorizontialListView_cat = (HorizontialListView) getView().findViewById(R.id.epg_horizontialListView_cat);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			appadpter = new App_push.AppAdapter(getActivity(), R.layout.fragment_setup);

			try {
				XmlParserRecommendApp xmlparser = new XmlParserRecommendApp();
				// The parser receives only a path with query parameters, which it presumably
				// resolves against its own base address.
				tc = xmlparser.getTextContent("Cloud_Account_ProcessAction.do?method=getRecommendAppList&move_type=A&loginSource=M");
				
				System.out.println("p8");
			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
			}

			// A null or empty list skips the loop and yields "1", leaving the strip without an
			// adapter; for example, three parsed items are appended in list order and "0" is
			// returned.
			if (tc != null && tc.size() > 0) {
				for (int i = 0; i < tc.size(); i++) {
					appadpter.addBodyItem(tc.get(i));
				}
				return "0";
			}

			return "1";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the adapter is attached and refreshed here rather than
			// from doInBackground.
			if (!result.equals("1")) {
				myHorizontialListView_cat.setAdapter(appadpter);
				myHorizontialListView_cat.setOnItemClickListener(openRecommendedApp);

				// Tells the list that its items changed, so rows are drawn from the items just
				// added.
				appadpter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	/**
	 * Static, so it holds no fragment reference and reaches the package manager and startActivity
	 * through the tapped view's context.
	 */
	static AdapterView.OnItemClickListener openRecommendedApp = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the link from the row's text view rather than from a data item, so the row
			// layout must contain listview_tv_rurl.
			TextView rurlView = (TextView) view.findViewById(R.id.listview_tv_rurl);
			 System.out.println("-----------------rurl=" + rurlView.getText().toString());
			 String url = rurlView.getText().toString().trim();
			
			PackageManager packageManager = view.getContext().getPackageManager();
			String packageName;
			// package name is the value after "id=" in the store link
			if(url.indexOf("&", url.indexOf("id"))!=-1){
				// For example, "details?id=com.example.app&hl=en" starts three characters after
				// "id", which skips "id=", and stops before the next "&", giving "com.example.app".
				// With no "&" after it, the rest of the string is taken.
				packageName = url.substring(url.indexOf("id")+3, url.indexOf("&", url.indexOf("id")));
			}else{
				packageName = url.substring(url.indexOf("id")+3);
			}
			
			System.out.println("packageName=" + packageName);
			// getLaunchIntentForPackage returns null when the package is not installed or has no
			// launchable activity, which selects the download-page branch.
			Intent appint = packageManager.getLaunchIntentForPackage(packageName);
			if (appint != null) {
				// 開啟應用程式
				view.getContext().startActivity(appint);

			} else {
				// 開啟應用程式下載頁面
				Uri uri = Uri.parse(url);
				// The system picks the handler for this intent from the link's scheme, such as a
				// market: or http link.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				view.getContext().startActivity(intent);
			}

		}
	};
}
