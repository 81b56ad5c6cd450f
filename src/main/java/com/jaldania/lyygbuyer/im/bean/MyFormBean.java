/*
 * Holds a list of submitted form entries, one MyFormDataBean each; data is null until filled.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.List;

/**
 * 我的表单列表
 */
public class MyFormBean {
    private List<MyFormDataBean> data;

    public List<MyFormDataBean> getData() {
        return data;
    }

    /**
     * One entry stored only as strings, including time and mobile, so no parsing or validation
     * happens in this bean. Nothing inside the class writes its fields.
     */
    public static class MyFormDataBean {
        private String logid;
        private String name;
        private String mobile;
        private String remark;
        private String time;
        private String url;

        public String getLogid() {
            return logid;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRemark() {
            return remark;
        }

        public String getTime() {
            return time;
        }

        public String getUrl() {
            return url;
        }
    }
}
