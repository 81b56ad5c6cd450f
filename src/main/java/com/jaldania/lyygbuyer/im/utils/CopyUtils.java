/*
 * Reads the first item of the system clipboard's primary clip and returns it as a string when it
 * is plain text. An intent item is instead narrowed to this app's package, stripped of URI-grant
 * flags and started if an activity resolves it. Empty clips and text items whose text is null show
 * a message through CommonIntentUtils, and the result is null.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

public class CopyUtils {

	private Context context;
	/**
	 * This field is looked up again on every getCopy call, so it is never read before the first
	 * call.
	 */
	private ClipboardManager clipboard = null;

	/**
	 * 类的构造方法，传入一个上下文，就可以实现剪切板的功能。
	 */
	public CopyUtils(Context context) {
		this.context = context;
	}

	/**
	 * 从剪切板中获取第一条文字。如果没有内容或者不是文字就返回null。
	 */
	public String getCopy() {
		String result = null;
		clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// 首先检查剪切板中是否有内容
		if (!(clipboard.hasPrimaryClip())) {
			CommonIntentUtils.displayMsg("剪贴板中无内容");
		} else if (clipboard.getPrimaryClipDescription().hasMimeType(
				ClipDescription.MIMETYPE_TEXT_PLAIN)) {
			// 检查剪切板中的内容是否为文字
			ClipData cdText = clipboard.getPrimaryClip();
			// Only the first item is read; any further items in a multi-item clip are ignored.
			ClipData.Item itemAt = cdText.getItemAt(0);
			if (itemAt.getText() == null) {
				CommonIntentUtils.displayMsg("剪贴板中无内容");
			} else {
				result = itemAt.getText().toString();
			}
		} else if (clipboard.getPrimaryClipDescription().hasMimeType(
				ClipDescription.MIMETYPE_TEXT_INTENT)) {
			// 剪切板中为Intent时直接启动
			Intent intent = clipboard.getPrimaryClip().getItemAt(0).getIntent();
			if (intent != null) {
				// 只在本应用内解析，并去掉授予URI权限的标记
				intent.setComponent(null);
				intent.setSelector(null);
				intent.setPackage(context.getPackageName());
				intent.setFlags(intent.getFlags()
						& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
								| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
								| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
				// startActivity throws ActivityNotFoundException when nothing matches, so the
				// intent is started only after resolveActivity finds a target.
				if (intent.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(intent);
				}
			}
		}
		// The result stays null unless a plain-text item with non-null text was found; intent
		// clips and other MIME types also give null.
		return result;
	}
}
