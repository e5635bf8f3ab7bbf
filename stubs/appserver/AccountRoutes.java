/*
 * Stand-in for the app's REST backend and Qiniu's upload cloud, which can't be had here.
 * AccountRoutes: verify codes (no SMS: codes are kept, printed by main and readable through
 * AppServer.lastCode), register, login with the auth cookie, profile, user name, phone, password.
 */
package appserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(AppServer app) {
        app.anon("POST", "Account/GetRegisterVerifyCodeByPhone", r -> {
            String phone = phone(r);
            if (r.store.memberByPhone(phone) != null) {
                throw Req.bad("该手机号码已注册");
            }
            return code(r, phone, "register");
        });
        AppServer.Handler resetCode = r -> {
            String phone = phone(r);
            if (r.store.memberByPhone(phone) == null) {
                throw Req.bad("该手机号码未注册");
            }
            return code(r, phone, "reset");
        };
        app.anon("GET", "Account/GetResetPasswordVerifyCodeByPhone", resetCode);
        app.anon("POST", "Account/GetResetPasswordVerifyCodeByPhone", resetCode);
        app.on("POST", "Account/GetSetPhoneNumberVerifyCode", r -> {
            String phone = phone(r);
            Store.Member owner = r.store.memberByPhone(phone);
            if (owner != null && owner != r.auth()) {
                throw Req.bad("该手机号码已被其他账号使用");
            }
            return code(r, phone, "setphone");
        });
        app.anon("POST", "Account/CheckRegisterVerifyCodeByPhone",
                r -> r.store.checkCode(phone(r), "register", r.p("VerifyCode"), false));
        app.anon("POST", "Account/Register", AccountRoutes::register);
        app.anon("POST", "Account/Login", r -> {
            String account = r.p("Account");
            Store.Member m = account == null ? null : r.store.memberByAccount(account);
            if (m == null || !m.password.equals(r.p("Password"))) {
                throw Req.bad("账号或密码错误");
            }
            if (r.p("PushMethod") != null) {
                m.pushMethod = r.p("PushMethod");
            }
            r.member = m;
            r.newToken = r.server.login(m);
            return r.view(null).member(m);
        });
        app.anon("POST", "Account/ResetPassword", r -> {
            String phone = AppServer.digits(r.p("Account"));
            Store.Member m = r.store.memberByPhone(phone);
            if (m == null) {
                throw Req.bad("该手机号码未注册");
            }
            String password = r.p("NewPassword");
            if (password == null || !password.equals(r.p("ConfirmPassword"))) {
                throw Req.bad("两次输入的密码不一致");
            }
            if (!r.store.checkCode(phone, "reset", r.p("VerifyCode"), true)) {
                throw Req.bad("验证码错误或已过期");
            }
            m.password = password;
            return new JSONObject();
        });
        app.on("POST", "Account/SetPhoneNumber", r -> {
            Store.Member m = r.auth();
            String phone = phone(r);
            Store.Member owner = r.store.memberByPhone(phone);
            if (owner != null && owner != m) {
                throw Req.bad("该手机号码已被其他账号使用");
            }
            if (!r.store.checkCode(phone, "setphone", r.p("VerifyCode"), true)) {
                throw Req.bad("验证码错误或已过期");
            }
            m.PhoneNumber = phone;
            for (Store.Employee e : r.store.identities(m)) {
                e.PhoneNumber = phone;
            }
            return r.view(null).member(m);
        });
        app.on("POST", "Account/SetUserName", r -> {
            Store.Member m = r.auth();
            String name = r.p("UserName");
            if (name == null) {
                throw Req.bad("请输入用户名");
            }
            for (Store.Member x : r.store.members.values()) {
                if (x != m && (name.equals(x.UserName) || name.equals(x.PhoneNumber))) {
                    throw Req.bad("该用户名已被使用");
                }
            }
            m.UserName = name;
            return r.view(null).member(m);
        });
        app.on("POST", "Account/UpdateProfile", r -> {
            Store.Member m = r.auth();
            Util.copy(r, m, "RealName", "PortraitUrl", "VisualizationImgUrl", "ResidentProvince", "ResidentCity",
                    "ResidentArea");
            if (r.hasKey("Gender")) {
                Object g = r.b("Gender");
                m.Gender = g instanceof Boolean ? (Boolean) g
                        : "true".equalsIgnoreCase(String.valueOf(g)) ? Boolean.TRUE
                        : "false".equalsIgnoreCase(String.valueOf(g)) ? Boolean.FALSE : null;
            }
            if (r.hasKey("RealName")) {
                for (Store.Employee e : r.store.identities(m)) {
                    if (e.CompanyId.isEmpty()) {
                        e.Name = m.RealName;
                    }
                }
            }
            return r.view(null).member(m);
        });
        app.on("GET", "Account/Me", r -> r.view(null).member(r.auth()));
        app.on("GET", "Account", r -> {
            String keyword = r.p("keyword");
            List<Object> list = new ArrayList<>();
            View v = r.view(null);
            for (Store.Member m : r.store.members.values()) {
                if (keyword == null || ("RelEmployee".equalsIgnoreCase(r.p("mode")) && m == r.member)) {
                    continue;
                }
                boolean hit = keyword.equals(m.PhoneNumber) || AppServer.digits(keyword).equals(m.PhoneNumber)
                        || Util.contains(m.RealName, keyword) || Util.contains(m.UserName, keyword);
                if (hit) {
                    list.add(v.user(m));
                }
            }
            return View.list(r.page(list));
        });
    }

    private static String phone(Req r) {
        String phone = AppServer.digits(r.p("PhoneNumber"));
        if (phone.isEmpty()) {
            throw Req.bad("请输入手机号码");
        }
        return phone;
    }

    private static Object code(Req r, String phone, String purpose) {
        String code = r.store.makeCode(phone, purpose);
        if (r.server.printCodes) {
            System.out.println("verify code (" + purpose + ") for " + phone + ": " + code);
        }
        return new JSONObject();
    }

    private static Object register(Req r) {
        Store s = r.store;
        String phone = phone(r);
        String password = r.p("Password");
        if (s.memberByPhone(phone) != null) {
            throw Req.bad("该手机号码已注册");
        }
        if (password == null || password.length() < 6) {
            throw Req.bad("密码至少6位");
        }
        if (!s.checkCode(phone, "register", r.p("VerifyCode"), true)) {
            throw Req.bad("验证码错误或已过期");
        }
        Store.Member m = new Store.Member();
        m.Id = Store.newId();
        m.PhoneNumber = phone;
        m.RealName = r.p("RealName") == null ? phone : r.p("RealName");
        m.PhoneNumberConfirmed = true;
        m.EmailConfirmed = false;
        m.password = password;
        s.members.put(m.Id, m);
        s.newEmployee("", m, m.RealName, null);
        return r.view(null).member(m);
    }
}
