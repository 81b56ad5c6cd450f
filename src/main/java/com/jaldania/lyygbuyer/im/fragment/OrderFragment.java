/*
 * Menu page of shortcut entries in which each listed view id opens one destination: the order
 * list, withdrawal, ranking, notes, sharing, a security web page, punch card, or MainActivity on
 * its contacts position. Clicks reach onClick through the xUtils @OnClick binding set up by
 * ViewUtils.inject, not through a listener set in code.
 */
package com.jaldania.lyygbuyer.im.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.ui.CardAty;
import com.jaldania.lyygbuyer.im.ui.MainActivity;
import com.jaldania.lyygbuyer.im.ui.OrderListActivity;
import com.jaldania.lyygbuyer.im.ui.StandingsAty;
import com.jaldania.lyygbuyer.im.ui.WthdrawAty;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 描述：订单页
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener {
    private Activity activity;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        ViewUtils.inject(this,view);
        // Cached for the security and contacts cases; the other cases call getActivity() directly
        // or use the inherited startActivity helper.
        activity = getActivity();
        return view;
    }

    @Override
    @OnClick({R.id.order_iv, R.id.order_tixian, R.id.order_paiming, R.id.order_note_clerk,R.id.fenxiang_iv,R.id.security,R.id.clerk_punch,R.id.contacts_manage})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_iv:
                Intent orderIntent = new Intent(getActivity(), OrderListActivity.class);
                startActivity(orderIntent);
                break;
            case R.id.order_tixian://提现
                startActivity(WthdrawAty.class, null);
                break;
            case R.id.order_paiming:
                startActivity(StandingsAty.class, null);///排名
                break;
            case R.id.order_note_clerk: //便签
                IntentUtils.intoNotesListActivity(getActivity());
                break;
            case R.id.fenxiang_iv: //分享赚钱
                IntentUtils.intoShareMoneyActivity(getActivity());
                break;
            case R.id.security:
                // The page address is built by appending the user's phone number to
                // APIConstants.SECURITY.
                IntentUtils.intoDetailWebViewActivity(activity, APIConstants.SECURITY + Config.getUserPhone());
                break;
            case R.id.clerk_punch://打卡
                startActivity(CardAty.class, null);
                break;
            case R.id.contacts_manage://管理联系人
                // Sends "position" 3 to MainActivity with FLAG_ACTIVITY_SINGLE_TOP, so if
                // MainActivity is already at the top of the task it receives this intent instead
                // of a new instance being started.
                startActivity(new Intent(activity, MainActivity.class).putExtra("position", 3).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
        }
    }

}
