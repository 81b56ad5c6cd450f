/*
 * Read-only view of a note message's content. Unlike MessageDataBean, pid is an int here, so code
 * that moves ids between the two must convert them.
 */
package com.jaldania.lyygbuyer.im.bean;

/**
 * 群发笔记消息的内容 (聊天消息 category 7)
 */
public class MessageBijiBean {
    private String title;
    private String dsp;
    private String thumb;
    private String url;
    private int pid;
    /**
     * auditstatus and issue are bare ints; this class gives them no meaning and checks no range.
     */
    private int auditstatus;
    private int issue;

    public String getTitle() {
        return title;
    }

    public String getDsp() {
        return dsp;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public int getPid() {
        return pid;
    }

    public int getAuditstatus() {
        return auditstatus;
    }

    public int getIssue() {
        return issue;
    }
}
