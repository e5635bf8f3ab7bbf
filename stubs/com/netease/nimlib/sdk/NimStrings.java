package com.netease.nimlib.sdk;

import java.io.Serializable;

/** Stand-in for the NetEase IM SDK's NimStrings: the texts its status-bar notifications use. */
public class NimStrings implements Serializable {
    public String status_bar_multi_messages_incoming = "%1$d个联系人发来%2$d条消息";
    public String status_bar_image_message = "[图片]";
    public String status_bar_audio_message = "[语音]";
    public String status_bar_custom_message = "[自定义消息]";
    public String status_bar_file_message = "[文件]";
    public String status_bar_location_message = "[位置]";
    public String status_bar_notification_message = "[通知]";
    public String status_bar_ticker_text = "%1$s: %2$s";
    public String status_bar_unsupported_message = "[暂不支持的消息类型]";
    public String status_bar_video_message = "[视频]";
    public String status_bar_hidden_message_content = "你收到一条新消息";
}
