/*
 * Feeds a RecyclerView with shop rows held in an internal list, inflating item_collect for each
 * row and filling it from a MallDataBean. The caller loads data with FirstAddData (replace) or
 * addData (append), then edits rows through the updateData, removeData and clearData methods, and
 * each of these notifies the adapter so rows rebind. Binding routes row clicks, long presses, the
 * collect button and the footer hint to one OnItemClickListener, passing the adapter position
 * captured at bind time. The total given with each load decides which row shows the footer hint,
 * and counts are shortened by formatNumber before display.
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
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.DateUtil;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.view.CircleImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;

/**
 * 收藏的店铺适配器
 */
public class NewCollectAdapter extends RecyclerView.Adapter<NewCollectAdapter.CollectHolder> {

    /**
     * Backing rows; getItemCount reads its size, and getMallList hands out this same list, so
     * edits made through that reference skip the notify calls below.
     */
    private ArrayList<MallDataBean> list;
    private Context mContext;
    /**
     * Receives every click callback raised by bound rows, the collect button and the footer hint.
     */
    private OnItemClickListener listener;
    private LayoutInflater mLayoutInflater;
    /**
     * Count set by the last addData or FirstAddData call; the row at index total - 1 shows the
     * footer hint, and 0 shows it on no row.
     */
    private int total;

    public NewCollectAdapter(Context mContext, OnItemClickListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        list = new ArrayList<>();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public CollectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself, while parent still
        // supplies the layout params.
        return new CollectHolder(mLayoutInflater.inflate(R.layout.item_collect, parent, false));
    }

