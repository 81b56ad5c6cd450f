/*
 * Wires a search box to its submit view and runs paged mall searches into a RecycMenuMallAdapter,
 * stopping the SwipyRefreshLayout spinner when a request ends. The request goes through user and
 * the reply is parsed with gson, both inherited from BaseManager. Page 1 clears the adapter before
 * the request, so the results start fresh.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycMenuMallAdapter;
import com.jaldania.lyygbuyer.im.bean.MenuMallBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.view.ClearEditText;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class MenuMallManager extends BaseManager {
    private Context mContext;

    public MenuMallManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Every edit passes the full text to editContent and enables tv only while the text is
     * non-empty.
     */
    public void addTextWatcher(ClearEditText et, final TextView tv, final getEditContent editContent) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editContent.onEditContentListener(editable.toString());
                if (TextUtils.isEmpty(editable.toString())) {
                    tv.setEnabled(false);
                } else {
                    tv.setEnabled(true);
                }
            }
        });
        // Setting the text after the watcher is attached makes it run at once, so the callback
        // sees an empty string and tv starts disabled.
        et.setText("");
    }

    public void initSearchDate(final int page, String mContent, final SwipyRefreshLayout refreshLayout,
                               final RecycMenuMallAdapter adapter) {
        // Empty or null search text never reaches the network, and the spinner is stopped so the
        // pull gesture does not hang.
        if (TextUtils.isEmpty(mContent)) {
            CommonIntentUtils.displayMsg("搜索内容输入有误");
            refreshLayout.setRefreshing(false);
        } else {
            // Clearing here means a first page with no results always lands in the empty-adapter
            // branch below.
            if (page == 1)
                adapter.clearDate();
            user.getMenuMallSearchData(page, mContent, "", "", new VolleyInterface(mContext) {
                @Override
                public void onMySuccess(String content) {
                    MenuMallBean menuMallBean = gson.resolveJSONObject(content, MenuMallBean.class);
                    // An empty page with no rows shows the no-results text. An empty page after
                    // earlier rows shows the all-loaded text. Otherwise the adapter gets the data,
                    // the layout and the page.
                    if (menuMallBean.getData().size() == 0 && adapter.getItemCount() == 0) {
                        refreshLayout.setRefreshing(false);
                        CommonIntentUtils.displayMsg(mContext.getString(R.string.internet_empty_mall));
                    } else if (menuMallBean.getData().size() == 0 && adapter.getItemCount() != 0) {
                        refreshLayout.setRefreshing(false);
                        CommonIntentUtils.displayMsg(mContext.getString(R.string.internet_all));
                    } else {
                        adapter.clearAndAddDate(menuMallBean.getData(), refreshLayout,page);
                    }
                }

                @Override
                public void onMyError(String content) {
                    // A failed request only stops the spinner; no message is shown.
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    public interface getEditContent {
        void onEditContentListener(String content);
    }
}
