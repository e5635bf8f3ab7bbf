/*
 * Stand-in for the app's REST backend and Qiniu's upload cloud, which can't be had here.
 * TalkRoutes: employee talks, company talks and market talks with their comments, notifications,
 * feedback, the Android update check and the Qiniu upload token.
 */
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TalkRoutes {

    /** Every member of NotificationsCount.ByTypes; each is sent, 0 when none. */
    private static final String[] COUNT_TYPES = {"NewCompany", "DeletedCompany", "ChangedCompany", "VerifyCompany",
            "SendCompanyRequest", "ReceiveCompanyRequest", "DeleteCompanyRequest", "VerifyCompanyRequest",
            "SendEmployeeInvite", "ReceiveEmployeeInvite", "DeleteEmployeeInvite", "VerifyEmployeeInvite",
            "ChangedProfile", "SendFriendRequest", "ReceiveFriendRequest", "DeleteFriendRequest", "VerifyFriendRequest",
            "PublishCompanyTalk", "UnpublishCompanyTalk", "ChangedCompanyTalk", "PublishCompanyTalkComment",
            "UnpublishCompanyTalkComment", "ChangedCompanyTalkComment", "PublishEmployeeTalk", "UnpublishEmployeeTalk",
            "ChangedEmployeeTalk", "PublishEmployeeTalkComment", "UnpublishEmployeeTalkComment",
            "ChangedEmployeeTalkComment", "NewNotification", "ChangedNotification", "DeleteNotification"};

    private TalkRoutes() {
    }

    static void register(AppServer app) {
        app.on("POST", "EmployeeTalks", r -> {
            Store.Talk t = newTalk(r, 'E', r.me("SenderId"));
            return r.view(Store.get(r.store.employees, t.SenderId)).talk(t);
        });
        app.on("GET", "EmployeeTalks", TalkRoutes::employeeTalks);
        app.on("GET", "EmployeeTalks/*", r -> {
            Store.Employee me = r.me("meId");
            Store.Talk t = talk(r, 'E');
            if (!visible(r.store, t, me)) {
                throw Req.notFound("动态");
            }
            return r.view(me).talk(t);
        });
        app.on("DELETE", "EmployeeTalks/*", r -> deleteTalk(r, talk(r, 'E')));
        app.on("POST", "EmployeeTalkComments", r -> addComment(r, 'E'));

        app.on("POST", "CompanyTalks", r -> {
            Store.Employee sender = r.me("SenderId");
            if (sender.CompanyId.isEmpty()) {
                throw Req.bad("个人身份不能发布企业动态");
            }
            Store.Talk t = newTalk(r, 'C', sender);
            return r.view(sender).talk(t);
        });
        app.on("GET", "CompanyTalks", r -> {
            Store s = r.store;
            Store.Employee me = r.me("meId");
            String companyId = r.p("CompanyId");
            View v = r.view(me);
            List<Object> list = new ArrayList<>();
            for (Store.Talk t : s.talks.values()) {
                if (t.kind == 'C' && (companyId == null || t.CompanyId.equalsIgnoreCase(companyId)) && visible(s, t, me)) {
                    list.add(v.talk(t));
                }
            }
            Collections.reverse(list);
            return View.list(r.page(list));
        });
        app.on("POST", "CompanyTalkComments", r -> addComment(r, 'C'));

        app.anon("GET", "MarketTalks/Categories", r -> refs(r, r.store.marketCategories));
        app.anon("GET", "MarketTalks/Types", r -> refs(r, r.store.marketTypes));
        app.anon("GET", "MarketTalks/Tags", r -> refs(r, r.store.marketTags));
        app.anon("GET", "MarketTalks/Roles", r -> refs(r, r.store.marketRoles));
        app.anon("GET", "MarketTalks", TalkRoutes::marketTalks);
        app.anon("GET", "MarketTalks/*", r -> r.view(r.meOrNull("meId")).talk(talk(r, 'M')));
        app.on("POST", "MarketTalks", TalkRoutes::addMarketTalk);
        app.on("DELETE", "MarketTalks/*", r -> deleteTalk(r, talk(r, 'M')));

        app.on("GET", "My/Notifications", r -> {
            Store.Employee me = r.me("meId");
            View v = r.view(me);
            List<Object> list = new ArrayList<>();
            for (Store.Notification n : mine(r, me)) {
                list.add(v.notification(n));
            }
            Collections.reverse(list);
            return View.list(r.page(list));
        });
        app.on("GET", "My/Notifications/Count", r -> {
            Map<String, Object> byTypes = new LinkedHashMap<>();
            for (String type : COUNT_TYPES) {
                byTypes.put(type, 0);
            }
            int total = 0;
            String isRead = r.p("isRead");
            for (Store.Notification n : mine(r, r.me("meId"))) {
                if (isRead == null || isRead.equalsIgnoreCase(String.valueOf(n.ReadTime != null))) {
                    total++;
                    if (byTypes.containsKey(n.Type)) {
                        byTypes.put(n.Type, (Integer) byTypes.get(n.Type) + 1);
                    }
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("Total", total);
            o.put("ByTypes", new JSONObject(byTypes));
            return o;
        });
        app.on("POST", "Notifications/Make", r -> {
            Store.Employee me = r.me("meId");
            String id = r.p("Id");
            boolean read = r.p("IsRead") == null || r.flag("IsRead");
            View v = r.view(me);
            JSONArray out = new JSONArray();
            for (Store.Notification n : mine(r, me)) {
                if (id == null || n.Id.equalsIgnoreCase(id)) {
                    n.ReadTime = read ? (n.ReadTime == null ? Store.now() : n.ReadTime) : null;
                    out.add(v.notification(n));
                }
            }
            return out;
        });

        app.on("POST", "Feedback", r -> {
            String content = r.p("Content");
            if (content == null) {
                throw Req.bad("请输入反馈内容");
            }
            Store.Feedback f = new Store.Feedback();
            f.Id = Store.newId();
            f.Content = content;
            f.UserId = r.auth().Id;
            f.CreatedTime = Store.now();
            r.store.feedback.add(f);
            return View.scalars(f);
        });
        app.anon("GET", "Apps/Android/CheckUpdate", TalkRoutes::checkUpdate);
        app.anon("GET", "Apps/Android/CheckUpdate/*", TalkRoutes::checkUpdate);
        app.on("GET", "Qiniu/GetUploadToken", r -> {
            JSONObject o = new JSONObject();
            o.put("Token", r.server.qiniu.token());
            return o;
        });
    }

    private static JSONArray refs(Req r, List<Store.Ref> refs) {
        JSONArray a = new JSONArray();
        for (Store.Ref ref : r.page(refs)) {
            a.add(View.scalars(ref));
        }
        return a;
    }

    private static Store.Talk talk(Req r, char kind) {
        Store.Talk t = Store.get(r.store.talks, r.id(1));
        if (t == null || t.kind != kind) {
            throw Req.notFound("动态");
        }
        return t;
    }

    private static Store.Talk newTalk(Req r, char kind, Store.Employee sender) {
        Store.Talk t = new Store.Talk();
        t.Id = Store.newId();
        t.kind = kind;
        t.SenderId = sender.Id;
        t.Content = r.bs("Content") == null ? "" : r.bs("Content");
        t.CreatedTime = Store.now();
        if (kind != 'E') {
            t.CompanyId = sender.CompanyId;
        }
        for (Object o : AppServer.array(r.b("Images"))) {
            Map<String, Object> img = new LinkedHashMap<>();
            img.put("OriginalPath", o instanceof JSONObject ? ((JSONObject) o).getString("OriginalPath") : String.valueOf(o));
            img.put("Remark", o instanceof JSONObject ? ((JSONObject) o).getString("Remark") : null);
            t.images.add(img);
        }
        Object acl = r.b("Acl");
        if (acl instanceof JSONObject && !Util.empty(((JSONObject) acl).getString("GroupIds"))) {
            t.aclGroupIds = ((JSONObject) acl).getString("GroupIds").toLowerCase();
        }
        t.typeId = r.p("TypeId") == null ? null : r.p("TypeId").toLowerCase();
        t.categoryId = r.p("CategoryId") == null ? null : r.p("CategoryId").toLowerCase();
        t.tagIds = r.ids("TagIds");
        if (Util.empty(t.Content) && t.images.isEmpty()) {
            throw Req.bad("请输入内容");
        }
        r.store.talks.put(t.Id, t);
        return t;
    }

    private static Object deleteTalk(Req r, Store.Talk t) {
        Store s = r.store;
        Store.Employee sender = Store.get(s.employees, t.SenderId);
        Store.Company c = Store.get(s.companies, t.CompanyId);
        boolean own = sender != null && r.auth().Id.equals(sender.UserId);
        Store.Employee mine = c == null ? null : s.identityIn(r.auth(), c.Id);
        boolean admin = s.isAdmin(r.auth(), c) || (t.kind == 'M' && mine != null && mine.roles.contains(Store.ROLE_MARKET));
        if (!own && !admin) {
            throw Req.forbidden();
        }
        s.dropTalk(t);
        return new JSONObject();
    }

    /** The ids a SenderId filter stands for: an identity, or every identity of a member. */
    private static List<String> senderIds(Store s, String id) {
        List<String> ids = new ArrayList<>();
        Store.Member m = Store.get(s.members, id);
        if (m != null) {
            for (Store.Employee e : s.identities(m)) {
                ids.add(e.Id);
            }
        } else {
            ids.add(id.toLowerCase());
        }
        return ids;
    }

    /** Whether a friend of the sender (friend record sender -> viewer) falls in one of the ACL groups. */
    private static boolean inAcl(Store s, Store.Talk t, Store.Employee sender, Store.Employee viewer) {
        List<String> groups = Arrays.asList(t.aclGroupIds.split(","));
        Store.Friend f = s.friendRecord(sender.Id, viewer.Id);
        if (f != null && (groups.contains(f.GroupId) || (f.GroupId == null && groups.contains(Store.NO_GROUP)))) {
            return true;
        }
        return groups.contains(Store.COLLEAGUE_GROUP) && s.colleagues(sender, viewer);
    }

    static boolean visible(Store s, Store.Talk t, Store.Employee viewer) {
        Store.Employee sender = Store.get(s.employees, t.SenderId);
        if (sender == null || viewer == null) {
            return t.kind == 'M';
        }
        if (s.sameMember(sender, viewer) || t.kind == 'M') {
            return true;
        }
        if (t.kind == 'C') {
            if (t.aclGroupIds == null || s.identityIn(s.memberOf(viewer), t.CompanyId) != null) {
                return true;
            }
            for (Store.Customer c : s.customers.values()) {
                if (t.aclGroupIds.contains(c.GroupId) && s.sameMember(Store.get(s.employees, c.EmployeeId), viewer)) {
                    return true;
                }
            }
            return false;
        }
        if (t.aclGroupIds == null) {
            return s.friendRecord(sender.Id, viewer.Id) != null || s.colleagues(sender, viewer);
        }
        return inAcl(s, t, sender, viewer);
    }

    private static Object employeeTalks(Req r) {
        Store s = r.store;
        Store.Employee me = r.me("meId");
        List<String> senders = r.p("SenderId") == null ? null : senderIds(s, r.p("SenderId"));
        String aclGroup = r.p("aclGroupId") == null ? null : r.p("aclGroupId").toLowerCase();
        String hasAcl = r.p("HasAcl");
        boolean onlyFriend = r.flag("OnlyFriend");
        String friendGroup = r.p("friendGroupId") == null ? null : r.p("friendGroupId").toLowerCase();
        int minImages = r.intParam("minImgCount", 0);
        View v = r.view(me);
        List<Object> list = new ArrayList<>();
        for (Store.Talk t : s.talks.values()) {
            if (t.kind != 'E' || !visible(s, t, me) || t.images.size() < minImages
                    || (senders != null && !senders.contains(t.SenderId))
                    || (aclGroup != null && (t.aclGroupIds == null || !Arrays.asList(t.aclGroupIds.split(",")).contains(aclGroup)))
                    || (hasAcl != null && (t.aclGroupIds != null) != hasAcl.equalsIgnoreCase("true"))) {
                continue;
            }
            if (onlyFriend) {
                Store.Employee sender = Store.get(s.employees, t.SenderId);
                Store.Friend f = s.friendRecord(me.Id, t.SenderId);
                boolean inGroup = friendGroup == null ? f != null
                        : Store.COLLEAGUE_GROUP.equals(friendGroup) ? s.colleagues(me, sender)
                        : f != null && (Store.NO_GROUP.equals(friendGroup) ? f.GroupId == null : friendGroup.equals(f.GroupId));
                if (!inGroup) {
                    continue;
                }
            }
            list.add(v.talk(t));
        }
        Collections.reverse(list);
        return View.list(r.page(list));
    }

    private static Object addComment(Req r, char kind) {
        Store s = r.store;
        Store.Employee me = r.me("SenderId");
        Store.Talk t = Store.get(s.talks, r.p("TalkId"));
        if (t == null || (t.kind == 'E') != (kind == 'E') || !visible(s, t, me)) {
            throw Req.notFound("动态");
        }
        if (Util.empty(r.bs("Content"))) {
            throw Req.bad("请输入评论内容");
        }
        Store.Comment c = new Store.Comment();
        c.Id = Store.newId();
        c.TalkId = t.Id;
        c.SenderId = me.Id;
        c.Content = r.bs("Content");
        c.CreatedTime = Store.now();
        Store.Comment reply = Store.get(s.comments, r.p("ReplyToId"));
        c.ReplyToId = reply != null && reply.TalkId.equals(t.Id) ? reply.Id : null;
        s.comments.put(c.Id, c);
        String type = kind == 'E' ? "PublishEmployeeTalkComment" : "PublishCompanyTalkComment";
        List<String> told = new ArrayList<>();
        for (String to : Arrays.asList(t.SenderId, reply == null ? null : reply.SenderId)) {
            Store.Employee e = Store.get(s.employees, to);
            if (e != null && !s.sameMember(e, me) && !told.contains(e.Id)) {
                told.add(e.Id);
                s.notify(type, null, e, t.CompanyId, me.Name + "评论了：" + c.Content, c);
            }
        }
        return r.view(me).comment(c, false);
    }

    private static Object addMarketTalk(Req r) {
        Store s = r.store;
        Store.Employee sender = r.me("SenderId");
        if (r.p("CompanyId") != null && !sender.CompanyId.equalsIgnoreCase(r.p("CompanyId"))) {
            throw Req.forbidden();
        }
        Store.Company c = s.companyOf(sender);
        if (c != null && !s.isAdmin(r.auth(), c) && !sender.roles.contains(Store.ROLE_MARKET)) {
            throw new AppServer.ApiError(403, "您没有发布市场动态的权限");
        }
        Store.Talk t = newTalk(r, 'M', sender);
        if (c == null) {
            t.CompanyId = null;
        }
        return r.view(sender).talk(t);
    }

    private static Object marketTalks(Req r) {
        Store s = r.store;
        Store.Employee me = r.meOrNull("meId");
        List<String> senders = r.p("SenderId") == null ? null : senderIds(s, r.p("SenderId"));
        List<String> tags = r.p("TagIds") == null ? null : Arrays.asList(r.p("TagIds").toLowerCase().split(","));
        String role = null;
        for (Store.Ref ref : s.marketRoles) {
            if (ref.Id.equalsIgnoreCase(r.p("Role"))) {
                role = ref.Name;
            }
        }
        List<Store.BlacklistItem> blocked = new ArrayList<>();
        if (r.member != null) {
            for (Store.Employee e : s.identities(r.member)) {
                blocked.addAll(ContactRoutes.blocking(s, e));
            }
        }
        View v = r.view(me);
        List<Object> list = new ArrayList<>();
        for (Store.Talk t : s.talks.values()) {
            Store.Company c = Store.get(s.companies, t.CompanyId);
            Store.Member author = s.memberOf(Store.get(s.employees, t.SenderId));
            String province = c != null ? c.ResidentProvince : author == null ? null : author.ResidentProvince;
            if (t.kind != 'M' || (senders != null && !senders.contains(t.SenderId))
                    || (r.p("CompanyId") != null && !r.p("CompanyId").equalsIgnoreCase(t.CompanyId))
                    || (r.p("CategoryId") != null && !r.p("CategoryId").equalsIgnoreCase(t.categoryId))
                    || (r.p("TypeId") != null && !r.p("TypeId").equalsIgnoreCase(t.typeId))
                    || (tags != null && Collections.disjoint(tags, t.tagIds))
                    || (r.p("Province") != null && !r.p("Province").equals(province))
                    || (role != null && !role.equals(CompanyRoutes.kind(c)))) {
                continue;
            }
            boolean hidden = false;
            for (Store.BlacklistItem b : blocked) {
                hidden |= (b.CompanyId != null && b.CompanyId.equals(t.CompanyId)) || t.SenderId.equals(b.EmployeeId);
            }
            if (!hidden) {
                list.add(v.talk(t));
            }
        }
        Collections.reverse(list);
        return View.list(r.page(list));
    }

    /** The acting identity's notifications plus the member-wide ones, filtered by the type list. */
    private static List<Store.Notification> mine(Req r, Store.Employee me) {
        String types = r.p("type");
        List<String> wanted = types == null ? null : Arrays.asList(types.split(","));
        List<Store.Notification> list = new ArrayList<>();
        for (Store.Notification n : r.store.notifications.values()) {
            boolean own = me.Id.equals(n.EmployeeId) || (n.EmployeeId == null && me.UserId.equals(n.UserId));
            if (own && (wanted == null || wanted.contains(n.Type))) {
                list.add(n);
            }
        }
        return list;
    }

    private static Object checkUpdate(Req r) {
        Store s = r.store;
        String version = r.segments.length > 3 ? r.segments[3] : "0";
        JSONObject o = new JSONObject(true);
        o.put("NeedUpdate", compare(version, s.latestVersion) < 0);
        o.put("NeedForceUpdate", compare(version, s.minVersion) < 0);
        o.put("DownloadUri", s.downloadUri != null ? s.downloadUri : r.server.url() + "/app-" + s.latestVersion + ".apk");
        o.put("Description", s.versionDescription);
        return o;
    }

    /** Dotted numeric compare; non-digits in a part are ignored. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long num(String part) {
        String d = part.replaceAll("[^0-9]", "");
        return d.isEmpty() ? 0 : Long.parseLong(d.length() > 18 ? d.substring(0, 18) : d);
    }
}
