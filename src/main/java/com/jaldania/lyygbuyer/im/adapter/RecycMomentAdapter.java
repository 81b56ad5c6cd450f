/*
 * Backs a social feed list: a fixed profile header at adapter position 0, followed by one row per
 * entry in momentList. Adapter positions are offset by mHeaderCount, so row position p reads list
 * index p - 1; updateData, removeData and the click callbacks all work in adapter positions.
 * Binding fills each row from its MomentDataBean, picks one of three content layouts by photo
 * type, and rebuilds the like and comment section through UpdateUI. User taps pass through a
 * network-connectivity check and are then forwarded to the OnItemClickListener supplied by the
 * host. The header holder registers itself on creation so that removeData can toggle its
 * empty-state view.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.bean.MomentDataBean;
import com.jaldania.lyygbuyer.im.bean.OptCommentBean;
import com.jaldania.lyygbuyer.im.bean.OptthumbBean;
import com.jaldania.lyygbuyer.im.internet.User;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.MomentUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.ScreenUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.jaldania.lyygbuyer.im.view.MultiImageView;
import com.jaldania.lyygbuyer.im.view.NoScrollListView;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The type of each position comes from getItemViewType; onCreateViewHolder inflates the matching
 * layout and onBindViewHolder branches on the holder's class.
 */
public class RecycMomentAdapter extends RecyclerView.Adapter<MyViewHoder> {
    private List<MomentDataBean> momentList;
    private Activity context;
    private LayoutInflater mLayoutInflater;
    /**
     * Chooses whether the header shows the stored user name and which broadcast the header sends
     * when it is created.
     */
    private boolean isActivity;
    private MomentUtils momentUtils;
    private OnItemClickListener listener;
    public HeaderViewHolder headerHolder;
    /**
     * Overwritten on every content bind, so between binds it holds whichever row was bound most
     * recently; the click listeners below capture position rather than this field.
     */
    private MomentDataBean data;
    private int index;
    private CommentAdapter commentAdapter;
    /**
     * Number of lines a collapsed text block shows before the expand label appears.
     */
    int maxDescripLine = 3;

    /**
     * Passed to MomentUtils; its switch has no cases, so every message returns false.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

            }
            return false;
        }
    });

    /**
     * The user, gson and userid field initializers declared lower in the class run before this
     * body, so MomentUtils receives initialized instances.
     */
    public RecycMomentAdapter(Activity context, List<MomentDataBean> momentList, OnItemClickListener listener, boolean isActivity) {
        this.context = context;
        this.momentList = momentList;
        this.listener = listener;
        this.isActivity = isActivity;
        mLayoutInflater = LayoutInflater.from(context);
        momentUtils = new MomentUtils(context, user, gson, mHandler);
    }

