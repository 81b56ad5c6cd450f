package com.jaldania.lyygbuyer.im.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.bean.MallProductDataBean;
import com.jaldania.lyygbuyer.im.bean.MessageBijiBean;
import com.jaldania.lyygbuyer.im.bean.MsgErrorBean;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class LatestChatMsgAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<PushChat> pushChatArrayList;
    private Context context;
    private GsonUtil gsonUtil = new GsonUtil();
    public MsgAdapterBCR msgAdapterBCR;
    private Random random;

    /**
     * 图片加载线程相关部分，异步显示图片
     */

    private ArrayList<ImageLoadTask> tasks = new ArrayList<>();

    class ImageLoadTask {
        String path;
        String tag;
        Bitmap bitmap;
    }

    private boolean isLoop = true;
    private Map<String, SoftReference<Bitmap>> maps = new HashMap<>();
    private ListView listView;

    /**
     * 工作线程
     */
    private Thread workThread;

    /**
     * 向UI线程发送消息的handler
     */

    private static final int HANDLER_LOAD_IMAGE_SUCCESS = 1;
    private static final int HANDLER_DELET_LOCAL_MSG_SUCCESS = 2;
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLER_LOAD_IMAGE_SUCCESS:

                    ImageLoadTask task = (ImageLoadTask) msg.obj;
                    ImageView iv = (ImageView) listView.findViewWithTag(task.tag);
                    if (iv != null && task.bitmap != null) {
                        iv.setImageBitmap(task.bitmap);
                    }
                    break;
            }
        }
    };

    public LatestChatMsgAdapter(Context context, ArrayList<PushChat> optArrayList, ListView listView) {
        this.context = context;
        this.pushChatArrayList = sortMsg(optArrayList);   ///system msg  is at the top
        this.listView = listView;
        random = new Random();    //随机数
        msgAdapterBCR = new MsgAdapterBCR();
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.jaldania.weizhuanbao.ADAPTER.UPDATE_MSG_LIST");
        intentFilter.addAction("com.jaldania.weizhuanbao.ADAPTER.UPDATE_MSG_LIST_REMIND");
        CommonUtils.registerReceiver(context, msgAdapterBCR, intentFilter);

        layoutInflater = LayoutInflater.from(context);

        workThread = new Thread() {
            public void run() {
                while (isLoop) {
                    if (!tasks.isEmpty()) {
                        ImageLoadTask task = tasks.remove(0);
                        // 下载图片(耗时)
                        Bitmap bitmap = loadBitmap(task);

                        task.bitmap = bitmap;

                        // 向UI线程发送已处理好的任务，UI线程显示图片
                        Message msg = new Message();
                        msg.what = HANDLER_LOAD_IMAGE_SUCCESS;
                        msg.obj = task;
                        mHandler.sendMessage(msg);

                    } else {
                        try {
                            synchronized (workThread) {
                                workThread.wait(); // 工作线程休眠等待
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        workThread.start();

    }

    /**
     * 加载图片 (内存缓存-->文件缓存-->网络)
     */
    public Bitmap loadBitmap(ImageLoadTask task) {
        Bitmap bitmap = null;
        if (task.path != null) {
            // 1.优先从内存获取(软引用)
            SoftReference<Bitmap> ref = maps.get(task.path);
            if (ref != null && ref.get() != null) {
                bitmap = ref.get();// 从内存缓存获取图片

            } else {
                // 2.从缓存目录获取(以path作为图片文件的名字)
                String path = new File(context.getCacheDir(), task.path).getAbsolutePath();// 文件绝对路径
                Bitmap bit = BitmapUtils.loadBitmap(path);
                if (bit != null) {
                    bitmap = bit;// 从外部文件缓存获取图片

                } else {
                    // 3.从网络获取(下载图片)
                    try {
                        String httpPath = task.path + "?w=" + 50 + "&h=" + 50 + "&cp=" + 6;
                        HttpEntity entity = HttpUtils.getEntity(0, httpPath, null);
                        byte[] bytes = EntityUtils.toByteArray(entity);
                        Bitmap bitmap1 = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                        // a.保存至内存缓存
                        maps.put(task.path, new SoftReference<Bitmap>(bitmap1));

                        // b.保存至外部文件缓存
                        File targetFile = new File(context.getCacheDir(), task.path);
                        BitmapUtils.save(bitmap1, targetFile);
                        bitmap = bitmap1;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return bitmap;
    }

    public int getCount() {
        return pushChatArrayList.size();
    }

    public Object getItem(int position) {
        return pushChatArrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        /**
         * 获取position对应的PushChat对象
         */
        PushChat pushChat = pushChatArrayList.get(position);
        if (convertView == null) {
            /**
             *采用ViewHolder优化ListView
             */
            ViewHolderForChat viewHolderForChat = new ViewHolderForChat();
            //实例化convertView
            convertView = layoutInflater.inflate(R.layout.item_lates_chat_msg, null);
            //实例化子控件

            viewHolderForChat.tvChatFormatTime = (TextView) convertView.findViewById(R.id.chat_last_msg_time);
            viewHolderForChat.tvChatNick = (TextView) convertView.findViewById(R.id.chat_msg_nick);
            viewHolderForChat.tvChatMessage = (TextView) convertView.findViewById(R.id.chat_last_msg_content);
            viewHolderForChat.tvChatMsgFromId = (TextView) convertView.findViewById(R.id.chat_from_msg_id);
            viewHolderForChat.ivChatLogo = (ImageView) convertView.findViewById(R.id.chat_msg_logo);
            viewHolderForChat.ivOmaiGa = (ImageView) convertView.findViewById(R.id.omaiga_img);
            viewHolderForChat.tvChatUnreadMsgCount = (TextView) convertView.findViewById(R.id.chat_unread_msg_count);
            viewHolderForChat.ivRemind = (ImageView) convertView.findViewById(R.id.msg_remind_iv);
            viewHolderForChat.tvChatNewMsgRemind = (TextView) convertView.findViewById(R.id.new_msg_remind_show);
            //绑定viewHolderForChat
            convertView.setTag(viewHolderForChat);
        }
        ViewHolderForChat viewHolderForChat = (ViewHolderForChat) convertView.getTag();
        /*渲染子布局*/
        String fromid = pushChat.getChatFromMsgId();
        if ("LYB549hjke8".equals(fromid)) {  //系统消息
            viewHolderForChat.tvChatNick.setText("系统消息");
            viewHolderForChat.tvChatFormatTime.setText(TimeUtils.getTimeDisplay(Long.parseLong(pushChat.getChatFormatTime())));
        } else {  //其他消息内容时间
            viewHolderForChat.tvChatFormatTime.setText(TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime()));
        }

        if (pushChat.isSendSuccess()) {
            viewHolderForChat.ivOmaiGa.setVisibility(View.GONE);    //发送消息成功
        } else {
            viewHolderForChat.ivOmaiGa.setVisibility(View.VISIBLE); //发送消息失败
        }

        viewHolderForChat.tvChatNick.setText(pushChat.getChatNick());  //聊天人昵称
        viewHolderForChat.tvChatMsgFromId.setText(pushChat.getChatFromMsgId());  //聊天人的id

        int FileType = pushChat.getChatMsgType();
        switch (FileType) {
            case 0: // 文本
                viewHolderForChat.tvChatMessage.setText(pushChat.getChatMessage());
                break;

            case 1:
                viewHolderForChat.tvChatMessage.setText("[图片]");
                break;

            case 2:
                viewHolderForChat.tvChatMessage.setText("[音频]");
                break;

            case 3:
                viewHolderForChat.tvChatMessage.setText("[视频]");
                break;

            case 4:
                viewHolderForChat.tvChatMessage.setText("[文件]");
                break;

            case 7:
                MessageBijiBean data = gsonUtil.resolveJSONObject(pushChat.getChatMessage(), MessageBijiBean.class);
                viewHolderForChat.tvChatMessage.setText("[推送] " + data.getTitle());
                break;

            case 9: // 商铺或商品
                String content = null;
                if (Integer.valueOf(pushChat.getMallType()) == 0) {
                    MallDataBean mallDataBean = gsonUtil.resolveJSONObject(pushChat.getMallData(), MallDataBean.class);
                    content = "[商铺] " + mallDataBean.getTitle();
                } else if (Integer.valueOf(pushChat.getMallType()) == 1) {
                    MallProductDataBean productDataBean = gsonUtil.resolveJSONObject(pushChat.getMallData(), MallProductDataBean.class);
                    content = "[商品] " + productDataBean.getTitle();
                }
                viewHolderForChat.tvChatMessage.setText(content);
                break;

            case 105:
                viewHolderForChat.tvChatMessage.setText(pushChat.getChatMessage());
                break;

            case 106: // 错误消息
                String chatMessage = pushChat.getChatMessage();
                if (!TextUtils.isEmpty(chatMessage)) {
                    MsgErrorBean msgErrorBean = gsonUtil.resolveJSONObject(chatMessage, MsgErrorBean.class);
                    viewHolderForChat.tvChatMessage.setText(msgErrorBean.getMsg() + "");
                }
                break;
        }


        /**
         * isRemind: true shows the unread count, false shows the remind icon
         */
        boolean remind = pushChat.isRemind();
        int count = pushChat.getChatmsgcount();

        if (count > 99) {
            viewHolderForChat.tvChatUnreadMsgCount.setText("99");
            if (remind) {
                viewHolderForChat.tvChatNewMsgRemind.setVisibility(View.GONE);
                viewHolderForChat.tvChatUnreadMsgCount.setVisibility(View.VISIBLE);
                viewHolderForChat.ivRemind.setVisibility(View.GONE);
            } else {
                viewHolderForChat.tvChatNewMsgRemind.setVisibility(View.VISIBLE);
                viewHolderForChat.tvChatUnreadMsgCount.setVisibility(View.GONE);
                viewHolderForChat.ivRemind.setVisibility(View.VISIBLE);
            }

        } else if (count == 0) {
            viewHolderForChat.tvChatUnreadMsgCount.setText("0");
            viewHolderForChat.tvChatNewMsgRemind.setVisibility(View.GONE);
            viewHolderForChat.tvChatUnreadMsgCount.setVisibility(View.GONE);
            if (remind) {
                viewHolderForChat.ivRemind.setVisibility(View.GONE);
            } else {
                viewHolderForChat.ivRemind.setVisibility(View.VISIBLE);
            }


        } else {
            if (remind) {
                viewHolderForChat.tvChatNewMsgRemind.setVisibility(View.GONE);
                viewHolderForChat.tvChatUnreadMsgCount.setVisibility(View.VISIBLE);
                viewHolderForChat.tvChatUnreadMsgCount.setText(pushChat.getChatmsgcount() + "");
                viewHolderForChat.ivRemind.setVisibility(View.GONE);
            } else {
                viewHolderForChat.tvChatNewMsgRemind.setVisibility(View.VISIBLE);
                viewHolderForChat.tvChatUnreadMsgCount.setText(pushChat.getChatmsgcount() + "");
                viewHolderForChat.tvChatUnreadMsgCount.setVisibility(View.GONE);
                viewHolderForChat.ivRemind.setVisibility(View.VISIBLE);
            }
        }


        if ("LYB549hjke8".equals(fromid)) {
            viewHolderForChat.ivChatLogo.setImageResource(R.mipmap.servermsg);
        } else {
            //load the bitmap
            PicassoUtils.setImage(context, viewHolderForChat.ivChatLogo, pushChat.getChatPortrait());

        }

        return convertView;
    }

    //停止线程
    public void stopWorkThread() {
        isLoop = false;
        synchronized (workThread) {
            workThread.notify();
        }
    }


    /**
     * 用本地数据刷新列表（系统消息置顶）
     */
    public void refreshDataFromLocal(ArrayList<PushChat> list) {
        this.pushChatArrayList = sortMsg(list);
        this.notifyDataSetChanged();
    }


    /**
     * 将对应会话标记为已读，未读数清零
     */
    public void updateDataFromOperate(String fromChatId) {
        for (int i = 0; i < pushChatArrayList.size(); i++) {
            final PushChat pushChat = pushChatArrayList.get(i);
            if (pushChat.getChatFromMsgId().equals(fromChatId)) {
                pushChat.setChatReadState(true);
                pushChat.setChatmsgcount(0);
            }
        }
    }

    class ViewHolderForChat {
        ImageView ivOmaiGa;
        TextView tvChatNick;
        TextView tvChatMessage;
        TextView tvChatMsgFromId;
        TextView tvChatFormatTime;
        TextView tvChatUnreadMsgCount;
        TextView tvChatNewMsgRemind;
        ImageView ivChatLogo;
        ImageView ivRemind;
    }

    /**
     * 实时接收消息，更新View
     */
    public class MsgAdapterBCR extends BroadcastReceiver {

        MsgAdapterBCR() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {

                case "com.jaldania.weizhuanbao.ADAPTER.UPDATE_MSG_LIST":
                    String chatFromId = intent.getStringExtra("chatFromId");
                    if (!"".equals(chatFromId)) {
                        for (int i = 0; i < pushChatArrayList.size(); i++) {
                            PushChat pushChat = pushChatArrayList.get(i);
                            if (pushChat.getChatFromMsgId().equals(chatFromId)) {
                                pushChatArrayList.remove(i);
                                notifyDataSetChanged();
                            }
                        }
                    }

                    break;

                case "com.jaldania.weizhuanbao.ADAPTER.UPDATE_MSG_LIST_REMIND":
                    String chatFromId2 = intent.getStringExtra("chatFromId");
                    String remind = intent.getStringExtra("remind");
                    if (!"".equals(chatFromId2)) {
                        for (int i = 0; i < pushChatArrayList.size(); i++) {    //update the remind view

                            PushChat pushChat = pushChatArrayList.get(i);
                            if (pushChat.getChatFromMsgId().equals(chatFromId2)) {
                                if (remind.equals("0")) {
                                    pushChat.setIsRemind(false);

                                } else {
                                    pushChat.setIsRemind(true);
                                }

                                notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * add  system msg  at the top
     */
    public ArrayList sortMsg(ArrayList<PushChat> arrayList) {

        PushChat newPushchat = null;
        if (arrayList.size() > 0) {
            boolean ServerMsg = false;
            for (int i = 0; i < arrayList.size(); i++) {
                PushChat pushChat = arrayList.get(i);
                if (pushChat.getChatFromMsgId().equals("LYB549hjke8")) {
                    ServerMsg = true;
                    newPushchat = pushChat;
                    arrayList.remove(i);
                    break;
                }
            }

            if (!ServerMsg) {
                newPushchat = new PushChat();
                newPushchat.setChatFromMsgId("LYB549hjke8");
                newPushchat.setChatNick("系统消息");
                newPushchat.setIsRemind(true);
                newPushchat.setSendSuccess(true);
                newPushchat.setChatMessage("暂无消息");
                newPushchat.setChatFormatTime(String.valueOf(System.currentTimeMillis()));
            }

            arrayList.add(0, newPushchat);

        } else if (arrayList.size() == 0) {   //init the system Msg
            newPushchat = new PushChat();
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


}
