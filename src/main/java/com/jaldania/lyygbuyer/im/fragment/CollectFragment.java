package com.jaldania.lyygbuyer.im.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.ui.HeadLinesAty;
import com.jaldania.lyygbuyer.im.ui.MenuAty;
import com.jaldania.lyygbuyer.im.ui.MipcaActivityCapture;
import com.jaldania.lyygbuyer.im.ui.ProfileActivity;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.SharePreUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CollectFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private Activity activity;
    private NewCollectFrgt newCollectFrgt;
    private MessageFrgt messageFrgt;
    private CollectReceiver receiver;

    private BaseFragment mContent;

    @ViewInject(R.id.collect_title_group)
    private RadioGroup group;
    @ViewInject(R.id.collect_title_collect)
    private RadioButton collect;
    @ViewInject(R.id.collect_title_message)
    private RadioButton message;
    @ViewInject(R.id.message_dot)
    private TextView dot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect, container, false);
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    private void initView() {
        activity = getActivity();
        IntentFilter mainFilter = new IntentFilter("com.jaldania.weizhuanbao.UPATE_HEADLINES_DATA");
        receiver = new CollectReceiver();
        CommonUtils.registerReceiver(activity, receiver, mainFilter);

        group.setOnCheckedChangeListener(this);
        setDefaultFragment();

        initDot();
    }

    private void initDot() {
        Boolean dot_show = SharePreUtil.getBooleanData(activity, "message_dot", false);
        int dot_num = SharePreUtil.getIntData(activity, "message_num", 0);
        if (dot_show && dot_num != 0) {
            dot.setVisibility(View.VISIBLE);
            if (dot_num > 99) {
                dot.setText("99+");
            } else {
                dot.setText(dot_num + "");
            }
            Intent mainIntent = new Intent("com.jaldania.weizhuanbao.UPATE_HEADLINES_DATA_MAIN");
            mainIntent.putExtra("state", true);
            activity.sendBroadcast(mainIntent);
        }
    }

    private void setDefaultFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        newCollectFrgt = new NewCollectFrgt();
        transaction.replace(R.id.collect_title_frame, newCollectFrgt);
        transaction.commit();
        mContent = newCollectFrgt;
    }

    @OnClick({R.id.collect_title_qr, R.id.collect_title_type})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.collect_title_qr:
                Intent intent = new Intent();
                intent.setClass(activity, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 101);
                break;
            case R.id.collect_title_type:
                startActivity(MenuAty.class, null);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (messageFrgt == null) {
            messageFrgt = new MessageFrgt();
        }
        if (newCollectFrgt == null) {
            newCollectFrgt = new NewCollectFrgt();
        }

        switch (checkedId) {
            case R.id.collect_title_collect:
                switchContent(messageFrgt, newCollectFrgt);
                break;
            case R.id.collect_title_message:
                if (dot.getVisibility() == View.VISIBLE) {
                    SharePreUtil.saveBooleanData(activity, "message_dot", false);
                    SharePreUtil.saveIntData(activity, "message_num", 0);
                    dot.setVisibility(View.INVISIBLE);
                    Intent mainIntent = new Intent("com.jaldania.weizhuanbao.UPATE_HEADLINES_DATA_MAIN");
                    mainIntent.putExtra("state", false);
                    activity.sendBroadcast(mainIntent);
                }

                startActivityForResult(HeadLinesAty.class, null, 291);
                break;
        }
    }

    public void switchContent(BaseFragment from, BaseFragment to) {
        if (mContent != to) {
            mContent = to;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.collect_title_frame, to).commit(); // 隐藏当前的fragment,add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment,显示下一个
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 101:
                if (resultCode == 102) {
                    Bundle bundle = intent.getExtras();
                    String isbn = bundle.getString("result");
                    if (TextUtils.isEmpty(isbn)) {
                        CommonIntentUtils.displayMsg("该二维码无效");
                    } else if (isbn.contains("http")) {
                        Intent update = new Intent("com.jaldania.weizhuanbao.UPATE_QR_DATA");
                        update.putExtra("url", isbn);
                        activity.sendBroadcast(update);
                    } else if (isbn.contains("LYYG_")) {
                        String p = isbn.substring("LYYG_".length(), isbn.length());
                        ProfileActivity.start(activity, p,null,null);
                    }
                }
                break;
            case 291:
                collect.setChecked(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    public class CollectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jaldania.weizhuanbao.UPATE_HEADLINES_DATA":
                    int num = intent.getIntExtra("num", 0);

                    int dot_num = SharePreUtil.getIntData(activity, "message_num", 0);
                    SharePreUtil.saveBooleanData(activity, "message_dot", true);
                    SharePreUtil.saveIntData(activity, "message_num", num + dot_num);
                    dot.setVisibility(View.VISIBLE);
                    if (num + dot_num > 99) {
                        dot.setText("99+");
                    } else {
                        dot.setText((num + dot_num) + "");
                    }

                    Intent mainIntent = new Intent("com.jaldania.weizhuanbao.UPATE_HEADLINES_DATA_MAIN");
                    mainIntent.putExtra("state", true);
                    activity.sendBroadcast(mainIntent);
                    break;
            }
        }
    }

}
