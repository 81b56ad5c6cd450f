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

public class MallMsgAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private ArrayList<PushChat> pushChatArrayList;
    private Thread workThread;
    private ListView listView;
    private boolean isLoop = true;
    private Map<String, SoftReference<Bitmap>> maps = new HashMap<>();
    private static final int HANDLER_LOAD_IMAGE_SUCCESS=1;
    private static final int HANDLER_DELET_LOCAL_MSG_SUCCESS=2;

    //待加载的图片任务
    private ArrayList<ImageLoadTask> tasks = new ArrayList<>();

    private GsonUtil gsonUtil = new GsonUtil();
    public MsgAdapterBCR msgAdapterBCR;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOAD_IMAGE_SUCCESS:
                    ImageLoadTask task = (ImageLoadTask) msg.obj;
                    ImageView iv = (ImageView) listView.findViewWithTag(task.tag);
                    if (iv != null&&task.bitmap!=null) {
                        iv.setImageBitmap(task.bitmap);
                    }
                    break;
            }
        }
    };
    private Random random;

    public MallMsgAdapter(Context context, ArrayList<PushChat> optArrayList, ListView listView) {
        this.context = context;
        this.pushChatArrayList = sortMsg(optArrayList);
        this.listView = listView;
        random = new Random();
        msgAdapterBCR = new MsgAdapterBCR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldania.weizhuanbao.ADAPTER.UPDATE_MALL_MSG_LIST");
        intentFilter.addAction("com.jaldania.weizhuanbao.ADAPTER.UPDATE_MALL_MSG_LIST_REMIND");
        CommonUtils.registerReceiver(context, msgAdapterBCR,intentFilter);
        layoutInflater = LayoutInflater.from(context);

        workThread = new Thread() {
            @Override
            public void run() {
                while (isLoop) {
                    if (!tasks.isEmpty()) {
                        ImageLoadTask task = tasks.remove(0);
                        Bitmap bitmap = loadBitmap(task);
                        task.bitmap = bitmap;
                        Message msg = new Message();
                        msg.what = HANDLER_LOAD_IMAGE_SUCCESS;
                        msg.obj = task;
                        mHandler.sendMessage(msg);
                    } else {
                        try {
                            synchronized (workThread) {
                                workThread.wait();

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

    class ImageLoadTask {
        String path;
        String tag;
        Bitmap bitmap;

    }
   public Bitmap loadBitmap(ImageLoadTask task) {
        Bitmap bitmap = null;
        if (task.path != null) {
            SoftReference<Bitmap> ref = maps.get(task.path);//从内存中获取
            if (ref != null && ref.get() != null) {
                bitmap = ref.get();
            } else {//内存中没有bitmap,从本地或网络获取
                String path = new File(context.getCacheDir(), task.path).getAbsolutePath(); //读取本地缓存地址
                Bitmap bit = BitmapUtils.loadBitmap(path);
                if (bit != null) {
                    bitmap = bit;
                } else { //请求网络获取图片
                    try {
                        String httpPath = task.path + "?w=50&h=50&cp=6";
                        HttpEntity entity = HttpUtils.getEntity(0, httpPath, null);
                        byte[] bytes = EntityUtils.toByteArray(entity);
                        Bitmap bitmap2 = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                        maps.put(task.path, new SoftReference<>(bitmap2));
                        File targetFile = new File(context.getCacheDir(), task.path);
                        BitmapUtils.save(bitmap2, targetFile);
                        bitmap = bitmap2;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    @Override
    public int getCount() {
        return pushChatArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return pushChatArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushChat pushChat = pushChatArrayList.get(position);
        if (convertView == null) {
            ViewHolderForChat viewHolderForChat = new ViewHolderForChat();
            convertView = layoutInflater.inflate(R.layout.item_lates_chat_msg, null);
            viewHolderForChat.tvChatFormatTime = (TextView) convertView.findViewById(R.id.chat_last_msg_time);
            viewHolderForChat.tvChatNick = (TextView) convertView.findViewById(R.id.chat_msg_nick);
            viewHolderForChat.tvChatMessage = (TextView) convertView.findViewById(R.id.chat_last_msg_content);
            viewHolderForChat.tvChatMsgFromId =(TextView)convertView.findViewById(R.id.chat_from_msg_id);
            viewHolderForChat.ivChatLogo = (ImageView) convertView.findViewById(R.id.chat_msg_logo);
            viewHolderForChat.vip = (ImageView) convertView.findViewById(R.id.chat_msg_vip);
            viewHolderForChat.ivOmaiGa = (ImageView) convertView.findViewById(R.id.omaiga_img);
            viewHolderForChat.tvChatUnreadMsgCount = (TextView) convertView.findViewById(R.id.chat_unread_msg_count);
            viewHolderForChat.ivRemind = (ImageView)convertView.findViewById(R.id.msg_remind_iv);
            viewHolderForChat.tvChatNewMsgRemind  = (TextView)convertView.findViewById(R.id.new_msg_remind_show);
            convertView.setTag(viewHolderForChat);
        }
        ViewHolderForChat viewHolderForChat = (ViewHolderForChat) convertView.getTag();
        String  fromid = pushChat.getChatFromMsgId();
        if("LYB549hjke8".equals(fromid)){
            viewHolderForChat.tvChatNick.setText("系统消息");
            viewHolderForChat.tvChatFormatTime.setText(TimeUtils.getTimeDisplay(Long.parseLong(pushChat.getChatFormatTime())));
        }else{
            viewHolderForChat.tvChatFormatTime.setText(TimeUtils.getStringTimeDisplay(pushChat.getChatFormatTime()));
        }
        //是否发送成功
        if (pushChat.isSendSuccess()) {
            viewHolderForChat.ivOmaiGa.setVisibility(View.GONE);
        } else {
            viewHolderForChat.ivOmaiGa.setVisibility(View.VISIBLE);
        }
        viewHolderForChat.tvChatNick.setText(pushChat.getChatNick());
        viewHolderForChat.tvChatMsgFromId.setText(pushChat.getChatFromMsgId());
        int FileType = pushChat.getChatMsgType();
        switch (FileType){
            case 0:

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
            case 105:
                viewHolderForChat.tvChatMessage.setText(pushChat.getChatMessage());
                break;
            case 4:
                viewHolderForChat.tvChatMessage.setText("[文件]");
                break;
            case 7:
                MessageBijiBean data = gsonUtil.resolveJSONObject(pushChat.getChatMessage(),MessageBijiBean.class);
                viewHolderForChat.tvChatMessage.setText("[推送] "+data.getTitle());
                break;
            case 9:
                String content = null;
                if(Integer.valueOf(pushChat.getMallType())==0){
                    MallDataBean mallDataBean = gsonUtil.resolveJSONObject(pushChat.getMallData(),MallDataBean.class);
                    content = "[商铺] "+mallDataBean.getTitle();
                }else if(Integer.valueOf(pushChat.getMallType())==1){
                    MallProductDataBean productDataBean = gsonUtil.resolveJSONObject(pushChat.getMallData(),MallProductDataBean.class);
                    content = "[商品] "+productDataBean.getTitle();
                }
                viewHolderForChat.tvChatMessage.setText(content);
                break;
            case 106:
                String chatMessage = pushChat.getChatMessage();
                if(!TextUtils.isEmpty(chatMessage)){
                    MsgErrorBean msgErrorBean = gsonUtil.resolveJSONObject(chatMessage,MsgErrorBean.class);
                    viewHolderForChat.tvChatMessage.setText(msgErrorBean.getMsg()+"");
                }
                break;
        }
        boolean remind = pushChat.isRemind();
        int count = pushChat.getChatmsgcount();

        //消息未读数
        if(count>99){
            viewHolderForChat.tvChatUnreadMsgCount.setText("99");
            if(remind) {
            //不显示小元点
                viewHolderForChat.tvChatNewMsgRemind.setVisibility(View.GONE);
                viewHolderForChat.tvChatUnreadMsgCount.setVisibility(View.VISIBLE);
                viewHolderForChat.ivRemind.setVisibility(View.GONE);
            }else{
            //如果是false就显示小元点
                viewHolderForChat.tvChatNewMsgRemind.setVisibility(View.VISIBLE);
                viewHolderForChat.tvChatUnreadMsgCount.setVisibility(View.GONE);
                viewHolderForChat.ivRemind.setVisibility(View.VISIBLE);
            }

        }else if(count==0){
            viewHolderForChat.tvChatUnreadMsgCount.setText("0");
            viewHolderForChat.tvChatNewMsgRemind.setVisibility(View.GONE);
            viewHolderForChat.tvChatUnreadMsgCount.setVisibility(View.GONE);
            if(remind){
                viewHolderForChat.ivRemind.setVisibility(View.GONE);
            }else{

                viewHolderForChat.ivRemind.setVisibility(View.VISIBLE);
            }
        }else if(remind){
            viewHolderForChat.tvChatNewMsgRemind.setVisibility(View.GONE);
            viewHolderForChat.tvChatUnreadMsgCount.setVisibility(View.VISIBLE);
            viewHolderForChat.tvChatUnreadMsgCount.setText(pushChat.getChatmsgcount()+"");
            viewHolderForChat.ivRemind.setVisibility(View.GONE);
        }else {

            viewHolderForChat.tvChatNewMsgRemind.setVisibility(View.VISIBLE);
            viewHolderForChat.tvChatUnreadMsgCount.setText(pushChat.getChatmsgcount()+"");
            viewHolderForChat.tvChatUnreadMsgCount.setVisibility(View.GONE);
            viewHolderForChat.ivRemind.setVisibility(View.VISIBLE);
        }
        //设置认证
        if(pushChat.getApprove()==1){
            viewHolderForChat.vip.setVisibility(View.VISIBLE);
        }else{
            viewHolderForChat.vip.setVisibility(View.GONE);
        }
        //系统消息使用本地图标,其余加载头像
        if("LYB549hjke8".equals(fromid)){
            viewHolderForChat.ivChatLogo.setImageResource(R.mipmap.servermsg);
        }else{
            PicassoUtils.setImage(context,viewHolderForChat.ivChatLogo,pushChat.getChatPortrait());
        }
        return convertView;
    }

    public void stopWorkThread() {
        //通过该方法来结束线程
        isLoop = false;
        synchronized (workThread) {
            workThread.notify();  //唤醒等待中的工作线程
        }
    }

    //用本地数据刷新列表
    public void refreshDataFromLocal(ArrayList<PushChat> list){
        this.pushChatArrayList =sortMsg(list);
        notifyDataSetChanged();
    }
    //更新已读未读状态(Operate)
    public void updateDataFromOperate(String fromChatId){
        for (int i = 0;i<pushChatArrayList.size();i++){
            PushChat pushChat = pushChatArrayList.get(i);
            if(pushChat.getChatFromMsgId().equals(fromChatId)){
                pushChat.setChatReadState(true);  //设置已读
                pushChat.setChatmsgcount(0);   //消息数为0个
            }
        }
    }
    public ArrayList sortMsg(ArrayList<PushChat> arrayList){
        PushChat newPushchat = null;
        boolean ServerMsg = false;
        if(arrayList.size()>0){
            //有消息,判断是否有服务器消息
            for(int i=0;i<arrayList.size();i++){
                PushChat pushChat = arrayList.get(i);
                if(pushChat.getChatFromMsgId().equals("LYB549hjke8")){
                    newPushchat = pushChat;
                    arrayList.remove(i);
                    ServerMsg = true;
                    break;
                }
            }
            if(!ServerMsg){
                //还是false,则没有系统消息
                newPushchat = new PushChat();
                newPushchat.setChatFromMsgId("LYB549hjke8");  //系统消息唯一标识:LYB549hjke8
                newPushchat.setChatNick("系统消息");
                newPushchat.setIsRemind(true);
                newPushchat.setSendSuccess(true);
                newPushchat.setChatMessage("暂无消息");
                newPushchat.setChatFormatTime(String.valueOf(System.currentTimeMillis()));
            }
            //用newPushchat利用add(index,object)在新集合指定位置添加,用于顶置系统消息
            arrayList.add(0,newPushchat);
            return arrayList;

        }else if(arrayList.size()==0){
            //无消息
            newPushchat = new PushChat();
            newPushchat.setChatFromMsgId("LYB549hjke8");  //系统消息唯一标识:LYB549hjke8
            newPushchat.setChatMessage("暂无消息");
            newPushchat.setChatNick("系统消息");
            newPushchat.setSendSuccess(true);
            newPushchat.setIsRemind(true);
            newPushchat.setChatFormatTime(String.valueOf(System.currentTimeMillis()));
            arrayList.add(0,newPushchat);
            return arrayList;
        }
        return arrayList;
    }

//消息会话的ViewHolder
    class ViewHolderForChat {

        TextView tvChatFormatTime;
        TextView tvChatNick;
        TextView tvChatMessage;
        ImageView vip;
        ImageView ivOmaiGa;
        ImageView ivChatLogo;
        ImageView ivRemind;
        TextView tvChatUnreadMsgCount;
        TextView tvChatNewMsgRemind;
        TextView tvChatMsgFromId;
    }

    class MsgAdapterBCR extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "com.jaldania.weizhuanbao.ADAPTER.UPDATE_MALL_MSG_LIST":
                    String chatFromId = intent.getStringExtra("chatFromId");
                    if(!"".equals(chatFromId)){
                        for(int i = 0;i<pushChatArrayList.size();i++){
                            PushChat pushChat = pushChatArrayList.get(i);
                            if(pushChat.getChatFromMsgId().equals(chatFromId)){
                                pushChatArrayList.remove(i);
                                notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case "com.jaldania.weizhuanbao.ADAPTER.UPDATE_MALL_MSG_LIST_REMIND":

                    String remfromid = intent.getStringExtra("chatFromId");
                    String remind = intent.getStringExtra("remind");
                    if(!"".equals(remfromid)){
                        for(int i = 0;i<pushChatArrayList.size();i++){
                            PushChat pushChat = pushChatArrayList.get(i);
                            if(pushChat.getChatFromMsgId().equals(remfromid)){
                                    if(remind.equals("0")){
                                        pushChat.setIsRemind(false);
                                    }else{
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
}
