/*
 * Shows a full-width dialog anchored to the bottom of the screen that pages through notes in a
 * ViewPager. It builds one ClerNoteFrgt page for each group of up to eight entries in the
 * note_data string array. The window is set up before the layout is inflated, the injected pager
 * is filled in initView, and the cancel button dismisses the dialog.
 */
package com.jaldania.lyygbuyer.im.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.CustomViewpagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描述：显示便签的对话框
 */
public class NoteDialogFrgt extends BaseDialogFrgt {
    @ViewInject(R.id.dialog_note_viewpager)
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // getDialog() must already exist here; the window is adjusted before the content view is
        // inflated.
        Window window = getDialog().getWindow(); //获取窗口对象
//设置将窗口的内边距设置为0
        window.getDecorView().setPadding(0, 0, 0, 0);
//设置窗口的位置 表示在底部
        window.setGravity(Gravity.BOTTOM);
//获取窗口的布局参数
        WindowManager.LayoutParams lp = window.getAttributes();
//设置窗口的宽高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
//将设置后的参数设置给窗口
        window.setAttributes(lp);
//加载xml布局文件作为对话框的内容
        View view =inflater.inflate(R.layout.add_clerk_notes_popup_window,container,false);
        // Injection must come before initView, because viewPager is null until then.
        ViewUtils.inject(this,view);
        initView();
        return view;
    }

    private void initView() {
        List fragments=getFragments();
        // Uses the child fragment manager because the pages are fragments nested inside this
        // dialog fragment.
        CustomViewpagerAdapter viewpagerAdapter=new CustomViewpagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(viewpagerAdapter);
    }

    /**
     * 加载便签界面，每页8条
     * @return
     */
    private List getFragments() {
        List<String> list=Arrays.asList(getActivity().getResources().getStringArray(R.array.note_data));
        int count=list.size();
        int size;
        // Rounds up: 16 entries give 2 pages, 17 give 16/8 + 1 = 3, and 0 entries give no pages.
        if(count%8==0){
          size=count/8;
        }else {
            size=count/8+1;
        }
        List fList=new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Each page receives only its index i.
            fList.add(ClerNoteFrgt.newInstance(i));
        }
        return fList;
    }

    @OnClick({R.id.dialog_note_cancle})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.dialog_note_cancle:
                dismiss();
                break;
        }
    }
}
