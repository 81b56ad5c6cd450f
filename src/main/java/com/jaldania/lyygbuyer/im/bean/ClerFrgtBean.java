/*
 * One menu entry pairing a display name with an int that ClerFrgtAdapter uses as an image resource
 * id.
 */
package com.jaldania.lyygbuyer.im.bean;

/**
 * 笔记/通讯录添加菜单的一项：名称和图标
 */
public class ClerFrgtBean {
    private String name;
    private int url;//图标资源id

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUrl() {
        return url;
    }

    public void setUrl(int url) {
        this.url = url;
    }
}