    @Override
    public void onBindViewHolder(final CollectHolder holder, final int position) {
        MallDataBean data = list.get(position);
        // The listeners below capture position as it was at bind time, which is why the move and
        // remove methods notify a range afterwards so rows rebind with their current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onLongItemClick(position);
                // Returning true consumes the long press, so the plain click listener does not
                // also fire.
                return true;
            }
        });

        // Visibility is set in both branches here and below because holders are recycled and would
        // otherwise keep the state of the row bound before.
        if (data.getApprovetype() == 0) {
            holder.item_vip_logo.setVisibility(View.GONE);
        } else {
            holder.item_vip_logo.setVisibility(View.VISIBLE);
        }

        // A mall id of -1 marks a shop without a number and is shown with the NULL label instead.
        if (Integer.valueOf(data.getMallid()) == -1) {
            holder.item_mall_id.setText("【" + "NULL号店】");
        } else {
            holder.item_mall_id.setText("【" + data.getMallid() + "号店】");
        }

        holder.item_title.setText(data.getTitle());
        // Recommended shops show a description and a collect button; collected shops show the
        // nickname and the pin area, with the pin icon only when istop is nonzero.
        if (data.isRecommend()) { //推荐列表
            holder.item_nick.setText(data.getDsp());
            holder.mall_zhiding.setVisibility(View.GONE);
            holder.item_btn_collect.setVisibility(View.VISIBLE);
            holder.item_btn_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBtnClick(v, position);
                }
            });
        } else {
            holder.item_nick.setText(data.getSnick());
            holder.mall_zhiding.setVisibility(View.VISIBLE);
            holder.item_btn_collect.setVisibility(View.GONE);
            if (data.getIstop() == 0) {
                holder.zhiding_icon.setVisibility(View.GONE);
            } else {
                holder.zhiding_icon.setVisibility(View.VISIBLE);
            }
        }

        holder.item_mall_url.setText(data.getMallurl());
        holder.item_comp_id.setText(String.valueOf(data.getCompid()));
        holder.item_read_num.setText(String.valueOf(formatNumber(data.getViews())));
        holder.item_wxnum.setText(String.valueOf(formatNumber(data.getWxnum())));
        holder.item_collect_num.setText(String.valueOf(formatNumber(data.getFanum())));
        // -1 marks a missing time and shows the unknown-time text; any other value is formatted by
        // DateUtil with the pattern given.
        if (data.getTime() == -1L) {
            holder.item_time.setText("未知时间");
        } else {
            holder.item_time.setText(DateUtil.initdateFormat(data.getTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        PicassoUtils.setImage(mContext, holder.item_logo, data.getMallthumb());

        // Example: total 20 puts the hint on row 19 and hides its divider there; every other row
        // shows the divider and hides the hint.
        if (total != 0 && position == total - 1) {
            holder.tishi.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.INVISIBLE);
            holder.tishi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMoreClick();
                }
            });
        } else {
            holder.tishi.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class CollectHolder extends MyViewHoder {
        @ViewInject(R.id.item_collect_layout)
        private LinearLayout item_layout;//主体部分
        @ViewInject(R.id.mall_logo)
        private CircleImageView item_logo;//+左侧头像
        @ViewInject(R.id.mall_id)
        private TextView item_mall_id;//+商店数字Id
        @ViewInject(R.id.mall_title)
        private TextView item_title;//+店铺名称
        @ViewInject(R.id.mall_vip)
        private ImageView item_vip_logo;//+Vip标志
        @ViewInject(R.id.collect_mall_url)
        private TextView item_mall_url;//+店铺url
        @ViewInject(R.id.mall_views)
        private TextView item_read_num;//+浏览量
        @ViewInject(R.id.mall_fanum)
        private TextView item_collect_num;//+粉丝量
        @ViewInject(R.id.mall_wxnum)
        private TextView item_wxnum;//+订阅号阅读量
        @ViewInject(R.id.mall_comp_id)
        private TextView item_comp_id;//+公司Id
        @ViewInject(R.id.mall_snick)
        private TextView item_nick;//+呢称
        @ViewInject(R.id.mall_exttime)
        private TextView item_time;//+时间
        @ViewInject(R.id.collect_item)
        private LinearLayout item_btn_collect;//+收藏
        @ViewInject(R.id.mall_zhiding)
        private LinearLayout mall_zhiding;//+置顶
        @ViewInject(R.id.mall_tishi_layout)
        private LinearLayout tishi;//提示
        @ViewInject(R.id.line)
        private View line;//分割线
        @ViewInject(R.id.normal_item_for_mall)
        private LinearLayout item_time_layout;
        @ViewInject(R.id.mall_zhiding_icon)
        private ImageView zhiding_icon;

        public CollectHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * 追加数据
     *
     * @param data
     */
    public void addData(ArrayList<MallDataBean> data, SwipyRefreshLayout refreshLayout, int total) {
        this.total = total;
        // Inserting at getItemCount() appends after the current rows; the refresh spinner is then
        // stopped and every row rebound.
        list.addAll(getItemCount(), data);
        refreshLayout.setRefreshing(false);
        this.notifyDataSetChanged();
    }

    /**
     * 首次加载数据
     *
     * @param data
     * @param refreshLayout
     * @param total
     */
    public void FirstAddData(ArrayList<MallDataBean> data, SwipyRefreshLayout refreshLayout, int total) {
        this.total = total;
        // The emptied list is announced first, then the new rows are filled in and rebound from
        // index 0.
        list.clear();
        this.notifyDataSetChanged();
        list.addAll(data);
        refreshLayout.setRefreshing(false);
        this.notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * 对数据项重新赋值,并且移动到new_index位置
     *
     * @param new_index
     * @param position
     * @param dataBean
     */
    public void updateData(int new_index, int position, MallDataBean dataBean) {
        // new_index counts in the list after removal: with 5 rows, moving position 1 to new_index
        // 3 leaves 4 rows and inserts at index 3; the full range change then rebinds every row so
        // captured positions match.
        list.remove(position);
        list.add(new_index, dataBean);
        this.notifyItemMoved(position, new_index);
        this.notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * 对数据项重新赋值
     *
     * @param position
     * @param dataBean
     */
    public void updateData(int position, MallDataBean dataBean) {
        // Replaces in place without moving; position must be inside the list or set throws
        // IndexOutOfBoundsException.
        list.set(position, dataBean);
        this.notifyItemChanged(position);
    }

    /**
     * 清除子项数据
     */
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取所有店铺信息
     *
     * @return ArrayList<MallDataBean>
     */
    public ArrayList<MallDataBean> getMallList() {
        return list;
    }

    /**
     * @param position 移除指定位置列表
     */
    public void removeData(int position) {
        // Rows after position shift down by one, so they are rebound from position onward to
        // refresh their captured positions.
        list.remove(position);
        this.notifyItemRemoved(position);
        this.notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * 点击接口
     */
    public interface OnItemClickListener {

        void onItemClick(int position);

        void onBtnClick(View view, int position);

        void onMoreClick();

        void onLongItemClick(int position);
    }

    /**
     * @param number 传进的数字 根据位数来切断字符串
     * @return 返回一个带有单位的字符串类似 “1.234亿”
     */
    public static String formatNumber(int number) {
        // Chooses a unit by the number of characters in the decimal text and truncates rather than
        // rounds: 19999 gives "1.999万", 123456 gives "12.345万", 1234567 gives "1.234百万", 123456789
        // gives "1.234亿".
        String temp = String.valueOf(number);
        String result = "";
        // Text of ten or more characters, such as 1234567890, matches no case and returns the
        // empty string.
        switch (temp.length()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                result = temp;//小于一万
                break;
            case 5:
                result = temp.substring(0, 1) + "." + temp.substring(1, 4) + "万";
                break;
            case 6:
                result = temp.substring(0, 2) + "." + temp.substring(2, 5) + "万";
                break;
            case 7:
                result = temp.substring(0, 1) + "." + temp.substring(1, 4) + "百万";
                break;
            case 8:
                // This case keeps two decimals: 12345678 gives "12.34百万".
                result = temp.substring(0, 2) + "." + temp.substring(2, 4) + "百万";
                break;
            case 9:
                result = temp.substring(0, 1) + "." + temp.substring(1, 4) + "亿";
                break;
        }
        return result;
    }
}
