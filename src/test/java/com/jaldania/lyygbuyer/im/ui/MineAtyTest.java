/*
 * Exercises the 我 page and MineAty profile editing, checking each edit against the replacement
 * server's Account for the logged-in phone. The tests change that Account directly to seed what
 * the screen should show, open MainActivity on the 我 tab through MeScreens, and open rows of
 * MineAty's list by position. Edits go through the real dialogs: text dialogs are filled and
 * confirmed, and list dialogs are answered with clickOnItem. Photo picking and cropping are
 * answered with receiveResult.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.server.ReplacementServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" page and editing my profile. */
public class MineAtyTest extends MeScreens {
    static final String PHONE = "13800000035";

    @Test
    public void meShowsMyProfileAndEditingNickAndAvatarSavesThem() throws Exception {
        // logIn returns the server's own Account, so setting nick here changes what the profile
        // request returns.
        final ReplacementServer.Account a = logIn(PHONE, "secret1");
        a.nick = "小王";
        MainActivity main = mainOnMe();
        final View page = mePage(main);
        // The nick arrives asynchronously; the phone number is checked only after the nick has
        // been shown.
        waitFor("my nick", () -> "小王".equals(text(page, R.id.frgt_person_nick)));
        assertEquals(PHONE, text(page, R.id.frgt_person_id));
        MineAty mine = mine(main);

        item(mine, 2).performClick();// 昵称
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.content_editText)).setText("老王");
        d.findViewById(R.id.btn_right).performClick();
        // First the server account gets the new nick, then the 我 page must show it without being
        // reopened.
        waitFor("nick saved", () -> "老王".equals(a.nick));
        waitFor("me shows it", () -> "老王".equals(text(page, R.id.frgt_person_nick)));

        item(mine, 0).performClick();// 头像：从相册选择，裁剪后上传
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The album choice starts a pick activity for a result; its request intent is kept to
        // answer it.
        Intent pick = shadowOf(mine).getNextStartedActivityForResult().intent;
        // A real 64×64 JPEG is written so the screen can read the picked file.
        File photo = new File(mine.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Only after the pick result does the screen ask the crop activity for a result.
        Intent crop = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answer carries the cropped 32×32 bitmap in the data extra, which is what gets
        // uploaded.
        shadowOf(mine).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
        // canvas stays empty until the upload is saved on the account; its value is then a key of
        // server.files.
        waitFor("avatar saved", () -> !a.canvas.isEmpty());
        assertTrue("the uploaded avatar is served", server.files.containsKey(a.canvas));
    }

    @Test
    public void eachFieldIsSavedUnderItsKey() {
        final ReplacementServer.Account a = logIn(PHONE, "secret1");
        MainActivity main = mainOnMe();
        final MineAty mine = mine(main);
        // The list rows exist only once the stored profile has loaded.
        waitFor("profile stored", () -> item(mine, 0) != null);

        item(mine, 4).performClick();// 性别
        // Choice 1 of the gender dialog saves gender 0, which the row later shows as 女.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitFor("gender", () -> a.gender == 0);
        item(mine, 5).performClick();// 出生日期
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is saved as 05 in the comma-joined birthDate.
        date.updateDate(1990, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("birthday", () -> "1990,05,06".equals(a.birthDate));
        item(mine, 6).performClick();// 职位
        // Choice 3 of the occupation list saves occ 3.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        waitFor("occupation", () -> a.occ == 3);
        // Each pair is a row and a text suffix: row 7 gets 文字0 as companyname, row 8 gets 文字1 as
        // signature.
        for (int[] f : new int[][]{{7, 0}, {8, 1}}) {// 公司名称、个性签名
            item(mine, f[0]).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            ((TextView) d.findViewById(R.id.content_editText)).setText("文字" + f[1]);
            d.findViewById(R.id.btn_right).performClick();
        }
        waitFor("company and signature", () -> "文字0".equals(a.companyname) && "文字1".equals(a.signature));
        assertEquals("女", ((TextView) item(mine, 4).findViewById(R.id.item_content)).getText().toString());
    }

    @Test
    public void anUnsetProfileIsPromptedForAndLeadsToEditing() {
        // With the nick set to 店员 plus the last four digits of PHONE, the main screen is expected
        // to prompt for setting up the profile.
        logIn(PHONE, "secret1").nick = "店员0035";
        MainActivity main = mainOnMe();
        waitFor("set-up prompt", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
                && "你的头像和昵称还没有初始化，点击确定立即去设置！".equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_message)).getText().toString()));
        // Confirming the prompt leads to MineAty.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton).performClick();
        next(main, MineAty.class);
    }
}
