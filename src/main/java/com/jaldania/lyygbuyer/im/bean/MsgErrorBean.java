/*
 * Immutable description of a failed send. Every field is set once by the constructor and only read
 * afterwards.
 */
package com.jaldania.lyygbuyer.im.bean;

/**
 * 发送失败的提示消息 (聊天消息 type 106, 以 json 存入消息内容)
 * type: is_block 被拉黑或已注销  not_verify 未认证
 */
public class MsgErrorBean {
    /**
     * Kept as a free string, so a type other than the two in the class note is stored without
     * complaint.
     */
    private String type;
    private String msg;
    private String uerid;
    private String nick;

    public MsgErrorBean(String type, String msg, String uerid, String nick) {
        this.type = type;
        this.msg = msg;
        this.uerid = uerid;
        this.nick = nick;
    }

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getUerid() {
        return uerid;
    }

    public String getNick() {
        return nick;
    }
}
