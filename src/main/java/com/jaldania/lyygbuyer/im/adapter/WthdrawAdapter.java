/*
 * Lists withdrawal records in a RecyclerView, one row per record, each labelled by its 1-based
 * position. The record list is shared with the caller: getList exposes it, addData appends a page
 * and ends the pull-to-refresh animation, and clearData empties it. Both mutators then redraw
 * everything. A row tap reports only the position to the OnItemClickListener, which looks the
 * record up itself.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.WthdrawDataBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 店员提现记录：每条记录一行，点击打开提现详情页（记录的url）
 */
public class WthdrawAdapter extends RecyclerView.Adapter<WthdrawAdapter.WthdrawHolder> {

    private ArrayList<WthdrawDataBean> list;
    private LayoutInflater mInflater;
    private OnItemClickListener listener;

    public WthdrawAdapter(ArrayList<WthdrawDataBean> list, Context mContext, OnItemClickListener listener) {
        this.list = list;
        this.listener = listener;
        mInflater = LayoutInflater.from(mContext);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public WthdrawHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WthdrawHolder(mInflater.inflate(R.layout.item_wthdraw, parent, false));
    }

    @Override
    public void onBindViewHolder(WthdrawHolder holder, final int position) {
        // Row text does not come from the record; the first record is labelled 1.
        holder.title.setText("提现记录 " + (position + 1));
        holder.more.setText("查看详情");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time; it stays correct because every change
                // calls notifyDataSetChanged, which rebinds all rows.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ArrayList<WthdrawDataBean> getList() {
        return list;
    }

    public void addData(List<WthdrawDataBean> data, SwipyRefreshLayout refreshLayout) {
        // Inserting at getItemCount() means inserting at the end, so new items are appended.
        list.addAll(getItemCount(), data);
        // Stops the refresh spinner before the redraw.
        refreshLayout.setRefreshing(false);
        notifyDataSetChanged();
    }

    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    class WthdrawHolder extends MyViewHoder {
        /**
         * Views are bound by id through xUtils annotations instead of findViewById.
         */
        @ViewInject(R.id.wthdraw_item_title)
        private TextView title;

        @ViewInject(R.id.wthdraw_item_more)
        private TextView more;

        public WthdrawHolder(View itemView) {
            super(itemView);
        }
    }
}
