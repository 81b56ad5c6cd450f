/*
 * Builds a menu list where each row has a title and a FlowLayout of clickable category tags, one
 * TextView per entry in the row's category list. Data arrives through addData, which replaces the
 * whole list. A tag tap calls onClickListener with the row's bean and the tag's index within that
 * row.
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
import com.jaldania.lyygbuyer.im.bean.MenuBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.view.FlowLayout;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class RecycMenuAdapter extends RecyclerView.Adapter<RecycMenuAdapter.MyMenuholder> {
    /**
     * The list starts empty, so getItemCount returns 0 before the first addData.
     */
    private ArrayList<MenuBean.MenuResultBean> date = new ArrayList<>();
    private Context mContext;
    private onClickListener listener;
    private LayoutInflater mInflater;

    public RecycMenuAdapter(Context mContext, onClickListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public MyMenuholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyMenuholder(mInflater.inflate(R.layout.aty_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyMenuholder holder, final int position) {
        createView(holder, position);
    }

    /**
     * 填充标题和分类标签
     *
     * @param holder
     * @param position
     */
    private void createView(MyMenuholder holder, int position) {
        MenuBean.MenuResultBean menuResultBean = date.get(position);
        holder.title.setText(menuResultBean.getTitle());
        List<MenuBean.MenuResultBean.MenuCategoryBean> category = menuResultBean.getCategory();
        // The FlowLayout of a recycled holder still holds the previous row's tags. Clearing it
        // first stops tags from piling up across binds.
        holder.layout.removeAllViews();
        for (int i = 0; i < category.size(); i++) {
            // The tag is inflated against the FlowLayout so it gets that layout's params, but it
            // is not attached yet; addView below attaches it.
            TextView tv = (TextView) mInflater.inflate(R.layout.aty_menu_item_text, holder.layout, false);
            tv.setText(category.get(i).getTitle());
            // A final copy of i for the listener, so a tap on the third tag reports index 2.
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClickListener(menuResultBean, finalI);
                }
            });
            holder.layout.addView(tv);
        }
    }


    public void addData(List<MenuBean.MenuResultBean> bean) {
        // Replaces every row with bean rather than appending; an empty bean leaves the adapter
        // with no rows.
        date.clear();
        notifyDataSetChanged();
        date.addAll(bean);
        notifyItemRangeChanged(0, getItemCount());
    }


    @Override
    public int getItemCount() {
        return date.size();
    }

    /**
     * 我的ViewHolder
     */
    class MyMenuholder extends MyViewHoder {
        @ViewInject(R.id.item_menu_icon)
        private ImageView icon;
        @ViewInject(R.id.item_menu_title)
        private TextView title;
        /**
         * Container for the category tags, emptied and refilled on every bind.
         */
        @ViewInject(R.id.item_menu_layout)
        private FlowLayout layout;


        public MyMenuholder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the tapped row's bean and the index of the tapped tag in that bean's category list.
     */
    public interface onClickListener {
        void onItemClickListener(MenuBean.MenuResultBean resultBean, int position);
    }
}
