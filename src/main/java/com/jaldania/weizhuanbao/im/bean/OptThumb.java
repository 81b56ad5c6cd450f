/*
 * Serializable record of one like on a post, holding the liking user's id, a pid string and a
 * nickname.
 */
package com.jaldania.weizhuanbao.im.bean;

import java.io.Serializable;

public class OptThumb implements Serializable{
    /**
     * uid，点赞的用户id
     */
    public String OuserId;

    public String getOpid() {
        return Opid;
    }

    public void setOpid(String opid) {
        Opid = opid;
    }

    public String getOnick() {
        return Onick;
    }

    public void setOnick(String onick) {
        Onick = onick;
    }

    public String getOuserId() {
        return OuserId;
    }

    public void setOuserId(String ouserId) {
        OuserId = ouserId;
    }

    /**
     * Like the other fields it is public, so direct field access and the getters and setters read
     * and write the same value.
     */
    public String Opid;

    /**
     * nick的值
     */
    public String Onick;

    private static final long serialVersionUID = -3673918152624739301L;
}
