/*
 * Holds a file to upload together with the form field name and the content type it is sent under,
 * all fixed at construction since there are no setters.
 */
package com.jaldania.lyygbuyer.im.utils;

import java.io.File;

/**
 * 表单上传的文件：文件、表单字段名、内容类型
 */
public class FormFile {
    private File file;
    private String parameterName;
    private String contentType;

    public FormFile(File file, String parameterName, String contentType) {
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}
