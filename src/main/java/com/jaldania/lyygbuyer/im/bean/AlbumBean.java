/*
 * Holds one album entry, a thumbnail address plus a page type, and is serializable so it can be
 * passed between components.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;

public class AlbumBean implements Serializable{
    private String thumb;
    private int pagetype;

    public String getThumb() {
        // Drops everything from the first question mark on, so a.jpg?w=100 comes back as a.jpg.
        if (thumb.contains("?")) {
            return thumb.substring(0,thumb.indexOf("?"));
        }else {
            return thumb;
        }
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getPagetype() {
        return pagetype;
    }

    public void setPagetype(int pagetype) {
        this.pagetype = pagetype;
    }

    @Override
    public String toString() {
        return "Album{" +
                "thumb='" + thumb + '\'' +
                ", pagetype=" + pagetype +
                '}';
    }
}
