/*
 * Shows mall search results in a RecyclerView, with one row per MallDataBean held in a single list
 * that the adapter owns. Callers load a first page through FirstAddData or clearAndAddDate, and
 * later pages through addData or clearAndAddDate. Each of these methods changes the list first and
 * then sends the matching RecyclerView notification. Row taps are reported only as positions, so
 * the caller looks the item up through getData.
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
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RecycSearchAdapter extends RecyclerView.Adapter<RecycSearchAdapter.SearchHolder> {

    private Context mContext;
    /**
     * Receives the tapped row position. It is called without a null check, so it must be set
     * before any row is clicked.
     */
    private OnItemClickListener listener;

    private LayoutInflater mInflater;

    /**
     * Backing list for every row. getData and getMallList both return this same list, so changes
     * made through them bypass the adapter notifications.
     */
    private ArrayList<MallDataBean> data;


    public RecycSearchAdapter(Context mContext, OnItemClickListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        mInflater = LayoutInflater.from(mContext);
        data = new ArrayList<>();
    }


    @Override
    public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false because RecyclerView attaches them itself.
        return new SearchHolder(mInflater.inflate(R.layout.item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchHolder holder, final int position) {
        MallDataBean data = this.data.get(position);

        // A new listener is set on every bind, so a recycled row reports the position it was last
        // bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

        // The mall id appears twice: once wrapped in brackets with a suffix, and once as plain
        // text.
        holder.id.setText("【" + data.getMallid() + "号店】");
        holder.mall_id.setText("" + data.getMallid());
        holder.title.setText(data.getTitle());

        holder.nick.setText(data.getDsp());
        holder.cid.setText(String.valueOf(data.getCompid()));

        holder.read.setText(String.valueOf(data.getViews()));
        holder.wxnum.setText(String.valueOf(data.getWxnum()));
        // The logo URL is the API_MALL_LOGO prefix with the bean's image name appended.
        PicassoUtils.setImage(mContext, holder.logo, APIConstants.API_MALL_LOGO + data.getImg());

        // Only approvetype 0 hides the badge; any other value shows it. Both branches are needed
        // because recycled rows keep their earlier visibility.
        if(data.getApprovetype() == 0) {
            holder.vip.setVisibility(View.GONE);
        } else {
            holder.vip.setVisibility(View.VISIBLE);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public void addData(List<MallDataBean> data) {
        // The start index is read before appending so the insert range begins at the old end. With
        // 10 rows and 5 new ones, positions 10 to 14 are announced.
        int start = getItemCount();
        this.data.addAll(getItemCount(), data);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * A page of 1 or lower, including 0 and negative values, replaces the whole list; any higher
     * page appends to it. Both branches stop the pull-to-refresh spinner.
     */
    public void clearAndAddDate(List<MallDataBean> bean, SwipyRefreshLayout refreshLayout, int page) {
        if (page <= 1) {
            data.clear();
            notifyDataSetChanged();

            data.addAll(bean);
            refreshLayout.setRefreshing(false);
            notifyItemRangeChanged(0, getItemCount());
        } else {

            int start = getItemCount();
            data.addAll(getData().size(), bean);
            refreshLayout.setRefreshing(false);
            notifyItemRangeInserted(start, bean.size());
        }

    }

    public ArrayList<MallDataBean> getData() {
        return data;
    }

    /**
     * Empties the list and redraws every visible row.
     */
    public void cleanData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces every row with the given list, but unlike clearAndAddDate it leaves the refresh
     * indicator alone.
     */
    public void FirstAddData(List<MallDataBean> data) {
        this.data.clear();
        notifyDataSetChanged();
        this.data.addAll(data);
        notifyItemRangeChanged(0, getItemCount());
    }

    public ArrayList<MallDataBean> getMallList() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class SearchHolder extends MyViewHoder {

        @ViewInject(R.id.mall_title)
        private TextView title;
        @ViewInject(R.id.mall_id)
        private TextView id;
        @ViewInject(R.id.mall_comp_id)
        private TextView cid;

        @ViewInject(R.id.mall_param)
        private TextView mall_id;

        @ViewInject(R.id.mall_snick)
        private TextView nick;
        @ViewInject(R.id.mall_logo)
        private ImageView logo;
        @ViewInject(R.id.mall_vip)
        private ImageView vip;

        @ViewInject(R.id.mall_views)
        private TextView read;

        @ViewInject(R.id.mall_wxnum)
        private TextView wxnum;

        @ViewInject(R.id.mall_exttime)
        private TextView time;


        public SearchHolder(View itemView) {
            super(itemView);

        }

    }
}
