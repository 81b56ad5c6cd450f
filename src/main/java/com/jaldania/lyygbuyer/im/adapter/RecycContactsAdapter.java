/*
 * Shows a contact list in a RecyclerView whose adapter position 0 is a header row and whose
 * position p, for p of 1 or more, shows sendBeen entry p - 1. Each contact row shows a
 * letter-group title only on the first entry of its sort letter, a contact-count footer only on
 * the last row, and an action icon chosen from the contact's phone numbers. Every tap is forwarded
 * to the onItemCallBack given at construction with an adapter position, so callers subtract one to
 * index sendBeen. Data arrives through cleanAndAddDate, which replaces the list, or addData, which
 * appends to it; both also stop the given refresh spinner.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.ContactsBean;
import com.jaldania.lyygbuyer.im.bean.MineDateBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RecycContactsAdapter extends RecyclerView.Adapter<MyViewHoder> {

    /**
     * View type codes returned by getItemViewType: only adapter position 0 is HEADER_TYPE, and
     * every other position is CONTENT_TYPE.
     */
    private final int HEADER_TYPE = 0;
    private final int CONTENT_TYPE = 1;
    private Context mContext;
    private onItemCallBack callBack;
    private LayoutInflater mInflater;
    /**
     * Contact entries owned by the adapter; entry i is drawn at adapter position i + 1 because the
     * header takes position 0.
     */
    private ArrayList<ContactsBean> sendBeen = new ArrayList<>();
    /**
     * Filled in by the HeaderHolder constructor, so it stays null until RecyclerView has created
     * the header row.
     */
    private HeaderHolder headerHolder;

    public RecycContactsAdapter(Context context, onItemCallBack callBack) {
        this.mContext = context;
        this.callBack = callBack;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the two codes yields null; getItemViewType only produces these
        // two.
        return viewType == HEADER_TYPE ? new HeaderHolder(mInflater.inflate(R.layout.frgt_friend_item_header, parent, false)) : (viewType == CONTENT_TYPE ? new MyHolder(mInflater.inflate(R.layout.aty_contacts_item, parent, false)) : null);

    }

    @Override
    public void onBindViewHolder(MyViewHoder holder, final int position) {
        if (holder instanceof MyHolder) {
            // The header shifts every contact by one, so adapter position 1 reads sendBeen index
            // 0.
            final ContactsBean bean = sendBeen.get(position - 1);

            MyHolder myHolder = (MyHolder) holder;

            myHolder.nick.setText(bean.getName());
            myHolder.number.setText(bean.getRecord());
            PicassoUtils.setTypeImage(mContext, myHolder.logo, bean.getPortrait(), 1);
            // section is the character code of the entry's first sort letter, and the title shows
            // only when the first index with that letter is this one. With letters A, A, B,
            // indices 0 and 2 show a title while index 1 hides it.
            int section = getSectionForPosition(position - 1);
            if ((position - 1) == getPositionForSection(section)) {//该首字母分组的第一项，显示分组标题
                // Visibility is set on both branches because holders are reused; a recycled row
                // would otherwise keep a title from another contact.
                myHolder.catalog_layout.setVisibility(View.VISIBLE);
                String sortLetters = bean.getSortLetters();
                // The star group's title gets its label text appended after the star symbol.
                if (sortLetters.equals("★")) {
                    sortLetters = sortLetters + " 五星客户";
                }
                myHolder.tvLetter.setText(sortLetters);
            } else {
                myHolder.catalog_layout.setVisibility(View.GONE);
            }
            myHolder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time and is the adapter position, not the
                    // sendBeen index.
                    callBack.onItemBack(position);
                }
            });
            myHolder.item_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    callBack.onItemLongBack(position);
                    return true;
                }
            });
            // The last adapter position is sendBeen.size(), which is the last contact: with 3
            // contacts the item count is 4, and only position 3 shows the footer with the count 3.
            if (position == getItemCount() - 1) {
                myHolder.bottom_layout.setVisibility(View.VISIBLE);
                myHolder.bottom_num.setText(getSendBeenSize() + "位联系人");
            } else {
                myHolder.bottom_layout.setVisibility(View.GONE);
            }
            setOther(bean, myHolder, position);
        } else if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.content_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onHeaderClick(position);
                }
            });
            headerHolder.add_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onHeaderAddClick(position);
                }
            });
            headerHolder.all_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onHeaderAllClick(position);
                }
            });
        }
    }

    /**
     * Builds the contact's phone list, picks the action icon from it, and wires both phone buttons
     * to the callback with that same list. An entry built from the contact's own phone and user
     * type always comes first, followed by any numbers parsed from the cached JSON.
     */
    private void setOther(final ContactsBean bean, MyHolder myHolder, final int position) {
        String cache_phones = bean.getCache_phones();
        final List<MineDateBean.MinePhonesBean> phones = new ArrayList<>();
        MineDateBean.MinePhonesBean minePhonesBean = new MineDateBean.MinePhonesBean("0", mContext.getString(R.string.contacts_add_phone), bean.getPhone(), bean.getUsertype());
        phones.add(0, minePhonesBean);
        // A null or empty cache leaves the list holding only the primary number.
        if (!TextUtils.isEmpty(cache_phones)) {
            List<MineDateBean.MinePhonesBean> minePhonesBeen = GsonUtil.getInstance().resolveJSONArray(cache_phones, MineDateBean.MinePhonesBean.class);
            phones.addAll(minePhonesBeen);
        }
        //usertype：0 去邀请，1 加好友，2 去聊天
        for (int i = 0; i < phones.size(); i++) {
            // Entries are checked in order: the first user type 2 sets the chat icon and stops the
            // scan; otherwise the last entry of type 1 or 0 decides. Types 1 then 0 give the
            // invite icon, while types 0, 2, 1 give the chat icon.
            MineDateBean.MinePhonesBean phonesBean = phones.get(i);
            if (phonesBean.getUsertype() == 2) {
                myHolder.post_other.setImageResource(R.mipmap.contatcs_xiaoxi);
                break;
            } else if (phonesBean.getUsertype() == 1) {
                myHolder.post_other.setImageResource(R.mipmap.contatcs_tianjia);
            } else if (phonesBean.getUsertype() == 0) {
                myHolder.post_other.setImageResource(R.mipmap.contatcs_yaoqing);
            }
        }

        myHolder.post_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One line per phone entry, in the same order as phones, so strings index i
                // describes phones index i.
                ArrayList<String> strings = new ArrayList<>();
                for (int i = 0; i < phones.size(); i++) {
                    MineDateBean.MinePhonesBean phonesBean = phones.get(i);
                    strings.add(phonesBean.getLabel() + " : " + phonesBean.getTel());
                }
                callBack.onPostPhoneBack(phones, strings);
            }
        });
        //点击对应item电话号码事件
        myHolder.post_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each number is tagged with the action its user type allows; an entry whose user
                // type is not 0, 1 or 2 adds no line, so strings and phones stay index-aligned
                // only when every type is one of these.
                ArrayList<String> strings = new ArrayList<>();
                for (int i = 0; i < phones.size(); i++) {
                    MineDateBean.MinePhonesBean phonesBean = phones.get(i);
                    if (phonesBean.getUsertype() == 2) {
                        strings.add(phonesBean.getTel() + "（去聊天）");
                    } else if (phonesBean.getUsertype() == 1) {
                        strings.add(phonesBean.getTel() + "（加好友）");
                    } else if (phonesBean.getUsertype() == 0) {
                        strings.add(phonesBean.getTel() + "（去邀请）");
                    }
                }
                callBack.onPostOtherBack(phones, strings);
            }
        });

    }

    public void addData(ArrayList<ContactsBean> date, SwipyRefreshLayout refreshLayout) {
        // The old item count equals the adapter position of the first new row: with 5 contacts it
        // is 6, and the new rows take positions 6 onward.
        int start = getItemCount();
        // Inserting at index getSendBeenSize() appends the new entries after the existing ones.
        sendBeen.addAll(getSendBeenSize(), date);
        refreshLayout.setRefreshing(false);
        this.notifyItemRangeInserted(start, date.size());
        // Rebinds the row that was last before the append so it hides its footer; with no earlier
        // contacts this position is the header at 0.
        this.notifyItemRangeChanged(start - 1, 1);
    }

    public ArrayList<ContactsBean> getSendBeen() {
        return sendBeen;
    }

    public int getSendBeenSize() {
        return sendBeen.size();
    }

    public void cleanAndAddDate(ArrayList<ContactsBean> date, SwipyRefreshLayout refreshLayout) {
        // Clearing and notifying first drops all old rows, with their footer and group titles,
        // before the new entries are inserted.
        sendBeen.clear();
        this.notifyDataSetChanged();
        sendBeen.addAll(date);
        refreshLayout.setRefreshing(false);
        this.notifyItemRangeInserted(0, getItemCount());
    }

    public void removeData(int position) {
        // position is an adapter position, and the entry removed is sendBeen index position - 1,
        // so position 3 removes index 2.
        if (position < getItemCount() && (position - 1) < getItemCount()) {
            sendBeen.remove(position - 1);
            this.notifyItemRemoved(position);
            // Rebinding from the row before the removed one onward refreshes the group titles, the
            // footer and the positions captured by later click listeners.
            this.notifyItemRangeChanged(position - 1, getItemCount());
        }
    }

    /**
     * Takes a sendBeen index, not an adapter position, and returns the first character of its sort
     * letters as a number.
     */
    public int getSectionForPosition(int position) {
        return sendBeen.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan, so each contact bind costs time proportional to the list size; -1 when no
        // entry matches never equals a bound index, so no title shows then.
        for (int i = 0; i < getSendBeenSize(); i++) {
            String sortStr = sendBeen.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        // One extra item for the header row at position 0, so an empty list still shows the
        // header.
        return sendBeen.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER_TYPE : CONTENT_TYPE;
    }

    /**
     * Returns null until RecyclerView has created the header row.
     */
    public RecycContactsAdapter.HeaderHolder getHeaderHolder() {
        return headerHolder;
    }

    public void setHeaderHolder(RecycContactsAdapter.HeaderHolder headerHolder) {
        this.headerHolder = headerHolder;
    }

    class MyHolder extends MyViewHoder {

        @ViewInject(R.id.item_layout)
        private LinearLayout item_layout;

        @ViewInject(R.id.item_bottom_layout)
        private LinearLayout bottom_layout;
        @ViewInject(R.id.item_bottom_num)
        private TextView bottom_num;

        @ViewInject(R.id.item_logo)
        private SelectableRoundedImageView logo;
        @ViewInject(R.id.item_nick)
        private TextView nick;
        @ViewInject(R.id.item_number)
        private TextView number;
        @ViewInject(R.id.catalog_layout)
        private LinearLayout catalog_layout;
        @ViewInject(R.id.catalog)
        private TextView tvLetter;

        @ViewInject(R.id.item_post_phone)
        private ImageView post_phone;
        @ViewInject(R.id.item_post_other)
        private ImageView post_other;

        public MyHolder(View view) {
            super(view);
        }
    }

    public class HeaderHolder extends MyViewHoder {
        @ViewInject(R.id.item_logo)
        public SelectableRoundedImageView logo;

        @ViewInject(R.id.item_content_layout)
        private LinearLayout content_layout;

        @ViewInject(R.id.item_add_layout)
        private LinearLayout add_layout;
        @ViewInject(R.id.item_all_layout)
        private LinearLayout all_layout;

        @ViewInject(R.id.item_name)
        public TextView name;
        @ViewInject(R.id.item_content)
        public TextView content;
        @ViewInject(R.id.item_dot)
        public TextView dot;

        public HeaderHolder(View view) {
            super(view);
            // The holder is stored before onInItView runs, so the callback can already reach the
            // header's views through getHeaderHolder; a newly created header holder replaces the
            // stored one.
            setHeaderHolder(this);
            callBack.onInItView();
        }
    }

    /**
     * Callbacks fired on taps and on header creation; every int argument is an adapter position,
     * where the header is 0 and contacts start at 1, and the two phone callbacks receive the lists
     * setOther builds at tap time.
     */
    public interface onItemCallBack {
        void onInItView();

        void onItemBack(int position);

        void onItemLongBack(int position);

        void onPostPhoneBack(List<MineDateBean.MinePhonesBean> phones, ArrayList<String> strings);

        void onPostOtherBack(List<MineDateBean.MinePhonesBean> phones, ArrayList<String> strings);

        void onHeaderClick(int position);

        void onHeaderAddClick(int position);

        void onHeaderAllClick(int position);

    }
}
