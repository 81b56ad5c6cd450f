/*
 * Lists shop entries showing a logo, title, description, URL, company id, a VIP badge and
 * formatted counts for views, wx_num and favourites. Pages of results come in through
 * clearAndAddDate. Page 1 or lower replaces the list, and later pages are appended. Either way the
 * SwipyRefreshLayout spinner is stopped. Row taps go to OnItemClickListener with the row's
 * position.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.MenuMallBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.view.CircleImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RecycMenuMallAdapter extends RecyclerView.Adapter<RecycMenuMallAdapter.MyMenuMallHolder> {



    /**
     * The list starts empty, so getItemCount is 0 until the first page arrives.
     */
    private List<MenuMallBean.MenuMallDataBean> data = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener listener;
    private LayoutInflater mInflate;

    public RecycMenuMallAdapter(Context mContext, OnItemClickListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        this.mInflate = LayoutInflater.from(mContext);
    }

    @Override
    public MyMenuMallHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyMenuMallHolder(mInflate.inflate(R.layout.aty_menumall_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyMenuMallHolder holder, final int position) {
        // The local data hides the field: this.data is the list and data is this row's bean.
        MenuMallBean.MenuMallDataBean data = this.data.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        // An approve_type of 0 hides the VIP logo and any other value shows it. Both branches set
        // it because holders are recycled.
        if (data.getApprove_type()==0){
            holder.item_vip_logo.setVisibility(View.GONE);
        }else {
            holder.item_vip_logo.setVisibility(View.VISIBLE);
        }

        // An empty or null mall id gets a placeholder label instead of a number; an id of "15"
        // shows as 【15号店】.
        if (TextUtils.isEmpty(data.getMall_id())){
            holder.item_mall_id.setText("【NULL号店】");
        }else {
            holder.item_mall_id.setText("【"+data.getMall_id()+"号店】");
        }

        holder.item_title.setText(data.getTitle());
        holder.item_nick.setText(data.getMall_desc());
        holder.item_mall_url.setText(data.getMall_url());
        holder.item_comp_id.setText(String.valueOf(data.getComp_id()));
        // Counts pass through NewCollectAdapter.formatNumber, and String.valueOf turns its result
        // into the text shown.
        holder.item_read_num.setText(String.valueOf(NewCollectAdapter.formatNumber(data.getViews())));
        holder.item_wxnum.setText(String.valueOf(NewCollectAdapter.formatNumber(data.getWx_num())));
        holder.item_collect_num.setText(String.valueOf(NewCollectAdapter.formatNumber(data.getFavorite_num())));

        PicassoUtils.setImage(mContext,holder.item_logo,data.getThumb());

    }


    public void clearAndAddDate(List<MenuMallBean.MenuMallDataBean> bean, SwipyRefreshLayout refreshLayout, int page){
        // Any page value of 1 or lower, including 0 or a negative value, is treated as a refresh
        // that replaces the list.
        if (page<=1) {
            data.clear();
            notifyDataSetChanged();
            data.addAll(bean);
            refreshLayout.setRefreshing(false);
            notifyItemRangeChanged(0, getItemCount());
        }else {
            // start is read before addAll so the insert notice names only the new rows. With 20
            // rows and 10 new ones, rows 20 to 29 are announced.
            int start = getItemCount();
            // getData().size() equals getItemCount() here, so this is a plain append at the end.
            data.addAll(getData().size(),bean);
            refreshLayout.setRefreshing(false);
            notifyItemRangeInserted(start,bean.size());
        }
    }

    public void clearDate(){
        // Empties the list and redraws the whole view. The refresh layout is not touched here.
        data.clear();
        notifyDataSetChanged();
    }

    public List<MenuMallBean.MenuMallDataBean> getData() {
        // Returns the live list the adapter binds from.
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyMenuMallHolder extends MyViewHoder{
        /**
         * Views from the aty_menumall_item layout, marked with xUtils ViewInject ids.
         */
        @ViewInject(R.id.normal_item_for_mall)
        private LinearLayout item_time_layout;
        @ViewInject(R.id.mall_fanum)
        private TextView item_collect_num;
        @ViewInject(R.id.item_collect_layout)
        private LinearLayout item_layout;
        @ViewInject(R.id.line)
        private View line;
        @ViewInject(R.id.mall_logo)
        private CircleImageView item_logo;
        @ViewInject(R.id.mall_id)
        private TextView item_mall_id;
        @ViewInject(R.id.mall_vip)
        private ImageView item_vip_logo;
        @ViewInject(R.id.mall_snick)
        private TextView item_nick;
        @ViewInject(R.id.mall_exttime)
        private TextView item_time;
        @ViewInject(R.id.mall_title)
        private TextView item_title;
        @ViewInject(R.id.mall_views)
        private TextView item_read_num;
        @ViewInject(R.id.mall_wxnum)
        private TextView item_wxnum;
        @ViewInject(R.id.mall_zhiding)
        private LinearLayout mall_zhiding;
        @ViewInject(R.id.collect_mall_url)
        private TextView item_mall_url;
        @ViewInject(R.id.mall_tishi_layout)
        private LinearLayout tishi;
        @ViewInject(R.id.mall_comp_id)
        private TextView item_comp_id;


        public MyMenuMallHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the adapter position captured when the row was bound.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
