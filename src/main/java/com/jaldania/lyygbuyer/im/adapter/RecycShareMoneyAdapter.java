/*
 * Lists share items in a RecyclerView, each with a title, expiry time, share and read counts and a
 * thumbnail. It reports two kinds of tap by position: on the whole row and on the share area. The
 * constructor keeps the caller's list reference, so getMallList and the caller see every change.
 * addData appends a page and stops the refresh spinner, updateData swaps one item in place,
 * removeData drops one, and clearData empties the list.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.ShareMoneyDataBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RecycShareMoneyAdapter extends RecyclerView.Adapter<RecycShareMoneyAdapter.SelectHoler> {

    private Context mContext;
    /**
     * Caller-supplied list, held by reference and edited in place by every mutating method here.
     */
    private ArrayList<ShareMoneyDataBean> mallList;
    private OnItemClickListener listener;

    private LayoutInflater mLayoutInflater;


    public RecycShareMoneyAdapter(Context mContext, ArrayList<ShareMoneyDataBean> mallList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.mallList = mallList;
        this.listener = listener;
        mLayoutInflater = LayoutInflater.from(mContext);

    }

    @Override
    public SelectHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectHoler(mLayoutInflater.inflate(R.layout.item_share_money, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectHoler holder, final int position) {
        ShareMoneyDataBean data = mallList.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //监听点击事件
                listener.onItemClick(position);
            }
        });

        // The share area has its own listener, so a tap there calls onItemShareClick instead of
        // onItemClick.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //监听点击事件
                listener.onItemShareClick(position);
            }
        });

        holder.title.setText(data.getTitle());

        // Exttime is passed through TimeUtils.getStringTimeDisplay before display rather than
        // shown raw.
        holder.Exttime.setText(TimeUtils.getStringTimeDisplay(data.getExttime()));
        // Concatenating with an empty string turns each count into text; if it is an int, passing
        // it bare would select setText(int resid).
        holder.wxnum.setText(data.getWxsharenum() + "");
        holder.Read.setText(data.getReadnum() + "");

        // The thumbnail goes through PicassoUtils.setGuideImage, not the setImage call the other
        // list adapters use.
        PicassoUtils.setGuideImage(mContext, holder.Thumb, data.getThumb());
    }

    @Override
    public int getItemCount() {
        return mallList.size();
    }

    /**
     * 加载更多的时候
     *
     * @param data
     */
    public void addData(List<ShareMoneyDataBean> data, SwipyRefreshLayout refreshLayout) {
        // start is read before addAll so the inserted range begins at the old end; for example, 12
        // rows plus 6 new ones give inserted(12, 6).
        int start = getItemCount();
        mallList.addAll(start, data);
        refreshLayout.setRefreshing(false);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Replaces the item at an existing position and rebinds only that row; the position must
     * already exist in the list.
     */
    public void updateData(int position, ShareMoneyDataBean dataBean) {
        mallList.set(position, dataBean);
        notifyItemChanged(position);
    }

    public void clearData() {
        mallList.clear();
        notifyDataSetChanged();
    }

    public ArrayList<ShareMoneyDataBean> getMallList() {
        return mallList;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemShareClick(int position);
    }

    class SelectHoler extends MyViewHoder {

        @ViewInject(R.id.share_logo)
        ImageView Thumb;

        @ViewInject(R.id.share_title)
        TextView title;

        @ViewInject(R.id.share_note)
        RelativeLayout share;

        @ViewInject(R.id.share_views)
        TextView Read;

        @ViewInject(R.id.share_wxnum)
        TextView wxnum;

        @ViewInject(R.id.time_bi)
        TextView Exttime;

        public SelectHoler(View itemView) {
            super(itemView);

        }
    }


    /**
     * Removes one item, then marks the rows from that position on as changed so their click
     * listeners rebind to the shifted positions.
     */
    public void removeData(int position) {
        mallList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }


}
