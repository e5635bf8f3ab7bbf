/*
 * Builds the HTTP calls for the v1.1 API. Each static method joins the current API domain, the
 * fixed /Api/v1.1 prefix and an endpoint path. It then hands the URL, the request body and the
 * expected response type to ApiHelper or HttpRequestHelper, along with the caller's
 * ResultCallback. The methods return nothing and keep no state of their own, so every result
 * reaches the caller through that callback. Methods that fetch or delete by id append the caller's
 * string to the path, while the others send the caller's prepared string as the body. Single
 * records are asked for with a class literal and collections with a TypeReference type, which sets
 * the shape the callback receives.
 */
package com.ui;

import cc.evtetia.bizim.model.BlacklistItemV1_1Dto;
import cc.evtetia.bizim.model.CompanyCategory;
import cc.evtetia.bizim.model.CompanyRequestDto;
import cc.evtetia.bizim.model.CompanyTalk;
import cc.evtetia.bizim.model.CompanyTalkCategoryV1_1Dto;
import cc.evtetia.bizim.model.CompanyTalkRoles;
import cc.evtetia.bizim.model.CompanyTalkTagV1_1Dto;
import cc.evtetia.bizim.model.CompanyTalkTypeV1_1Dto;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.CustomerGroup;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.EmployeeFavoriteAddV1_1Dto;
import cc.evtetia.bizim.model.EmployeeInvites;
import cc.evtetia.bizim.model.EmployeePrivacySettingsV1_1Dto;
import cc.evtetia.bizim.model.EmployeeRoleV1_1Dto;
import cc.evtetia.bizim.model.EmployeeTalk;
import cc.evtetia.bizim.model.EmployeeTalkCommentDto;
import cc.evtetia.bizim.model.ErrorResult;
import cc.evtetia.bizim.model.Friend;
import cc.evtetia.bizim.model.FriendGroup;
import cc.evtetia.bizim.model.FriendGroupByEnt;
import cc.evtetia.bizim.model.FriendRequest;
import cc.evtetia.bizim.model.MemberV1_1Dto;
import cc.evtetia.bizim.model.NotificationDto;
import cc.evtetia.bizim.model.NotificationsCount;
import cc.evtetia.bizim.model.PresetGroupV1_1Dto;
import cc.evtetia.bizim.model.QiniuToken;
import cc.evtetia.bizim.model.VersionDto;

import java.lang.reflect.Type;
import java.util.List;

public class ApiRequests {

    /**
     * Reads AppConfig.apiDomain on every use: string concatenation calls toString, so a change to
     * AppConfig.apiDomain reaches every call below, even after this class has loaded.
     */
    private static final Object ApiDomain = new Object() {
        @Override
        public String toString() {
            // If AppConfig.apiDomain is null when a URL is built, string concatenation puts the
            // text null at the start of that URL.
            return AppConfig.apiDomain;
        }
    };
    /**
     * Sits between the domain and every endpoint path: with a domain D, getCompany("7") requests
     * D/Api/v1.1/Companies/7.
     */
    private static final String UrlGroup2 = "/Api/v1.1";

    /**
     * 获取七牛上传凭证
     */
    public static void getQiniuUploadToken(ResultCallback callback) {
        // The body is an empty string, and the reply is parsed into a QiniuToken.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/Qiniu/GetUploadToken", "", QiniuToken.class, callback);
    }

    /**
     * 用来获取 Android 最新版本信息
     */
    public static void checkVersion(String data, ResultCallback callback) {
        // Goes through HttpRequestHelper, which also takes an int array. This call and
        // getPhoneCode pass an array holding 2, while postPhoneCode, postPhoneCodeV2, register and
        // login pass an empty one. The URL keeps its trailing slash.
        HttpRequestHelper.request(ApiDomain + UrlGroup2 + "/Apps/Android/CheckUpdate/", data,
                VersionDto.class, callback, new int[]{2});
    }

    /**
     * 获取手机注册验证码
     */
    public static void postPhoneCode(String requestString, ResultCallback callback) {
        HttpRequestHelper.request(ApiDomain + UrlGroup2 + "/Account/GetRegisterVerifyCodeByPhone", requestString,
                ErrorResult.class, callback, new int[0]);
    }

