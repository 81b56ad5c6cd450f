/*
 * Shows the logged-in user's QR card: nick, id, a logo image and a QR code built from the user's
 * phone number with the logo drawn in. User info comes from the local database, with a server
 * request as fallback; when the logo finishes loading, its callback starts QR generation on a
 * background thread. That thread writes a JPEG and loads it into the QR view on the UI thread, and
 * the file is deleted in onDestroy.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.MineBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.utils.Folders;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.QRCodeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.List;

public class QrAty extends BaseActivity {

    @ViewInject(R.id.aty_qr_id)
    private TextView id;
    @ViewInject(R.id.aty_qr_nick)
    private TextView nick;
    @ViewInject(R.id.aty_qr_logo)
    private ImageView logo;
    @ViewInject(R.id.aty_qr_qr)
    private ImageView qr;
    private MineBean infoData;
    /**
     * Set by each generation and read by the UI-thread runnable and onDestroy.
     */
    private File filePath;
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_qr);
        ViewUtils.inject(this);
        initLocalData();
    }

    private void initView(MineBean data) {
        nick.setText(data.getNick());
        id.setText(data.getUserId());
        PicassoUtils.setTypeGuideImage(activity, logo, data.getCanvas(), 1, new PicassoUtils.onBitCacheListener() {


            @Override
            public void onBitCacheListener(GlideDrawable bitmap) {
                createQrcode(bitmap);
            }
        });
    }

    private void createQrcode(GlideDrawable bitmap) {
        final Bitmap bitmap1 = BitmapUtils.drawableToBitmap(bitmap);
        // A timestamp name keeps each generated image in its own file.
        filePath = new File(Folders.getQrFolder(), System.currentTimeMillis() + ".jpg");
        new Thread(new Runnable() {


            @Override
            public void run() {
                // Encodes "LYYG_" plus the phone number at 500 by 500 pixels with the logo bitmap;
                // on a false result the QR view stays empty.
                boolean result = QRCodeUtils.createQRImage("LYYG_" + Config.getUserPhone(),
                        500, 500, bitmap1, filePath.getAbsolutePath());
                if (result) {
                    QrAty.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PicassoUtils.setTypeGuideImage(activity, qr, filePath.getAbsolutePath(), 2);
                        }
                    });
                }
            }
        }).start();
    }

    private void initLocalData() {
        infoData = Dbutils.getUserInfoData();
        if (infoData != null) {
            initView(infoData);
        } else {
            initData();
        }
    }

    private void initData() {
        user.getUserInfo(new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String result) {
                List<MineBean> mineBeen = gsonUtil.resolveJSONArray(result, MineBean.class);
                // Only the first element of the returned array is used.
                infoData = mineBeen.get(0);
                initView(infoData);
            }

            @Override
            public void onMyError(String result) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the generated image, since it is only needed while the screen is shown.
        if (filePath != null)
            filePath.delete();
        super.onDestroy();
    }
}
