package com.jaldania.lyygbuyer.im.utils;

import android.os.Handler;
import android.os.Message;

import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.task.UpdateTask;

import java.util.ArrayList;
import java.util.Map;

public class UpdateSQUtils implements UpdateTask.OnGetCountListener{
    private UpdateTask updateTask;
    private String userid;
    private Handler handler;

    public UpdateSQUtils(Handler handler) {
        this.handler = handler;
    }

    //主线程异步操作
    public void sss(String userId) {
        this.userid = userId;
        if (updateTask != null) {
            updateTask.cancel(true);
        }
        updateTask = new UpdateTask(this);
        updateTask.setOnGetCountListener(this);
        updateTask.execute(new String[]{Config.getUserPhone(), "type_msg_update", null, null, null});
    }

    /**
     * 更新服务器的消息
     *
     * @param pushChats 消息列表
     */
    public void updateListView(ArrayList<PushChat> pushChats) {

        //消息未读条数
        if (pushChats == null) {
            CommonIntentUtils.displayMsg("网络异常，请重试!");
        } else {
            //将未读的红点 与 展示的列表从 服务器到本地（本地 根据 服务器 展示）
            Dbutils.userMsgSQUpdate(pushChats);
            //红点
            //列表展示消息
            int num = 0;
            for (int i = 0; i < pushChats.size(); i++) {
                if (pushChats.get(i).getChatFromMsgId().equals(userid)) {
                    num = pushChats.get(i).getChatmsgcount();
                }
            }

            Message msg = new Message();
            msg.obj = userid;
            msg.arg1 = num;
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onTotalCount(Map<String, Integer> map) {
        //保存所有未读消息数，用来更新首页角标
        Config.saveRedNum(map.get("UnreadTotal"));
    }
}
