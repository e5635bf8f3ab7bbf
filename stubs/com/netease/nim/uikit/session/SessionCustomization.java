package com.netease.nim.uikit.session;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/** Stand-in for the NetEase IM UI kit's SessionCustomization: per-chat options handed to the chat screen. This app adds none. */
public class SessionCustomization implements Serializable {
    /** Gets every activity result of the chat screen after its fragment. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
