/*
 * Shows a list of visitor records, each as four label/value lines (name, phone, remark, time), and
 * forwards taps and long presses by position to the onCallBack given at construction. The adapter
 * owns one ArrayList. The load methods replace or extend it and removeData shrinks it, and each
 * change is followed by the matching RecyclerView notify call so bound rows stay in step. Both
 * load methods also stop the SwipyRefreshLayout spinner passed in, so callers pass the layout
 * whose refresh they started.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.MyFormBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.ScreenUtils;
import com.jaldania.lyygbuyer.im.utils.StringUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的来访的适配器
 */
public class RecycMyFormAdapter extends RecyclerView.Adapter<RecycMyFormAdapter.myFormHodler> {
    /**
     * Backing list for every row; getFormDateBeen returns this same instance, so changes made
     * through it need a notify call from the caller.
     */
    private ArrayList<MyFormBean.MyFormDataBean> formDateBeen = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    private onCallBack callBack;

    public RecycMyFormAdapter(Context mContext, onCallBack callBack) {
        this.mContext = mContext;
        this.callBack = callBack;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public myFormHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new myFormHodler(mInflater.inflate(R.layout.aty_myfrom_item, parent, false));
    }

    @Override
    public void onBindViewHolder(myFormHodler holder, final int position) {
        MyFormBean.MyFormDataBean formDataBean = formDateBeen.get(position);

        // Each line is built as HTML, a gray label followed by the value in its own font color
        // (black, or purple for the phone), and Html.fromHtml turns it into styled text.
        holder.name.setText(Html.fromHtml("<font color='#969596'>" + "姓名：" + "</font>" +
                "<font color='#000000'>" + StringUtils.isEmpty(formDataBean.getName()) + "</font>"));

        holder.phone.setText(Html.fromHtml("<font color='#969596'>" + "手机：" + "</font>" +
                "<font color='#733CFF'>" + StringUtils.isEmpty(formDataBean.getMobile()) + "</font>"));

        holder.remarks.setText(Html.fromHtml("<font color='#969596'>" + "备注：" + "</font>" +
                "<font color='#000000'>" + StringUtils.isEmpty(formDataBean.getRemark()) + "</font>"));

        holder.time.setText(Html.fromHtml("<font color='#969596'>" + "时间：" + "</font>" +
                "<font color='#000000'>" + StringUtils.isEmpty(formDataBean.getTime()) + "</font>"));

        // The listeners capture the position at bind time, so the index they report is current
        // only until rows shift without a rebind; removeData rebinds later rows for this reason.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.onClickListener(position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true marks the long press as consumed, so no click follows it.
                callBack.onLongClickListener(position);
                return true;
            }
        });

    }

    public interface onCallBack {
        void onClickListener(int position);

        void onLongClickListener(int position);
    }

    public ArrayList<MyFormBean.MyFormDataBean> getFormDateBeen() {
        return this.formDateBeen;
    }

    //ViewHolder方法
    class myFormHodler extends MyViewHoder {
        @ViewInject(R.id.form_item_name)
        private TextView name;

        @ViewInject(R.id.form_item_phone)
        private TextView phone;

        @ViewInject(R.id.form_item_remarks)
        private TextView remarks;

        @ViewInject(R.id.form_item_time)
        private TextView time;

        public myFormHodler(View itemView) {
            super(itemView);
            // Relies on the injected name and phone views being set once super returns; both are
            // then fixed to half the screen width, e.g. 540 px each on a 1080 px wide screen.
            ViewGroup.LayoutParams pl = name.getLayoutParams();
            pl.width = ScreenUtils.getScreenWidth(mContext) / 2;
            name.setLayoutParams(pl);
            ViewGroup.LayoutParams pls = phone.getLayoutParams();
            pls.width = ScreenUtils.getScreenWidth(mContext) / 2;
            phone.setLayoutParams(pls);
        }
    }

    @Override
    public int getItemCount() {
        return formDateBeen.size();
    }

    public void clearAndAddDate(List<MyFormBean.MyFormDataBean> dataBeen, SwipyRefreshLayout refreshLayout) {
        // Clearing and notifying first drops all old rows, then the new items are added and every
        // position is rebound; an empty dataBeen leaves the list empty.
        formDateBeen.clear();
        notifyDataSetChanged();
        formDateBeen.addAll(dataBeen);
        refreshLayout.setRefreshing(false);
        notifyItemRangeChanged(0, getItemCount());
    }

    public void addDate(List<MyFormBean.MyFormDataBean> dataBeen, SwipyRefreshLayout refreshLayout) {
        // New items go after the current last row: with 10 rows and 5 new items they fill
        // positions 10 to 14, and only that range is announced as inserted.
        int start = getItemCount();
        formDateBeen.addAll(start, dataBeen);
        refreshLayout.setRefreshing(false);
        notifyItemRangeInserted(start, dataBeen.size());
    }

    public void removeData(int position) {
        // Positions at or past the end are ignored; after removal, rows from position onward are
        // rebound so their click listeners pick up their shifted index.
        if (position < getItemCount()) {
            formDateBeen.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
        }
    }
}
