package com.jaldania.lyygbuyer.im.record;

/**
 * 录音按钮的状态
 */
public enum RecordState {
    NO_RECORD,// 未录制
    RECORDING,// 正在录制
    RECORDWANTCANCEL// 想要取消
}
