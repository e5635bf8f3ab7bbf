// Stand-in for Tencent MTA's StatConfig (com.tencent.wxop.stat, not served by any registry):
// per-event settings that override the app's defaults.
package com.tencent.wxop.stat;

public class StatConfig {

    private String  appKey;
    private String  installChannel;
    private String  version;
    private boolean important;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getInstallChannel() {
        return installChannel;
    }

    public String getVersion() {
        return version;
    }

    public boolean isImportant() {
        return important;
    }
}
