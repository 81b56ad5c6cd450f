/*
 * Lists mall categories fetched over the network and routes taps on them. initView sets up the
 * list and adapter before initData requests menu data through the inherited user object; the
 * callback parses the response into MenuBean and passes its result to the adapter. Tapping a
 * category that holds a single mall opens a web view directly; other taps open MenuMallAty with
 * the whole group, and the search bar opens MenuMallAty in search mode. A child screen returning
 * result code 292 triggers a reload.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycMenuAdapter;
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.bean.MenuBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 商城分类菜单
 */
public class MenuAty extends BaseActivity implements RecycMenuAdapter.onClickListener
{
    @ViewInject(R.id.aty_menu_recycler)
    private RecyclerView recycler;
    private Activity activity = this;
    private RecycMenuAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_menu);
        ViewUtils.inject(this);
        initView();
    }

    private void initView()
    {

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);

        adapter = new RecycMenuAdapter(activity, this);
        recycler.setAdapter(adapter);

        // The adapter must exist first, because the network callback writes into it.
        initData();

    }

    private void initData()
    {
        user.getMenuMallData(new VolleyInterface(activity)
        {
            @Override
            public void onMySuccess(String content)
            {
                // gsonUtil comes from BaseActivity; on error the callback does nothing and the
                // list keeps its current content.
                MenuBean menuBean = gsonUtil.resolveJSONObject(content, MenuBean.class);
                adapter.addData(menuBean.getResult());
            }

            @Override
            public void onMyError(String content)
            {
            }
        });
    }

    @OnClick({ R.id.search_layout })
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.search_layout:
                Bundle searchBundle = new Bundle();
                // The "type" extra tells MenuMallAty which mode to use: "search_date" here,
                // "init_date" for a category tap.
                searchBundle.putString("type", "search_date");
                startActivity(MenuMallAty.class, searchBundle);
            default:
                break;
        }
    }

    /**
     * 单个分类直接打开商城页面，否则进入分类列表
     */
    @Override
    public void onItemClickListener(MenuBean.MenuResultBean menuResultBean, int position)
    {
        MenuBean.MenuResultBean.MenuCategoryBean categoryBean = menuResultBean.getCategory().get(position);
        // A count of 1 means a single mall: favorite 1 opens its URL with only the address;
        // otherwise the mall id, position and a new MallDataBean are passed as well.
        if (categoryBean.getNum() == 1)
        {
            if (categoryBean.getFavorite() == 1)
            {
                IntentUtils.intoDetailWebViewActivity(activity, categoryBean.getMall_url());
            }
            else
            {
                IntentUtils.intoDetailWebViewActivity(activity, categoryBean.getMall_url(), false, categoryBean.getMall_id(), position, new MallDataBean());
            }
        }
        else
        {
            Bundle bundle = new Bundle();
            // The whole group is serialized under "date" with the tapped position, so MenuMallAty
            // can show the tapped category's list.
            bundle.putSerializable("date", menuResultBean);
            bundle.putInt("position", position);
            bundle.putString("type", "init_date");
            startActivity(MenuMallAty.class, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only result code 292 is checked and the request code is ignored; any screen returning
        // 292 reloads the menu.
        if (resultCode == 292)
        {
            initData();
        }
    }

}
