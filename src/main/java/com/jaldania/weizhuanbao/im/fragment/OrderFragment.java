/*
 * Hub screen of six image buttons, each opening another screen: order list, withdrawal, standings,
 * notes list, share, and a clerk clock-in web page. onCreateView attaches every button to the
 * fragment's onClick, which dispatches by view id. The clock-in button first checks for a network
 * connection; only then does it fill the title and urTx fields and open the page in a web view.
 */
package com.jaldania.weizhuanbao.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.ui.OrderListActivity;
import com.jaldania.weizhuanbao.im.ui.StandingsAty;
import com.jaldania.weizhuanbao.im.ui.WthdrawAty;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.jaldania.weizhuanbao.im.utils.CommonUtils;
import com.jaldania.weizhuanbao.im.utils.Config;
import com.jaldania.weizhuanbao.im.utils.IntentUtils;

import java.util.HashMap;

public class OrderFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * These are set only by the clock-in branch of onClick and sent as the "title" and "urTx"
	 * parameters.
	 */
	String title;
	String urTx;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_order, container, false);
		ImageView order = (ImageView) v.findViewById(R.id.order_iv);
		order.setOnClickListener(this);
		
		ImageView tixian = (ImageView) v.findViewById(R.id.order_tixian);
		tixian.setOnClickListener(this);
		
		ImageView paiming = (ImageView) v.findViewById(R.id.order_paiming);
		paiming.setOnClickListener(this);
		ImageView note = (ImageView) v.findViewById(R.id.order_note_clerk);
		note.setOnClickListener(this);

		ImageView share = (ImageView) v.findViewById(R.id.fenxiang_iv);
		share.setOnClickListener(this);


		ImageView clerk_punch = (ImageView) v.findViewById(R.id.clerk_punch);
		clerk_punch.setOnClickListener(this);
		return v;
	}
	
	

	@Override
	public void onStart() {
		super.onStart();
	}



	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.order_iv:
				Intent intent = new Intent(getActivity(),OrderListActivity.class);
				startActivity(intent);
				break;
			case R.id.order_tixian:
				startActivity(WthdrawAty.class,null);
				break;
			case R.id.order_paiming:
				startActivity(StandingsAty.class,null);
				break;
			case R.id.order_note_clerk:
				IntentUtils.intoNotesListActivity(getActivity());
				break;
			case R.id.fenxiang_iv:
				IntentUtils.intoShareMoneyActivity(getActivity());
				break;
			case R.id.clerk_punch:
				// When offline, a message is shown and the web view is not opened.
				if(!CommonUtils.isNetworkConnected()){
					CommonIntentUtils.displayMsg(getString(R.string.internet_message));
					break;
				}

				HashMap<String,String> params = new HashMap<>();
				title="店员打卡";
				// The clock-in page URL carries the user's phone number as the userId query
				// parameter.
				urTx="http://page.example/itver/clock/index?userId="+Config.getUserPhone();
				params.put("title",title);
				params.put("urTx",urTx);
				IntentUtils.intoOrderDetailWebViewActivity(getActivity(),params,false);

				break;
		
		
    }
  }
}
