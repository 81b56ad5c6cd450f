/*
 * Shows menu entries, each an icon resource and a name, as recycled cells of an AdapterView.
 * Callers pass a list to addDate, which replaces the adapter's own copy and redraws; getView then
 * reads entries from that copy by position.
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
import com.jaldania.lyygbuyer.im.bean.ClerFrgtBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加笔记/跟进记录菜单：图标 + 名称的网格
 */
public class ClerFrgtAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 until addDate runs.
     */
    private ArrayList<ClerFrgtBean> list = new ArrayList<>();
    private LayoutInflater inflater;

    public ClerFrgtAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 设置菜单数据
     */
    public void addDate(List<ClerFrgtBean> data) {
        // Copies into a fresh list, so later edits to the caller's list do not change what is
        // shown until addDate is called again.
        list = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled row is offered; the holder stored as the tag saves
        // repeated findViewById calls on reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cler_frgt, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.cler_frgt_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.cler_frgt_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClerFrgtBean bean = list.get(position);
        // The bean's url is an int and is used here as an image resource id.
        holder.icon.setImageResource(bean.getUrl());
        holder.name.setText(bean.getName());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
