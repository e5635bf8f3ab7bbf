/*
 * Stand-in for the app's REST backend and Qiniu's upload cloud, which can't be had here.
 * Store: the server's data, kept in memory. Entity field names are the app's model field names;
 * transient fields never go on the wire.
 */
package appserver;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    static final String NO_GROUP = "00000000-0000-0000-0000-000000000000";
    static final String COLLEAGUE_GROUP = "00000000-0000-0000-0000-000000000001";
    static final String TYPE_COMPANY = "07154e16-de57-e611-b281-a00b61b73b60";
    static final String TYPE_INDUSTRY = "4d2d281e-de57-e611-b281-a00b61b73b60";
    static final String TYPE_BUSINESS = "d167e625-de57-e611-b281-a00b61b73b60";
    static final String ROLE_ADMIN = "EmployeeAdmin";
    static final String ROLE_MARKET = "MarketTalkAdmin";

    static class Member {
        public String Id, UserName, PortraitUrl, RealName, NickName;
        public Boolean Gender;
        public String Birthday, PhoneNumber;
        public Boolean EmailConfirmed;
        public String Email;
        public Boolean PhoneNumberConfirmed;
        public String VisualizationImgUrl, ResidentProvince, ResidentCity, ResidentArea;
        transient String password, pushMethod;
    }

    static class Employee {
        public String Id, AccId, AccToken, CompanyId, CreatedTime, DisabledTime, Email, HireDate;
        public boolean IsResign, IsShowInCompanySite;
        public String JobTitle, Name, PhoneNumber, UserId, ResignDate;
        transient Set<String> roles = new LinkedHashSet<>();
    }

    static class Company {
        public String CreatedTime, DisabledTime, Id, Name, OwnerId, BrandName, AboutUs, Address,
                ResidentProvince, ResidentCity, ResidentArea, WebsiteUrl, ServiceTel,
                BusinessLicenceImgUrl, LegalPersonIdCard1, LegalPersonIdCard2, LogoUrl, VisualizationImgUrl;
        public int VerifyStatus;
        public Boolean NeedJoinVerifyCode = false;
        public boolean NotAllPass;
        public String CustomIndustryCategories, CustomCompanyCategories, CustomMainBusiness,
                LegalPersonJobTitle, LegalPersonName, OffTime, VerifyPassTime, LastVerifyTime;
        transient List<String> categoryIds = new ArrayList<>();
        transient String joinVerifyCode;
    }

    static class CategoryType {
        public String Description, Id, Name;
    }

    static class Category {
        public String TypeId, Description, Id, Name;
        transient String parentId;
    }

    static class CompanyRequest {
        public int Type;
        public String Id, Content, RequestTime;
        public int VerifyStatus;
        public Boolean IsRead = false;
        public String ReadTime, CompanyId, EmployeeId, UserId;
    }

    static class Invite {
        public String CompanyId, InviteMsg, InviteTime, ResponseMsg, ResponseTime;
        public int Status;
        public String Id, UserId;
        transient String name, jobTitle;
    }

    static class Privacy {
        public String Id;
        public boolean AllowStrangerViewMyPhoneNumber = true, SearchMeByPhoneNumber = true,
                RecommendMeFriendsByMobileAddressBook = true;
    }

    static class Favorite {
        public String Id, EmployeeId, Notes, RelType, RelId, Uri;
    }

    static class Friend {
        public String MeId, Id, FriendId, GroupId;
    }

    static class FriendGroup {
        public String Id, Name, Notes, MeId;
    }

    static class FriendRequest {
        public String SenderId, ReceiverId, RequestMsg, ResponseMsg, RequestTime, ResponseTime;
        public int Status;
        public String Id, GroupId;
    }

    static class BlacklistItem {
        public String MeId, Id;
        public boolean ViewHisMarketTalks;
        public String CompanyId, EmployeeId;
    }

    /** kind: 'E' employee talk, 'C' company talk, 'M' market talk. */
    static class Talk {
        public String Id, SenderId, Content, CreatedTime, CompanyId;
        transient char kind;
        transient List<Map<String, Object>> images = new ArrayList<>();
        transient String aclGroupIds, typeId, categoryId;
        transient List<String> tagIds = new ArrayList<>();
    }

    static class Comment {
        public String Id, ReplyToId, SenderId, TalkId, Content, CreatedTime;
    }

    static class Notification {
        public String Id, Level = "INFORMATION", Content, Type, CreatedTime, ReadTime, UserId, EmployeeId, CompanyId;
        transient Object rel;
    }

    static class CustomerGroup {
        public String Id, Name, Notes, CompanyId;
    }

    static class Customer {
        public String Id, AddById, AddTime, CompanyId, EmployeeId, GroupId;
    }

    static class Feedback {
        public String Id, Content, UserId, CreatedTime;
    }

    /** Shared shape of preset groups and the market talk reference lists. */
    static class Ref {
        public String Id, Name, Icon;
        public Integer Ordering, Type;

        Ref(String name, String icon, Integer ordering, Integer type) {
            this.Id = seedId(name + icon + type);
            this.Name = name;
            this.Icon = icon;
            this.Ordering = ordering;
            this.Type = type;
        }
    }

    static class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Employee> employees = new LinkedHashMap<>();
    final Map<String, Company> companies = new LinkedHashMap<>();
    final Map<String, CategoryType> categoryTypes = new LinkedHashMap<>();
    final Map<String, Category> categories = new LinkedHashMap<>();
    final Map<String, CompanyRequest> companyRequests = new LinkedHashMap<>();
    final Map<String, Invite> invites = new LinkedHashMap<>();
    final Map<String, Privacy> privacy = new LinkedHashMap<>();
    final Map<String, Favorite> favorites = new LinkedHashMap<>();
    final Map<String, Friend> friends = new LinkedHashMap<>();
    final Map<String, FriendGroup> friendGroups = new LinkedHashMap<>();
    final Map<String, FriendRequest> friendRequests = new LinkedHashMap<>();
    final Map<String, BlacklistItem> blacklist = new LinkedHashMap<>();
    final Map<String, Talk> talks = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, Notification> notifications = new LinkedHashMap<>();
    final Map<String, CustomerGroup> customerGroups = new LinkedHashMap<>();
    final Map<String, Customer> customers = new LinkedHashMap<>();
    final List<Feedback> feedback = new ArrayList<>();
    final List<Ref> presetGroups = new ArrayList<>();
    final List<Ref> marketCategories = new ArrayList<>();
    final List<Ref> marketTypes = new ArrayList<>();
    final List<Ref> marketTags = new ArrayList<>();
    final List<Ref> marketRoles = new ArrayList<>();
    final Map<String, Code> codes = new LinkedHashMap<>();
    final Map<String, String> lastCodes = new LinkedHashMap<>();
    final Map<String, String> sessions = new LinkedHashMap<>();
    String latestVersion = "1.0.0", minVersion = "0", downloadUri, versionDescription = "";

    Store() {
        categoryType(TYPE_COMPANY, "企业类别");
        categoryType(TYPE_INDUSTRY, "行业类别");
        categoryType(TYPE_BUSINESS, "主营业务");
        for (String n : new String[]{"生产厂家", "贸易公司", "个体经营", "其它"}) {
            category(TYPE_COMPANY, n, null);
        }
        String[][] industries = {{"服装辅料", "纽扣", "拉链", "织带", "花边"}, {"纺织面料", "棉布", "化纤面料", "针织面料"},
                {"皮革制品", "皮革", "人造革"}, {"其它"}};
        for (String[] ind : industries) {
            Category parent = category(TYPE_INDUSTRY, ind[0], null);
            for (int i = 1; i < ind.length; i++) {
                category(TYPE_BUSINESS, ind[i], parent.Id);
            }
            category(TYPE_BUSINESS, "其它", parent.Id);
        }
        String[] presets = {"客户", "供应商", "朋友"};
        for (int i = 0; i < presets.length; i++) {
            presetGroups.add(new Ref(presets[i], null, i + 1, 0));
        }
        for (String n : new String[]{"面料", "辅料", "成品", "设备"}) {
            marketCategories.add(new Ref(n, null, null, null));
        }
        Ref supply = new Ref("供应", null, null, null), demand = new Ref("需求", null, null, null);
        supply.Id = "b49a25a6-e0a0-e611-9844-d625d73ad159";
        demand.Id = "b69a25a6-e0a0-e611-9844-d625d73ad159";
        marketTypes.addAll(Arrays.asList(supply, demand));
        String[][] tags = {{"促销", "promotion"}, {"现货", "actuals"}, {"定制", "custom"}, {"样品", "sample"}};
        for (String[] t : tags) {
            marketTags.add(new Ref(t[0], t[1], null, null));
        }
        for (String n : new String[]{"公司", "商户", "个体商户"}) {
            marketRoles.add(new Ref(n, null, null, null));
        }
    }

    /** Stable ids for seed data, so they stay the same from run to run. */
    static String seedId(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString();
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }

    /** UTC ISO-8601 without fraction, as com.ui.DateUtils parses it. */
    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private void categoryType(String id, String name) {
        CategoryType t = new CategoryType();
        t.Id = id;
        t.Name = name;
        t.Description = name;
        categoryTypes.put(id, t);
    }

    private Category category(String typeId, String name, String parentId) {
        Category c = new Category();
        c.Id = seedId(typeId + name + parentId);
        c.TypeId = typeId;
        c.Name = name;
        c.Description = name;
        c.parentId = parentId;
        categories.put(c.Id, c);
        return c;
    }

    // ---- look-ups ----

    static <T> T get(Map<String, T> table, String id) {
        return id == null ? null : table.get(id.trim().toLowerCase());
    }

    Member memberByPhone(String phone) {
        for (Member m : members.values()) {
            if (phone.equals(m.PhoneNumber)) {
                return m;
            }
        }
        return null;
    }

    Member memberByAccount(String account) {
        Member m = memberByPhone(AppServer.digits(account));
        if (m != null) {
            return m;
        }
        for (Member x : members.values()) {
            if (account.equals(x.UserName)) {
                return x;
            }
        }
        return null;
    }

    /** The member's identities: company identities first (in creation order), the personal one last. */
    List<Employee> identities(Member m) {
        List<Employee> list = new ArrayList<>();
        for (Employee e : employees.values()) {
            if (m.Id.equals(e.UserId) && !e.CompanyId.isEmpty()) {
                list.add(e);
            }
        }
        for (Employee e : employees.values()) {
            if (m.Id.equals(e.UserId) && e.CompanyId.isEmpty()) {
                list.add(e);
            }
        }
        return list;
    }

    Employee identityIn(Member m, String companyId) {
        if (m == null || companyId == null) {
            return null;
        }
        for (Employee e : identities(m)) {
            if (e.CompanyId.equalsIgnoreCase(companyId)) {
                return e;
            }
        }
        return null;
    }

    List<Employee> employeesOf(String companyId) {
        List<Employee> list = new ArrayList<>();
        for (Employee e : employees.values()) {
            if (!companyId.isEmpty() && e.CompanyId.equals(companyId)) {
                list.add(e);
            }
        }
        return list;
    }

    Company companyOf(Employee e) {
        return e == null ? null : get(companies, e.CompanyId);
    }

    Member memberOf(Employee e) {
        return e == null ? null : get(members, e.UserId);
    }

    boolean sameMember(Employee a, Employee b) {
        return a != null && b != null && a.UserId != null && a.UserId.equals(b.UserId);
    }

    boolean colleagues(Employee a, Employee b) {
        return a != null && b != null && !a.CompanyId.isEmpty() && a.CompanyId.equals(b.CompanyId);
    }

    /** Owner, or an identity holding EmployeeAdmin in the company. */
    boolean isAdmin(Member m, Company c) {
        if (m == null || c == null) {
            return false;
        }
        Employee e = identityIn(m, c.Id);
        return m.Id.equals(c.OwnerId) || (e != null && e.roles.contains(ROLE_ADMIN));
    }

    Friend friendRecord(String meId, String friendId) {
        for (Friend f : friends.values()) {
            if (f.MeId.equals(meId) && f.FriendId.equals(friendId)) {
                return f;
            }
        }
        return null;
    }

    FriendRequest pendingRequest(String a, String b) {
        for (FriendRequest r : friendRequests.values()) {
            if (r.Status == 0 && ((r.SenderId.equals(a) && r.ReceiverId.equals(b))
                    || (r.SenderId.equals(b) && r.ReceiverId.equals(a)))) {
                return r;
            }
        }
        return null;
    }

    Privacy privacyOf(String employeeId) {
        Privacy p = privacy.get(employeeId);
        if (p == null) {
            p = new Privacy();
            p.Id = employeeId;
        }
        return p;
    }

    // ---- writes shared by several endpoints ----

    String makeCode(String phone, String purpose) {
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        codes.put(purpose + ":" + phone, new Code(code, System.currentTimeMillis() + 10 * 60 * 1000));
        lastCodes.put(phone, code);
        return code;
    }

    boolean checkCode(String phone, String purpose, String code, boolean consume) {
        Code c = codes.get(purpose + ":" + phone);
        boolean ok = c != null && code != null && c.code.equals(code.trim()) && c.expires > System.currentTimeMillis();
        if (ok && consume) {
            codes.remove(purpose + ":" + phone);
        }
        return ok;
    }

    /** A new identity; it gets its own copy of the preset friend groups. */
    Employee newEmployee(String companyId, Member m, String name, String jobTitle) {
        Employee e = new Employee();
        e.Id = newId();
        e.AccId = e.Id;
        e.AccToken = newId().replace("-", "");
        e.CompanyId = companyId == null ? "" : companyId.toLowerCase();
        e.CreatedTime = now();
        e.Name = name;
        e.JobTitle = jobTitle;
        e.IsShowInCompanySite = !e.CompanyId.isEmpty();
        if (m != null) {
            e.UserId = m.Id;
            e.PhoneNumber = m.PhoneNumber;
        }
        employees.put(e.Id, e);
        for (Ref p : presetGroups) {
            FriendGroup g = new FriendGroup();
            g.Id = newId();
            g.Name = p.Name;
            g.Notes = "";
            g.MeId = e.Id;
            friendGroups.put(g.Id, g);
        }
        return e;
    }

    /** Removes an identity with everything that points at it. */
    void dropEmployee(Employee e) {
        String id = e.Id;
        employees.remove(id);
        privacy.remove(id);
        friends.values().removeIf(f -> f.MeId.equals(id) || f.FriendId.equals(id));
        friendGroups.values().removeIf(g -> g.MeId.equals(id));
        friendRequests.values().removeIf(r -> r.SenderId.equals(id) || r.ReceiverId.equals(id));
        blacklist.values().removeIf(b -> id.equals(b.MeId) || id.equals(b.EmployeeId));
        favorites.values().removeIf(f -> id.equals(f.EmployeeId));
        customers.values().removeIf(c -> id.equals(c.EmployeeId));
        notifications.values().removeIf(n -> id.equals(n.EmployeeId));
        for (Talk t : new ArrayList<>(talks.values())) {
            if (t.SenderId.equals(id)) {
                dropTalk(t);
            }
        }
        comments.values().removeIf(c -> c.SenderId.equals(id));
    }

    void dropTalk(Talk t) {
        talks.remove(t.Id);
        comments.values().removeIf(c -> c.TalkId.equals(t.Id));
        notifications.values().removeIf(n -> n.rel instanceof Comment && ((Comment) n.rel).TalkId.equals(t.Id));
    }

    /** A notification for one identity (employee != null) or for a member as a whole. */
    void notify(String type, Member user, Employee employee, String companyId, String content, Object rel) {
        Notification n = new Notification();
        n.Id = newId();
        n.Type = type;
        n.Content = content;
        n.CreatedTime = now();
        n.UserId = user != null ? user.Id : employee != null ? employee.UserId : null;
        n.EmployeeId = employee == null ? null : employee.Id;
        n.CompanyId = companyId;
        n.rel = rel;
        notifications.put(n.Id, n);
    }

    /** The owner's and admins' identities in a company, for company-wide notifications. */
    List<Employee> adminsOf(Company c) {
        List<Employee> list = new ArrayList<>();
        for (Employee e : employeesOf(c.Id)) {
            if (c.OwnerId.equals(e.UserId) || e.roles.contains(ROLE_ADMIN)) {
                list.add(e);
            }
        }
        return list;
    }
}
