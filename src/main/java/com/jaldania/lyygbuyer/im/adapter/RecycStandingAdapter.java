/*
 * Feeds a RecyclerView with a ranking list: adapter position 0 is a title row, and each later
 * position shows one StandingDataBean from the data list, offset by one. getItemViewType picks the
 * row kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills content
 * rows and routes clicks on the vip label or the whole row to the onItemClickListener with the
 * adapter position. addData appends a page, stops the refresh spinner and notifies the inserted
 * range. The title holder stores itself in the adapter when built, so callers can reach its views
 * through getTitleHolder.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.StandingDataBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.ScreenUtils;
import com.jaldania.lyygbuyer.im.view.CircleImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RecycStandingAdapter extends RecyclerView.Adapter<MyViewHoder> {


    private Context mContext;
    private LayoutInflater inflater;
    private onItemClickListener listener;
    /**
     * View type codes; getItemViewType returns TITLE_LAYOUT only for position 0 and CONTENT_LAYOUT
     * for every other position.
     */
    private int TITLE_LAYOUT = 1;
    private int CONTENT_LAYOUT = 2;
    private TitleHolder titleHolder;

    public RecycStandingAdapter(Context context, onItemClickListener listener) {
        mContext = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHoder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == TITLE_LAYOUT) {
            return new TitleHolder(inflater.inflate(R.layout.standing_item_layout_title, viewGroup, false));
        } else if (i == CONTENT_LAYOUT) {
            return new StandingHolder(inflater.inflate(R.layout.standing_item_layout, viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(MyViewHoder myViewHoder, final int position) {
        if (myViewHoder instanceof StandingHolder) {
            StandingHolder holder = (StandingHolder) myViewHoder;
            // Position 0 is the title row, so the data index is position - 1; for example position
            // 3 shows data.get(2) and displays rank "3".
            StandingDataBean dataBean = data.get(position - 1);
            holder.index.setText(position + "");
            PicassoUtils.setImage(mContext, holder.logo, dataBean.getPortrait());
            holder.name.setText(dataBean.getNick());
            holder.vip.setText(dataBean.getLv().getName());
            holder.vip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the adapter position, not the data index, so the
                    // matching bean is at position - 1.
                    listener.onVipClicklistener(position);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onitemClicklistener(position);
                }
            });
            holder.integral.setText("总分 " + dataBean.getLv().getCurIntegral());
            holder.distance.setText(dataBean.getUpTipMsg());
            // Only approve == 1 shows the badge; every other value hides it, and both branches are
            // needed because a recycled holder keeps the visibility from its previous row.
            if (dataBean.getApprove() == 1) {
                holder.vip_icon.setVisibility(View.VISIBLE);
            } else {
                holder.vip_icon.setVisibility(View.GONE);
            }

        } else if (myViewHoder instanceof TitleHolder) {
            TitleHolder holder = (TitleHolder) myViewHoder;
            // For the title row this method sets only click handlers; none of its text or image
            // fields are filled here.
            holder.vip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onVipClicklistener(position);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onitemClicklistener(position);
                }
            });


        }

    }

    private ArrayList<StandingDataBean> data = new ArrayList<>();

    public void addData(List<StandingDataBean> dataBeens, SwipyRefreshLayout refreshLayout) {
        // getItemCount() already counts the title row, so it equals the adapter position of the
        // first new item; with 10 beans loaded, start is 11.
        int start = getItemCount();
        // Inserting at getContentItemCount(), which equals data.size(), places the new beans at
        // the end of the list.
        data.addAll(getContentItemCount(), dataBeens);
        // Ends the pull-to-refresh animation before the new rows are announced.
        refreshLayout.setRefreshing(false);
        notifyItemRangeInserted(start, dataBeens.size());

    }

    public void clearData() {
        data.clear();
        // A full refresh is used because every content row is gone; the title row stays since
        // getItemCount never drops below 1.
        notifyDataSetChanged();
    }

    public int getContentItemCount(){
        return data.size();
    }

    /**
     * Returns the adapter's own list, so changes made through it are not announced to the
     * RecyclerView unless the caller notifies.
     */
    public ArrayList<StandingDataBean> getData(){
        return data;
    }

    public ArrayList<StandingDataBean> getList(){
        return data;
    }
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TITLE_LAYOUT : CONTENT_LAYOUT;
    }

    @Override
    public int getItemCount() {
        // One extra row for the title, so an empty list still yields a count of 1.
        return data.size() + 1;
    }

    public class TitleHolder extends MyViewHoder {
        @ViewInject(R.id.aty_standing_logo)
        public CircleImageView logo;
        @ViewInject(R.id.aty_standing_name)
        public TextView name;
        @ViewInject(R.id.aty_standing_vip)
        public TextView vip;
        @ViewInject(R.id.aty_standing_vip_icon)
        public ImageView vip_icon;
        @ViewInject(R.id.aty_standing_integral)
        public TextView integral;
        @ViewInject(R.id.aty_standing_distance)
        public TextView distance;
        @ViewInject(R.id.aty_standing_item_name)
        public TextView item_name;
        @ViewInject(R.id.aty_standing_content_layout)
        public LinearLayout content_layout;

        public TitleHolder(View itemView) {
            super(itemView);
            // Each newly created TitleHolder replaces the reference kept by the adapter.
            setTitleHolder(this);
            // Posting defers the measurement until after layout, when getMeasuredWidth returns the
            // real width; the name is then capped at that width minus 70dp.
            content_layout.post(new Runnable() {
                @Override
                public void run() {
                    int width = content_layout.getMeasuredWidth();
                    name.setMaxWidth(width - ScreenUtils.dp2px(mContext, 70));
                }
            });
        }
    }

    public class StandingHolder extends MyViewHoder {
        @ViewInject(R.id.item_index)
        public TextView index;
        @ViewInject(R.id.item_logo)
        public CircleImageView logo;
        @ViewInject(R.id.item_name)
        public TextView name;
        @ViewInject(R.id.item_vip)
        public TextView vip;
        @ViewInject(R.id.item_vip_icon)
        public ImageView vip_icon;
        @ViewInject(R.id.item_integral)
        public TextView integral;
        @ViewInject(R.id.item_distance)
        public TextView distance;
        @ViewInject(R.id.item_content_layout)
        public LinearLayout content_layout;

        public StandingHolder(View itemView) {
            super(itemView);
            // Same deferred measurement as the title row, but 80dp is kept free beside the name.
            content_layout.post(new Runnable() {
                @Override
                public void run() {
                    int width = content_layout.getMeasuredWidth();
                    name.setMaxWidth(width - ScreenUtils.dp2px(mContext, 80));
                }
            });
        }
    }

    public TitleHolder getTitleHolder() {
        return titleHolder;
    }

    public void setTitleHolder(TitleHolder titleHolder) {
        this.titleHolder = titleHolder;
    }

    /**
     * Receives the adapter position for vip-label and whole-row clicks on both the title row and
     * content rows.
     */
    public interface onItemClickListener {
        void onVipClicklistener(int position);

        void onitemClicklistener(int position);
    }
}
