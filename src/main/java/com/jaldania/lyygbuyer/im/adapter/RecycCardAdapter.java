/*
 * A RecyclerView adapter for a ranked list of card entries, where each row shows the rank,
 * nickname, portrait, combined score and, when approved, a badge. Rows are inflated into
 * CardHolder, whose views are tied to layout ids through ViewInject annotations. The adapter keeps
 * the caller's list object and changes it in place: addData appends a page, FirstAddData replaces
 * the contents and clearData empties it. The first two also stop the given refresh indicator. A
 * row click passes its position to the listener supplied at construction.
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
import com.jaldania.lyygbuyer.im.bean.CardBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.view.CircleImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RecycCardAdapter extends RecyclerView.Adapter<MyViewHoder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, so callers and the getters share this same list with the adapter.
     */
    private ArrayList<CardBean.CardDataBean> dataBeen;
    private OnItemClickListener listener;


    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    public RecycCardAdapter(ArrayList<CardBean.CardDataBean> dataBeen, Context mContext, OnItemClickListener listener) {
        this.dataBeen = dataBeen;
        this.mContext = mContext;
        this.listener = listener;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public MyViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(mInflater.inflate(R.layout.aty_card_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHoder holder, final int position) {
        CardHolder cardHolder = (CardHolder) holder;
        final CardBean.CardDataBean bean = dataBeen.get(position);
        cardHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound, not a value looked up at
                // click time.
                listener.onItemClickListener(position);
            }
        });
        cardHolder.index.setText(bean.getRanking() + "");
        cardHolder.name.setText(bean.getNick());
        PicassoUtils.setImage(mContext, cardHolder.logo, bean.getPortrait());
        // The sum is computed before the string conversion because of the parentheses, so an
        // integral of 120 and an extintegral of 30 display "150".
        cardHolder.number.setText((bean.getIntegral() + bean.getExtintegral()) + "");
        // Both branches set visibility because holders are recycled and would otherwise keep the
        // previous row's badge state.
        if (bean.getApprove() == 1) {
            cardHolder.vip.setVisibility(View.VISIBLE);
        } else {
            cardHolder.vip.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataBeen.size();
    }

    public class CardHolder extends MyViewHoder {
        @ViewInject(R.id.item_index)
        public TextView index;
        @ViewInject(R.id.item_logo)
        public CircleImageView logo;
        @ViewInject(R.id.item_vip)
        public ImageView vip;
        @ViewInject(R.id.item_name)
        public TextView name;
        @ViewInject(R.id.item_number)
        public TextView number;

        public CardHolder(View itemView) {
            super(itemView);
        }
    }

    public int getListSize() {
        return dataBeen.size();
    }

    public ArrayList<CardBean.CardDataBean> getDataBeen() {
        return dataBeen;
    }

    public void addData(List<CardBean.CardDataBean> data, SwipyRefreshLayout refreshLayout) {
        // This is the size before appending. With 20 rows and 10 new ones, rows 20 to 29 are
        // reported as inserted.
        int start = getItemCount();
        dataBeen.addAll(getListSize(), data);
        refreshLayout.setRefreshing(false);
        notifyItemRangeInserted(start, data.size());
    }

    public void FirstAddData(ArrayList<CardBean.CardDataBean> data, SwipyRefreshLayout refreshLayout) {
        // This first notifies an empty list, then refills it and marks every new position as
        // changed.
        dataBeen.clear();
        notifyDataSetChanged();
        dataBeen.addAll(data);
        refreshLayout.setRefreshing(false);
        notifyItemRangeChanged(0, getItemCount());
    }

    public void clearData() {
        dataBeen.clear();
        notifyDataSetChanged();
    }

    public ArrayList<CardBean.CardDataBean> getList() {
        return dataBeen;
    }
}
