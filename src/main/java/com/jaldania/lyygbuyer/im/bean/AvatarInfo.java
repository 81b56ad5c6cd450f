/*
 * Holds the upload result the server reports for an image: state, stored url and name, original
 * name, size and type. It also keeps the local File that was sent, so a caller can relate the
 * returned url to its source. Size and type can only be set, not read, through this class.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.File;

/**
 * 上传图片(头像、背景、动态图片)后服务器返回的信息
 */
public class AvatarInfo {
    private String state;
    private String url;
    private String name;
    private String originalName;
    private int size;
    private String type;
    private File file;//本地上传的文件

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
