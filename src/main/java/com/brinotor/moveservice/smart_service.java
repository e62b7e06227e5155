/*
 * Fragment for the service tab: it inflates its layout, sets the header title and starts
 * smart_Contact_call_center when the contact row is tapped. Views are looked up in
 * onActivityCreated, which runs after onCreateView has produced the view that getView() returns.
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

public class smart_service extends Fragment {


    private TextView header_title = null;
    private RelativeLayout rl_service_contact = null ;

    private Intent intent;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Throws ClassCastException unless the host activity is Activity_Main.
        Activity_Main mainActivity = (Activity_Main) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smart_service,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){

        // findviews must come first, since setListeners uses rl_service_contact.
        findviews();
        setListeners();

        super.onActivityCreated(savedInstanceState);
    }


    /**
     * findViews
     */
    private void findviews() {
        header_title = getView().findViewById(R.id.header_title);
        rl_service_contact = getView().findViewById(R.id.rl_service_contact);

        header_title.setText("客服");
    }


    /**
     * ButtonListener
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            intent = new Intent();
            Bundle bundle = new Bundle();
            // Only the contact row is wired to this listener.
            if(v.getId()==R.id.rl_service_contact){
                bundle.putString("yt:title", "智能客服");//传递字符串
                intent.putExtras(bundle);
                intent = new Intent(getActivity(), smart_Contact_call_center.class);
                // If smart_Contact_call_center is already in the task, the activities above it are
                // closed instead of another copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);


            }
        }
    };
    private void setListeners() {

        rl_service_contact.setOnClickListener(onClickListener);

    }
}
