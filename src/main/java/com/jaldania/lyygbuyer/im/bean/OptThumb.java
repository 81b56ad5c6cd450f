/*
 * Holds three strings with getters and setters and is Serializable under a fixed serialVersionUID.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;

public class OptThumb implements Serializable {

    private static final long serialVersionUID = -3673918152624739301L;

    /**
     * The fields are public, so code can change them directly without going through the setters.
     */
    public String Opid;
    public String Onick;
    public String OuserId;

    public String getOpid() {
        return Opid;
    }

    public void setOpid(String opid) {
        this.Opid = opid;
    }

    public String getOnick() {
        return Onick;
    }

    public void setOnick(String onick) {
        this.Onick = onick;
    }

    public String getOuserId() {
        return OuserId;
    }

    public void setOuserId(String ouserId) {
        this.OuserId = ouserId;
    }


}
