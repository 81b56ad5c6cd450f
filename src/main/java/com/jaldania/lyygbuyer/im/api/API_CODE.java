/*
 * Maps the numeric "error" field of a server JSON reply to a fixed set of result codes, each with
 * an optional server message and a built-in fallback text. parseErrCode picks the constant and
 * stores the reply's "err_msg" in it; getErrorMsg and displayDefaultMsg later read that stored
 * text. Enum constants are single shared instances, so the stored message is global state, and
 * each parse overwrites what earlier parses left on the same constant.
 */
package com.jaldania.lyygbuyer.im.api;

import android.text.TextUtils;

import com.jaldania.lyygbuyer.im.base.TAppication;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;

import org.json.JSONObject;

public enum API_CODE {
    NETWORK_ERROR(-1, "", "网络错误，请检查网络"),
    PARSE_JSON_ERROR(-2, "数据解析错误", "数据解析错误"),

    OTHER_ERROR(-1000, "", "未知错误，请重试"),

    PARAM_ERROR(10001, "", "参数错误"),

    LOGIN_ERROR(11001, "", "登录失败，请重试"),
    TOKEN_EXPIRED(11002, "token 失效", "token 失效"),
    DUPLICATE_INVITE(11004, "", "他已经收到短信，不用再邀请我哟！"),
    HAS_ATTENTION(11005, "", "您已关注该公众号"),
    CAN_NOT_CREATE_NEED_VERIFY(12002, "", "无法创建需要认证"),
    VCODE_ERROR(12001, "", "验证码输入有误"),
    HAS_REGISTER(12004, "", "该手机号已注册"),
    HAS_NOT_REGISTER(12005, "", "该手机号未注册"),


    /**
     * 该错误码用于对话框显示error的msg
     */
    DISPLAY_ERROR_MSG(20001, "", ""),

    SUCCESS(0, "", "");

    /**
     * 错误码
     */
    int errorCode;

    /**
     * 错误提示信息
     */
    String errorMsg;

    /**
     * 默认错误提示信息(如果后台没有返回)
     */
    String defaultErrorMsg;


    API_CODE(int code, String msg, String defaultErrorMsg) {
        this.errorCode = code;
        this.errorMsg = msg;
        this.defaultErrorMsg = defaultErrorMsg;
    }


    public static API_CODE parseErrCode(JSONObject json) {
        // A reply with no "error" key yields -1, which matches NETWORK_ERROR, the only constant
        // with code -1.
        int errorCode = json.optInt("error", -1);

        for (API_CODE code : API_CODE.values()) {
            if (code.errorCode == errorCode) {
                if (code == API_CODE.TOKEN_EXPIRED) {
                    // TOKEN_EXPIRED keeps its fixed message and only sends the app-wide expiry
                    // notice.
                    CommonIntentUtils.notifyTokenExpired(TAppication.getInstance());
                } else {
                    code.errorMsg = json.optString("err_msg", code.defaultErrorMsg);
                }

                return code;
            }
        }

        // An unknown code, for example 99999, falls back to OTHER_ERROR, carrying the server text
        // or OTHER_ERROR's default.
        OTHER_ERROR.errorMsg = json.optString("err_msg", OTHER_ERROR.defaultErrorMsg);
        return OTHER_ERROR;
    }

    public String getErrorMsg() {
        return TextUtils.isEmpty(errorMsg) ? defaultErrorMsg : errorMsg;
    }

    /**
     * 展示默认text
     */
    public void displayDefaultMsg() {
        if (!TextUtils.isEmpty(errorMsg)) {
            CommonIntentUtils.displayMsg(errorMsg);
        } else if (!TextUtils.isEmpty(defaultErrorMsg)) {
            CommonIntentUtils.displayMsg(defaultErrorMsg);
        }
    }
}
