package com.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.custom.utils.AppContext;
import com.custom.utils.JsonUtils;
import com.custom.utils.SharedPrefs;
import com.netease.nim.demo.config.preference.Preferences;
import com.ui.activity.LoginActivity;

import java.util.List;

import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.EmployeeRoleV1_1Dto;
import cc.evtetia.bizim.model.MemberV1_1Dto;

/**
 * The signed-in session: the member, the identity (employee) in use and its company, the login
 * credentials, the push token and the notification flags. Everything is kept in SharedPrefs, so
 * it survives restarts; member and employee are cached in memory after the first read. Nobody
 * signed in (no member) means guest.
 */
public class UserSession {

    private static final String KEY_MEMBER = "USER_MEMBER";
    private static final String KEY_EMPLOYEE = "USER_EMPLOYEE";
    // JsBridge hands USER_ID to web pages, and ErrorReporter reports phoneNum.
    private static final String KEY_EMPLOYEE_ID = "USER_ID";
    private static final String KEY_COMPANY_ID = "COMPANY_ID";
    private static final String KEY_ACCOUNT = "phoneNum";
    private static final String KEY_PASSWORD = "PASSWORD";
    private static final String KEY_REG_ID = "MIPUSH_REG_ID";

    private static MemberV1_1Dto member;
    private static EmployeeDto employee;

    public static MemberV1_1Dto getMember() {
        if (member == null) {
            member = JsonUtils.fromJson(get(KEY_MEMBER), MemberV1_1Dto.class);
        }
        return member;
    }

    public static void setMember(MemberV1_1Dto value) {
        member = value;
        put(KEY_MEMBER, value == null ? "" : JsonUtils.toJson(value, MemberV1_1Dto.class));
    }

    public static EmployeeDto getEmployee() {
        if (employee == null) {
            employee = JsonUtils.fromJson(get(KEY_EMPLOYEE), EmployeeDto.class);
        }
        return employee;
    }

    public static void setEmployee(EmployeeDto value) {
        employee = value;
        put(KEY_EMPLOYEE, value == null ? "" : JsonUtils.toJson(value, EmployeeDto.class));
    }

    /**
     * All identities of the signed-in member; null for a guest.
     */
    public static List<EmployeeDto> getEmployees() {
        MemberV1_1Dto m = getMember();
        return m == null ? null : m.Identities;
    }

    /**
     * The current employee id: it is the "me" of every request (meId, SenderId).
     */
    public static String getEmployeeId() {
        return get(KEY_EMPLOYEE_ID);
    }

    public static void setEmployeeId(String id) {
        put(KEY_EMPLOYEE_ID, id);
    }

    public static String getMeId() {
        return getEmployeeId();
    }

    public static String getUserId() {
        return getEmployeeId();
    }

    /**
     * The company last signed in to; "" when there is none.
     */
    public static String getCompanyId() {
        return get(KEY_COMPANY_ID);
    }

    public static void setCompanyId(String id) {
        put(KEY_COMPANY_ID, id);
    }

    /**
     * The company of the member's identity in the given company, or null.
     */
    public static CompanyV1_1Dto getCompany(String companyId) {
        EmployeeDto current = getEmployee();
        if (current != null && current.Company != null && TextUtils.equals(companyId, current.CompanyId)) {
            return current.Company;
        }
        List<EmployeeDto> identities = getEmployees();
        if (identities != null) {
            for (EmployeeDto e : identities) {
                if (e.Company != null && TextUtils.equals(companyId, e.CompanyId)) {
                    return e.Company;
                }
            }
        }
        return null;
    }

    /**
     * The member's own companies, comma separated, left out of company searches.
     */
    public static String getExcludeIds() {
        StringBuilder ids = new StringBuilder();
        List<EmployeeDto> identities = getEmployees();
        if (identities != null) {
            for (EmployeeDto e : identities) {
                if (!TextUtils.isEmpty(e.CompanyId)) {
                    ids.append(ids.length() > 0 ? "," : "").append(e.CompanyId);
                }
            }
        }
        return ids.toString();
    }

    public static String getAccount() {
        return get(KEY_ACCOUNT);
    }

    public static String getPassword() {
        return get(KEY_PASSWORD);
    }

    /**
     * Kept for the silent re-logins after joining or creating a company.
     */
    public static void saveLoginInfo(String account, String password) {
        put(KEY_ACCOUNT, account);
        put(KEY_PASSWORD, password);
    }

