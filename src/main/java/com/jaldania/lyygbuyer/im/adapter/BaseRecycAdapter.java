package com.jaldania.lyygbuyer.im.adapter;

import android.support.v7.widget.RecyclerView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic RecyclerView adapter base that owns a backing list and pairs each list change with the
 * matching change notification. Subclasses supply the views and getItemCount.
 */
public abstract class BaseRecycAdapter<T,VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> datas = new ArrayList<>();
    public List<T> getDatas(){
        if(datas==null)
            datas=new ArrayList<T>();
        return datas;
    }
    /**
     * Clears the list and notifies before adding, so the old rows are dropped first, then reports
     * the new rows as one inserted range and stops the refresh spinner. Insert counts come from
     * getItemCount, so subclasses are expected to return datas.size().
     */
    public void addAndCleanDate(List<T> bean, SwipyRefreshLayout refreshLayout){
        datas.clear();
        notifyDataSetChanged();
        datas.addAll(bean);
        refreshLayout.setRefreshing(false);
        notifyItemRangeInserted(0,getItemCount());
    }
    public void addAndCleanDate(List<T> bean){
        datas.clear();
        notifyDataSetChanged();
        datas.addAll(bean);
        notifyItemRangeInserted(0,getItemCount());
    }
    public void addData(List<T> data,SwipyRefreshLayout refreshLayout){
        // New items are appended at the current count, which must match the list size or addAll
        // throws.
        int start = getItemCount();
        datas.addAll(start,data);
        refreshLayout.setRefreshing(false);
        notifyItemRangeInserted(start,data.size());
    }
    public void addData(List<T> data){
        int start = getItemCount();
        datas.addAll(start,data);
        notifyItemRangeInserted(start,data.size());
    }
    public void removeData(int position){
        datas.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound so that any position they captured is refreshed.
        notifyItemRangeChanged(position,getItemCount());
    }
    public void updateData(int position, T data){
        datas.set(position, data);
        notifyItemChanged(position);
    }
    public void clearData(){
        datas.clear();
        notifyDataSetChanged();
    }
}
