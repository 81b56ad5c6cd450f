/*
 * Holds contact records, each a DataBean describing one entry about a contact. conts holds image
 * addresses and audio_file a local recording path, per the field notes. Both the outer list and
 * each row's conts list start empty, so loops need no null check unless a setter passes null.
 * Every field has a setter, so rows can be filled after parsing, such as writing in the local
 * audio path.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.ArrayList;

/**
 * 联系人记录 {data:[...]}
 */
public class RecordDetailsBean {
    private ArrayList<DataBean> data = new ArrayList<>();

    public ArrayList<DataBean> getData() {
        return data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String rid;
        private String title;
        private String cont;
        private ArrayList<String> conts = new ArrayList<>(); // 图片地址
        /**
         * Values are stored unchecked; only those listed in the note have a meaning given here.
         */
        private int conttype; // 0 图片，1 语音，3 文字
        /**
         * Holds a path on this device rather than a server address, so it only stays valid where
         * the file was saved.
         */
        private String audio_file; // 下载到本地的录音
        private String time;
        /**
         * al_id, al_name and al_portrait repeat the contact's details on every row, so each row
         * can be shown on its own.
         */
        private String al_id; // 联系人id
        private String al_name;
        private String al_portrait;

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCont() {
            return cont;
        }

        public void setCont(String cont) {
            this.cont = cont;
        }

        /**
         * Returns the live list, so adding image addresses through it changes this row.
         */
        public ArrayList<String> getConts() {
            return conts;
        }

        public void setConts(ArrayList<String> conts) {
            this.conts = conts;
        }

        public int getConttype() {
            return conttype;
        }

        public void setConttype(int conttype) {
            this.conttype = conttype;
        }

        public String getAudio_file() {
            return audio_file;
        }

        public void setAudio_file(String audio_file) {
            this.audio_file = audio_file;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getAl_id() {
            return al_id;
        }

        public void setAl_id(String al_id) {
            this.al_id = al_id;
        }

        public String getAl_name() {
            return al_name;
        }

        public void setAl_name(String al_name) {
            this.al_name = al_name;
        }

        public String getAl_portrait() {
            return al_portrait;
        }

        public void setAl_portrait(String al_portrait) {
            this.al_portrait = al_portrait;
        }
    }
}
