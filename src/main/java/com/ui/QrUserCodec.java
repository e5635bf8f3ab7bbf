package com.ui;

import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.QrUserString;

import com.custom.utils.JsonUtils;

public class QrUserCodec {

    /**
     * 解码用户二维码 Json 字符串
     *
     * @param qrCodeJson 二维码 Json 字符串
     * @return 返回用户二维码
     */
    public static QrUserString decodeUserQr(String qrCodeJson) {
        // Malformed or mismatched JSON is not checked here; the result is whatever JsonUtils
        // gives.
        return JsonUtils.fromJson(qrCodeJson, QrUserString.class);
    }

    /**
     * 编码用户二维码 Json 字符串
     *
     * @param myInfo 登录用户资料
     * @return 用户二维码 Json 字符串
     */
    public static String encodeUserQr(EmployeeDto myInfo) {
        // A null profile yields an empty string instead of JSON.
        if (myInfo == null) {
            return "";
        }

        // Output has type 0 and data holding only the user id.
        QrUserString qrString = new QrUserString();
        qrString.type = 0;
        // UserQr is an inner class, so it must be created through its enclosing qrString.
        QrUserString.UserQr userQr = qrString.new UserQr();
        userQr.userId = myInfo.Id;
        qrString.data = userQr;
        return JsonUtils.toJson(qrString, QrUserString.class);
    }

}
