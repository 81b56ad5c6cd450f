// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: holds the form parts internet.UploadFileDao posts.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传参数：文本字段与文件字段，按加入顺序保存
 */
public class RequestParams {

    private final Map<String, String> stringParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void addBodyParameter(String name, String value) {
        // A repeated name overwrites its value here, whereas xUtils 2 keeps each pair.
        stringParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public Map<String, String> getStringParams() {
        return stringParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
