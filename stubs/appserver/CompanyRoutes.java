/*
 * Stand-in for the app's REST backend and Qiniu's upload cloud, which can't be had here.
 * CompanyRoutes: companies, company categories, join requests, employee invites, employees and
 * their roles, privacy settings, favourites and customer groups.
 */
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class CompanyRoutes {

    private static final String[] COMPANY_FIELDS = {"Name", "BrandName", "LegalPersonName", "LegalPersonJobTitle",
            "ResidentProvince", "ResidentCity", "ResidentArea", "Address", "BusinessLicenceImgUrl",
            "LegalPersonIdCard1", "LegalPersonIdCard2", "CustomCompanyCategories", "CustomIndustryCategories",
            "CustomMainBusiness", "AboutUs", "LogoUrl", "VisualizationImgUrl", "ServiceTel", "WebsiteUrl"};

    private CompanyRoutes() {
    }

    static void register(AppServer app) {
        app.on("POST", "Companies/Register", CompanyRoutes::createCompany);
        app.on("POST", "Companies", r -> r.p("Id") == null ? createCompany(r) : updateCompany(r));
        app.anon("GET", "Companies", CompanyRoutes::searchCompanies);
        app.anon("GET", "Companies/*", r -> r.view(r.meOrNull("meId")).companyFull(company(r, r.id(1))));
        app.on("GET", "My/Companies", r -> {
            View v = r.view(null);
            List<Object> list = new ArrayList<>();
            for (Store.Employee e : r.store.identities(r.auth())) {
                Store.Company c = r.store.companyOf(e);
                if (c != null) {
                    list.add(v.company(c));
                }
            }
            return View.list(r.page(list));
        });
        app.on("DELETE", "Companies/*", r -> {
            Store.Company c = company(r, r.id(1));
            if (!c.OwnerId.equals(r.auth().Id)) {
                throw Req.forbidden();
            }
            c.DisabledTime = Store.now();
            for (Store.Employee e : r.store.employeesOf(c.Id)) {
                r.store.dropEmployee(e);
            }
            r.store.companyRequests.values().removeIf(q -> q.CompanyId.equals(c.Id));
            r.store.invites.values().removeIf(i -> i.CompanyId.equals(c.Id));
            r.store.favorites.values().removeIf(f -> c.Id.equals(f.RelId));
            return new JSONObject();
        });

        app.anon("GET", "CompanyCategories", r -> {
            View v = r.view(null);
            String type = r.p("TypeId");
            String parent = r.p("ParentId");
            List<Object> list = new ArrayList<>();
            for (Store.Category c : r.store.categories.values()) {
                if ((type == null || type.equalsIgnoreCase(c.TypeId)) && (parent == null || parent.equalsIgnoreCase(c.parentId))) {
                    list.add(v.category(c));
                }
            }
            return View.list(r.page(list));
        });

        app.on("POST", "CompanyRequests/JoinCompany", CompanyRoutes::joinCompany);
        app.on("GET", "My/CompanyRequests/Receive", r -> {
            Store.Company c = adminCompany(r);
            View v = r.view(r.me("meId"));
            List<Object> list = new ArrayList<>();
            for (Store.CompanyRequest q : r.store.companyRequests.values()) {
                if (q.CompanyId.equals(c.Id)) {
                    list.add(v.companyRequest(q));
                }
            }
            Collections.reverse(list);
            return View.list(r.page(list));
        });
        app.on("POST", "CompanyRequests/Verify", CompanyRoutes::verifyCompanyRequests);

        app.on("POST", "EmployeeInvites/Send", CompanyRoutes::sendInvite);
        app.on("GET", "My/EmployeeInvites/Receive", r -> {
            View v = r.view(null);
            List<Object> list = new ArrayList<>();
            for (Store.Invite i : r.store.invites.values()) {
                if (i.UserId.equals(r.auth().Id)) {
                    list.add(v.invite(i));
                }
            }
            Collections.reverse(list);
            return View.list(r.page(list));
        });
        app.on("POST", "EmployeeInvites/Verify", CompanyRoutes::verifyInvites);

        app.on("GET", "Employees", CompanyRoutes::searchEmployees);
        app.on("GET", "My/Employees", r -> {
            Store.Employee me = r.me("meId");
            String companyId = r.p("CompanyId") != null ? r.p("CompanyId").toLowerCase() : me.CompanyId;
            if (r.store.identityIn(r.auth(), companyId) == null) {
                throw Req.forbidden();
            }
            View v = r.view(me);
            List<Object> list = new ArrayList<>();
            for (Store.Employee e : r.store.employeesOf(companyId)) {
                list.add(v.employee(e, true));
            }
            return View.list(r.page(list));
        });
        app.on("GET", "Employees/*", r -> r.view(r.me("meId")).employee(employee(r, r.id(1)), true));
        app.on("POST", "Employees", CompanyRoutes::saveEmployee);
        app.on("DELETE", "Employees/*", r -> {
            Store.Employee e = employee(r, r.id(1));
            Store.Company c = r.store.companyOf(e);
            if (c == null || !r.store.isAdmin(r.auth(), c) || c.OwnerId.equals(e.UserId)) {
                throw Req.forbidden();
            }
            r.store.dropEmployee(e);
            return new JSONObject();
        });
        app.on("POST", "Employees/GetByPhoneNumbers", r -> {
            Store.Employee me = r.me("meId");
            List<String> phones = new ArrayList<>();
            for (Object o : AppServer.array(r.body)) {
                phones.add(AppServer.digits(String.valueOf(o)));
            }
            View v = r.view(me);
            JSONArray list = new JSONArray();
            for (Store.Employee e : r.store.employees.values()) {
                if (e.UserId != null && !e.UserId.equals(r.auth().Id) && phones.contains(e.PhoneNumber)
                        && r.store.privacyOf(e.Id).RecommendMeFriendsByMobileAddressBook) {
                    list.add(v.employee(e, false));
                }
            }
            return list;
        });
        app.on("POST", "Employees/AddRoles", r -> changeRoles(r, true));
        app.on("POST", "Employees/RemoveRoles", r -> changeRoles(r, false));
        app.on("GET", "My/EmployeeRoles", r -> {
            Store.Employee me = r.me("meId");
            View v = r.view(me);
            JSONArray list = new JSONArray();
            for (String code : new String[]{Store.ROLE_ADMIN, Store.ROLE_MARKET}) {
                JSONObject role = View.role(me.CompanyId, code);
                JSONArray holders = new JSONArray();
                for (Store.Employee e : r.store.employeesOf(me.CompanyId)) {
                    if (e.roles.contains(code)) {
                        holders.add(v.employee(e, false));
                    }
                }
                role.put("Employees", holders);
                list.add(role);
            }
            return list;
        });

        app.on("POST", "EmployeePrivacySettings", r -> {
            if (!(r.body instanceof JSONObject)) {
                String id = r.body == null ? null : r.body.toString();
                return View.scalars(r.store.privacyOf(resolve(r, id).Id));
            }
            Store.Employee e = r.me("Id", "EmployeeId");
            Store.Privacy p = r.store.privacyOf(e.Id);
            Util.copy(r, p, "AllowStrangerViewMyPhoneNumber", "SearchMeByPhoneNumber",
                    "RecommendMeFriendsByMobileAddressBook");
            r.store.privacy.put(e.Id, p);
            return View.scalars(p);
        });
        app.on("GET", "EmployeePrivacySettings/*", r -> View.scalars(r.store.privacyOf(employee(r, r.id(1)).Id)));

        app.on("POST", "EmployeeFavorites/Add", r -> {
            Store.Employee me = r.me("EmployeeId");
            String relType = r.p("RelType") == null ? "Company" : r.p("RelType");
            String relId = r.p("RelId") == null ? null : r.p("RelId").toLowerCase();
            if (relId == null || ("Company".equalsIgnoreCase(relType) && Store.get(r.store.companies, relId) == null)) {
                throw Req.notFound("收藏对象");
            }
            Store.Favorite f = null;
            for (Store.Favorite x : r.store.favorites.values()) {
                if (x.EmployeeId.equals(me.Id) && x.RelType.equalsIgnoreCase(relType) && relId.equals(x.RelId)) {
                    f = x;
                }
            }
            if (f == null) {
                f = new Store.Favorite();
                f.Id = Store.newId();
                f.EmployeeId = me.Id;
                f.RelType = relType;
                f.RelId = relId;
                f.Notes = r.p("Notes");
                r.store.favorites.put(f.Id, f);
            }
            return View.list(Collections.singletonList(r.view(me).favorite(f)));
        });
        app.on("GET", "My/EmployeeFavorites", r -> {
            Store.Employee me = r.me("EmployeeId", "meId");
            View v = r.view(me);
            List<Object> list = new ArrayList<>();
            for (Store.Favorite f : r.store.favorites.values()) {
                if (f.EmployeeId.equals(me.Id) && (r.p("RelType") == null || r.p("RelType").equalsIgnoreCase(f.RelType))) {
                    list.add(v.favorite(f));
                }
            }
            Collections.reverse(list);
            return View.list(r.page(list));
        });
        app.on("GET", "EmployeeFavorites/*", r -> r.view(null).favorite(favorite(r)));
        app.on("DELETE", "EmployeeFavorites/*", r -> {
            r.store.favorites.remove(favorite(r).Id);
            return new JSONObject();
        });

        app.on("GET", "My/CustomerGroups", r -> {
            Store.Employee me = r.me("meId");
            String companyId = r.p("CompanyId") != null ? r.p("CompanyId").toLowerCase() : me.CompanyId;
            if (r.store.identityIn(r.auth(), companyId) == null) {
                throw Req.forbidden();
            }
            View v = r.view(me);
            JSONArray list = new JSONArray();
            for (Store.CustomerGroup g : r.store.customerGroups.values()) {
                if (g.CompanyId.equals(companyId)) {
                    list.add(v.customerGroup(g));
                }
            }
            return list;
        });
    }

    // ---- companies ----

    static Store.Company company(Req r, String id) {
        Store.Company c = Store.get(r.store.companies, id);
        if (c == null || c.DisabledTime != null) {
            throw Req.notFound("企业");
        }
        return c;
    }

    private static Object createCompany(Req r) {
        Store.Member m = r.auth();
        if (Util.empty(r.p("Name")) && Util.empty(r.p("BrandName"))) {
            throw Req.bad("请填写企业名称");
        }
        Store.Company c = new Store.Company();
        c.Id = Store.newId();
        c.OwnerId = m.Id;
        c.CreatedTime = Store.now();
        Util.copy(r, c, COMPANY_FIELDS);
        c.categoryIds = r.ids("CategoryIds");
        boolean licence = !Util.empty(c.BusinessLicenceImgUrl);
        c.VerifyStatus = licence ? 2 : 0;
        c.NotAllPass = !licence;
        r.store.companies.put(c.Id, c);
        r.store.newEmployee(c.Id, m, m.RealName, null);
        return r.view(null).company(c);
    }

    private static Object updateCompany(Req r) {
        Store.Company c = company(r, r.p("Id"));
        if (!r.store.isAdmin(r.auth(), c)) {
            throw Req.forbidden();
        }
        Util.copy(r, c, COMPANY_FIELDS);
        if (r.hasKey("CategoryIds")) {
            c.categoryIds = r.ids("CategoryIds");
        }
        if (!Util.empty(c.BusinessLicenceImgUrl) && r.hasKey("BusinessLicenceImgUrl") && c.VerifyStatus <= 0) {
            c.VerifyStatus = 2;
            c.NotAllPass = false;
        }
        return r.view(null).company(c);
    }

    /** The search labels of the app: 公司 verified enterprise, 商户 verified merchant, 个体商户 the rest. */
    static String kind(Store.Company c) {
        if (c == null || c.VerifyStatus != 1) {
            return "个体商户";
        }
        return c.NotAllPass ? "商户" : "公司";
    }

    private static Object searchCompanies(Req r) {
        Store s = r.store;
        View v = r.view(r.meOrNull("meId"));
        List<String> excluded = Arrays.asList(r.p("Excludeids") == null ? new String[0] : r.p("Excludeids").toLowerCase().split(","));
        List<String> categories = r.p("CategoryId") == null ? new ArrayList<>()
                : Arrays.asList(r.p("CategoryId").toLowerCase().split(","));
        String phone = r.p("phoneNumber") == null ? null : AppServer.digits(r.p("phoneNumber"));
        String keyword = r.p("keyword");
        List<Object> list = new ArrayList<>();
        for (Store.Company c : s.companies.values()) {
            if (c.DisabledTime != null || excluded.contains(c.Id) || !c.categoryIds.containsAll(categories)
                    || (r.p("Province") != null && !r.p("Province").equals(c.ResidentProvince))
                    || (r.p("Type") != null && !r.p("Type").equals(kind(c)))
                    || (keyword != null && !Util.contains(c.Name, keyword) && !Util.contains(c.BrandName, keyword))) {
                continue;
            }
            if (phone != null) {
                boolean hit = false;
                for (Store.Employee e : s.employeesOf(c.Id)) {
                    hit |= phone.equals(e.PhoneNumber);
                }
                Store.Member owner = Store.get(s.members, c.OwnerId);
                if (!hit && (owner == null || !phone.equals(owner.PhoneNumber))) {
                    continue;
                }
            }
            list.add(v.company(c));
        }
        return View.list(r.page(list));
    }

    // ---- join requests and invites ----

    /** The company of CompanyId (else of the acting identity) that the caller administers. */
    private static Store.Company adminCompany(Req r) {
        String id = r.p("CompanyId") != null ? r.p("CompanyId") : r.me("meId").CompanyId;
        Store.Company c = company(r, id);
        if (!r.store.isAdmin(r.auth(), c)) {
            throw Req.forbidden();
        }
        return c;
    }

    private static Object joinCompany(Req r) {
        Store s = r.store;
        Store.Member m = r.auth();
        Store.Company c = company(r, r.p("Id") != null ? r.p("Id") : r.p("CompanyId"));
        if (s.identityIn(m, c.Id) != null) {
            throw Req.bad("您已经是该企业的成员");
        }
        for (Store.CompanyRequest q : s.companyRequests.values()) {
            if (q.CompanyId.equals(c.Id) && q.UserId.equals(m.Id) && q.VerifyStatus == 0) {
                throw Req.bad("您已提交过申请，请等待审核");
            }
        }
        if (Boolean.TRUE.equals(c.NeedJoinVerifyCode) && (c.joinVerifyCode == null || !c.joinVerifyCode.equals(r.p("VerifyCode")))) {
            throw Req.bad("企业验证码错误");
        }
        Store.CompanyRequest q = new Store.CompanyRequest();
        q.Id = Store.newId();
        q.Content = r.p("Message");
        q.RequestTime = Store.now();
        q.CompanyId = c.Id;
        q.UserId = m.Id;
        s.companyRequests.put(q.Id, q);
        for (Store.Employee admin : s.adminsOf(c)) {
            s.notify("ReceiveCompanyRequest", null, admin, c.Id, m.RealName + "申请加入" + c.BrandName, q);
        }
        return r.view(null).companyRequest(q);
    }

    private static Object verifyCompanyRequests(Req r) {
        Store s = r.store;
        boolean pass = r.flag("Pass");
        View v = r.view(null);
        JSONArray out = new JSONArray();
        for (String id : r.ids("Id")) {
            Store.CompanyRequest q = Store.get(s.companyRequests, id);
            if (q == null) {
                throw Req.notFound("申请");
            }
            Store.Company c = company(r, q.CompanyId);
            if (!s.isAdmin(r.auth(), c)) {
                throw Req.forbidden();
            }
            Store.Member requester = Store.get(s.members, q.UserId);
            if (q.VerifyStatus == 0 && requester != null) {
                q.VerifyStatus = pass ? 1 : -1;
                q.IsRead = true;
                q.ReadTime = Store.now();
                if (pass && s.identityIn(requester, c.Id) == null) {
                    q.EmployeeId = s.newEmployee(c.Id, requester, requester.RealName, null).Id;
                }
                s.notify("VerifyCompanyRequest", requester, null, c.Id,
                        (pass ? "已通过" : "未通过") + "您加入" + c.BrandName + "的申请", q);
            }
            out.add(v.companyRequest(q));
        }
        return out;
    }

    private static Object sendInvite(Req r) {
        Store s = r.store;
        Store.Company c = adminCompany(r);
        Store.Member invitee = Store.get(s.members, r.p("UserId"));
        if (invitee == null) {
            throw Req.notFound("用户");
        }
        if (s.identityIn(invitee, c.Id) != null) {
            throw Req.bad("该用户已是本企业员工");
        }
        Store.Invite i = new Store.Invite();
        i.Id = Store.newId();
        i.CompanyId = c.Id;
        i.UserId = invitee.Id;
        i.InviteMsg = r.p("InviteMsg");
        i.InviteTime = Store.now();
        i.name = r.p("Name") == null ? invitee.RealName : r.p("Name");
        i.jobTitle = r.p("JobTitle");
        s.invites.put(i.Id, i);
        s.notify("ReceiveEmployeeInvite", invitee, null, c.Id, i.InviteMsg, i);
        return r.view(null).invite(i);
    }

    private static Object verifyInvites(Req r) {
        Store s = r.store;
        Store.Member m = r.auth();
        boolean pass = r.flag("Pass");
        View v = r.view(null);
        JSONArray out = new JSONArray();
        for (String id : r.ids("Id")) {
            Store.Invite i = Store.get(s.invites, id);
            if (i == null || !i.UserId.equals(m.Id)) {
                throw Req.notFound("邀请");
            }
            Store.Company c = Store.get(s.companies, i.CompanyId);
            if (i.Status == 0) {
                i.Status = pass ? 1 : -1;
                i.ResponseTime = Store.now();
                i.ResponseMsg = r.bs("ResponseMsg");
                if (pass && c != null && s.identityIn(m, c.Id) == null) {
                    s.newEmployee(c.Id, m, i.name, i.jobTitle);
                }
                if (c != null) {
                    for (Store.Employee admin : s.adminsOf(c)) {
                        s.notify("VerifyEmployeeInvite", null, admin, c.Id,
                                m.RealName + (pass ? "接受了" : "拒绝了") + "加入邀请", i);
                    }
                }
            }
            out.add(v.invite(i));
        }
        return out;
    }

    // ---- employees ----

    static Store.Employee employee(Req r, String id) {
        Store.Employee e = Store.get(r.store.employees, id);
        if (e == null) {
            throw Req.notFound("员工");
        }
        return e;
    }

    /** An identity id, or the caller's own member id, as the "me" rule reads them. */
    private static Store.Employee resolve(Req r, String id) {
        Store.Employee e = Store.get(r.store.employees, id);
        if (e != null) {
            return e;
        }
        return r.me();
    }

    private static Object searchEmployees(Req r) {
        Store s = r.store;
        Store.Employee me = r.me("meId");
        String keyword = r.p("keyword");
        View v = r.view(me);
        List<Object> list = new ArrayList<>();
        for (Store.Employee e : s.employees.values()) {
            if (keyword == null || e.UserId == null || e.UserId.equals(r.auth().Id)) {
                continue;
            }
            Store.Company c = s.companyOf(e);
            boolean byPhone = AppServer.digits(keyword).equals(e.PhoneNumber) && s.privacyOf(e.Id).SearchMeByPhoneNumber;
            if (byPhone || Util.contains(e.Name, keyword) || (c != null && Util.contains(c.BrandName, keyword))) {
                list.add(v.employee(e, false));
            }
        }
        return View.list(r.page(list));
    }

    private static Object saveEmployee(Req r) {
        Store s = r.store;
        Store.Member m = r.auth();
        Store.Employee e;
        if (r.p("Id") == null) {
            Store.Company c = adminCompany(r);
            e = s.newEmployee(c.Id, null, r.p("Name"), r.p("JobTitle"));
        } else {
            e = employee(r, r.p("Id"));
            boolean own = m.Id.equals(e.UserId);
            boolean admin = s.isAdmin(m, s.companyOf(e));
            if (!own && !admin) {
                throw Req.forbidden();
            }
            if (r.hasKey("UserId") && admin) {
                String userId = r.p("UserId");
                Store.Member bound = Store.get(s.members, userId);
                if (userId == null) {
                    Store.Member old = s.memberOf(e);
                    e.UserId = null;
                    e.PhoneNumber = null;
                    if (old != null) {
                        s.notify("RemoveRelateEmployee", old, null, e.CompanyId, "您已被解除与" + e.Name + "的关联", null);
                    }
                } else if (bound == null) {
                    throw Req.notFound("用户");
                } else if (!bound.Id.equals(e.UserId)) {
                    Store.Employee other = s.identityIn(bound, e.CompanyId);
                    if (other != null) {
                        throw Req.bad("该用户已是本企业员工");
                    }
                    e.UserId = bound.Id;
                    e.PhoneNumber = bound.PhoneNumber;
                }
            }
        }
        Util.copy(r, e, "Name", "JobTitle", "IsShowInCompanySite");
        return r.view(s.identities(m).contains(e) ? e : null).employee(e, false);
    }

    private static Object changeRoles(Req r, boolean add) {
        Store s = r.store;
        List<String> codes = r.ids("Roles");
        View v = r.view(null);
        JSONArray out = new JSONArray();
        for (String id : r.ids("Ids")) {
            Store.Employee e = employee(r, id);
            Store.Company c = s.companyOf(e);
            if (!s.isAdmin(r.auth(), c)) {
                throw Req.forbidden();
            }
            for (String code : codes) {
                String known = code.equalsIgnoreCase(Store.ROLE_ADMIN) ? Store.ROLE_ADMIN
                        : code.equalsIgnoreCase(Store.ROLE_MARKET) ? Store.ROLE_MARKET : null;
                if (known == null) {
                    throw Req.bad("未知角色: " + code);
                }
                if (add ? e.roles.add(known) : e.roles.remove(known)) {
                    s.notify(add ? "EmployeeAddRoles" : "EmployeeRemoveRoles", null, e, c.Id, known, null);
                }
            }
            out.add(v.employee(e, false));
        }
        return out;
    }

    // ---- favourites and customers ----

    /** The caller's favourite by its id (or by the favourite company's id). */
    private static Store.Favorite favorite(Req r) {
        String id = r.id(1);
        for (Store.Favorite f : r.store.favorites.values()) {
            Store.Employee owner = Store.get(r.store.employees, f.EmployeeId);
            if ((f.Id.equals(id) || id.equals(f.RelId)) && owner != null && r.auth().Id.equals(owner.UserId)) {
                return f;
            }
        }
        throw Req.notFound("收藏");
    }

    static String addCustomer(Store s, String companyId, String groupName, String employeeId) {
        Store.CustomerGroup group = null;
        for (Store.CustomerGroup g : s.customerGroups.values()) {
            if (g.CompanyId.equals(companyId) && g.Name.equals(groupName)) {
                group = g;
            }
        }
        if (group == null) {
            group = new Store.CustomerGroup();
            group.Id = Store.newId();
            group.CompanyId = companyId;
            group.Name = groupName;
            group.Notes = "";
            s.customerGroups.put(group.Id, group);
        }
        Store.Customer c = new Store.Customer();
        c.Id = Store.newId();
        c.GroupId = group.Id;
        c.CompanyId = companyId;
        c.EmployeeId = employeeId;
        c.AddTime = Store.now();
        Store.Company company = s.companies.get(companyId);
        Store.Member owner = company == null ? null : s.members.get(company.OwnerId);
        Store.Employee adder = owner == null ? null : s.identityIn(owner, companyId);
        c.AddById = adder == null ? null : adder.Id;
        s.customers.put(c.Id, c);
        return group.Id;
    }
}
