/*
 * Shows MallDataBean records in a RecyclerView using the item_search row layout, with
 * SelectHoler's fields bound through @ViewInject. onBindViewHolder fills each row and reports taps
 * by position to the OnItemClickListener passed in. The list is the caller's own object, held by
 * reference. addData, updateData, removeData and clearData change it and send the matching
 * RecyclerView notification.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectMallAdapter extends RecyclerView.Adapter<SelectMallAdapter.SelectHoler> {

    private ArrayList<MallDataBean> mallList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener listener;

    public SelectMallAdapter(Context context, ArrayList<MallDataBean> mallList, OnItemClickListener clickListener) {
        mContext = context;
        this.mallList = mallList;
        this.listener = clickListener;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public SelectHoler onCreateViewHolder(ViewGroup parent, int viewType) {

        return new SelectHoler(mLayoutInflater.inflate(R.layout.item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectHoler holder, final int position) {
        final MallDataBean data = mallList.get(position);
        // The captured position is the one at bind time, which is why removeData rebinds the later
        // rows after a removal.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        holder.id.setText("【" + data.getMallid() + "号店】");
        holder.mallid.setText("" + data.getMallid());
        holder.title.setText(data.getTitle());
        holder.dsp.setText(data.getDsp());
        holder.cid.setText(data.getCompid());
        holder.views.setText("" + data.getViews());
        holder.wxnum.setText("" + data.getWxnum());
        // Approvetype 0 hides the badge and anything else shows it; both branches are set because
        // holders are recycled.
        if (data.getApprovetype() == 0) {
            holder.mall_vip.setVisibility(View.GONE);
        } else {
            holder.mall_vip.setVisibility(View.VISIBLE);
        }
        // The logo comes straight from getMallthumb, with no URL prefix added here.
        PicassoUtils.setImage(mContext, holder.logo, data.getMallthumb());
    }

    @Override
    public int getItemCount() {
        return mallList.size();
    }

    /**
     * Appends after the last row and announces the exact range: with 10 rows and 5 new ones,
     * positions 10 to 14 are inserted. It also stops the spinner of the given refresh layout.
     */
    public void addData(List<MallDataBean> dataBeens, SwipyRefreshLayout refreshLayout) {
        int start = getItemCount();
        mallList.addAll(start, dataBeens);
        refreshLayout.setRefreshing(false);
        notifyItemRangeInserted(start, dataBeens.size());
    }

    /**
     * position must lie in 0..size-1, or ArrayList.set throws.
     */
    public void updateData(int position, MallDataBean dataBean){
        mallList.set(position,dataBean);
        notifyItemChanged(position);
    }

    /**
     * Clears the caller's list too, since it is shared.
     */
    public void clearData() {
        mallList.clear();
        notifyDataSetChanged();
    }
    /**
     * Returns the shared list, not a copy.
     */
    public ArrayList<MallDataBean> getMallList(){
        return mallList;
    }

    /**
     * After the removal, the rows from positon onward are rebound so their click listeners capture
     * the new positions; an index outside the list makes ArrayList.remove throw.
     */
    public void removeData(int positon) {
        mallList.remove(positon);
        notifyItemRemoved(positon);
        notifyItemRangeChanged(positon, getItemCount());

    }

    class SelectHoler extends MyViewHoder {
        @ViewInject(R.id.mall_logo)
        ImageView logo;
        @ViewInject(R.id.mall_title)
        TextView title;
        @ViewInject(R.id.mall_comp_id)
        TextView cid;
        @ViewInject(R.id.mall_exttime)
        TextView exttime;
        @ViewInject(R.id.mall_snick)
        TextView dsp;
        @ViewInject(R.id.mall_id)
        TextView id;
        @ViewInject(R.id.mall_param)
        TextView mallid;
        @ViewInject(R.id.mall_wxnum)
        TextView wxnum;
        @ViewInject(R.id.mall_views)
        TextView views;
        @ViewInject(R.id.mall_vip)
        ImageView mall_vip;

        public SelectHoler(View itemView) {
            super(itemView);
        }
    }
}
