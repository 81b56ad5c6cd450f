/*
 * Shows profile settings rows, each with a label plus one of four displays chosen by type: text
 * content (1), round avatar (2), rounded background image (3) or a QR image (4). Rows are loaded
 * with FirstAddData and replaced one at a time with updateData, and taps go to ItemClickListener
 * with the row's position. For image rows, the image in content is tried first. The one in file is
 * loaded instead when content equals file, or as a fallback when content fails to load.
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
import com.jaldania.lyygbuyer.im.bean.MineDateBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.view.CircleImageView;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class RecycMineAdapter extends RecyclerView.Adapter<RecycMineAdapter.MineHolder> {

    /**
     * The list starts empty, so there are no rows until FirstAddData runs.
     */
    private ArrayList<MineDateBean> date = new ArrayList<>();
    private Context mContext;
    private ItemClickListener listener;
    private LayoutInflater mInflater;

    public RecycMineAdapter(Context mContext, ItemClickListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public MineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MineHolder(mInflater.inflate(R.layout.aty_mine_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MineHolder holder, final int position) {
        final MineDateBean bean = date.get(position);
        holder.tv.setText(bean.getText());
        // Each case sets all four views because holders are recycled. A type outside 1..4 changes
        // no visibility and keeps what the previous binding set.
        switch (bean.getType()) {
            case 1:
                holder.content.setVisibility(View.VISIBLE);
                holder.avatar.setVisibility(View.GONE);
                holder.bg.setVisibility(View.GONE);
                holder.qr.setVisibility(View.GONE);
                holder.content.setText(bean.getContent());
                break;
            case 2:
                holder.content.setVisibility(View.GONE);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.bg.setVisibility(View.GONE);
                holder.qr.setVisibility(View.GONE);
                // file must not be null, since equals is called on it. Example: content "b.jpg"
                // and file "a.jpg" loads b.jpg and falls back to a.jpg on error, while equal
                // values load file directly.
                if (bean.getFile().equals(bean.getContent())) {
                    PicassoUtils.setTypeImage(mContext, holder.avatar, bean.getFile(), 1);
                } else {
                    // The success callback does nothing, so the content image stays in place.
                    PicassoUtils.setTypeImage(mContext, holder.avatar, bean.getContent(), 2, new PicassoUtils.onListener() {
                        @Override
                        public void onSuccessListener() {

                        }

                        @Override
                        public void onErrorListener() {
                            PicassoUtils.setTypeImage(mContext, holder.avatar, bean.getFile(), 1);
                        }
                    });
                }
                break;
            case 3:
                holder.content.setVisibility(View.GONE);
                holder.avatar.setVisibility(View.GONE);
                holder.bg.setVisibility(View.VISIBLE);
                holder.qr.setVisibility(View.GONE);
                // Uses the same file/content rule as the avatar case, applied to the background
                // view with R.color.white passed in as well.
                if (bean.getFile().equals(bean.getContent())) {
                    PicassoUtils.setTypeImage(mContext, holder.bg, bean.getFile(), R.color.white, 1);
                } else {
                    PicassoUtils.setTypeImage(mContext, holder.bg, bean.getContent(), R.color.white, 2, new PicassoUtils.onListener() {
                        @Override
                        public void onSuccessListener() {

                        }

                        @Override
                        public void onErrorListener() {
                            PicassoUtils.setTypeImage(mContext, holder.bg, bean.getFile(), R.color.white, 1);
                        }
                    });
                }
                break;
            case 4:
                holder.content.setVisibility(View.GONE);
                holder.avatar.setVisibility(View.GONE);
                holder.bg.setVisibility(View.GONE);
                // Only the QR view is made visible; this method loads no image into it.
                holder.qr.setVisibility(View.VISIBLE);
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClickListener(position);
            }
        });
    }


    /**
     * 先清再加
     *
     * @param data
     */
    public void FirstAddData(ArrayList<MineDateBean> data) {
        // Replaces every row with data, so the adapter ends with exactly data.size() rows.
        date.clear();
        notifyDataSetChanged();
        date.addAll(data);
        notifyItemRangeChanged(0, getItemCount());
    }

    public void updateData(int position, MineDateBean data) {
        // position must be in 0..size-1, or ArrayList.set throws. Only that row is redrawn.
        date.set(position, data);
        notifyItemChanged(position);
    }

    public ArrayList<MineDateBean> getDate() {
        // Returns the live list the adapter binds from.
        return date;
    }

    @Override
    public int getItemCount() {
        return date.size();
    }

    /**
     * 我的ViewHolder
     */
    class MineHolder extends MyViewHoder {
        /**
         * Views from the aty_mine_item layout, marked with xUtils ViewInject ids. Which of them is
         * visible depends on the row's type.
         */
        @ViewInject(R.id.item_tv)
        private TextView tv;
        @ViewInject(R.id.item_content)
        private TextView content;
        @ViewInject(R.id.item_avatar)
        private CircleImageView avatar;
        @ViewInject(R.id.item_qr)
        private ImageView qr;
        @ViewInject(R.id.item_bg)
        private SelectableRoundedImageView bg;

        public MineHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the adapter position captured when the row was bound.
     */
    public interface ItemClickListener {
        void onItemClickListener(int position);
    }
}
