/*
 * Orders screen that keeps a RadioGroup of tabs and a ViewPager of five OrderListFragment pages in
 * step. Checking a button moves the pager to the same index, and swiping checks the matching
 * button, so the group's children must be RadioButtons in TITLES order. The back-and-forth stops
 * because re-checking a checked button or re-selecting the current page raises no further
 * callback.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.fragment.OrderListFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的订单：全部 / 已支付 / 未支付 / 已评价 / 未评价
 */
public class OrderListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    //OrderListFragment 按标题取订单状态
    private static final String[] TITLES = {"全部", "已支付", "未支付", "已评价", "未评价"};

    @ViewInject(R.id.orderlist_group)
    private RadioGroup group;
    @ViewInject(R.id.orderlist_pager)
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_orderlist);
        ViewUtils.inject(this);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page is built from its title; FragmentPagerAdapter only asks for pages that
                // the fragment manager does not already hold.
                return OrderListFragment.newInstance(TITLES[position]);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }
        });
        pager.addOnPageChangeListener(this);
        // The listeners are set before the first button is checked, so that check runs
        // onCheckedChanged and colors the tabs.
        group.setOnCheckedChangeListener(this);
        ((RadioButton) group.getChildAt(0)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            // The checked tab is drawn red and every other tab black.
            button.setTextColor(getResources().getColor(button.getId() == checkedId ? R.color.red : R.color.black));
            if (button.getId() == checkedId) {
                pager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        ((RadioButton) group.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
