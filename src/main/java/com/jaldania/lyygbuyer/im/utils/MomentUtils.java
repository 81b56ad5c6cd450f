/*
 * Sends feed-post likes, comments, background changes and profile updates to the server through
 * the shared User and upload helpers. Each success is mirrored into the local MomentDataBean and
 * posted to the caller's Handler as a Message whose what code names the change: 8 unlike, 9 like,
 * 10 comment added, 11 comment removed, 13 image uploaded, 14 background saved, with arg1 carrying
 * the list position where there is one. The background flow starts with showBgDialog, then
 * getImageToView saves and uploads the picked image, and upLoadBg stores a url as the profile's
 * "bg" field. Network errors go to empty handlers, so they leave data unchanged and show nothing.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.AvatarInfo;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.MomentDataBean;
import com.jaldania.lyygbuyer.im.bean.OptCommentBean;
import com.jaldania.lyygbuyer.im.bean.OptthumbBean;
import com.jaldania.lyygbuyer.im.internet.UploadFileDao;
import com.jaldania.lyygbuyer.im.internet.User;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.manager.UserManager;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentUtils {
    /**
     * Created on the first showBgDialog call and reused by later calls.
     */
    public Dialog dialog;
    private User user;
    private GsonUtil gson;
    private Activity mContext;
    private Handler mHandler;
    /**
     * Set by the unlike search in MomentDigg and read by its success callback, so it holds the
     * current user's like entry from the most recent unlike request.
     */
    private OptthumbBean thumbBean;
    /**
     * Together with bgFile, the latest picked image and the file it was saved to, both written by
     * getImageToView.
     */
    private Bitmap Bgbmp;
    private File bgFile;

    /**
     * All four arguments are kept for the object's lifetime; mHandler receives every result
     * Message, and mContext backs the dialogs, views, resources and request callbacks.
     */
    public MomentUtils(Activity mContext, User user, GsonUtil gson, Handler mHandler) {
        this.mContext = mContext;
        this.user = user;
        this.gson = gson;
        this.mHandler = mHandler;
    }

    /**
     * 朋友圈点赞
     *
     * @param type     点赞--1、取消点赞--0；
     * @param data     朋友圈数据包
     * @param position 下标
     */
    public void MomentDigg(int type, final MomentDataBean data, final int position) {
        // Type 0 removes the current user's like and type 1 adds one; any other type does nothing.
        switch (type) {
            case 0: {
                String optid = null;
                ArrayList<OptthumbBean> optthumb = data.getOptthumb();
                // Scans every like and keeps the last one whose userid equals the logged-in phone,
                // so optid stays null if that user has not liked the post.
                for (int i = 0; i < optthumb.size(); i++) {
                    OptthumbBean optthumbBean = optthumb.get(i);
                    if (optthumbBean.getUserid().equals(Config.getUserPhone())) {
                        optid = optthumbBean.getOptid();
                        thumbBean = optthumbBean;
                    }
                }
                // The post owner's userid is sent with the like id; the local list changes only
                // after the server answers "success".
                user.getRmoptMoment(optid, data.getUserid(), new VolleyInterface(mContext) {
                    @Override
                    public void onMySuccess(String content) {
                        BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                        if (backBean.getError().equals("success")) {
                            // Removes the entry found by the scan, then flags the post as not
                            // liked before notifying the Handler with code 8.
                            data.removeItemsToThumbArray(thumbBean);
                            data.setDigg(false);
                            Message message = new Message();
                            message.obj = data;
                            message.arg1 = position;
                            message.what = 8;
                            mHandler.sendMessage(message);
                            CommonIntentUtils.displayMsg("取消点赞");
                        } else {
                            CommonIntentUtils.displayMsg("取消赞失败");
                        }
                    }

                    @Override
                    public void onMyError(String content) {
                    }
                });
            }
            break;
            case 1:
                // Only the post id is sent; the new like's id comes back in the server reply.
                user.getOptMoment(data.getPid(), new VolleyInterface(mContext) {
                    @Override
                    public void onMySuccess(String content) {
                        BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                        if (backBean.getError().equals("success")) {
                            // Builds the local like from the reply's optid plus the logged-in name
                            // and phone, so the list matches the server without reloading the
                            // post.
                            OptthumbBean optThumb = new OptthumbBean();
                            optThumb.setOptid(backBean.getOptid());
                            optThumb.setNick(Config.getUserName());
                            optThumb.setUserid(Config.getUserPhone());
                            data.addItemsToThumbArray(optThumb);
                            data.setDigg(true);
                            Message message = new Message();
                            message.obj = data;
                            message.arg1 = position;
                            message.what = 9;
                            mHandler.sendMessage(message);
                        } else {
                            CommonIntentUtils.displayMsg("点赞失败");
                        }
                    }

                    @Override
                    public void onMyError(String content) {
                    }
                });
                break;
        }
    }


    /**
     * 朋友圈评论
     * <p/>
     * type 0：发表评论，成功后增加本地数据；
     * type 1：删除评论，成功后移除本地数据；
     */
    public void commentData(int type, final String cache_nick, final String cache_userid,
                            final MomentDataBean data, final String message, final int pos,
                            final int i, boolean isReply, boolean isComment) {
        // Type 0 posts message as a new comment addressed to cache_userid, type 1 deletes the
        // comment at index i; pos is only echoed back in arg1, and any other type does nothing.
        switch (type) {
            case 0:
                user.getMomentComment(data.getPid(), message, cache_userid, new VolleyInterface(mContext) {
                    @Override
                    public void onMySuccess(String content) {
                        // Prints the raw reply to standard output before parsing it.
                        System.out.println(content);
                        BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                        if (backBean.getError().equals("success")) {
                            OptCommentBean commentBean = new OptCommentBean();
                            commentBean.setOptid(backBean.getOptid());
                            commentBean.setUserid(Config.getUserPhone());
                            commentBean.setMessage(message);
                            commentBean.setNick(Config.getUserName());
                            // The target user is recorded only when cache_userid is non-null,
                            // non-empty and not the literal "nill", so a top-level comment keeps
                            // no touser.
                            if (cache_userid != null && !"".equals(cache_userid) && !"nill".equals(cache_userid))
                                commentBean.setTouser(cache_userid);
                            // The target nick is set only when isComment is false and isReply is
                            // true.
                            if (!isComment) {
                                if (isReply) {
                                    commentBean.setTonick(cache_nick);
                                }
                            }
                            data.addItemsToCommentArray(commentBean);
                            Message message1 = new Message();
                            message1.obj = data;
                            message1.arg1 = pos;
                            message1.what = 10;
                            mHandler.sendMessage(message1);
                        } else {
                            CommonIntentUtils.displayMsg("添加评论失败");
                        }
                    }

                    @Override
                    public void onMyError(String content) {
                    }
                });
                break;
            case 1: {
                ArrayList<OptCommentBean> optcomment = data.getOptcomment();
                // Reads the comment by index before the request, so i must be a valid index into
                // optcomment; that same object is removed once the server confirms.
                final OptCommentBean optComment = optcomment.get(i);
                user.getRmmomentComment(optComment.getOptid(), new VolleyInterface(mContext) {
                    @Override
                    public void onMySuccess(String content) {
                        BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                        if (backBean.getError().equals("success")) {
                            data.removeItemsToCommentArray(optComment);
                            Message message = new Message();
                            message.obj = data;
                            message.arg1 = pos;
                            message.what = 11;
                            mHandler.sendMessage(message);
                        } else {
                            CommonIntentUtils.displayMsg("删除评论失败");
                        }
                    }

                    @Override
                    public void onMyError(String content) {
                    }
                });
            }
            break;
        }
    }

    /**
     * 点赞
     */
    public void showLike(LinearLayout mLikeLayout, ImageView like_icon, MomentDataBean data) {
        // Builds one TextView of like names: with likes by A and B, nameString becomes "A、B、" and
        // the substring drops the final separator, showing " A、B".
        ArrayList<OptthumbBean> optthumb = data.getOptthumb();
        String nameString = "";
        if (optthumb != null && optthumb.size() != 0) {
            int dianzan = optthumb.size();
            // At 99 or more likes, the names are replaced by fixed count text instead of being
            // listed.
            if (dianzan >= 99) {
                nameString = "99+赞>>";
            } else {
                for (int i = 0; i < dianzan; i++) {
                    OptthumbBean optthumbBean = optthumb.get(i);
                    if (optthumbBean != null) {
                        nameString = nameString + optthumbBean.getNick() + "、";
                    }
                }
            }
            // Clears views from an earlier call, so repeated calls on the same layout show a
            // single line, then shows the layout and the icon.
            mLikeLayout.removeAllViews();
            mLikeLayout.setVisibility(View.VISIBLE);
            like_icon.setVisibility(View.VISIBLE);
            TextView l = new TextView(mContext);
            l.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
            l.setTextSize(13);
            l.setTextColor(mContext.getResources().getColor(R.color.color_576B95));
            l.setPadding(5, 1, 0, 3);
            l.setLineSpacing(1, 1);
            l.setText(" " + nameString.substring(0, nameString.length() - 1));
            mLikeLayout.addView(l);
        } else {
            // With a null or empty like list, the layout is hidden; like_icon keeps whatever
            // visibility it had.
            mLikeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更换朋友圈背景对话框
     */
    public void showBgDialog(final onDialogListener listener) {
        // Reuses the one dialog; if it already exists, it is dismissed before new content is set.
        if (dialog == null)
            this.dialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
        else
            this.dialog.dismiss();

        // The shared collect layout is relabeled: its url field becomes the album choice and the
        // second field the camera choice.
        View view = View.inflate(mContext, R.layout.dialog_collect_layout, null);
        TextView collect_url = (TextView) view.findViewById(R.id.dialog_collect_url);
        TextView tv_url = (TextView) view.findViewById(R.id.dialog_url);

        collect_url.setText("从手机相册选择");
        collect_url.setTextColor(mContext.getResources().getColor(R.color.color_blue));
        collect_url.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each choice dismisses the dialog first, then calls the listener.
                dialog.dismiss();
                listener.onAlbumsListener();
            }
        });
        tv_url.setText("拍照");
        tv_url.setTextColor(mContext.getResources().getColor(R.color.red));
        tv_url.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                listener.onCameraListener();
            }
        });
        // Tapping the surrounding layout or cancel only closes the dialog and calls no listener.
        view.findViewById(R.id.dialog_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.dialog_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        // Window attributes are set after show(), making the dialog fill the screen with zero
        // decor padding and its content anchored to the bottom.
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        win.setGravity(Gravity.BOTTOM);
    }

    /**
     * @des 获取系统相册返回的数据
     */
    public void getImageToView(Intent data) {
        // Does nothing when the result Intent has no extras.
        Bundle extras = data.getExtras();
        if (extras != null) {
            boolean isState = SharePreUtil.getBooleanData(mContext, "camera", false);
            String camera_path = SharePreUtil.getStringData(mContext, "camera_path", null);
            // The millisecond timestamp gives each saved image its own file name in the app image
            // folder.
            String fileName = System.currentTimeMillis() + ".jpg";
            Bgbmp = (Bitmap) extras.get("data");
            bgFile = new File(Folders.getAppImageFolder(), fileName);
            try {
                // Whatever the saved camera flag, a stored camera_path wins: that file is
                // compressed with 480, 800 and 300, and the result replaces bgFile; otherwise the
                // "data" bitmap from the extras is saved to the new file.
                if (isState) {
                    if (camera_path != null) {
                        bgFile = PhotoUtils.compress(camera_path, 480, 800, 300);
                    } else {
                        MBitmapUtils.saveBitmap(Bgbmp, bgFile);
                    }
                } else {
                    if (camera_path != null) {
                        bgFile = PhotoUtils.compress(camera_path, 480, 800, 300);
                    } else {
                        MBitmapUtils.saveBitmap(Bgbmp, bgFile);
                    }
                }
                UploadPhoto(bgFile);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                ToastUtil.showToast(mContext, "加载失败，请稍后重试");
            }
        }
    }

    /**
     * @des 上传图片
     */
    private void UploadPhoto(final File file) {
        // Without a connection, it only shows the network message and sends nothing.
        if (!CommonUtils.isNetworkConnected()) {
            CommonIntentUtils.displayMsg(mContext.getString(R.string.internet_message));
        } else {
            UploadFileDao fileDao = new UploadFileDao();
            RequestParams params = new RequestParams();
            // The form carries the user's phone, "p" set to "1", and the file under a part named
            // after its own file name.
            params.addBodyParameter("userId", Config.getUserPhone());
            params.addBodyParameter("p", "1");
            params.addBodyParameter(file.getName(), file);
            fileDao.sendFile(params, APIConstants.API_UPLOAD_PERSON_AVATAR, new UploadFileDao.DaoResultObject() {
                @Override
                public void onSuccess(String content) {
                    try {
                        // Copies the reply fields into an AvatarInfo, using defaults for missing
                        // keys (empty strings and a size of 0), attaches the local file, and posts
                        // it to the Handler as code 13; malformed JSON is printed and nothing is
                        // posted.
                        JSONObject jsonObject = new JSONObject(content);
                        AvatarInfo avatarInfo = new AvatarInfo();
                        avatarInfo.setName(jsonObject.optString("name"));
                        avatarInfo.setState(jsonObject.optString("state"));
                        avatarInfo.setUrl(jsonObject.optString("url", ""));
                        avatarInfo.setType(jsonObject.optString("type"));
                        avatarInfo.setOriginalName(jsonObject.optString("originalName"));
                        avatarInfo.setSize(jsonObject.optInt("size"));
                        avatarInfo.setFile(file);
                        Message msg = mHandler.obtainMessage(13);
                        msg.obj = avatarInfo;
                        msg.sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    CommonIntentUtils.displayMsg("更新失败！");
                }
            });
        }
    }

    /**
     * 上传背景
     */
    public void upLoadBg(String url) {
        // Saves url as the profile's "bg" field and sends the reply's error string as code 14
        // whether or not it is "success", leaving the check to the Handler.
        user.getEditInfo("bg", url, new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String content) {
                BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                Message msg = mHandler.obtainMessage(14);
                msg.obj = backBean.getError();
                msg.sendToTarget();
            }

            @Override
            public void onMyError(String content) {
            }
        });
    }

    /**
     * 更新本地数据
     */
    public void UpdateUiToLocal(final int type, final Object object) {
        // Runs UserManager.updateUserTable for the logged-in phone inside a BgThread task, passing
        // type and object through unchanged.
        new BgThread() {
            @Override
            public void doTask() {
                UserManager.updateUserTable(Config.getUserPhone(), type, object);
            }
        }.start();
    }

    //--------------------interface--------------------------

    public interface onDialogListener {

        /**
         * Called when the camera choice is tapped in showBgDialog.
         */
        void onCameraListener();

        /**
         * Called when the album choice is tapped in showBgDialog.
         */
        void onAlbumsListener();
    }

}