    /**
     * 获取重置密码手机验证码
     */
    public static void getPhoneCode(String data, ResultCallback callback) {
        HttpRequestHelper.request(ApiDomain + UrlGroup2 + "/Account/GetResetPasswordVerifyCodeByPhone", data,
                ErrorResult.class, callback, new int[]{2});
    }

    /**
     * 获取设置手机验证码
     */
    public static void postPhoneCodeV2(String data, ResultCallback callback) {
        HttpRequestHelper.request(ApiDomain + UrlGroup2 + "/Account/GetSetPhoneNumberVerifyCode", data,
                ErrorResult.class, callback, new int[0]);
    }

    /**
     * 注册
     */
    public static void register(String data, ResultCallback callback) {
        HttpRequestHelper.request(ApiDomain + UrlGroup2 + "/Account/Register", data,
                ErrorResult.class, callback, new int[0]);
    }

    /**
     * 登录
     */
    public static void login(String data, ResultCallback callback) {
        // The fixed fields query names Identities.Company.Categories, Identities.User and
        // Identities.Roles. The reply is read as MemberV1_1Dto, the same type getMe reads.
        HttpRequestHelper.request(ApiDomain + UrlGroup2 + "/Account/Login?fields=Identities.Company.Categories,Identities.User,Identities.Roles", data,
                MemberV1_1Dto.class, callback, new int[0]);
    }

    /**
     * 重置密码
     */
    public static void resetPassword(String data, ResultCallback callback) {
        // Sent through ApiHelper.postWithoutTag rather than post. The helper differs from endpoint
        // to endpoint, and which one a method calls is part of its behaviour, so keep it when
        // editing.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/Account/ResetPassword", data, ErrorResult.class, callback);
    }

    /**
     * 设置手机号码
     */
    public static void setPhoneNumber(String data, ResultCallback callback) {
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/Account/SetPhoneNumber", data, ErrorResult.class, callback);
    }

    /**
     * 注册企业
     */
    public static void registerCompany(String data, ResultCallback callback) {
        // Posts to /Companies/Register, whereas createCompany posts to /Companies; both read the
        // reply as one CompanyV1_1Dto.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/Companies/Register", data, CompanyV1_1Dto.class, callback);
    }

    /**
     * 获取企业详情
     */
    public static void getCompany(String entId, ResultCallback callback) {
        // entId is appended as given, with no encoding here, so it must already be a valid path
        // segment.
        ApiHelper.get(ApiDomain + UrlGroup2 + "/Companies/" + entId, CompanyV1_1Dto.class, callback);
    }

    /**
     * 删除企业
     */
    public static void deleteCompany(String path, ResultCallback callback) {
        // path is appended as given after /Companies/. Every delete in this class follows this
        // pattern, and each reads its reply as ErrorResult except deleteBlacklistItem.
        ApiHelper.delete(ApiDomain + UrlGroup2 + "/Companies/" + path, ErrorResult.class, callback);
    }

    /**
     * 添加好友分组
     */
    public static void createFriendGroup(String data, ResultCallback callback) {
        // Creates a group from the body and reads back one FriendGroup, the same type
        // getFriendGroup returns.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/FriendGroups", data, FriendGroup.class, callback);
    }

    /**
     * 获取好友分组详情
     */
    public static void getFriendGroup(String groupId, ResultCallback callback) {
        ApiHelper.get(ApiDomain + UrlGroup2 + "/FriendGroups/" + groupId, FriendGroup.class, callback);
    }

    /**
     * 删除好友分组
     */
    public static void deleteFriendGroup(String path, ResultCallback callback) {
        ApiHelper.delete(ApiDomain + UrlGroup2 + "/FriendGroups/" + path, ErrorResult.class, callback);
    }

    /**
     * 获取好友详情
     */
    public static void getFriend(String friendId, ResultCallback callback) {
        ApiHelper.get(ApiDomain + UrlGroup2 + "/Friends/" + friendId, ErrorResult.class, callback);
    }

    /**
     * 删除好友
     */
    public static void deleteFriend(String path, ResultCallback callback) {
        ApiHelper.delete(ApiDomain + UrlGroup2 + "/Friends/" + path, ErrorResult.class, callback);
    }