    @Override
    public MyViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only ever returns the two known types, so the null branch is reached
        // only if that method changes.
        return viewType == ITEM_TYPE_HEADER ?
                new HeaderViewHolder(mLayoutInflater.inflate(R.layout.moment_title, parent, false)) :
                (viewType == ITEM_TYPE_CONTENT ?
                        new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_moment_layout, parent, false)) : null
                );
    }

    @Override
    public void onBindViewHolder(MyViewHoder holder, final int position) {
        // Click handlers report position 0 for header taps, which no content row can have, because
        // rows begin at position 1.
        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // The name is written only in activity mode and only when a non-empty name is stored;
            // otherwise the layout's own text remains.
            if (isActivity && Config.getUserName() != null && !Config.getUserName().equals("")) {
                headerHolder.mName.setText(Config.getUserName());
            }

            headerHolder.opt_msg_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap handler below uses this pattern: when offline it shows the internet
                    // message and returns without calling the listener.
                    if (!CommonUtils.isNetworkConnected()) {
                        CommonIntentUtils.displayMsg(context.getString(R.string.internet_message));
                        return;
                    }
                    listener.onMsgClick(v, headerHolder);
                }
            });


            headerHolder.mThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isNetworkConnected()) {
                        CommonIntentUtils.displayMsg(context.getString(R.string.internet_message));
                        return;
                    }
                    listener.onBgClick(0);
                }
            });

            headerHolder.mName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isNetworkConnected()) {
                        CommonIntentUtils.displayMsg(context.getString(R.string.internet_message));
                        return;
                    }
                    listener.onUserMomentClick(0);
                }
            });

            headerHolder.mPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isNetworkConnected()) {
                        CommonIntentUtils.displayMsg(context.getString(R.string.internet_message));
                        return;
                    }
                    listener.onUserMomentClick(0);
                }
            });

        } else if (holder instanceof ContentViewHolder) {
            // Converts the adapter position to a list index; with one header, position 4 reads
            // momentList.get(3).
            index = position - mHeaderCount;
            data = momentList.get(index);
            final ContentViewHolder viewHolder = (ContentViewHolder) holder;

            if (data.getApprove() == 1) {
                viewHolder.vip.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vip.setVisibility(View.GONE);
            }
            PicassoUtils.setGuideImage(context, viewHolder.usericon, APIConstants.API_AVATAR + data.getPortrait());

            viewHolder.usericon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isNetworkConnected()) {
                        CommonIntentUtils.displayMsg(context.getString(R.string.internet_message));
                        return;
                    }
                    listener.onUserMomentClick(position);
                }
            });

            viewHolder.username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isNetworkConnected()) {
                        CommonIntentUtils.displayMsg(context.getString(R.string.internet_message));
                        return;
                    }
                    listener.onUserMomentClick(position);
                }
            });

            viewHolder.username.setText(data.getNick());
            viewHolder.time.setText(TimeUtils.getStringTimeDisplay(data.getExttime()));
            viewHolder.option.setImageResource(R.drawable.comment);
            viewHolder.option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isNetworkConnected()) {
                        CommonIntentUtils.displayMsg(context.getString(R.string.internet_message));
                        return;
                    }
                    listener.onClick(v, viewHolder, position);
                }
            });

            // userid is captured when the adapter is constructed, so the delete button appears
            // only on rows whose author matches the phone stored at that time.
            if (userid.equals(data.getUserid())) {
                viewHolder.dele.setVisibility(View.VISIBLE);
                viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CommonUtils.isNetworkConnected()) {
                            CommonIntentUtils.displayMsg(context.getString(R.string.internet_message));
                            return;
                        }
                        listener.onDeleClick(position);
                    }
                });
            } else {
                viewHolder.dele.setVisibility(View.GONE);
            }
            // Called before the content switch, so the like and comment section is refreshed
            // whatever the photo type.
            UpdateUI(viewHolder, data, position);


            // A promotion name takes priority: when it is present the company name is hidden and
            // only the look link is shown, and its tap skips the network check.
            if (!TextUtils.isEmpty(data.getSpreadparams().getName())) {
                viewHolder.companyname.setVisibility(View.GONE);
                viewHolder.look.setVisibility(View.VISIBLE);
                viewHolder.look.setText(data.getSpreadparams().getName());
                viewHolder.look.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLookClick(position);
                    }
                });
            } else {
                viewHolder.look.setVisibility(View.GONE);
                if (data.getCompanyparams() == null || TextUtils.isEmpty(data.getCompanyparams().getName())) {
                    viewHolder.companyname.setVisibility(View.GONE);
                } else {
                    viewHolder.companyname.setVisibility(View.VISIBLE);
                    viewHolder.companyname.setText(data.getCompanyparams().getName());
                    viewHolder.companyname.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onCompanyCallBack(position);
                        }
                    });
                }
            }

            // Type 1 shows a link card with thumbnail and description, type 2 shows text only, and
            // type 3 shows text plus an image grid. Any other value changes none of the three
            // views, so they keep whatever visibility the recycled holder had.
            switch (data.getPhototype()) {
                case 1:
                    viewHolder.webContentLayout.setVisibility(View.VISIBLE);
                    viewHolder.pictures.setVisibility(View.GONE);
                    viewHolder.moment_layout.setVisibility(View.GONE);
                    viewHolder.webContentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CommonUtils.isNetworkConnected()) {
                                CommonIntentUtils.displayMsg(context.getString(R.string.internet_message));
                                return;
                            }
                            listener.onItemClick(position);
                        }
                    });

                    PicassoUtils.setGuideImage(context, viewHolder.thumbnail, APIConstants.API_AVATAR + data.getThumb());
                    viewHolder.contain.setText(data.getDsp());
                    break;

                case 2:
                    viewHolder.webContentLayout.setVisibility(View.GONE);
                    viewHolder.pictures.setVisibility(View.GONE);
                    viewHolder.moment_layout.setVisibility(View.VISIBLE);
                    viewHolder.moment_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CommonUtils.isNetworkConnected()) {
                                CommonIntentUtils.displayMsg(context.getString(R.string.internet_message));
                                return;
                            }
                            listener.onItemClick(position);
                        }
                    });

                    viewHolder.title.setText(data.getTitle());
                    SettingAllContent(viewHolder.title, viewHolder.All_content, data);
                    break;
                // The grid reports the tapped image index, which is forwarded together with the
                // row's adapter position.
                case 3:
                    viewHolder.webContentLayout.setVisibility(View.GONE);
                    viewHolder.pictures.setVisibility(View.VISIBLE);
                    viewHolder.moment_layout.setVisibility(View.VISIBLE);
                    viewHolder.moment_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CommonUtils.isNetworkConnected()) {
                                CommonIntentUtils.displayMsg(context.getString(R.string.internet_message));
                                return;
                            }
                            listener.onItemClick(position);
                        }
                    });

                    viewHolder.title.setText(data.getTitle());
                    viewHolder.pictures.setList(data.getPhotocollections());
                    viewHolder.pictures.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int index) {
                            listener.onMultiImageViewclick(position, index);
                        }
                    });
                    SettingAllContent(viewHolder.title, viewHolder.All_content, data);
                    break;
            }
        }
    }

    public List<MomentDataBean> getMomentList() {
        return momentList;
    }

    @Override
    public int getItemCount() {
        // Total is header plus list entries; an empty list still yields one item, so the header is
        // always shown.
        return mHeaderCount + getContentItemCount();
    }

    /**
     * start is taken before the insert, giving the first new adapter position: with 5 entries,
     * start is 6 and 3 new entries occupy positions 6 to 8. The new items are appended at the end
     * of the list, and the refresh spinner is stopped here.
     */
    public void addData(List<MomentDataBean> data, SwipyRefreshLayout refreshLayout) {
        int start = getItemCount();
        momentList.addAll(getContentItemCount(), data);
        refreshLayout.setRefreshing(false);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Replaces the entry for an adapter position. If the row's holder is found on screen, only its
     * like and comment section is redrawn through UpdateUI; otherwise the adapter is told to
     * rebind that position.
     */
    public void updateData(int position, MomentDataBean data, RecyclerView recycler, LinearLayoutManager manager) {
        momentList.set(position - 1, data);
        ContentViewHolder viewHolder = getViewHolder(position, recycler, manager);
        if (viewHolder == null) {
            notifyItemChanged(position);
        } else {
            UpdateUI(viewHolder, data, position);
        }
    }

    public void updateData(int position, MomentDataBean data) {
        momentList.set(position - 1, data);
        notifyItemChanged(position);
    }


    /**
     * The divider is visible only when a row has both likes and comments; the whole like layout is
     * hidden only when it has neither. Example: 2 likes and 0 comments show the layout without the
     * divider.
     */
    public void UpdateUI(final ContentViewHolder viewHolder, MomentDataBean data, int position) {
        if (data.getOptthumb().size() == 0 && data.getOptcomment().size() == 0) {
            if (data.getOptcomment().size() == 0) {
                viewHolder.line.setVisibility(View.GONE);
            }
            viewHolder.like_layout.setVisibility(View.GONE);
        } else {
            if (data.getOptcomment().size() == 0 || data.getOptthumb().size() == 0) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            viewHolder.like_layout.setVisibility(View.VISIBLE);
        }


        // When there are no likes, the pid is stored as the tag of the like view, which is hidden
        // here.
        if (data.getOptthumb() != null && data.getOptthumb().size() != 0) {
            momentUtils.showLike(viewHolder.parise, viewHolder.parise_icon, data);
        } else {
            viewHolder.parise.setVisibility(View.GONE);
            viewHolder.parise_icon.setVisibility(View.GONE);
            viewHolder.parise.setTag(data.getPid());
        }


        // The digg flag becomes true if any like's userid matches the stored phone and false
        // otherwise; with an empty like list the loop does not run and the flag keeps its previous
        // value.
        ArrayList<OptthumbBean> optthumb = data.getOptthumb();
        if (optthumb != null) {
            for (int i = 0; i < optthumb.size(); i++) {
                if (optthumb.get(i).getUserid().equals(Config.getUserPhone())) {
                    data.setDigg(true);
                    break;
                } else {
                    data.setDigg(false);
                }
            }
        }


        // A new CommentAdapter is created on each call; requestLayout makes the non-scrolling list
        // measure its new rows.
        ArrayList<OptCommentBean> optcomment = data.getOptcomment();
        if (optcomment != null) {
            commentAdapter = new CommentAdapter(context, optcomment);
            viewHolder.commentList.setAdapter(commentAdapter);
            viewHolder.commentList.requestLayout();
            viewHolder.commentList.setVisibility(View.VISIBLE);
        } else {
            viewHolder.commentList.setVisibility(View.GONE);
        }

        // pos is the comment's index in the list, while position is the row's adapter position;
        // both go to the listener.
        viewHolder.commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (!CommonUtils.isNetworkConnected()) {
                    CommonIntentUtils.displayMsg(context.getString(R.string.internet_message));
                    return;
                }
                listener.onItemClick(view, viewHolder, position, pos);
            }
        });
    }

    /**
     * Maps an adapter position to a child index by subtracting the first visible position: when
     * the first visible position is 2, position 5 is child 3. Positions above the first visible
     * one return null. The result is cast to ContentViewHolder, so callers pass row positions and
     * not the header position.
     */
    public ContentViewHolder getViewHolder(int position, RecyclerView mRecyclerView, LinearLayoutManager layoutManager) {
        ContentViewHolder viewHolder = null;
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (position - firstItemPosition >= 0) {
            View view = mRecyclerView.getChildAt(position - firstItemPosition);
            if ((mRecyclerView.getChildViewHolder(view)) != null) {
                viewHolder = (ContentViewHolder) mRecyclerView.getChildViewHolder(view);
            }
        }
        return viewHolder;
    }

    /**
     * Sends a broadcast before clearing the list, then asks for a full rebind; only the header is
     * left afterwards.
     */
    public void clearData() {
        Intent intent = new Intent("com.jaldania.weizhuanbao.COMMENT_PHOTO");
        context.sendBroadcast(intent);
        momentList.clear();
        notifyDataSetChanged();
    }

    /**
     * Takes an adapter position, so the list index is position - 1.
     */
    public void removeData(int position) {
        momentList.remove(position - 1);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound because their click listeners captured their old
        // positions when they were bound; without this they would report positions shifted by one.
        notifyItemRangeChanged(position, getItemCount());

        // Depends on the header holder having been created, since getHeaderHolder is set only in
        // HeaderViewHolder's constructor.
        if (getMomentList().size() == 0) {
            getHeaderHolder().moment_empty.setVisibility(View.VISIBLE);
        } else {
            getHeaderHolder().moment_empty.setVisibility(View.GONE);
        }
    }


    public class HeaderViewHolder extends MyViewHoder {
        @ViewInject(R.id.moment_user_info_icon_iv)
        public SelectableRoundedImageView mPortrait;

        @ViewInject(R.id.moment_user_info_username_tv)
        public TextView mName;

        @ViewInject(R.id.moment_header_bg_iv)
        public ImageView mThumb;

        @ViewInject(R.id.moment_user_info_signature)
        public TextView signature;

        @ViewInject(R.id.opt_show_avatar_view)
        public ImageView opt_msg_avatar;

        @ViewInject(R.id.show_opt_msg_count)
        public TextView opt_msg_count;

        @ViewInject(R.id.opt_show_msg_layout)
        public LinearLayout opt_msg_layout;

        @ViewInject(R.id.moment_empty)
        public LinearLayout moment_empty;

        /**
         * signature is read right after super(itemView), so this relies on the annotated views
         * already being injected at that point. The holder stores itself in the adapter, gives the
         * signature half the screen width, and sends one broadcast on every creation plus a second
         * whose action depends on isActivity.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            setHeaderHolder(this);
            ViewGroup.LayoutParams pls = signature.getLayoutParams();
            pls.width = ScreenUtils.getScreenWidth(context) / 2;
            signature.setLayoutParams(pls);

            Intent intent = new Intent("com.jaldania.weizhuanbao.COMMENT_PHOTO");
            context.sendBroadcast(intent);

            if (isActivity) {
                Intent intent2 = new Intent("com.jaldania.weizhuanbao.UPDATE_PUBLIC_STATE_REMIND_FRAME");
                context.sendBroadcast(intent2);
            } else {
                Intent intent3 = new Intent("com.jaldania.weizhuanbao.COMMENT_UPDATE");
                context.sendBroadcast(intent3);
            }
        }
    }


    /**
     * Views for one feed row, bound by onBindViewHolder and refreshed in place by UpdateUI.
     */
    public class ContentViewHolder extends MyViewHoder {
        @ViewInject(R.id.item_moment_layout)
        LinearLayout moment_layout;

        @ViewInject(R.id.item_moment_usericon_iv)
        ImageView usericon;

        @ViewInject(R.id.item_moment_content_cancel)
        TextView dele;

        @ViewInject(R.id.item_moment_content_look)
        TextView look;

        @ViewInject(R.id.item_moment_content_username_tv)
        TextView username;

        @ViewInject(R.id.item_moment_content_time_tv)
        TextView time;

        @ViewInject(R.id.item_moment_content_option_iv)
        ImageView option;

        @ViewInject(R.id.item_moment_usericon_vip)
        private ImageView vip;

        @ViewInject(R.id.item_moment_content_companyname)
        TextView companyname;

        @ViewInject(R.id.item_moment_content_thumbnail_iv)
        ImageView thumbnail;

        @ViewInject(R.id.item_moment_content_title_content)
        TextView All_content;

        @ViewInject(R.id.item_moment_comment_show_lv)
        NoScrollListView commentList;

        @ViewInject(R.id.item_moment_content_title_tv)
        TextView title;

        @ViewInject(R.id.item_moment_content_describtion_tv)
        TextView preview;

        @ViewInject(R.id.item_moment_content_describtion_tv)
        TextView contain;

        @ViewInject(R.id.item_web_moment_content_layout)
        LinearLayout webContentLayout;

        @ViewInject(R.id.item_moment_content_username_tv_layout)
        LinearLayout tv_layout;

        @ViewInject(R.id.item_moment_content_pictures_rv)
        MultiImageView pictures;

        @ViewInject(R.id.item_moment_parise_show_lv)
        LinearLayout parise;

        @ViewInject(R.id.item_moment_parise_show_icon)
        ImageView parise_icon;

        @ViewInject(R.id.item_moment_comment_line)
        View line;

        @ViewInject(R.id.item_moment_content_like_layout)
        LinearLayout like_layout;

        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Positions passed to these callbacks are adapter positions, so the list index is position -
     * 1; 0 refers to the header.
     */
    public interface OnItemClickListener {
        void onMultiImageViewclick(int pos, int index);

        void onClick(View view, ContentViewHolder viewHolder, int position);

        void onItemClick(View view, ContentViewHolder viewHolder, int position, int pos);

        void onCompanyCallBack(int position);

        void onLookClick(int position);

        void onDeleClick(int position);

        void onMsgClick(View view, HeaderViewHolder viewHolder);

        void onBgClick(int pos);

        void onItemClick(int position);

        void onUserMomentClick(int position); //我的朋友圈
    }


    /**
     * Header and content view types; position 0 is always the header.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;

    /**
     * Offset between adapter positions and list indices. updateData and removeData subtract 1
     * directly rather than reading this value.
     */
    private int mHeaderCount = 1;

    private User user = new User();

    private GsonUtil gson = new GsonUtil();
    /**
     * Read once when the adapter is created; a later change to the stored phone does not reach
     * this field.
     */
    private String userid = Config.getUserPhone();

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        }
        return ITEM_TYPE_CONTENT;
    }

    public int getContentItemCount() {
        return momentList.size();
    }

    /**
     * Null until the header view holder has been created.
     */
    public HeaderViewHolder getHeaderHolder() {
        return headerHolder;
    }

    public void setHeaderHolder(HeaderViewHolder headerHolder) {
        this.headerHolder = headerHolder;
    }


    /**
     * content is the text to clamp and setting is the label that toggles it; the row binder passes
     * the title view and All_content.
     */
    public void SettingAllContent(final TextView content, final TextView setting, MomentDataBean data) {
        // Posted so that it runs after layout, when getLineCount reflects the text's real
        // wrapping. With 5 lines of height 40, the text is clipped to 120 pixels and the label is
        // shown; with 2 lines the height is 80 and the label is hidden.
        content.post(new Runnable() {
            @Override
            public void run() {
                if (content.getLineCount() > maxDescripLine) {
                    setting.setText("全文");
                    content.setHeight(content.getLineHeight() * maxDescripLine);
                } else {
                    content.setHeight(content.getLineHeight() * content.getLineCount());
                }
                setting.setVisibility(content.getLineCount() > maxDescripLine ? View.VISIBLE : View.GONE);
            }
        });

        // A new listener is attached on every bind, so isExpand starts false each time and the
        // first tap always expands.
        setting.setOnClickListener(new View.OnClickListener() {
            boolean isExpand;

            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                content.clearAnimation();
                // The animation runs from the current height by the difference to the target. With
                // 5 lines of 40 pixels, expanding from 120 adds 80 to reach 200, and collapsing
                // from 200 adds -80 to return to 120.
                final int startValue = content.getHeight();
                final int durationMillis = 350;
                int i;
                if (isExpand) {
                    i = content.getLineHeight() * content.getLineCount() - startValue;
                    setting.setText("收起");
                } else {
                    i = content.getLineHeight() * maxDescripLine - startValue;
                    setting.setText("全文");
                }
                final int i1 = i;
                // Each frame sets the height to startValue plus the fraction of the change
                // elapsed; over 350 ms the height moves linearly between the two values under the
                // default interpolator.
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        content.setHeight((int) (startValue + i1 * interpolatedTime));
                    }
                };
                animation.setDuration(durationMillis);
                content.startAnimation(animation);
            }
        });
    }
}
