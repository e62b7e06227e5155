/*
 * Shows the customer-service tab, with three rows that open the contact, installation and
 * maintenance screens. Views are looked up in onActivityCreated, after onCreateView has inflated
 * the layout, so getView() returns the root there. Each click starts the target with a yt:title
 * extra and FLAG_ACTIVITY_CLEAR_TOP. If the target is already in the task, the activities above it
 * are removed and it is brought to the front.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class CustServiceFragment extends Fragment   {
	private TextView header_title = null;
	private RelativeLayout rl_service_contact = null, rl_service_intall = null,
			rl_service_maintain = null;
 private Intent intent;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be Activity_Main, or this cast throws ClassCastException when the fragment
		// attaches.
		Activity_Main main = (Activity_Main) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_custservice,
				container, false);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		findviews();
		setListeners();
		super.onActivityCreated(savedInstanceState);
	}
	private void findviews() {
		header_title = (TextView) getView().findViewById(R.id.header_title);
		rl_service_contact = (RelativeLayout) getView().findViewById(
				R.id.rl_service_contact);

		rl_service_intall = (RelativeLayout) getView().findViewById(
				R.id.rl_service_intall);

		rl_service_maintain = (RelativeLayout) getView().findViewById(
				R.id.rl_service_maintain);

		header_title.setText("客服");
	}
	private void setListeners() {
		rl_service_contact.setOnClickListener(onClickListener);
		rl_service_intall.setOnClickListener(onClickListener);
		rl_service_maintain.setOnClickListener(onClickListener);
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The intent field is replaced on every click, so nothing carries over from an earlier
			// click.
			intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.rl_service_contact:
				bundle.putString("yt:title", "聯絡客服中心");
				intent = new Intent(getActivity(), Contact_call_center.class);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.rl_service_intall:
				bundle.putString("yt:title", "我要裝機");
				intent = new Intent(getActivity(),
						Electronic_Service_Install.class);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.rl_service_maintain:
				bundle.putString("yt:title", "我要維修");
				intent = new Intent(getActivity(),
						ElectronicServiceMaintain.class);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			}
		}
	};
}
