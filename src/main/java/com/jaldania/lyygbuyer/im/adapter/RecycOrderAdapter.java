/*
 * Shows orders in a RecyclerView, one item_order row per OrderDataBean, and reports row taps to
 * the listener by adapter position. The constructor keeps the caller's list reference, so the
 * caller, getOrder_list and the adapter all work on one list. addData appends a page and stops the
 * refresh spinner; clearData empties the list. Each bind fills the title, total, shop, time and a
 * payment label coloured by pstatus.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.OrderDataBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.view.CircleImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RecycOrderAdapter extends RecyclerView.Adapter<RecycOrderAdapter.OrderViewHoler> {

    /**
     * Backing list shared with the caller; every position the adapter reports indexes into it.
     */
    private ArrayList<OrderDataBean> order_list;
    private OnItemClickListener listener;
    private LayoutInflater mInflater;
    private Context mContext;

    public RecycOrderAdapter(ArrayList<OrderDataBean> order_list, Context context, OnItemClickListener listener) {
        this.order_list = order_list;
        this.mContext = context;
        this.listener = listener;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public OrderViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params apply.
        OrderViewHoler orderViewHoler = new OrderViewHoler(mInflater.inflate(R.layout.item_order, parent, false));
        return orderViewHoler;
    }

    @Override
    public void onBindViewHolder(OrderViewHoler holder, int position) {
        OrderDataBean data = order_list.get(position);

        holder.title.setText(data.getTitle());
        // Concatenating with an empty string turns the total into text whatever its numeric type;
        // if it is an int, passing it bare would select setText(int resid).
        holder.price.setText(data.getTotal() + "");

        holder.shop_title.setText(data.getShoptitle());
        // Wraps the shop number in full-width brackets with the 号店 suffix; for example, shopid 12
        // shows as 【12号店】.
        holder.shop_id.setText("【" + data.getShopid() + "号店】");

        holder.time.setText(data.getTime());

        // Only a pstatus of exactly 0 counts as unpaid (red 未支付); any other value shows paid (已支付)
        // in green.
        if(data.getPstatus() == 0) {
            holder.status.setText("未支付");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.status.setText("已支付");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.green));
        }

        PicassoUtils.setImage(mContext, holder.icon, data.getThumb());

        // The listener is set again on every bind, so a recycled row reports the position it is
        // bound to now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return order_list.size();
    }


    class OrderViewHoler extends MyViewHoder {

        @ViewInject(R.id.order_total)
        TextView price;
        @ViewInject(R.id.pay_status)
        TextView status;
        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.order_time)
        TextView time;

        @ViewInject(R.id.title_shop)
        TextView shop_title;
        @ViewInject(R.id.shop_id)
        TextView shop_id;

        @ViewInject(R.id.icon_order)
        CircleImageView icon;

        public OrderViewHoler(View itemView) {
            super(itemView);

        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }


    /**
     * Appends a page at the end and announces only the new range, so existing rows are not
     * rebound. start must be read before addAll, because getItemCount grows with the list; for
     * example, 20 rows plus 10 new ones give inserted(20, 10).
     */
    public void addData(List<OrderDataBean> data, SwipyRefreshLayout refreshLayout) {
        int start = getItemCount();
        order_list.addAll(start, data);
        refreshLayout.setRefreshing(false);
        notifyItemRangeInserted(start, data.size());
    }

    public void clearData() {
        order_list.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; edits made through it reach RecyclerView only after a notify call.
     */
    public ArrayList<OrderDataBean> getOrder_list() {
        return order_list;
    }

}
