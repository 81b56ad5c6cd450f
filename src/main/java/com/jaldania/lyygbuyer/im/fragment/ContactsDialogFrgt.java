package com.jaldania.lyygbuyer.im.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.ClerFrgtAdapter;
import com.jaldania.lyygbuyer.im.bean.ClerFrgtBean;
import com.jaldania.lyygbuyer.im.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom dialog listing every contacts_data entry. The host must implement this class's own
 * DataCallBack, not the one in ClerNoteFrgt.
 */
public class ContactsDialogFrgt extends BaseDialogFrgt implements AdapterView.OnItemClickListener {

    private ArrayList<ClerFrgtBean> frgtBeen = new ArrayList<>();
    private ClerFrgtAdapter adapter;
    private Activity activity;

    @ViewInject(R.id.contacts_dialog_gridview)
    private MyGridView gridView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same full-width bottom window setup as AudioDialogFrgt, done before inflating.
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        View view = inflater.inflate(R.layout.contacts_dialog_layout, container, false);
        ViewUtils.inject(this, view);
        initView();

        return view;
    }

    private void initView() {
        activity = getActivity();
        adapter = new ClerFrgtAdapter(activity);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        initDate();
    }

    private void initDate() {
        frgtBeen.clear();
        List<String> strings = Arrays.asList(getActivity().getResources().getStringArray(R.array.contacts_data));
        // Unlike ClerNoteFrgt there is no paging; all entries are shown.
        for (int i = 0; i < strings.size(); i++) {
            setImageResources(strings.get(i));
        }
        adapter.addDate(frgtBeen);
    }

    private void setImageResources(String s) {
        ClerFrgtBean bean = new ClerFrgtBean();
        bean.setName(s);
        // Labels must match the contacts_data text exactly. Anything else falls back to the word
        // icon.
        switch (s) {
            case "添加图文":
                bean.setUrl(R.mipmap.icon_contacts_word);
                break;
            case "添加语音":
                bean.setUrl(R.mipmap.icon_contacts_audio);
                break;
            default:
                bean.setUrl(R.mipmap.icon_contacts_word);
                break;
        }
        frgtBeen.add(bean);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // The cast throws ClassCastException if the host does not implement DataCallBack. position
        // indexes frgtBeen directly.
        DataCallBack callBack = (DataCallBack) getActivity();
        callBack.onClickListener(frgtBeen.get(position).getName(), position);
    }


    @OnClick({R.id.contacts_dialog_cancle})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contacts_dialog_cancle:
                dismiss();
                break;
        }
    }


    public interface DataCallBack {
        void onClickListener(String text, int position);
    }

}
