// Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves: no WeChat/QQ/Sina app here, each share is reported finished.
package com.umeng.socialize.media;

/**
 * 可交给 UMSocialService.setShareMedia 的内容
 */
public interface UMediaObject {
}
