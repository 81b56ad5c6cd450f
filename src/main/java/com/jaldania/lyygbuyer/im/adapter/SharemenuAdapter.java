/*
 * Supplies share-channel cells, each an icon and a name, to a grid. The data list is kept as
 * passed, so the caller owns it and edits show after notifyDataSetChanged. getView recycles rows
 * through a ViewHolder stored as the view tag.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.ShareBean;

import java.util.List;

/**
 * 分享面板：分享渠道（图标 + 名称）的网格，点击由调用方的 OnItemClickListener 按名称处理
 */
public class SharemenuAdapter extends BaseAdapter {

    private List<ShareBean> data;
    private LayoutInflater inflater;

    public SharemenuAdapter(List<ShareBean> data, Context context) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Ids are positions, so they stay stable only while the list order is unchanged.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is given; otherwise the cached holder
        // is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_share_menu, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.share_menu_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.share_menu_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShareBean bean = data.get(position);
        // getIcon is used as an image resource id.
        holder.icon.setImageResource(bean.getIcon());
        holder.name.setText(bean.getName());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
