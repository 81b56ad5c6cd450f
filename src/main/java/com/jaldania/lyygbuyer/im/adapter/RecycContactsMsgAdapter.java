/*
 * Shows a list of labelled fields, each with a text value for type 1 or an image for type 2, and
 * reports taps to the ItemClickListener by position. Adapter positions equal list indices because
 * there is no header or footer row. FirstAddData replaces the whole list, updateData swaps one
 * entry and rebinds only its row, and getDate returns the live list itself.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.MineDateBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.view.CircleImageView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class RecycContactsMsgAdapter extends RecyclerView.Adapter<RecycContactsMsgAdapter.MyHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private ItemClickListener listener;
    private ArrayList<MineDateBean> date = new ArrayList<>();
    private boolean isState;

    public RecycContactsMsgAdapter(Context context, ItemClickListener listener, boolean isState) {
        this.mContext = context;
        this.listener = listener;
        this.isState = isState;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(mInflater.inflate(R.layout.aty_contactsmsg_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        MineDateBean bean = date.get(position);
        holder.tv.setText(bean.getText());
        // Labels equal to the name text or the contacts_add_phone string are redrawn through HTML
        // as black text followed by an asterisk in another color; getText must not be null here.
        if (bean.getText().equals("姓名")||bean.getText().equals(mContext.getString(R.string.contacts_add_phone))) {
            holder.tv.setText(Html.fromHtml("<font color='#000000'>" + bean.getText() + "</font><font color='#ff3600'>*</font>"));
        }
        // Type 1 shows the text view and hides the image, and type 2 does the reverse.
        switch (bean.getType()) {
            case 1:
                holder.avatar.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                // Null content and the literal text "nil" both show as an empty string, which also
                // clears text left by a recycled row.
                if (bean.getContent() != null && !bean.getContent().equals("nil")) {
                    holder.content.setText(bean.getContent());
                } else {
                    holder.content.setText("");
                }
                break;
            case 2:
                holder.avatar.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);
                // The image is loaded only when a file path is present.
                if (!TextUtils.isEmpty(bean.getFile())) {
                    PicassoUtils.setTypeImage(mContext, holder.avatar, bean.getFile(), 1);
                }
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound; updateData keeps positions
                // unchanged, so captured values stay valid after it.
                listener.onItemClickListener(position);
            }
        });
    }

    public ArrayList<MineDateBean> getDate() {
        return date;
    }

    /**
     * Clearing and notifying first drops the old rows before the new entries are bound.
     */
    public void FirstAddData(ArrayList<MineDateBean> data) {
        date.clear();
        this.notifyDataSetChanged();
        date.addAll(data);
        this.notifyItemRangeChanged(0, getItemCount());
    }

    public void updateData(int position, MineDateBean data) {
        // position must be an existing index, since ArrayList.set throws otherwise; only that one
        // row is rebound.
        date.set(position, data);
        this.notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return date.size();
    }

    public interface ItemClickListener {
        void onItemClickListener(int position);
    }

    class MyHolder extends MyViewHoder {
        @ViewInject(R.id.item_avatar)
        private CircleImageView avatar;
        @ViewInject(R.id.item_tv)
        private TextView tv;
        @ViewInject(R.id.item_content)
        private TextView content;

        public MyHolder(View itemView) {
            super(itemView);
        }
    }
}
