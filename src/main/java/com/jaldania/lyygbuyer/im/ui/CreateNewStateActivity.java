/*
 * Screen for composing and publishing a post made of text and pictures, where each picture is
 * uploaded as soon as it is picked. addImageToLayout builds a thumbnail view, records an
 * AttachmentItem, queues compression and thumbnail work on PublishImageManager and starts an
 * upload whose parsed reply is appended to picPath. sendTagMap holds one completion flag per
 * picture, and the publish click refuses to proceed while any flag is false. Publishing matches
 * attachments to uploaded entries by file name, sends a comma-joined URL list on a BgThread and
 * returns the service reply to MainHandler, which broadcasts and finishes on success. Picked paths
 * are saved as one comma-joined string so they can be re-added after a restore.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.base.ImageCache;
import com.jaldania.lyygbuyer.im.base.TAppication;
import com.jaldania.lyygbuyer.im.bean.AttachmentItem;
import com.jaldania.lyygbuyer.im.bean.AvatarInfo;
import com.jaldania.lyygbuyer.im.bean.PicType;
import com.jaldania.lyygbuyer.im.imageloader.RoundAvatarImageViewLoaderHandler;
import com.jaldania.lyygbuyer.im.manager.PublishImageManager;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.FileUtils;
import com.jaldania.lyygbuyer.im.utils.ImageUtils;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.StreamUtils;
import com.jaldania.lyygbuyer.im.utils.StringUtils;
import com.jaldania.lyygbuyer.im.view.CircleProgressBar;
import com.jaldania.lyygbuyer.im.view.IMPublishImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateNewStateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message what code for the publish service's reply string, handled in MainHandler.doMainTask.
     */
    private static final int GET_PUBLISH_PERSON_STATE_RESULT = 1;
    private static final int GET_FAIL_RESULT = 2;

    private EditText mNewEdit;
    private LinearLayout userAlbumLayout;
    private LayoutInflater mLayoutInflater;
    private View add_attachment_tip;
    private String image;
    private String[] images;
    /**
     * Position in picPath where the next parsed upload reply is inserted; both upload paths
     * advance it by one after each parsed success, so entries follow completion order rather than
     * attachment order.
     */
    private int index = 0;
    /**
     * Limit checked by the text watcher, which only shows a warning and does not cut the text.
     */
    private int MaxWordSize = 500;
    private TextView topublish;
    /**
     * Set false by every addImageToLayout call and true when the configuration changes to
     * portrait; onRestoreInstanceState re-adds saved images only while it is true.
     */
    private boolean ortien = false;//横屏竖屏显示判断条件
    /**
     * Static, so it is shared by all instances: each upload and retry replaces it with a new
     * client, and onCreate takes a retained one when available. The static get and post helpers
     * use whichever client was assigned last.
     */
    private static AsyncHttpClient client;
    /**
     * Pixel size of the thumbnail decode target, read from the size_50dp dimension in onCreate.
     */
    private int imageSize;

    /**
     * Holds the start time of the latest first-attempt upload; a successful reply turns it into
     * elapsed milliseconds.
     */
    private Long testTime;

    /**
     * Attachments in display order; removal and reupload find entries by the fileKey stored as
     * each thumbnail view's tag.
     */
    private ArrayList<AttachmentItem> mAttachments = new ArrayList<AttachmentItem>(9);
    /**
     * Parsed upload replies; their originalName values are matched against attachment file names
     * when publishing.
     */
    private ArrayList<AvatarInfo> picPath = new ArrayList<AvatarInfo>();
    /**
     * Keys come from ImageUtils.ChangeImagePath of a picture path; an entry is put as false before
     * its upload, set true on success and removed with its thumbnail.
     */
    private HashMap<String, Boolean> sendTagMap;//判断图片是否上传成功 上传成功标记为true
    private StringBuilder imageLink;

    private String[] saveo;
    private String saveimage;
    private boolean allIsFinish;

    private BaseMainHandler mHandler = new MainHandler(this);

    /**
     * Receives the result message sent from the publish BgThread and acts on it with access to the
     * activity.
     */
    class MainHandler extends BaseMainHandler<CreateNewStateActivity> {
        public MainHandler(CreateNewStateActivity activity) {
            super(activity);
        }

        @Override
        public void doMainTask(CreateNewStateActivity activity, Message msg) {
            switch (msg.what) {
                case GET_PUBLISH_PERSON_STATE_RESULT:
                    String show = (String) msg.obj;
                    // Only the exact reply "success" counts as published; any other reply,
                    // including null, shows the failure message, because equals is called on the
                    // literal.
                    if ("success".equals(show)) {
                        CommonIntentUtils.displayMsg("发表成功！");
                        // The broadcast lets other listeners for this action refresh after a post;
                        // then the keyboard is hidden and the screen closes with a slide-out
                        // animation, which overridePendingTransition must follow finish to apply.
                        Intent intent = new Intent("com.jaldania.weizhuanbao.UPDATE_PUBLIC_STATE");
                        sendBroadcast(intent);
                        IMPublishImageView.release();
                        CommonUtils.hideKeyBoard(CreateNewStateActivity.this);
                        finish();
                        overridePendingTransition(R.anim.stay, R.anim.push_right_out);
                    } else {
                        CommonIntentUtils.displayMsg("发表失败！");
                    }
                    break;
            }
        }
    }

    /**
     * Static helpers that prefix BASE_NEW_ACCOUNT_URL to a relative URL and send through the
     * shared client, so a client must have been assigned first.
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return APIConstants.BASE_NEW_ACCOUNT_URL + relativeUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_new_state);
        findViewById(R.id.btn_publish_image).setOnClickListener(this);
        findViewById(R.id.back_layout).setOnClickListener(this);
        userAlbumLayout = (LinearLayout) findViewById(R.id.user_album);
        mLayoutInflater = LayoutInflater.from(this);
        add_attachment_tip = findViewById(R.id.add_attachment_tip);
        topublish = (TextView) findViewById(R.id.to_publish);
        topublish.setOnClickListener(this);
        mNewEdit = (EditText) findViewById(R.id.new_state_dsp);
        // Thumbnails are decoded at this size before being made circular.
        imageSize = getResources().getDimensionPixelSize(R.dimen.size_50dp);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.state_edit_on_touch);
        relativeLayout.setOnClickListener(this);
        // Reuses an HTTP client kept across a configuration change, if one was retained.
        if (getLastNonConfigurationInstance() != null) {
            client = (AsyncHttpClient) getLastNonConfigurationInstance();
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns only when the remaining count is exactly zero: 499 characters leaves 1 and
                // stays silent, 500 leaves 0 and shows the message, 501 leaves -1 and stays
                // silent.
                int number = MaxWordSize - s.length();
                if (number == 0)
                    CommonIntentUtils.displayMsg("最多只有500字！");
            }
        };
        mNewEdit.addTextChangedListener(textWatcher);
        // Created here so add, remove and publish all work on one map for the life of the screen.
        sendTagMap = new HashMap<String, Boolean>();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                showExitDialog();
                break;
            case R.id.btn_publish_image:
                // Passes the number of images already attached to the picker.
                IntentUtils.intoPicturePickActivity(this, mAttachments.size());
                break;
            case R.id.state_edit_on_touch:
                CommonUtils.showKeyBoard(mNewEdit);
                break;
            case R.id.to_publish:
                // Checks run in order and the first failure shows its message and stops: network,
                // unfinished uploads, empty text, no attachments, then no parsed upload replies.
                if (!CommonUtils.isNetworkConnected()) {
                    CommonIntentUtils.displayMsg(getString(R.string.internet_message));
                    return;
                }

                // Any false flag means an upload is still running or has failed, so publishing
                // waits until it is retried to success or removed.
                Iterator iter = sendTagMap.keySet().iterator();
                boolean tag;
                while (iter.hasNext()) {
                    tag = sendTagMap.get(iter.next());
                    if (!tag) {
                        CommonIntentUtils.displayMsg("您的文件暂未上传完成，请稍后!");
                        return;
                    }
                }

                if (TextUtils.isEmpty(mNewEdit.getText().toString())) {
                    CommonIntentUtils.displayMsg("描述不为空！");
                    return;
                }

                if (mAttachments.size() <= 0) {
                    CommonIntentUtils.displayMsg("最少选择一张描述图片！");
                    return;
                }

                // Checked apart from mAttachments because attachments exist from the moment they
                // are picked, while picPath only grows when an upload reply is parsed.
                if (picPath.size() <= 0) {
                    CommonIntentUtils.displayMsg("请选择图片！");
                    return;
                }

                final String title = mNewEdit.getText().toString();
                // Comma-joined URLs in attachment order; mAttachments is non-empty here, which
                // matchPicPathToPublish requires.
                final String pic = matchPicPathToPublish(mAttachments, picPath);
                generationString(mAttachments, picPath);
                // The network call runs off the main thread; its reply goes to MainHandler, which
                // decides between success and failure.
                new BgThread() {
                    @Override
                    public void doTask() {
                        String show = ContactsService.savePersonNewState(title, pic, "1");
                        Message msg = mHandler.obtainMessage(GET_PUBLISH_PERSON_STATE_RESULT);
                        msg.obj = show;
                        msg.sendToTarget();
                    }
                }.start();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; request code 107 carries the picked paths in the
        // "images" string-array extra.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 107:
                    // Kept in the images field so onSaveInstanceState can store this batch; each
                    // path gets its own thumbnail and upload.
                    images = data.getStringArrayExtra("images");
                    if (images != null) {
                        for (String image : images) {
                            addImageToLayout(image);
                        }
                    } else {
                        CommonIntentUtils.displayMsg("失败啦！");
                    }
                    break;
            }
    }

    /**
     * Builds one thumbnail view for a picked path, links it to a new AttachmentItem through its
     * tag, queues compression and thumbnail work, inserts the view and starts the upload.
     */
    public void addImageToLayout(String path) {
        ortien = false;
        final String imagePath = path;
        final IMPublishImageView imPublishImageView = (IMPublishImageView) mLayoutInflater.inflate(R.layout.im_publish_image_layout, null);
        if (imPublishImageView != null) {
            final ImageView mImageView = (ImageView) imPublishImageView.findViewById(R.id.image);
            final ImageView mImageViewBg = (ImageView) imPublishImageView.findViewById(R.id.image_bg);
            final CircleProgressBar circleProgressBar = (CircleProgressBar) imPublishImageView.findViewById(R.id.progress);
            final View removeImage = imPublishImageView.findViewById(R.id.remove);
            removeImage.setVisibility(View.GONE);
            // Finds the attachment whose fileKey equals this view's tag, then removes the view,
            // shows the add button again, and drops the attachment and its upload flag so
            // publishing is no longer blocked by it.
            removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fileKey = (String) imPublishImageView.getTag();
                    for (int i = 0; i < mAttachments.size(); i++) {
                        AttachmentItem attachmentItem = mAttachments.get(i);
                        if (attachmentItem.fileKey.equals(fileKey)) {
                            userAlbumLayout.removeViewInLayout(imPublishImageView);
                            userAlbumLayout.requestLayout();
                            userAlbumLayout.invalidate();
                            findViewById(R.id.btn_publish_image).setVisibility(View.VISIBLE);
                            mAttachments.remove(i);
                            sendTagMap.remove(ImageUtils.ChangeImagePath(imagePath));
                            break;
                        }
                    }
                }
            });
            final TextView reUpLoadImage = (TextView) imPublishImageView.findViewById(R.id.reupload_image);
            reUpLoadImage.setVisibility(View.GONE);
            // Restores the progress overlay and uploads again from the path captured when the
            // image was added, through reLoadImageUrl.
            reUpLoadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fileKey = (String) imPublishImageView.getTag();
                    for (int i = 0; i < mAttachments.size(); i++) {
                        AttachmentItem attachmentItem = mAttachments.get(i);
                        if (attachmentItem.fileKey.equals(fileKey)) {
                            mImageViewBg.setVisibility(View.VISIBLE);
                            circleProgressBar.setVisibility(View.VISIBLE);
                            removeImage.setVisibility(View.GONE);
                            reUpLoadImage.setVisibility(View.GONE);
                            reLoadImageUrl(imPublishImageView, imagePath);
                        }
                    }
                }
            });
            // Key built by hashing the user phone, the current time and a random number; stored as
            // the view tag to link the view with its AttachmentItem.
            String fileKey = StringUtils.getMD5Str(Config.getUserPhone() + System.currentTimeMillis() + Math.random());
            String imageUrl = imagePath;
            // Keeps the text after the last slash, for example "/sdcard/DCIM/a.jpg" gives "a.jpg";
            // a path with no slash gives -1 + 1 = 0 and keeps the whole string.
            int end = imageUrl.lastIndexOf("/");
            imageUrl = imageUrl.substring(end + 1, imageUrl.length());
            final String imageName = imageUrl;
            imPublishImageView.setTag(fileKey);
            final AttachmentItem attachmentItem = new AttachmentItem(fileKey, imagePath, imageName, 0, 1);
            mAttachments.add(attachmentItem);
            final PublishImageManager mPublishImageManager = PublishImageManager.getInstance();
            // Queued task: compresses the picture into the image cache, decodes a sampled bitmap,
            // makes it circular and sets it on the thumbnail through View.post, which runs on the
            // main thread.
            mPublishImageManager.addPublishTask(new PublishImageManager.PublishTask() {
                @Override
                public void doTask() {
                    compressImage(attachmentItem);
                    final Bitmap bm = ImageUtils.decodeSampledBitmapFromFile(attachmentItem.filePath,
                            imageSize, imageSize);
                    if (bm != null) {
                        final Bitmap roundBm = RoundAvatarImageViewLoaderHandler.getCircleBitmap(bm);
                        // getCircleBitmap may return its input, so the source bitmap is recycled
                        // only when a new bitmap was produced.
                        if (bm != roundBm) {
                            bm.recycle();
                        }
                        imPublishImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                mImageView.setImageBitmap(roundBm);
                            }
                        });
                    }
                }
            });

            // Type 1 hides the add button only once the attachment count reaches
            // PicturePickActivity.MAX_SELECTED_IMAGES, and hides the tip now that an attachment
            // exists.
            controlAddAttachment(1);
            int size = getResources().getDimensionPixelSize(R.dimen.size_52dp);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Inserting at getChildCount() - 1 keeps the layout's existing last child at the end.
            userAlbumLayout.addView(imPublishImageView, userAlbumLayout.getChildCount() - 1, params);

            // Each upload gets a new client with a 10-second timeout; its flag is set false before
            // the request so publishing waits for it.
            client = new AsyncHttpClient();
            client.setTimeout(10000);
            sendTagMap.put(ImageUtils.ChangeImagePath(attachmentItem.filePath), false);
            RequestParams params1 = new RequestParams();
            File file = new File(attachmentItem.filePath);
            try {
                testTime = System.currentTimeMillis();
                params1.put("userId", Config.getUserPhone());
                params1.put("p", "1");
                // The file part is named after the file and sent as application/octet-stream, with
                // the user phone and "p" as fields.
                params1.put(file.getName(), file, "application/octet-stream");
                client.post(APIConstants.API_UPLOAD_PERSON_AVATAR, params1,
                        new AsyncHttpResponseHandler() {
                            // Last progress percentage seen for this upload; onSuccess treats any
                            // value other than 100 as incomplete.
                            private int proo = 0;//本次上传的加载百分比

                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                // If the last progress callback reported, say, 98, the reply is
                                // ignored, the picture is uploaded again through reLoadImageUrl
                                // and the count is reset.
                                if (proo != 100) {
                                    reLoadImageUrl(imPublishImageView, attachmentItem.filePath);
                                    proo = 0;
                                    return;
                                }

                                // The reply is parsed as JSON; optString gives an empty string for
                                // a missing field and optInt gives 0 for a missing size.
                                String responseText = new String(bytes);
                                try {
                                    JSONObject jsonObject = new JSONObject(responseText);
                                    AvatarInfo avatarInfo = new AvatarInfo();
                                    avatarInfo.setState(jsonObject.optString("state"));
                                    avatarInfo.setUrl(jsonObject.optString("url", ""));
                                    avatarInfo.setType(jsonObject.optString("type"));
                                    avatarInfo.setOriginalName(jsonObject.optString("originalName"));
                                    avatarInfo.setSize(jsonObject.optInt("size"));
                                    // On a JSON error nothing is added to picPath, but the
                                    // thumbnail still shows as done and the flag still becomes
                                    // true below.
                                    picPath.add(index, avatarInfo);
                                    index++;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                testTime = System.currentTimeMillis() - testTime;
                                mImageViewBg.setVisibility(View.GONE);
                                circleProgressBar.setVisibility(View.GONE);
                                removeImage.setVisibility(View.VISIBLE);
                                sendTagMap.put(ImageUtils.ChangeImagePath(attachmentItem.filePath), true);
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                CommonIntentUtils.displayMsg("上传失败，点击重新上传！");
                                circleProgressBar.setVisibility(View.GONE);
                                reUpLoadImage.setVisibility(View.VISIBLE);
                                removeImage.setVisibility(View.VISIBLE);
                                mImageViewBg.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onProgress(long bytesWritten, long totalSize) {
                                super.onProgress(bytesWritten, totalSize);
                                circleProgressBar.setMax(100);
                                // Ratio rounded half-up to two decimals, multiplied by 100 and
                                // truncated: 512 of 1024 gives 0.50 and 50, while 1023 of 1024
                                // gives 0.999 and rounds to 1.00, reaching 100 before the last
                                // byte.
                                double pro = (double) bytesWritten / totalSize;
                                BigDecimal bd = new BigDecimal(pro);
                                double progress = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() * 100;
                                proo = new Double(progress).intValue();
                                Log.i("PROT", proo + "  bytesWritten:" + bytesWritten + "   totalSize:" + totalSize);
                                circleProgressBar.setProgress(proo);
                                // At 100 the spinner gives way to the remove button, before the
                                // server has replied.
                                if (proo == 100) {
                                    circleProgressBar.setVisibility(View.GONE);
                                    removeImage.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Type 1 hides the add button only at the maximum count; any other type always hides it. The
     * tip is shown only while there are no attachments.
     */
    private void controlAddAttachment(int msg_type) {
        if (msg_type == 1) {
            if (mAttachments.size() == PicturePickActivity.MAX_SELECTED_IMAGES) {
                findViewById(R.id.btn_publish_image).setVisibility(View.GONE);
            }
        } else
            findViewById(R.id.btn_publish_image).setVisibility(View.GONE);

        if (mAttachments.size() > 0) {
            add_attachment_tip.setVisibility(View.GONE);
        } else {
            add_attachment_tip.setVisibility(View.VISIBLE);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared PublishImageManager when this screen is destroyed.
        PublishImageManager.release();
        Log.i("KI", "cre-onDestroy()");
    }

    /**
     * Back asks for confirmation instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }


    /**
     * Uploads the file again with a new client and the default timeout, posting with the
     * application instance as context. Unlike the first attempt it does not check progress: any
     * success reply updates the view, appends a parsed entry to picPath and sets the flag true.
     */
    private void reLoadImageUrl(final IMPublishImageView imPublishImageView, final String imagePath) {
        try {
            File file = new File(imagePath);
            client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("userId", Config.getUserPhone());
            params.put("p", "1");
            params.put(file.getName(), file, "application/octet-stream");
            client.post(TAppication.getInstance(), APIConstants.API_UPLOAD_PERSON_AVATAR, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            // Child views are looked up by id on each callback, since only the
                            // container view is passed in.
                            imPublishImageView.findViewById(R.id.progress).setVisibility(View.GONE);
                            imPublishImageView.findViewById(R.id.image_bg).setVisibility(View.GONE);
                            imPublishImageView.findViewById(R.id.remove).setVisibility(View.VISIBLE);
                            String responseText = new String(bytes);
                            try {
                                JSONObject jsonObject = new JSONObject(responseText);
                                AvatarInfo avatarInfo = new AvatarInfo();
                                avatarInfo.setState(jsonObject.optString("state"));
                                avatarInfo.setUrl(jsonObject.optString("url", ""));
                                avatarInfo.setType(jsonObject.optString("type"));
                                avatarInfo.setOriginalName(jsonObject.optString("originalName"));
                                avatarInfo.setSize(jsonObject.optInt("size"));
                                picPath.add(index, avatarInfo);
                                index++;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendTagMap.put(ImageUtils.ChangeImagePath(imagePath), true);
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            CommonIntentUtils.displayMsg("上传失败，点击重新上传！");
                            imPublishImageView.findViewById(R.id.reupload_image).setVisibility(View.VISIBLE);
                            imPublishImageView.findViewById(R.id.progress).setVisibility(View.GONE);
                            imPublishImageView.findViewById(R.id.remove).setVisibility(View.VISIBLE);
                            imPublishImageView.findViewById(R.id.image_bg).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                            final ImageView mImageViewBg = (ImageView) imPublishImageView.findViewById(R.id.image_bg);
                            final CircleProgressBar circleProgressBar = (CircleProgressBar) imPublishImageView.findViewById(R.id.progress);
                            final ImageView imageViewRemove = (ImageView) imPublishImageView.findViewById(R.id.remove);
                            circleProgressBar.setMax(100);
                            // Same rounding as the first upload: a ratio of 0.996 becomes 1.00 and
                            // 100, which hides the spinner and shows the remove button.
                            double pro = (double) bytesWritten / totalSize;
                            BigDecimal bd = new BigDecimal(pro);
                            double progress = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() * 100;
                            int proo = new Double(progress).intValue();
                            Log.i("PROT", proo + "  bytesWritten:" + bytesWritten + "   totalSize:" + totalSize);
                            circleProgressBar.setProgress(proo);
                            if (proo == 100) {
                                circleProgressBar.setVisibility(View.GONE);
                                imageViewRemove.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 匹配AttachmentItem 和 上传后的AvatarInfo 生成字符串picPath 来上传
     */
    public String matchPicPathToPublish(ArrayList<AttachmentItem> mAttachments, ArrayList<AvatarInfo> netpicPath) {
        String pic="";
        String[] url = new String[mAttachments.size()];
        for (int i = 0; i < mAttachments.size(); i++) {
            AttachmentItem attachmentItem = mAttachments.get(i);
            String fileName = attachmentItem.filePath;
            int end = fileName.lastIndexOf("/");
            fileName = fileName.substring(end + 1, fileName.length());
            for (int j = 0; j < netpicPath.size(); j++) {
                if (netpicPath.get(j).getOriginalName().equals(fileName)) {
                    url[i] = netpicPath.get(j).getUrl();
                }
            }
        }
        for (int z = 0; z < url.length; z++) {
            pic += url[z] + ",";
        }
        pic = pic.substring(0, pic.length() - 1);
        return pic;
    }

    /**
     * Same matching as matchPicPathToPublish, but it wraps each URL in double quotes inside
     * brackets, so u1 and u2 give ["u1","u2"] and no attachments give [].
     */
    public String generationString(ArrayList<AttachmentItem> mAttachments, ArrayList<AvatarInfo> netpicPath) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        String[] url = new String[mAttachments.size()];
        for (int i = 0; i < mAttachments.size(); i++) {
            AttachmentItem attachmentItem = mAttachments.get(i);
            String fileName = attachmentItem.filePath;
            int end = fileName.lastIndexOf("/");
            fileName = fileName.substring(end + 1, fileName.length());
            for (int j = 0; j < netpicPath.size(); j++) {
                if (netpicPath.get(j).getOriginalName().equals(fileName)) {
                    url[i] = netpicPath.get(j).getUrl();
                }
            }
        }
        for (int i = 0; i < url.length; i++) {
            if (i < url.length - 1) {
                stringBuilder.append("\"").append(url[i]).append("\"").append(",");
            } else
                stringBuilder.append("\"").append(url[i]).append("\"");
        }
        String pictureUrls = stringBuilder.append("]").toString();
        return pictureUrls;
    }

    /**
     * Reads the file header to detect the picture type. A GIF is copied unchanged to the cache
     * file for the item's attachmentUrl key; any other type is decoded downsampled with the fixed
     * limit 829040, saved in its detected type and recycled. filePath is then pointed at the
     * cached copy, so later readers of filePath see that file.
     */
    private void compressImage(AttachmentItem attachmentItem) {
        final File oriFile = new File(attachmentItem.filePath);
        byte[] headerData = FileUtils.readFileHeader(oriFile);
        PicType picType = PicType.parsePicType(headerData);
        String path = ImageCache.getInstance().getFilePathForKey(attachmentItem.attachmentUrl);
        if (picType == PicType.GIF) {
            StreamUtils.copyFileToAimFile(oriFile, new File(path));
        } else {
            Bitmap uploadBitmap = ImageUtils.decodeSampledBitmapFromFileForUpload(oriFile.getPath(), 829040);
            ImageCache.saveToDisk(new File(path), uploadBitmap, picType);
            if (uploadBitmap != null)
                uploadBitmap.recycle();
        }
        attachmentItem.filePath = path;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("KI", "cre-onStop()");
    }

    /**
     * Joins the most recent picker batch with commas, so ["a","b"] is saved as "a,b"; nothing is
     * saved before the first pick.
     */
    protected void onSaveInstanceState(Bundle outState) {
        Log.i("KI", "onSaveInstanceState()");
        if (images != null) {
            image = "";
            for (int i = 0; i < images.length; i++) {
                image = image + images[i] + ",";
            }
            image = image.substring(0, image.length() - 1);
            outState.putString("image", image);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a switch to portrait sets the flag; a switch to landscape leaves it unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ortien = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("KI", "onStart()");
    }

    /**
     * Splits the saved string back into paths and re-adds each through addImageToLayout, but only
     * while ortien is true.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        String savedImage = savedInstanceState.getString("image");
        if (savedImage != null && savedImage != "") {
            String[] arr = savedImage.split(",");
            images = arr;
            if (images != null) {
                for (String image : images) {
                    if (ortien)
                        addImageToLayout(image);
                }
            } else {
                CommonIntentUtils.displayMsg("失败啦！");
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The custom layout is set on the dialog window after show(); its title is hidden and its
     * confirm button is relabelled.
     */
    private void showExitDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(CreateNewStateActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.common2_select_popup_window);
        View create_cancel_title = window.findViewById(R.id.create_cancel_title);
        create_cancel_title.setVisibility(View.GONE);
        TextView dialog_reight_botton = (TextView) window.findViewById(R.id.dialog_reight_botton);
        dialog_reight_botton.setText("确定");
        View collect_submit = window.findViewById(R.id.collect_submit);
        collect_submit.setOnClickListener(new View.OnClickListener() {

            // Confirm releases the publish image views, hides the keyboard and finishes with the
            // slide-out animation; cancel only closes the dialog.
            @Override
            public void onClick(View v) {
                IMPublishImageView.release();
                CommonUtils.hideKeyBoard(CreateNewStateActivity.this);
                finish();
                CreateNewStateActivity.this.overridePendingTransition(R.anim.stay, R.anim.push_right_out);
                dialog.cancel();
            }
        });
        View cancel = window.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }
}
