/*
 * Reads the system clipboard through the Context given at construction. A plain-text clip returns
 * its first item's text. An intent clip that names no component, or one in this app, is started
 * instead and yields null. An empty clipboard or null text shows a message through
 * CommonIntentUtils.displayMsg and returns null.
 */
package com.jaldania.weizhuanbao.im.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

public class CopyUtils {
    private ClipboardManager clipboard = null;
    private Context context;
    public CopyUtils(Context context){
        this.context=context;
    }

    public String getCopy(){
        Context context = this.context;
        Context context1 = this.context;
        // The ClipboardManager is fetched again on every call and stored in the field.
        this.clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String content = null;
        if (!this.clipboard.hasPrimaryClip()) {
            CommonIntentUtils.displayMsg("剪贴板中无内容");
        } else if (this.clipboard.getPrimaryClipDescription().hasMimeType("text/plain")) {
            ClipData cdText = this.clipboard.getPrimaryClip();
            // Only item 0 is read; any further items in the clip are ignored.
            ClipData.Item item = cdText.getItemAt(0);
            if (item.getText() == null) {
                CommonIntentUtils.displayMsg("剪贴板中无内容");
            } else {
                content = item.getText().toString();
            }
        } else if (this.clipboard.getPrimaryClipDescription().hasMimeType("text/vnd.android.intent")) {
            Intent intent = this.clipboard.getPrimaryClip().getItemAt(0).getIntent();
            String ownPackage = this.context.getPackageName();
            if (intent != null && (intent.getComponent() == null
                    || ownPackage.equals(intent.getComponent().getPackageName()))) {
                // Clearing the selector, pinning the package to this app and stripping the URI
                // grant flags restrict which activity can resolve the intent. It also keeps the
                // intent from passing URI permissions.
                intent.setSelector(null);
                intent.setPackage(ownPackage);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                // startActivity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                if (!(this.context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // A null result means no activity matches, so startActivity is skipped rather than
                // throwing ActivityNotFoundException.
                if (intent.resolveActivity(this.context.getPackageManager()) != null) {
                    this.context.startActivity(intent);
                }
            }
        }
        return content;
    }
}
