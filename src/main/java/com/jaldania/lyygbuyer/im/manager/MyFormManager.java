/*
 * Loads the user's paged report list into a RecycMyFormAdapter and deletes single entries, using
 * user and gson inherited from BaseManager. Loading toggles an empty-state layout and stops the
 * refresh spinner. A delete reports the removed position back through DeleFormListener.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycMyFormAdapter;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.MyFormBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.List;

public class MyFormManager extends BaseManager {

    private Context mContext;

    public MyFormManager(Context mContext) {
        this.mContext = mContext;
    }

    /***
     * 获取个人数据报表
     *
     * @param page
     * @param mAdapter
     * @param refreshLayout
     */
    public void getFormDate(int page, final RecycMyFormAdapter mAdapter, final SwipyRefreshLayout refreshLayout, final LinearLayout layout) {
        user.getFromDate(page, new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String content) {
                MyFormBean myFormBean = gson.resolveJSONObject(content, MyFormBean.class);
                List<MyFormBean.MyFormDataBean> date = myFormBean.getData();

                // The empty-state layout shows only when the reply is empty and the adapter has no
                // rows. It is hidden in every other case, including later empty pages.
                if (date.size() == 0 && mAdapter.getItemCount() == 0)
                    layout.setVisibility(View.VISIBLE);
                else
                    layout.setVisibility(View.GONE);

                // An empty later page only shows the all-loaded message. Otherwise page 1 replaces
                // the rows and other pages append. An empty page on an empty adapter still reaches
                // these calls, with an empty list.
                if (date.size() == 0 && mAdapter.getItemCount() != 0) {
                    CommonIntentUtils.displayMsg(mContext.getString(R.string.internet_all));
                    refreshLayout.setRefreshing(false);
                } else {
                    if (page == 1) {
                        mAdapter.clearAndAddDate(date, refreshLayout);
                    } else {
                        mAdapter.addDate(date, refreshLayout);
                    }
                }
            }

            @Override
            public void onMyError(String content) {
                // On failure the spinner stops, and the rows and layout stay as they were.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    public interface DeleFormListener {
        void onDeleFormSuccessListener(int position);
    }

    /**
     * The position is not checked here. It is passed back unchanged to the listener once the
     * server answers "success".
     */
    public void deleFormDate(String logId, final int position, final DeleFormListener listener) {
        user.deleFromDate(logId, new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String content) {
                BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                if (backBean.getError().equals("success")) {
                    CommonIntentUtils.displayMsg("删除成功");
                    listener.onDeleFormSuccessListener(position);
                } else {
                    // Any other error value shows a failure message; a network error gives neither
                    // a message nor a callback.
                    CommonIntentUtils.displayMsg("删除失败");
                }

            }

            @Override
            public void onMyError(String content) {

            }
        });
    }


}
