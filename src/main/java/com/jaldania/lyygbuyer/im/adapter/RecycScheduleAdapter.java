/*
 * Lists schedule entries in a RecyclerView and reports both taps and long presses by position. The
 * adapter owns its list, which starts empty. addData appends a page, cleanAndAddDate replaces
 * everything, removeData drops one entry, and the methods that receive a SwipyRefreshLayout stop
 * its spinner. Each bind maps the entry's status and reminded fields to a coloured state label and
 * formats its time with TimeUtils.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.ScheduleBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RecycScheduleAdapter extends RecyclerView.Adapter<RecycScheduleAdapter.MyHolder> {

    private Context mContext;
    private OnItemClickListener listener;

    private LayoutInflater mInflater;

    private int color_line, color_red;

    private int color_green;
    private ArrayList<ScheduleBean.ScheduleDataBean> dataBeen = new ArrayList<>();

    public RecycScheduleAdapter(Context mContext, OnItemClickListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        mInflater = LayoutInflater.from(mContext);
        // Colours are resolved once here rather than on every bind; the field named color_red
        // holds R.color.orange_2.
        color_line = mContext.getResources().getColor(R.color.line);
        color_red = mContext.getResources().getColor(R.color.orange_2);
        color_green = mContext.getResources().getColor(R.color.green);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(mInflater.inflate(R.layout.aty_schedule_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        ScheduleBean.ScheduleDataBean bean = dataBeen.get(position);

        holder.content.setText(bean.getCont());

        holder.time.setText(TimeUtils.FormatTimeString_2(bean.getTime()));
        // If status is 0 and reminded is 1, the label shows orange 未提醒. If status is 0 and
        // reminded is 0, it shows 已取消 in the line colour. Any non-zero status shows green 已提醒,
        // whatever reminded holds.
        if (bean.getStatus() == 0 && bean.getReminded() == 1) {
            holder.state.setTextColor(color_red);
            holder.state.setText("未提醒");
        } else if (bean.getStatus() == 0 && bean.getReminded() == 0) {
            holder.state.setTextColor(color_line);
            holder.state.setText("已取消");
        } else {
            holder.state.setText("已提醒");
            holder.state.setTextColor(color_green);
        }

        // Both listeners are replaced on each bind so a reused holder reports its current
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClickListener(position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onItemLongClickListener(position);
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBeen.size();
    }

    /**
     * start is taken before addAll so the inserted range begins at the old end; for example, 15
     * rows plus 5 new ones give inserted(15, 5).
     */
    public void addData(List<ScheduleBean.ScheduleDataBean> data, SwipyRefreshLayout refreshLayout) {
        int start = getItemCount();
        dataBeen.addAll(start, data);
        refreshLayout.setRefreshing(false);
        notifyItemRangeInserted(start, data.size());
    }

    public void clearData() {
        dataBeen.clear();
        notifyDataSetChanged();
    }

    public ArrayList<ScheduleBean.ScheduleDataBean> getData() {
        return dataBeen;
    }

    /**
     * Replaces the whole list. It clears and redraws first, then adds the new items and announces
     * them as inserted from 0; for example, 8 new entries give inserted(0, 8).
     */
    public void cleanAndAddDate(List<ScheduleBean.ScheduleDataBean> data, SwipyRefreshLayout refreshLayout) {
        dataBeen.clear();
        notifyDataSetChanged();

        dataBeen.addAll(data);
        refreshLayout.setRefreshing(false);
        notifyItemRangeInserted(0, getItemCount());
    }

    /**
     * Removes one entry, then marks the rows from that position on as changed so they rebind and
     * their click listeners pick up the shifted positions.
     */
    public void removeData(int position) {
        dataBeen.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);

        void onItemLongClickListener(int position);
    }


    public class MyHolder extends MyViewHoder {

        @ViewInject(R.id.item_content)
        private TextView content;

        @ViewInject(R.id.item_state)
        private TextView state;

        @ViewInject(R.id.item_time)
        private TextView time;

        public MyHolder(View itemView) {
            super(itemView);
        }
    }

}
