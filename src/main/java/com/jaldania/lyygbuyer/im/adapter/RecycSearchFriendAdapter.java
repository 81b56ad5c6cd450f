/*
 * Shows friend search results, with one FriendBean.FriendDataBean per row, from a list the adapter
 * creates itself. FirstAddData replaces that list, addData appends to it and ClearData empties it,
 * and each is followed by the matching RecyclerView notification. Taps report only the row
 * position to the listener passed to the constructor.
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
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.bean.FriendBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class RecycSearchFriendAdapter extends RecyclerView.Adapter<RecycSearchFriendAdapter.SearchHolder> {

    /**
     * Created along with the adapter and never reassigned, so getData always returns this same
     * list. Edits made through that list skip the notifications.
     */
    private ArrayList<FriendBean.FriendDataBean> data = new ArrayList<>();
    private LayoutInflater inflater;

    private OnItemClickListener listener;
    private Context mContext;

    public RecycSearchFriendAdapter(Context mContext, OnItemClickListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchHolder(inflater.inflate(R.layout.search_friend_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchHolder holder, final int position) {
        FriendBean.FriendDataBean dataBean = data.get(position);

        // A new listener is set on every bind and captures the position at bind time, so the
        // listener passed in must be non-null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

        holder.name.setText(dataBean.getNick());

        // A portrait that already contains "http" is used as it is. Any other value, such as a
        // bare file name like a.jpg, gets the API_AVATAR prefix. A null portrait throws here.
        String url = dataBean.getPortrait();
        if (!url.contains("http")) url = APIConstants.API_AVATAR + dataBean.getPortrait();
        PicassoUtils.setImage(mContext, holder.logo, url);

        // Only an approve value of exactly 1 shows the badge; 0, 2 or any other value hides it.
        // The else branch resets recycled rows.
        if (dataBean.getApprove() == 1) holder.vip.setVisibility(View.VISIBLE);
        else holder.vip.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void FirstAddData(List<FriendBean.FriendDataBean> data) {
        // The list is cleared and redrawn, then refilled, and rows 0 to size minus 1 are marked
        // changed.
        this.data.clear();
        notifyDataSetChanged();

        this.data.addAll(data);
        notifyItemRangeChanged(0, getItemCount());
    }

    public void addData(List<FriendBean.FriendDataBean> data) {
        // With 8 rows and 4 new ones, the insert is announced at position 8 with a count of 4.
        int start = getItemCount();
        this.data.addAll(getItemCount(), data);
        notifyItemRangeInserted(start, data.size());
    }

    public void ClearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public ArrayList<FriendBean.FriendDataBean> getData() {
        return data;
    }

    class SearchHolder extends MyViewHoder {

        @ViewInject(R.id.item_content_layout)
        private LinearLayout layout;
        @ViewInject(R.id.item_logo)
        private ImageView logo;
        @ViewInject(R.id.item_name)
        private TextView name;
        @ViewInject(R.id.item_vip)
        public ImageView vip;


        public SearchHolder(View itemView) {
            super(itemView);

        }

    }
}
