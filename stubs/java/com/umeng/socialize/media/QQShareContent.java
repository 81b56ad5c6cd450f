// Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves: no WeChat/QQ/Sina app here, each share is reported finished.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