    public static String getPushToken() {
        return get(KEY_REG_ID);
    }

    public static void saveRegId(String regId) {
        put(KEY_REG_ID, regId);
    }

    /**
     * Forgets the member, the identity in use, the auth cookie and its access token. The credentials
     * and the last company stay, for a re-login.
     */
    public static void clearSession() {
        setMember(null);
        setEmployee(null);
        setEmployeeId("");
        AppContext.setSecondary(null);
        SharedPrefs.putInt(AppContext.getContext(), "HTTP_COOKIE_NUM", 0);
        put("ACCESS_TOKEN", "");
    }

    /**
     * Signs out: clears the session, the password, the last company and the saved IM account,
     * then opens the login screen in place of the activity.
     */
    public static void logout(Activity activity) {
        clearSession();
        setCompanyId("");
        put(KEY_PASSWORD, "");
        Preferences.saveUserAccount("");
        Preferences.saveUserToken("");
        LoginActivity.start(activity);
        activity.finish();
    }

    public static void backToLogin(Activity activity) {
        logout(activity);
    }

    public static boolean isGuest() {
        return getMember() == null;
    }

    /**
     * Signed in with the personal identity (no company).
     */
    public static boolean isPersonal() {
        EmployeeDto e = getEmployee();
        return !isGuest() && e != null && e.Company == null;
    }

    /**
     * Signed in with a company identity.
     */
    public static boolean isEnterpriseUser() {
        EmployeeDto e = getEmployee();
        return !isGuest() && e != null && e.Company != null;
    }

    /**
     * The owner of the current company or one of its employee admins.
     */
    public static boolean isCompanyAdmin() {
        if (!isEnterpriseUser()) {
            return false;
        }
        EmployeeDto e = getEmployee();
        String ownerId = e.Company.OwnerId;
        return (ownerId != null && (ownerId.equals(e.UserId) || ownerId.equals(getMember().Id)))
                || hasRole("EmployeeAdmin");
    }

    /**
     * A market talk admin of the current company.
     */
    public static boolean isCompanyManager() {
        return isEnterpriseUser() && hasRole("MarketTalkAdmin");
    }

    private static boolean hasRole(String code) {
        List<EmployeeRoleV1_1Dto> roles = getEmployee().Roles;
        if (roles != null) {
            for (EmployeeRoleV1_1Dto role : roles) {
                if (code.equals(role.Code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The member owns one of the companies it has an identity in.
     */
    public static boolean hasMerchantCompany() {
        List<EmployeeDto> identities = getEmployees();
        if (identities != null) {
            for (EmployeeDto e : identities) {
                if (e.Company != null && e.Company.OwnerId != null
                        && e.Company.OwnerId.equals(getMember().Id)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isCurrentUser(MemberV1_1Dto user) {
        MemberV1_1Dto m = getMember();
        return user != null && m != null && m.Id != null && m.Id.equals(user.Id);
    }

    /**
     * An employee record that is bound to a member.
     */
    public static boolean checkEmployee(EmployeeDto e) {
        return e != null && !TextUtils.isEmpty(e.UserId);
    }

    /**
     * A member whose phone number is confirmed.
     */
    public static boolean checkMember(MemberV1_1Dto m) {
        return m != null && Boolean.TRUE.equals(m.PhoneNumberConfirmed);
    }

    public static String getGenderText(Boolean gender) {
        if (gender == null) {
            return "保密";
        }
        return gender ? "男" : "女";
    }

    public static boolean isRingEnabled() {
        return SharedPrefs.getBooleanOrTrue(AppContext.getContext(), "NOTIFY_RING");
    }

    public static void setRingEnabled(boolean enabled) {
        SharedPrefs.putBoolean(AppContext.getContext(), "NOTIFY_RING", enabled);
    }

    public static boolean isVibrateEnabled() {
        return SharedPrefs.getBooleanOrTrue(AppContext.getContext(), "NOTIFY_VIBRATE");
    }

    public static void setVibrateEnabled(boolean enabled) {
        SharedPrefs.putBoolean(AppContext.getContext(), "NOTIFY_VIBRATE", enabled);
    }

    private static String get(String key) {
        return SharedPrefs.getString(AppContext.getContext(), key);
    }

    private static void put(String key, String value) {
        SharedPrefs.putString(AppContext.getContext(), key, value == null ? "" : value);
    }
}
