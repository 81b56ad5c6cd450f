/*
 * Binds friend-post entries to rows from R.layout.aty_friendpost_item, showing each entry's
 * portrait, remark, nick and a vip badge. It also shows either the add view or the send view
 * depending on isSend. Taps on a row or on its send view go to the OnItemClickListener as the
 * row's list index. The list passed to the constructor is kept, mutated by the data methods and
 * returned by getFriendData, so the caller and the adapter share one list.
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
import com.jaldania.lyygbuyer.im.bean.FriendPostBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class RecycFriendPostAdapter extends RecyclerView.Adapter<RecycFriendPostAdapter.PostHolder> {

    /**
     * Stored as given, not copied; any change made elsewhere needs a matching notify call.
     */
    private ArrayList<FriendPostBean> friendData;
    private Context mContext;
    private OnItemClickListener listener;
    private LayoutInflater mInflater;

    public RecycFriendPostAdapter(ArrayList<FriendPostBean> friendData, Context mContext, OnItemClickListener listener) {
        this.friendData = friendData;
        this.mContext = mContext;
        this.listener = listener;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostHolder(mInflater.inflate(R.layout.aty_friendpost_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PostHolder holder, final int position) {
        FriendPostBean bean = friendData.get(position);
        PicassoUtils.setImage(mContext,holder.icon,bean.getPortrait());
        holder.content.setText(bean.getRemark());
        holder.name.setText(bean.getNick());
        // Both branches set both visibilities because holders are recycled, and a row last bound
        // in the other state would otherwise keep its views.
        if (bean.isSend()){ // 我是发起方
            holder.add.setVisibility(View.VISIBLE);
            holder.send.setVisibility(View.GONE);
        }else { //他是发起方
            holder.add.setVisibility(View.GONE);
            holder.send.setVisibility(View.VISIBLE);
            // The position is captured when the row is bound, so the listener gets that index as
            // it stood then.
            holder.send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSendClick(position);
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        // Only an approve value of exactly 1 shows the badge; any other value hides it.
        if (bean.getApprove()==1) {// 是vip
            holder.vip.setVisibility(View.VISIBLE);
        }else {
            holder.vip.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return friendData.size();
    }

    public void addData(List<FriendPostBean> data) {
        // The start is taken before inserting, so with 10 rows and 5 new ones, positions 10 to 14
        // are announced.
        int start = getItemCount();
        friendData.addAll(getItemCount(), data);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * 先清再加
     *
     * @param data
     */
    public void FirstAddData(List<FriendPostBean> data) {
        // Clears and adds in one pass, so the list is briefly empty between the two notifications.
        friendData.clear();
        notifyDataSetChanged();
        friendData.addAll(data);
        notifyItemRangeChanged(0, getItemCount());
    }

    public void updateData(int position,FriendPostBean data){
        // The position must lie in 0 to size minus 1, or ArrayList throws
        // IndexOutOfBoundsException.
        friendData.set(position,data);
        notifyItemChanged(position);
    }

    public ArrayList<FriendPostBean> getFriendData() {
        return friendData;
    }

    /**
     * 我的ViewHolder
     */
    class PostHolder extends MyViewHoder {
        @ViewInject(R.id.friend_post_item_icon)
        private ImageView icon;
        @ViewInject(R.id.friend_post_item_name)
        private TextView name;
        @ViewInject(R.id.friend_post_item_content)
        private TextView content;
        @ViewInject(R.id.friend_post_item_vip)
        private ImageView vip;
        @ViewInject(R.id.friend_post_item_add)
        private TextView add;
        @ViewInject(R.id.friend_post_item_send)
        private TextView send;
        public PostHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * onSendClick can only fire from rows whose bean has isSend false, since only those show the
     * send view.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
        void onSendClick(int position);
    }
}
