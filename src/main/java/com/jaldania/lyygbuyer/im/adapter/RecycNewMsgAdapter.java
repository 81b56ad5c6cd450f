/*
 * Renders a recent-conversation list of PushChat entries. Each row shows the sender nick, time, a
 * one-line preview of the last message, an unread count or new-message marker, an avatar, an
 * approval badge and a failed-send icon, and taps and long presses go by position to
 * onItemCallBack. Entries whose sender id equals the fixed id compared throughout are shown as the
 * system message, with a bundled icon and a millisecond timestamp. addData replaces the whole
 * list, optionally running sortMsg first so that entry sits on top, while updateData and
 * removeData change single rows with matching notify calls. The GsonUtil passed in parses JSON
 * message bodies into beans for the preview.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.bean.MallProductDataBean;
import com.jaldania.lyygbuyer.im.bean.MessageBijiBean;
import com.jaldania.lyygbuyer.im.bean.MsgErrorBean;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;

public class RecycNewMsgAdapter extends RecyclerView.Adapter<RecycNewMsgAdapter.MyHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Live backing list; getData returns this same instance.
     */
    private ArrayList<PushChat> data = new ArrayList<>();
    private onItemCallBack itemCallBack;
    private GsonUtil gsonUtil;

    public RecycNewMsgAdapter(Context mContext, GsonUtil gsonUtil, onItemCallBack itemCallBack) {
        this.mContext = mContext;
        this.gsonUtil = gsonUtil;
        this.itemCallBack = itemCallBack;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(mInflater.inflate(R.layout.item_lates_chat_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        PushChat pushChat = data.get(position);
        String fromid = pushChat.getChatFromMsgId();
        // For the system sender the stored time is parsed as epoch milliseconds with
        // Long.parseLong, which throws on non-numeric text; sortMsg fills it from
        // System.currentTimeMillis for entries it creates. Other senders' times go to the
        // string-based formatter.
        if ("LYB549hjke8".equals(fromid)) {
            holder.tvChatNick.setText("系统消息");
            holder.tvChatFormatTime.setText(TimeUtils.getTimeDisplay(Long.parseLong(pushChat.getChatFormatTime())));
        } else {
            holder.tvChatNick.setText(pushChat.getChatNick());
            holder.tvChatFormatTime.setText(TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime()));
        }
        // The warning icon shows only while the entry is not marked as sent successfully.
        if (pushChat.isSendSuccess()) {
            holder.ivOmaiGa.setVisibility(View.GONE);
        } else {
            holder.ivOmaiGa.setVisibility(View.VISIBLE);
        }
        holder.tvChatMsgFromId.setText(pushChat.getChatFromMsgId());
        setTypeContent(holder, pushChat);
        boolean remind = pushChat.isRemind();
        // Count and remind flag choose the marker: above 99 the count text reads 99+, and at 0
        // neither count nor new-message text shows. Otherwise remind true shows the numeric badge
        // and hides the remind icon, while remind false hides the count and shows the new-message
        // text and remind icon. E.g. count 150 with remind true shows a 99+ badge; count 5 with
        // remind false shows the new-message text instead of 5.
        int count = pushChat.getChatmsgcount();
        if (count > 99) {
            holder.tvChatUnreadMsgCount.setText("99+");
            if (remind) {
                holder.tvChatNewMsgRemind.setVisibility(View.GONE);
                holder.tvChatUnreadMsgCount.setVisibility(View.VISIBLE);
                holder.ivRemind.setVisibility(View.GONE);
            } else {
                holder.tvChatNewMsgRemind.setVisibility(View.VISIBLE);
                holder.tvChatUnreadMsgCount.setVisibility(View.GONE);
                holder.ivRemind.setVisibility(View.VISIBLE);
            }
        } else if (count == 0) {
            holder.tvChatUnreadMsgCount.setText(String.valueOf(0));
            holder.tvChatNewMsgRemind.setVisibility(View.GONE);
            holder.tvChatUnreadMsgCount.setVisibility(View.GONE);
            if (remind) {
                holder.ivRemind.setVisibility(View.GONE);
            } else {
                holder.ivRemind.setVisibility(View.VISIBLE);
            }
        } else {
            if (remind) {
                holder.tvChatNewMsgRemind.setVisibility(View.GONE);
                holder.tvChatUnreadMsgCount.setVisibility(View.VISIBLE);
                holder.tvChatUnreadMsgCount.setText(String.valueOf(count));
                holder.ivRemind.setVisibility(View.GONE);
            } else {
                holder.tvChatNewMsgRemind.setVisibility(View.VISIBLE);
                holder.tvChatUnreadMsgCount.setText(String.valueOf(count));
                holder.tvChatUnreadMsgCount.setVisibility(View.GONE);
                holder.ivRemind.setVisibility(View.VISIBLE);
            }
        }
        // System entries use a bundled image; other entries load their portrait through
        // PicassoUtils.
        if ("LYB549hjke8".equals(fromid)) {
            holder.ivChatLogo.setImageResource(R.mipmap.servermsg);
        } else {
            PicassoUtils.setImage(mContext, holder.ivChatLogo, pushChat.getChatPortrait());
        }

        // Only an approve value of exactly 1 shows the badge.
        if (pushChat.getApprove() == 1) {
            holder.vip.setVisibility(View.VISIBLE);
        } else {
            holder.vip.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCallBack.onItemShortCallBack(position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so no click follows it.
                itemCallBack.onItemLongCallBack(position);
                return true;
            }
        });
    }

    /**
     * 这个主要设置item中的内容
     *
     * @param holder
     * @param pushChat
     */
    private void setTypeContent(MyHolder holder, PushChat pushChat) {
        // Chooses the preview by message type: 0 is plain text, 1 to 4 become bracketed
        // placeholders, 7 and 9 parse JSON to show a title, 105 shows the raw message and 106
        // shows the msg field of a parsed JSON body.
        int FileType = pushChat.getChatMsgType();
        switch (FileType) {
            case 0: {
                String yg_order = "yg://order/";
                String yg_remind = "yg://remind/";
                String chat_Message = pushChat.getChatMessage();
                if (chat_Message.contains(yg_order)) {
                    chat_Message = chat_Message.substring(0, Math.max(0, chat_Message.lastIndexOf(yg_order) - 3));
                } else if (chat_Message.contains(yg_remind)) {
                    chat_Message = chat_Message.substring(0, Math.max(0, chat_Message.lastIndexOf(yg_remind) - 3));
                }
                holder.tvChatMessage.setText(chat_Message);
                break;
            }
            case 1:
                holder.tvChatMessage.setText("[图片]");
                break;
            case 2:
                holder.tvChatMessage.setText("[音频]");
                break;
            case 3:
                holder.tvChatMessage.setText("[视频]");
                break;
            case 4:
                holder.tvChatMessage.setText("[文件]");
                break;
            case 7: {
                // The body is parsed as JSON into MessageBijiBean and its title is prefixed with
                // [推送].
                MessageBijiBean data = gsonUtil.resolveJSONObject(pushChat.getChatMessage(), MessageBijiBean.class);
                holder.tvChatMessage.setText("[推送] " + data.getTitle());
                break;
            }
            case 9: {
                String content = null;
                // Mall type 0 parses the mall data as a shop and 1 as a product; for any other
                // value content is still null when it reaches setText.
                if (Integer.valueOf(pushChat.getMallType()) == 0) {
                    MallDataBean mallDataBean = gsonUtil.resolveJSONObject(pushChat.getMallData(), MallDataBean.class);
                    content = "[商铺] " + mallDataBean.getTitle();
                } else if (Integer.valueOf(pushChat.getMallType()) == 1) {
                    MallProductDataBean productDataBean = gsonUtil.resolveJSONObject(pushChat.getMallData(), MallProductDataBean.class);
                    content = "[商品] " + productDataBean.getTitle();
                }
                holder.tvChatMessage.setText(content);
                break;
            }
            case 105:
                holder.tvChatMessage.setText(pushChat.getChatMessage());
                break;
            case 106:
                String chatMessage = pushChat.getChatMessage();
                // An empty body skips parsing and does not touch the preview text.
                if (!TextUtils.isEmpty(chatMessage)) {
                    MsgErrorBean msgErrorBean = gsonUtil.resolveJSONObject(chatMessage, MsgErrorBean.class);
                    holder.tvChatMessage.setText(String.valueOf(msgErrorBean.getMsg()));
                }
                break;
        }
    }

    public void addData(ArrayList<PushChat> data, SwipyRefreshLayout refreshLayout, int type) {
        ArrayList<PushChat> list = new ArrayList<>();
        // Type 0 runs sortMsg, which reorders and may add to the caller's list; any other type
        // copies the list as given.
        if (type == 0) {
            list = sortMsg(data);
        } else {
            list.addAll(data);
        }
        // Clearing and notifying first drops every old row, then the new entries are added, the
        // spinner stops and all positions are rebound.
        this.data.clear();
        notifyDataSetChanged();
        this.data.addAll(list);
        refreshLayout.setRefreshing(false);
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Changes the given list in place and returns it. Only the first entry with the system id is
     * moved to the front and renamed; later ones stay put. E.g. [A, SYS, B] becomes [SYS, A, B],
     * and [A, B] becomes [placeholder, A, B].
     */
    public ArrayList<PushChat> sortMsg(ArrayList<PushChat> arrayList) {
        if (arrayList.size() > 0) {//在集合里面查找系统消息，移到第一位
            PushChat newPushchat = null;
            boolean ServerMsg = false;
            for (int i = 0; i < arrayList.size(); i++) {
                PushChat pushChat = arrayList.get(i);
                // getChatFromMsgId must be non-null here, since equals is called on it.
                if (pushChat.getChatFromMsgId().equals("LYB549hjke8")) {
                    newPushchat = pushChat;
                    newPushchat.setChatNick("系统消息");
                    // Breaking right after the remove keeps the loop from walking the shifted
                    // list.
                    arrayList.remove(i);
                    ServerMsg = true;
                    break;
                }
            }
            if (!ServerMsg) {//如果没有系统消息，本地添加
                // The placeholder is marked sent and reminded, so the failed-send icon, remind
                // icon and new-message text all stay hidden. Its time is the current epoch
                // milliseconds, which matches the numeric parse in onBindViewHolder.
                newPushchat = new PushChat();
                newPushchat.setChatFromMsgId("LYB549hjke8");
                newPushchat.setChatNick("系统消息");
                newPushchat.setIsRemind(true);
                newPushchat.setSendSuccess(true);
                newPushchat.setChatMessage("暂无消息");
                newPushchat.setChatFormatTime(String.valueOf(System.currentTimeMillis()));
            }
            arrayList.add(0, newPushchat);
        } else if (arrayList.size() == 0) {//列表为空，自动补上系统消息
            PushChat newPushchat = new PushChat();
            newPushchat.setChatFromMsgId("LYB549hjke8");
            newPushchat.setChatMessage("暂无消息");
            newPushchat.setChatNick("系统消息");
            newPushchat.setSendSuccess(true);
            newPushchat.setIsRemind(true);
            newPushchat.setChatFormatTime(String.valueOf(System.currentTimeMillis()));
            arrayList.add(0, newPushchat);
        }
        return arrayList;
    }

    public void updateData(int position, PushChat data) {
        // ArrayList.set throws IndexOutOfBoundsException for a position outside the list; only
        // that row is rebound.
        this.data.set(position, data);
        notifyItemChanged(position);
    }

    public void removeData(int position) {
        // Positions at or past the end are ignored; later rows are rebound so their listeners
        // carry the shifted index.
        if (position < getItemCount() && position - 1 < getItemCount()) {
            data.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
        }
    }

    public ArrayList<PushChat> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyHolder extends MyViewHoder {
        @ViewInject(R.id.chat_msg_logo)
        private ImageView ivChatLogo;

        @ViewInject(R.id.chat_msg_nick)
        private TextView tvChatNick;

        @ViewInject(R.id.chat_from_msg_id)
        private TextView tvChatMsgFromId;

        @ViewInject(R.id.chat_last_msg_content)
        private TextView tvChatMessage;

        @ViewInject(R.id.chat_last_msg_time)
        private TextView tvChatFormatTime;

        @ViewInject(R.id.chat_unread_msg_count)
        private TextView tvChatUnreadMsgCount;//未读消息数量

        @ViewInject(R.id.msg_remind_iv)
        private ImageView ivRemind;

        @ViewInject(R.id.new_msg_remind_show)
        private TextView tvChatNewMsgRemind;//有新消息通知

        @ViewInject(R.id.chat_msg_vip)
        private ImageView vip;

        @ViewInject(R.id.omaiga_img)
        private ImageView ivOmaiGa;

        public MyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Both methods receive the adapter position captured when the row was bound.
     */
    public interface onItemCallBack {
        void onItemLongCallBack(int position);

        void onItemShortCallBack(int position);
    }
}
