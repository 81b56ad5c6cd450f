package com.jaldania.weizhuanbao.im.utils;

import com.jaldania.weizhuanbao.im.base.TAppication;
import com.jaldania.weizhuanbao.im.bean.MomentDataBean;
import com.jaldania.weizhuanbao.im.bean.PushChat;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class Dbutils {
    public static void userMsgSQUpdate(List<PushChat> mdata){
        try {
            TAppication.getUserMsgUtils().deleteAll(PushChat.class);
            TAppication.getUserMsgUtils().saveAll(mdata);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public static void MommentSQUpdate(ArrayList<MomentDataBean> bean){
        try {
            TAppication.getUserMsgUtils().deleteAll(MomentDataBean.class);
            for (int i=0;i<bean.size();i++){
                bean.get(i).getPhotocollections();
            }
            TAppication.getUserMsgUtils().saveAll(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public static ArrayList<MomentDataBean> getMomentData(){
        ArrayList<MomentDataBean> list = new ArrayList<MomentDataBean>();
        try {
            List<MomentDataBean> s = TAppication.getUserMsgUtils().findAll(MomentDataBean.class);
            list = (ArrayList)s;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
    public static void userMsgSQUnreadUpdate(String rosterId){
        PushChat mdata = null;
        try {
            mdata = TAppication.getUserMsgUtils().findById(PushChat.class, rosterId);
            if (mdata != null){
                if (mdata.getChatmsgcount()!=0){
                    mdata.setChatmsgcount(0);
                    TAppication.getUserMsgUtils().update(mdata,"chatmsgcount");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void userMsgSQUnreadNumUpdate(String rosterId,int size){
        List<PushChat> mdata = null;
        try {
            mdata =  TAppication.getUserMsgUtils().findAll(Selector.from(PushChat.class).where("chatFromMsgId", "=", rosterId));
             if (mdata.size() != 0){
                 for (int i=0;i<mdata.size();i++){
                     int s = mdata.get(i).getChatmsgcount();
                     mdata.get(i).setChatmsgcount(s+size);
                     TAppication.getUserMsgUtils().saveOrUpdateAll(mdata);
                 }
             }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public static void userMsgSQisRemindUpdate(String rosterId,boolean isMsgRemind){
        List<PushChat> mdata = null;
        try {
            mdata =  TAppication.getUserMsgUtils().findAll(Selector.from(PushChat.class).where("chatFromMsgId", "=", rosterId));
            if (mdata.size() != 0){
                for (int i=0;i<mdata.size();i++){
                    mdata.get(i).setIsRemind(isMsgRemind);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public static int userMsgSQUnreadNum(String rosterId){
        List<PushChat> mdata = null;
        try {
            mdata =  TAppication.getUserMsgUtils().findAll(Selector.from(PushChat.class).where("chatFromMsgId", "=", rosterId));
            if (mdata.size() != 0){
                for (int i=0;i<mdata.size();i++){
                    if (mdata.get(i).getChatmsgcount()!=0){
                        return mdata.get(i).getChatmsgcount();
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }
    public static int getUserMsgUnreadNum(){
        int j = 0;
        try {
           List<PushChat> rosterDatas = TAppication.getUserMsgUtils().findAll(PushChat.class);
            for (int i=0;i<rosterDatas.size();i++){
                if(rosterDatas.get(i).isRemind()){
                    j += rosterDatas.get(i).getChatmsgcount();
                }

            }
        } catch (DbException e) {
            e.printStackTrace();
            j = 0;
        }
        return j;
    }
    public static PushChat userMsgData(String rosterId)
    {
        PushChat s = null;
        try {
            s = TAppication.getUserMsgUtils().findById(PushChat.class, rosterId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return s;
    }
    public static List<PushChat> getUserMsgData()
    {
        List<PushChat> s = new ArrayList<>();
        try {
            s = TAppication.getUserMsgUtils().findAll(PushChat.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return s;
    }
    public static void UpdateData(PushChat mdata){
        try {
            TAppication.getUserMsgUtils().update(mdata);
        }catch (DbException e) {
            e.printStackTrace();
        }
    }
    public static long SelectCount(String chatFromMsgID){
        long n = 0;
        try {
          n = TAppication.getUserMsgUtils().count(Selector.from(PushChat.class).where("chatFromMsgId", "=", chatFromMsgID));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return n;
    }
}
