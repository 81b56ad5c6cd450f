/*
 * Wraps the xUtils database returned by TAppication.getUserMsgUtils() with static helpers for chat
 * list rows (PushChat), moments, friend posts, friends, the profile row and contacts. Friend post,
 * friend and contact queries filter on login_userid equal to Config.getUserPhone(), so they only
 * see rows of the account currently stored there. The chat and moment helpers work on whole
 * tables. Every DbException is caught and printed; value-returning helpers then give 0, null or an
 * empty list.
 */
package com.jaldania.lyygbuyer.im.utils;

import com.jaldania.lyygbuyer.im.base.TAppication;
import com.jaldania.lyygbuyer.im.bean.ContactsBean;
import com.jaldania.lyygbuyer.im.bean.FriendBean.FriendDataBean;
import com.jaldania.lyygbuyer.im.bean.FriendPostBean;
import com.jaldania.lyygbuyer.im.bean.MineBean;
import com.jaldania.lyygbuyer.im.bean.MomentDataBean;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户消息数据库帮助类
 */
public class Dbutils {


    /**
     * This replaces the whole PushChat table by deleting every row before saving msgAllData. The
     * two calls are separate, so if saveAll throws, the exception is printed and the deleted rows
     * are not restored.
     */
    public static void userMsgSQUpdate(List<PushChat> msgAllData) {

        try {
            //删除之前的数据
            TAppication.getUserMsgUtils().deleteAll(PushChat.class);
            //保存存入的数据
            TAppication.getUserMsgUtils().saveAll(msgAllData);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * This uses the same delete-then-save replacement for MomentDataBean rows, with no per-account
     * filter.
     */
    public static void MommentSQUpdate(ArrayList<MomentDataBean> bean) {

        //保存最新数据
        try {
            //删除之前的数据
            TAppication.getUserMsgUtils().deleteAll(MomentDataBean.class);
            //取出存储图片路径的数据
            for (int i = 0; i < bean.size(); i++) {
                bean.get(i).getPhotocollections();

            }
            //保存存入的数据
            TAppication.getUserMsgUtils().saveAll(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public static  ArrayList<MomentDataBean> getMomentData(){
        ArrayList<MomentDataBean> dataBeen = new ArrayList<MomentDataBean>();

            try {
                List<MomentDataBean> s = TAppication.getUserMsgUtils().findAll(MomentDataBean.class);
            // The library's list is cast to ArrayList; on DbException the empty list created above
            // is returned instead.
            dataBeen = (ArrayList<MomentDataBean>) s;
            } catch (DbException e) {
                e.printStackTrace();

        }

        return dataBeen;
    }




    /**
     * 将本地未读数清零
     * @param sellerid  用户id
     */

    public static void userMsgSQUnreadUpdate(String sellerid) {


        try {
            // The lookup is by primary key, so sellerid must be the PushChat id; when no row is
            // found nothing is written.
            PushChat msg = TAppication.getUserMsgUtils().findById(PushChat.class,sellerid);

            if (msg != null) {
                // The write is skipped when the count is already 0. Only the chatmsgcount column
                // is updated, so the other stored fields stay as they are.
                if(msg.getChatmsgcount() != 0){
                    msg.setChatmsgcount(0);
                    TAppication.getUserMsgUtils().update(msg, "chatmsgcount");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    //获取数据+新数据，存储
    public static void userMsgSQUnreadNumUpdate(String sellerid, int num) {

        try {
            List<PushChat> msg = TAppication.getUserMsgUtils().findAll(Selector.from(PushChat.class).where("chatFromMsgId", "=", sellerid));

            if (msg.size() != 0) {

                for (int i = 0; i < msg.size(); i++) {
                    int s = msg.get(i).getChatmsgcount();
                    // num is added to each matching row, so counts 1 and 3 with num 2 become 3 and
                    // 5. A negative num lowers the count, and nothing here keeps it from going
                    // below 0.
                    s = s + num;
                    msg.get(i).setChatmsgcount(s);
                    // This call sits inside the loop, so the whole list is written once per row;
                    // the last pass carries every incremented count.
                    TAppication.getUserMsgUtils().saveOrUpdateAll(msg);

                }

            }


        } catch (DbException e) {
            e.printStackTrace();
        }


    }
    //修改Bean类里的isRemind属性
    public static void userMsgSQisRemindUpdate(String sellerid, boolean isRemind) {

        try {
            List<PushChat> msg = TAppication.getUserMsgUtils().findAll(Selector.from(PushChat.class).where("chatFromMsgId", "=", sellerid));

            if (msg.size() != 0) {

                for (int i = 0; i < msg.size(); i++) {
                    msg.get(i).setIsRemind(isRemind);

                }
                // Every matching row gets the same flag, and all of them are written in one batch
                // after the loop.
                TAppication.getUserMsgUtils().saveOrUpdateAll(msg);

            }


        } catch (DbException e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns the first non-zero chatmsgcount among rows with this chatFromMsgId, in findAll
     * order, so counts 0, 4, 2 give 4. No rows, all zeros or a DbException give 0.
     */
    public static int userMsgSQUnreadNum(String sellerid) {


        try {
            List<PushChat> msg = TAppication.getUserMsgUtils().findAll(Selector.from(PushChat.class).where("chatFromMsgId", "=", sellerid));

            if (msg.size() != 0) {

                for (int i = 0; i < msg.size(); i++) {
                    int s = msg.get(i).getChatmsgcount();
                    if(s !=0){

                        return s;
                    }
                }

            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        return 0;

    }




    //用户消息列表的本地未读数获取
    public static int getUserMsgUnreadNum() {
        List<PushChat> msg = null;
        int s = 0;
        int j = 0;
        try {
            msg = TAppication.getUserMsgUtils().findAll(PushChat.class);
            // The null check in the loop condition lets a null findAll result fall through to a
            // total of 0.
            for (int i = 0; msg != null && i < msg.size(); i++) {
                //只统计开启提醒的消息
                if (msg.get(i).isRemind()) {
                    //chatmsgcount表示为对应某人的未读数
                    s = msg.get(i).getChatmsgcount();
                    //将所有未读数累加在一起
                     j += s;

                }

            }

            return j;
        } catch (DbException e) {
            e.printStackTrace();
            j = 0;
        }

        return j;
    }
    //查询指定用户的消息信息
    public static PushChat userMsgData(String fromid) {
        // This stays null when no row has fromid as its primary key or the lookup fails.
        PushChat agent = null;
        try {
            //根据fromid信息查询

            agent = TAppication.getUserMsgUtils().findById(PushChat.class, fromid);

            return agent;
        } catch (DbException e) {
            e.printStackTrace();
        }


        return agent;
    }
    //获取所有的用户消息
    public static List<PushChat> getUserMsgData() {
        // The list starts empty, so a DbException still returns a non-null list; on success the
        // library's result replaces it.
        List<PushChat> msg = new ArrayList<>();
        try {
            //查询所有用户消息列表
            msg =  TAppication.getUserMsgUtils().findAll(PushChat.class);

        } catch (DbException e) {
            e.printStackTrace();
        }
        return msg;

    }
    //更新指定的用户消息列表数据
    public static void UpdateData(PushChat pushChat) {

        try {

            // Every column of the row whose primary key matches pushChat is written.
            TAppication.getUserMsgUtils().update(pushChat);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    //查询指定用户的消息条数
    public static long SelectCount(String id) {
        long s = 0;
        try {
            // Rows are counted by chatFromMsgId, not by primary key.
            s =  TAppication.getUserMsgUtils().count(Selector.from(PushChat.class).where("chatFromMsgId", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return s;

    }

    /**
     * 朋友圈
     */
    //存储list,实现动态存储
    public static void saveAndUpdateFriendPostData(List<FriendPostBean> listData) {

        // At most one stored post per userid is kept under the current login, because old rows are
        // deleted before each new one is saved. login_userid is not set here, so callers must
        // stamp it first, as FilterFriendPostData does, for the delete filter to match.
        for (FriendPostBean fpb : listData) {

            deleFriendPostData(fpb.getUserid());
            saveAndUpdateFriendPostData(fpb);


        }

    }
    //存储或更新一条朋友圈
    public static void saveAndUpdateFriendPostData(FriendPostBean listData) {

        try {

            TAppication.getUserMsgUtils().saveOrUpdate(listData);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    //更新对应用户ID信息的朋友圈
    public static void UpdateFriendPostData(FriendPostBean listData) {

        try {

            TAppication.getUserMsgUtils().update(listData, WhereBuilder.b("userid", "=", listData.getUserid()).and("login_userid", "=", Config.getUserPhone()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps each post with the current login, then checks each one for a stored unsent (isSend
     * false) row of the same userid before replacing it. The returned list holds the posts whose
     * user had no such row. With a stored unsent row for A only, input A, B returns [B], and both
     * A and B end up stored.
     */
    public static List<FriendPostBean> FilterFriendPostData(List<FriendPostBean> listData) {

        List<FriendPostBean> nobean = new ArrayList<FriendPostBean>();

        for (int i = 0; i < listData.size(); i++) {
            listData.get(i).setLogin_userid(Config.getUserPhone());
        }

        for (FriendPostBean fpb : listData) {
            try {

                Long count = TAppication.getUserMsgUtils()
                        .count(Selector.from(FriendPostBean.class).where("userid", "=", fpb.getUserid()).and("isSend", "=",false).and("login_userid","=",Config.getUserPhone()));
                // The count has to run before the delete below; afterwards it would always be 0
                // and every post would be returned.
                if (count == 0) {
                    nobean.add(fpb);
                }

                deleFriendPostData(fpb.getUserid());
                saveAndUpdateFriendPostData(fpb);

            } catch (DbException e) {
                e.printStackTrace();
            }
        }


        return nobean;
    }


    public static long getNotReceived() {

        long count = 0;
        try {
            count = TAppication.getUserMsgUtils().count(Selector.from(FriendPostBean.class).where("isSend", "=", false).and("login_userid", "=", Config.getUserPhone()));

        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    //删除对应用户ID信息的朋友圈
    public static void deleFriendPostData(String userid) {

        try {

            // Only the current login's rows for that userid are deleted; other accounts' rows are
            // kept.
            TAppication.getUserMsgUtils().delete(FriendPostBean.class, WhereBuilder.b("userid", "=", userid).and("login_userid", "=", Config.getUserPhone()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //获取所有朋友圈的记录
    public static List<FriendPostBean> getFriendPostData() {

        List<FriendPostBean> allbean = new ArrayList<>();
        List<FriendPostBean> allbeanNew = new ArrayList<>();

        try {

            allbean = TAppication.getUserMsgUtils()
                    .findAll(Selector.from(FriendPostBean.class)
                            .where("login_userid", "=", Config.getUserPhone()));

            if(allbean != null && allbean.size() != 0){
                //将取到的数据做逆序处理
                for(int i = allbean.size()-1;i>=0;i--){
                    allbeanNew.add(allbean.get(i));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return allbeanNew;
    }

    //清空朋友圈数据
    public static void DeleAllFriendPostData() {

        // This clears every account's posts, unlike the login-scoped delete above.
        try {
            //删除所有朋友圈的数据
            TAppication.getUserMsgUtils().deleteAll(FriendPostBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 好友
     */
    //存储好友列表，修改已有数据
    public static void saveAndUpdateFriendData(List<FriendDataBean> datas) {

        try {

            for (int i = 0; i < datas.size(); i++) {
                // Each friend is stamped with the current login before the batch write, so
                // getAllFriendData will find them.
                datas.get(i).setLogin_userid(Config.getUserPhone());
            }
            TAppication.getUserMsgUtils().saveOrUpdateAll(datas);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //存储好友列表
    public static void saveAndUpdateFriendData(FriendDataBean listData) {

        try {

            // The bean is saved as given, so login_userid must already be set by the caller.
            TAppication.getUserMsgUtils().saveOrUpdate(listData);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //新建联系人
    public static void saveAndUpdateFriendData(String nick,String logo,String userid) {

        // Builds a friend row for the current login from the three values; all other fields keep
        // their defaults.
        FriendDataBean listData = new FriendDataBean();

        listData.setNick(nick);
        listData.setPortrait(logo);
        listData.setUserid(userid);
        listData.setLogin_userid(Config.getUserPhone());

        saveAndUpdateFriendData(listData);
    }

    //删除好友列表
    public static void DeleAllFriendData() {

        // This removes the friends of every account, not only the current login.
        try {
            //删除所有好友列表的数据
            TAppication.getUserMsgUtils().deleteAll(FriendDataBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //查询用户对应的所有好友昵称和头像
    public static List<FriendDataBean> getAllFriendData() {

        List<FriendDataBean> fdb = new ArrayList<>();
        List<FriendDataBean> allbean = null;

        try {

            allbean = TAppication.getUserMsgUtils().findAll(Selector.from(FriendDataBean.class).where("login_userid", "=", Config.getUserPhone()));

            if (allbean != null && allbean.size() != 0) {
                fdb.addAll(allbean);
            }

        } catch (DbException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return fdb;
    }

    //修改好友昵称
    public static void getEditFriendData(String userid,String nick) {

        FriendDataBean fdb = null;

        try {

            // findById ignores login_userid. A row with this userid must exist, since the result
            // is used for setNick without a null check.
            fdb = TAppication.getUserMsgUtils().findById(FriendDataBean.class, userid);
            fdb.setNick(nick);
            Dbutils.saveAndUpdateFriendData(fdb);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //删除好友
    public static void getDeleFriendData(String userid) {


        try {

            // The row is deleted by primary key, regardless of which login owns it.
            TAppication.getUserMsgUtils().deleteById(FriendDataBean.class, userid);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //模糊搜索
    public static List<FriendDataBean> getFuzzyFriendData(String userid) {

        List<FriendDataBean> fdb = new ArrayList<FriendDataBean>();
        try {

            // This builds "userid LIKE %q% AND login = p OR nick LIKE %q% AND login = p". SQL
            // binds AND before OR, so each branch is limited to the current login. With q = "ab",
            // userid "xab1" or nick "Gabby" would match; any % or _ inside q act as wildcards.
            List<FriendDataBean> allbean = TAppication.getUserMsgUtils().findAll(Selector.from(FriendDataBean.class).where("userid", "like", "%" + userid + "%").and("login_userid", "=", Config.getUserPhone()).or("nick", "like", "%" + userid + "%").and("login_userid", "=", Config.getUserPhone()));

            if (allbean != null && allbean.size() != 0) {
                fdb.addAll(allbean);
            }

        } catch (DbException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return fdb;
    }

    /**
     * 我的界面信息
     */
    //存储我的界面信息
    public static void saveAndUpdateUserInfo(MineBean userData) {

        try {

            // The profile row is inserted, or updated when its primary key already exists.
            TAppication.getUserMsgUtils().saveOrUpdate(userData);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //获取我的界面信息
    public static MineBean getUserInfoData() {

        MineBean mineBean = null;

        try {

            // The profile row is looked up by a primary key equal to the stored login phone; the
            // result is null when none has been saved.
            mineBean = TAppication.getUserMsgUtils().findById(MineBean.class, Config.getUserPhone());

        } catch (DbException e) {
            e.printStackTrace();
        }

        return mineBean;
    }

    /**
     * 通讯录
     **/
    public static void saveAndUpdateContacts(ArrayList<ContactsBean> sendBeen) {

        try {
            for (int i = 0; i < sendBeen.size(); i++) {
                ContactsBean contactsBean = sendBeen.get(i);
                // Existence is checked by aid within the current login. update then writes by the
                // bean's primary key, and save inserts a new row; the bean's own login_userid is
                // not set here.
                Long count = TAppication.getUserMsgUtils().count(Selector.from(ContactsBean.class).where("login_userid", "=", Config.getUserPhone()).and("aid", "=", contactsBean.getAid()));
                if (count != 0) {
                    TAppication.getUserMsgUtils().update(contactsBean);
                } else {
                    TAppication.getUserMsgUtils().save(contactsBean);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //删除所有通信录
    public static void saveDeleContacts() {
        try {
            // Only the current login's contacts are deleted, despite the save prefix in the name.
            TAppication.getUserMsgUtils().delete(ContactsBean.class, WhereBuilder.b("login_userid", "=", Config.getUserPhone()));
        } catch (DbException e) {
            e.printStackTrace();
        }


    }

    //查询通讯录
    public static ArrayList<ContactsBean> getContactsData() {

        ArrayList<ContactsBean> sendBeen = new ArrayList<ContactsBean>();
        try {
            List<ContactsBean> login_userid = TAppication.getUserMsgUtils().findAll(Selector.from(ContactsBean.class).where("login_userid", "=", Config.getUserPhone()));
            if (login_userid != null) {
                sendBeen.addAll(login_userid);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return sendBeen;
    }

    //删除对应数据
    public static void deleContactsData(String userid) {

        try {
            // The row is deleted by primary key, regardless of which login owns it.
            TAppication.getUserMsgUtils().deleteById(ContactsBean.class, userid);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


}
