package com.jaldania.lyygbuyer.im.fragment;

/**
 * 头条（关注页的第二个面板）：本版的头条由 HeadLinesAty 显示，CollectFragment 只在切换时隐藏它
 */
public class MessageFrgt extends BaseFragment {
}
