package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/** Stand-in for the NetEase IM SDK's UserService: IM user profiles. */
public interface UserService {
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);

    List<NimUserInfo> getUserInfoList(List<String> accounts);
}