    /**
     * 获取本人的企业列表
     */
    public static void getMyCompanies(String data, ResultCallback callback) {
        // A class literal such as List.class cannot carry the element type, so the anonymous
        // TypeReference subclass supplies List<CompanyV1_1Dto> as a runtime Type. The callback
        // therefore receives a list rather than one company.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/My/Companies", data, new TypeReference<List<CompanyV1_1Dto>>() {
        }.getType(), callback);
    }

    /**
     * 获取我的信息
     */
    public static void getMe(String data, ResultCallback callback) {
        ApiHelper.post(ApiDomain + UrlGroup2 + "/Account/Me", data, MemberV1_1Dto.class, callback);
    }

    /**
     * 获取企业列表
     */
    public static void getCompanies(String data, ResultCallback callback) {
        // Same body handling and list type as getMyCompanies; only the /My prefix differs.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/Companies", data, new TypeReference<List<CompanyV1_1Dto>>() {
        }.getType(), callback);
    }

    /**
     * 申请加入公司
     */
    public static void joinCompany(String data, ResultCallback callback) {
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/CompanyRequests/JoinCompany", data, ErrorResult.class, callback);
    }

    /**
     * 获取公司员工
     */
    public static void getEmployees(String data, ResultCallback callback) {
        // Posts to /Employees through post. updateEmployee posts to /Employees/ through the same
        // helper, so the trailing slash alone tells the two requests apart.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/Employees", data, new TypeReference<List<EmployeeDto>>() {
        }.getType(), callback);
    }

    /**
     * 获取我的公司员工信息
     */
    public static void getMyEmployees(String data, ResultCallback callback) {
        // Same list type as getEmployees, under the /My prefix.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/My/Employees", data, new TypeReference<List<EmployeeDto>>() {
        }.getType(), callback);
    }

    /**
     * 接收加入公司申请
     */
    public static void receiveCompanyRequests(String data, ResultCallback callback) {
        // Reads a list of CompanyRequestDto, the same type verifyCompanyRequests reads back.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/My/CompanyRequests/Receive", data, new TypeReference<List<CompanyRequestDto>>() {
        }.getType(), callback);
    }

    /**
     * 添加好友关系请求
     */
    public static void addFriendRequest(String data, ResultCallback callback) {
        // Sends one request and reads one FriendRequest back, whereas verifyFriendRequests and
        // receiveFriendRequests read lists.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/FriendRequests/Add", data, FriendRequest.class, callback);
    }

    /**
     * 通过或拒绝关系请求
     */
    public static void verifyFriendRequests(String data, ResultCallback callback) {
        // The fixed fields=Sender.RelationshipOfUs query is part of the URL, so data carries only
        // the body.
        String uri = ApiDomain + UrlGroup2 + "/FriendRequests/Verify?fields=Sender.RelationshipOfUs";
        // The reply is read as a list of FriendRequest even though a single body is sent.
        ApiHelper.postWithoutTag(uri, data, new TypeReference<List<FriendRequest>>() {
        }.getType(), callback);
    }

    /**
     * 获取好友关系请求
     */
    public static void receiveFriendRequests(String data, ResultCallback callback) {
        ApiHelper.post(ApiDomain + UrlGroup2 + "/My/FriendRequests/Receive", data, new TypeReference<List<FriendRequest>>() {
        }.getType(), callback);
    }

    /**
     * 获取我的好友分组列表
     */
    public static void getFriends(String data, ResultCallback callback) {
        // Reads a list of FriendGroup from /My/FriendGroups; getFriendGroup fetches one group by
        // id.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/My/FriendGroups", data, new TypeReference<List<FriendGroup>>() {
        }.getType(), callback);
    }

    /**
     * 查询指定手机号的联系人
     */
    public static void getEmployeesByPhoneNumbers(String data, ResultCallback callback) {
        Type type = new TypeReference<List<EmployeeDto>>() {
        }.getType();
        // meId is read from UserSession on each call. It is joined with & because the fields query
        // already opened with ?, and string concatenation would render a null id as the text null.
        String uri = ApiDomain + UrlGroup2 +
                "/Employees/GetByPhoneNumbers?fields=Company,RelationshipOfUs,User" + "&meId=" + UserSession.getMeId();
        ApiHelper.postWithoutTag(uri, data, type, callback);
    }

    /**
     * 根据企业获取分组
     */
    public static void getFriendGroupsByEnt(String data, ResultCallback callback) {
        ApiHelper.post(ApiDomain + UrlGroup2 + "/My/Friends/GroupByFriendCompany", data, new TypeReference<List<FriendGroupByEnt>>() {
        }.getType(), callback);
    }

    /**
     * 我的客户分组
     */
    public static void getCustomerGroups(String data, ResultCallback callback) {
        // Reads a list of CustomerGroup from /My/CustomerGroups, with data as the body.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/My/CustomerGroups", data, new TypeReference<List<CustomerGroup>>() {
        }.getType(), callback);
    }

    /**
     * 获取账号
     */
    public static void getAccountMembers(String data, ResultCallback callback) {
        // Posts to the bare /Account path and reads a list of MemberV1_1Dto, while getMe posts to
        // /Account/Me and reads a single one.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/Account", data, new TypeReference<List<MemberV1_1Dto>>() {
        }.getType(), callback);
    }

    /**
     * 获取企业类别
     */
    public static void getCompanyCategories(String data, ResultCallback callback) {
        // Reads the categories as a list of CompanyCategory; the same categories also come nested
        // in the login reply through its fields query.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/CompanyCategories", data,
                new TypeReference<List<CompanyCategory>>() {
                }.getType(), callback);
    }

    /**
     * 获取员工详情
     */
    public static void createEmployee(String data, ResultCallback callback) {
        // Posts to /Employees with fields=Company,User in the query and reads one EmployeeDto.
        // getEmployees posts to the same path without a query.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/Employees?fields=Company,User",
                data, EmployeeDto.class, callback);
    }

    /**
     * 发送员工邀请
     */
    public static void sendEmployeeInvites(String data, ResultCallback callback) {
        // The fields=Company query is fixed, and the reply is read as one EmployeeDto.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/EmployeeInvites/Send?fields=Company", data,
                EmployeeDto.class, callback);
    }

    /**
     * 根据id获取员工详情
     */
    public static void getEmployee(String path, ResultCallback callback) {
        // getEmployee("5") builds D/Api/v1.1/Employees/5 and reads one EmployeeDto.
        String url = ApiDomain + UrlGroup2 + "/Employees/" + path;
        ApiHelper.get(url, EmployeeDto.class, callback);
    }

    /**
     * 删除员工
     */
    public static void deleteEmployee(String path, ResultCallback callback) {
        ApiHelper.delete(ApiDomain + UrlGroup2 + "/Employees/" + path, ErrorResult.class, callback);
    }

    /**
     * 根据id获取员工的说说
     */
    public static void getEmployeeTalk(String path, ResultCallback callback) {
        String url = ApiDomain + UrlGroup2 + "/EmployeeTalks/" + path;
        ApiHelper.get(url, ErrorResult.class, callback);
    }

    /**
     * 删除员工的说说
     */
    public static void deleteEmployeeTalk(String path, ResultCallback callback) {
        ApiHelper.delete(ApiDomain + UrlGroup2 + "/EmployeeTalks/" + path, ErrorResult.class, callback);
    }

    /**
     * 设置名字
     */
    public static void setUserName(String data, ResultCallback callback) {
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/Account/SetUserName", data, ErrorResult.class, callback);
    }

    /**
     * 校验公司申请
     */
    public static void verifyCompanyRequests(String data, ResultCallback callback) {
        // fields=User is fixed in the query; data carries only the body.
        String uri = ApiDomain + UrlGroup2 + "/CompanyRequests/Verify?fields=User";
        // Like verifyFriendRequests, the response is parsed as a list.
        ApiHelper.postWithoutTag(uri, data, new TypeReference<List<CompanyRequestDto>>() {
        }.getType(), callback);
    }

    /**
     * 保存用户信息
     */
    public static void fetch(String data, ResultCallback callback) {
        // Posts to /Account/UpdateProfile and reads only an ErrorResult back.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/Account/UpdateProfile",
                data, ErrorResult.class, callback);
    }

    /**
     * 更新企业
     */
    public static void updateCompany(String data, ResultCallback callback) {
        // Posts to /Companies/ through post. getCompanies posts to /Companies through the same
        // helper, so the trailing slash is what separates this request from that one.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/Companies/",
                data, CompanyV1_1Dto.class, callback);
    }

    /**
     * 更新员工
     */
    public static void updateEmployee(String data, ResultCallback callback) {
        // Differs from getEmployees only by the trailing slash, and the reply is one EmployeeDto
        // rather than a list.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/Employees/",
                data, EmployeeDto.class, callback);
    }

    /**
     * 反馈
     */
    public static void submitFeedback(String data, ResultCallback callback) {
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/Feedback",
                data, ErrorResult.class, callback);
    }

    /**
     * 创建客户圈子
     */
    public static void createCompany(String data, ResultCallback callback) {
        // Same path as getCompanies, but sent through postWithoutTag and read as one
        // CompanyV1_1Dto rather than a list.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/Companies", data,
                CompanyV1_1Dto.class, callback);
    }

    /**
     * 添加员圈
     */
    public static void createEmployeeTalk(String data, ResultCallback callback) {
        // Shares the /EmployeeTalks path with getEmployeeTalks. The helper and the response type
        // (ErrorResult here, a list of EmployeeTalk there) tell the two apart.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/EmployeeTalks", data,
                ErrorResult.class, callback);
    }

    /**
     * 添加客圈
     */
    public static void createCompanyTalk(String data, ResultCallback callback) {
        // Shares /CompanyTalks with getCompanyTalks in the same way that createEmployeeTalk shares
        // /EmployeeTalks with getEmployeeTalks.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/CompanyTalks", data,
                ErrorResult.class, callback);
    }

    /**
     * 获取朋友圈
     */
    public static void getEmployeeTalks(String data, ResultCallback callback) {
        ApiHelper.post(ApiDomain + UrlGroup2 + "/EmployeeTalks", data,
                new TypeReference<List<EmployeeTalk>>() {
                }.getType(), callback);
    }

    /**
     * 获取客户朋友圈
     */
    public static void getCompanyTalks(String data, ResultCallback callback) {
        ApiHelper.post(ApiDomain + UrlGroup2 + "/CompanyTalks", data,
                new TypeReference<List<CompanyTalk>>() {
                }.getType(), callback);
    }

    /**
     * 检索我的通知
     */
    public static void getNotifications(String data, ResultCallback callback) {
        // Reads a list of NotificationDto; the unread count comes separately from
        // getNotificationsCount.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/My/Notifications", data,
                new TypeReference<List<NotificationDto>>() {
                }.getType(), callback);
    }

    /**
     * 添加朋友圈评论
     */
    public static void createEmployeeTalkComment(String data, ResultCallback callback) {
        // The fields query names Sender.User and ReplyTo.Sender, and the new comment is read as
        // one EmployeeTalkCommentDto.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/EmployeeTalkComments?fields=Sender.User,ReplyTo.Sender",
                data, EmployeeTalkCommentDto.class, callback);
    }

    /**
     * 添加客户朋友圈评论
     */
    public static void createCompanyTalkComment(String data, ResultCallback callback) {
        // Uses the same EmployeeTalkCommentDto type and fields query as createEmployeeTalkComment;
        // only the path differs.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/CompanyTalkComments?fields=Sender.User,ReplyTo.Sender",
                data, EmployeeTalkCommentDto.class, callback);
    }

    /**
     * 获取当前用户通知数量
     */
    public static void getNotificationsCount(String data, ResultCallback callback) {
        // isRead=false is fixed in the query, data still goes in the body, and the count is read
        // as NotificationsCount.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/My/Notifications/Count?isRead=false",
                data, NotificationsCount.class, callback);
    }

    /**
     * 生成通知
     */
    public static void markNotificationsRead(String data, ResultCallback callback) {
        // Posts to /Notifications/Make and reads a list of ErrorResult.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/Notifications/Make",
                data, new TypeReference<List<ErrorResult>>() {
                }.getType(), callback);
    }

    /**
     * 验证注册验证码
     */
    public static void checkRegisterVerifyCodeByPhone(String data, ResultCallback callback) {
        // Asks for the reply as a plain String rather than a model, as getBlacklistCount does.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/Account/CheckRegisterVerifyCodeByPhone",
                data, String.class, callback);
    }

    /**
     * 移动好友分组
     */
    public static void removeItems(String data, ResultCallback callback) {
        // Posts to /Friends/MoveToGroup and reads a list of Friend.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/Friends/MoveToGroup",
                data, new TypeReference<List<Friend>>() {
                }.getType(), callback);

    }

    /**
     * 获取员工邀请
     */
    public static void receiveEmployeeInvites(String data, ResultCallback callback) {
        ApiHelper.post(ApiDomain + UrlGroup2 + "/My/EmployeeInvites/Receive",
                data, new TypeReference<List<EmployeeInvites>>() {
                }.getType(), callback);
    }

    /**
     * 校验员工邀请
     */
    public static void getItems(String data, ResultCallback callback) {
        // Posts to /EmployeeInvites/Verify and reads a list of EmployeeInvites, the same type
        // receiveEmployeeInvites returns.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/EmployeeInvites/Verify",
                data, new TypeReference<List<EmployeeInvites>>() {
                }.getType(), callback);
    }

    /**
     * 添加员工收藏
     */
    public static void addEmployeeFavorite(String data, ResultCallback callback) {
        // Reads a list of EmployeeFavoriteAddV1_1Dto, while getEmployeeFavorite reads a single one
        // by id.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/EmployeeFavorites/Add",
                data, new TypeReference<List<EmployeeFavoriteAddV1_1Dto>>() {
                }.getType(), callback);
    }

    /**
     * 根据员工id获取收藏详情
     */
    public static void getEmployeeFavorite(String path, ResultCallback callback) {
        String url = ApiDomain + UrlGroup2 + "/EmployeeFavorites/" + path;
        ApiHelper.get(url, EmployeeFavoriteAddV1_1Dto.class, callback);
    }

    /**
     * 删除员工收藏
     */
    public static void deleteEmployeeFavorite(String path, ResultCallback callback) {
        ApiHelper.delete(ApiDomain + UrlGroup2 + "/EmployeeFavorites/" + path, ErrorResult.class, callback);
    }

    /**
     * 获取我的员工收藏
     */
    public static void getEmployeeFavorites(String data, ResultCallback callback) {
        ApiHelper.post(ApiDomain + UrlGroup2 + "/My/EmployeeFavorites",
                data, new TypeReference<List<EmployeeFavoriteAddV1_1Dto>>() {
                }.getType(), callback);
    }

    /**
     * 获取市场朋友圈类型
     */
    public static void getMarketTalkCategories(String data, ResultCallback callback) {
        // This method and the types and tags lookups below each post data to their own
        // /MarketTalks subpath and read a list of the matching V1_1Dto type.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/MarketTalks/Categories",
                data, new TypeReference<List<CompanyTalkCategoryV1_1Dto>>() {
                }.getType(), callback);
    }

    /**
     * 获取市场朋友圈细分类别
     */
    public static void getMarketTalkTypes(String data, ResultCallback callback) {
        ApiHelper.post(ApiDomain + UrlGroup2 + "/MarketTalks/Types",
                data, new TypeReference<List<CompanyTalkTypeV1_1Dto>>() {
                }.getType(), callback);
    }

    /**
     * 获取市场朋友圈标签
     */
    public static void getMarketTalkTags(String data, ResultCallback callback) {
        ApiHelper.post(ApiDomain + UrlGroup2 + "/MarketTalks/Tags",
                data, new TypeReference<List<CompanyTalkTagV1_1Dto>>() {
                }.getType(), callback);
    }

    /**
     * 获取市场朋友圈
     */
    public static void getMarketTalks(String data, ResultCallback callback) {
        // Posts to /MarketTalks through post and reads a list of CompanyTalk. createMarketTalk
        // posts to the same path through postWithoutTag and reads one CompanyTalk.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/MarketTalks",
                data, new TypeReference<List<CompanyTalk>>() {
                }.getType(), callback);
    }

    /**
     * 添加市场朋友圈
     */
    public static void createMarketTalk(String data, ResultCallback callback) {
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/MarketTalks",
                data, CompanyTalk.class, callback);
    }

    /**
     * 获取市场朋友圈详情
     */
    public static void getMarketTalk(String path, ResultCallback callback) {
        String url = ApiDomain + UrlGroup2 + "/MarketTalks/" + path;
        // Market talks reuse the CompanyTalk model for single reads as well.
        ApiHelper.get(url, CompanyTalk.class, callback);
    }

    /**
     * 删除市场朋友圈
     */
    public static void deleteMarketTalk(String path, ResultCallback callback) {
        ApiHelper.delete(ApiDomain + UrlGroup2 + "/MarketTalks/" + path, ErrorResult.class, callback);
    }

    /**
     * 添加黑名单条目
     */
    public static void createBlacklistItem(String data, ResultCallback callback) {
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/Blacklist",
                data, BlacklistItemV1_1Dto.class, callback);
    }

    /**
     * 获取我的黑名单
     */
    public static void getBlacklist(String data, ResultCallback callback) {
        ApiHelper.post(ApiDomain + UrlGroup2 + "/My/Blacklist",
                data, new TypeReference<List<BlacklistItemV1_1Dto>>() {
                }.getType(), callback);
    }

    /**
     * 根据类别获取我的黑名单数量
     */
    public static void getBlacklistCount(String data, ResultCallback callback) {
        // The count arrives as a plain String, so the callback must parse any number it needs.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/My/Blacklist/Count",
                data, String.class, callback);
    }

    /**
     * 根据id获取黑名单条目
     */
    public static void getBlacklistItem(String path, ResultCallback callback) {
        String url = ApiDomain + UrlGroup2 + "/Blacklist/" + path;
        ApiHelper.get(url, BlacklistItemV1_1Dto.class, callback);
    }

    /**
     * 删除黑名单条目
     */
    public static void deleteBlacklistItem(String path, ResultCallback callback) {
        // Unlike the other deletes, the reply is read as BlacklistItemV1_1Dto rather than
        // ErrorResult.
        ApiHelper.delete(ApiDomain + UrlGroup2 + "/Blacklist/" + path, BlacklistItemV1_1Dto.class, callback);
    }

    /**
     * 添加员工角色
     */
    public static void addEmployeeRoles(String data, ResultCallback callback) {
        // AddRoles and RemoveRoles both read a list of EmployeeDto.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/Employees/AddRoles",
                data, new TypeReference<List<EmployeeDto>>() {
                }.getType(), callback);
    }

    /**
     * 删除员工角色
     */
    public static void removeEmployeeRoles(String data,  ResultCallback callback) {
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/Employees/RemoveRoles",
                data, new TypeReference<List<EmployeeDto>>() {
                }.getType(), callback);
    }

    /**
     * 获取我的员工角色
     */
    public static void getEmployeeRoles(String data,  ResultCallback callback) {
        ApiHelper.post(ApiDomain + UrlGroup2 + "/My/EmployeeRoles",
                data, new TypeReference<List<EmployeeRoleV1_1Dto>>() {
                }.getType(), callback);
    }

    /**
     * 获取我的员工的隐私配置设置
     */
    public static void getEmployeePrivacySettings(String data,  ResultCallback callback) {
        // Reads settings through postWithoutTag at /EmployeePrivacySettings.
        // saveEmployeePrivacySettings uses post at the same path with a trailing slash, and both
        // read EmployeePrivacySettingsV1_1Dto.
        ApiHelper.postWithoutTag(ApiDomain + UrlGroup2 + "/EmployeePrivacySettings",
                data, EmployeePrivacySettingsV1_1Dto.class, callback);
    }

    /**
     * 存储员工隐私配置设置
     */
    public static void saveEmployeePrivacySettings(String data,  ResultCallback callback) {
        // The trailing slash and the post helper are what separate saving from
        // getEmployeePrivacySettings.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/EmployeePrivacySettings/",
                data, EmployeePrivacySettingsV1_1Dto.class, callback);
    }

    /**
     * UnReadMarketTalkRoles
     */
    public static void getMarketTalkRoles(String data,  ResultCallback callback) {
        // Reads a list of CompanyTalkRoles from /MarketTalks/Roles.
        ApiHelper.post(ApiDomain + UrlGroup2 + "/MarketTalks/Roles",
                data, new TypeReference<List<CompanyTalkRoles>>() {
                }.getType(), callback);
    }

    /**
     * Posts data with the Type query fixed at 0 and reads a list of PresetGroupV1_1Dto.
     */
    public static void getPresetGroups(String data,  ResultCallback callback) {
        ApiHelper.post(ApiDomain + UrlGroup2 + "/PresetGroups?Type=0",
                data, new TypeReference<List<PresetGroupV1_1Dto>>() {
                }.getType(), callback);
    }

}
