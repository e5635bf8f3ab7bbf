package com.netease.nim.uikit.session.audio;

import android.content.Context;
/** Stand-in for the NetEase IM UI kit's MessageAudioControl: voice-message playback, of which this app has none; it keeps the output setting. */
public class MessageAudioControl {
    private static MessageAudioControl instance;
    private boolean earPhoneMode;

    public static synchronized MessageAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new MessageAudioControl();
        }
        return instance;
    }

    public void setEarPhoneModeEnable(boolean on) {
        earPhoneMode = on;
    }
}
