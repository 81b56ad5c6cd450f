/*
 * Describes one message attachment with its file, remote address, duration and message type. It
 * also carries a retry counter and a stop flag that a worker can check while it handles the
 * attachment.
 */
package com.jaldania.lyygbuyer.im.bean;

import android.os.Parcel;

import java.io.Serializable;

public class AttachmentItem implements Serializable {

    private static final long serialVersionUID = 101L;
    public boolean isUploadSuccess;
    public String fileKey;
    public String filePath;
    public int duration;
    public String attachmentUrl;//语音站点地址...
    public int msg_type = 0;
    public String title;// 话题标题和话题回执标题
    public String link;// 话题地址

    public AttachmentItem(String attachmentUrl, int msg_type) {
        this.attachmentUrl = attachmentUrl;
        this.msg_type = msg_type;
        isUploadSuccess = false;
    }

    public AttachmentItem(String fileKey, String filePath, String attachmentUrl, int duration, int msg_type) {
        this.fileKey = fileKey;
        this.filePath = filePath;
        this.attachmentUrl = attachmentUrl;
        this.duration = duration;
        this.msg_type = msg_type;
        isUploadSuccess = false;
    }

    // 重试控制相关
    private static final int MAX_RETRY_TIME = 2;
    int currentRetryTime = 0;

    public void resetRetryTime() {
        currentRetryTime = 0;
    }

    // 强制停止控制
    private volatile boolean isForceStop = false;

    /**
     * Reads a volatile flag, so a setForceStop call made on another thread is seen here; once set
     * it stays true, because nothing in this class clears it.
     */
    public boolean isForceStop() {
        return isForceStop;
    }

    public void setForceStop() {
        isForceStop = true;
    }

    /**
     * Reads the fields in a fixed order: msg_type, isUploadSuccess as a byte, duration,
     * currentRetryTime, then the five strings, then isForceStop as a byte. Whatever writes the
     * Parcel must use exactly that order.
     */
    protected AttachmentItem(Parcel in) {
        msg_type = in.readInt();
        isUploadSuccess = in.readByte() != 0;
        duration = in.readInt();
        currentRetryTime = in.readInt();
        fileKey = in.readString();
        filePath = in.readString();
        title = in.readString();
        link = in.readString();
        attachmentUrl = in.readString();
        isForceStop = in.readByte() != 0;
    }

}
