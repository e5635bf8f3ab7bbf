/*
 * Stand-in for the app's REST backend and Qiniu's upload cloud, which can't be had here.
 * View: turns stored entities into the JSON shapes of the app's model classes, as seen by one
 * viewer (computed members such as RelationshipOfUs depend on who asks). Nested objects are
 * expanded to a fixed depth, so no cycle is ever written.
 */
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class View {

    private final Req r;
    private final Store s;
    private final Store.Member viewer;
    final Store.Employee me;

    View(Req r, Store.Member viewer, Store.Employee me) {
        this.r = r;
        this.s = r.store;
        this.viewer = viewer;
        this.me = me;
    }

    /** The public, non-transient fields of an entity, nulls left out. */
    static JSONObject scalars(Object entity) {
        JSONObject o = new JSONObject(true);
        for (Field f : entity.getClass().getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
                continue;
            }
            try {
                Object v = f.get(entity);
                if (v != null) {
                    o.put(f.getName(), v);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return o;
    }

    static JSONArray list(Iterable<?> items) {
        JSONArray a = new JSONArray();
        for (Object item : items) {
            a.add(item);
        }
        return a;
    }

    JSONObject user(Store.Member m) {
        return scalars(m);
    }

    /** The member as Login answers it: with every identity, each with Company, User and Roles. */
    JSONObject member(Store.Member m) {
        JSONObject o = scalars(m);
        JSONArray identities = new JSONArray();
        for (Store.Employee e : s.identities(m)) {
            identities.add(employee(e, false));
        }
        o.put("Identities", identities);
        return o;
    }

    JSONObject category(Store.Category c) {
        JSONObject o = scalars(c);
        Store.CategoryType type = Store.get(s.categoryTypes, c.TypeId);
        if (type != null) {
            o.put("Type", scalars(type));
        }
        Store.Category parent = Store.get(s.categories, c.parentId);
        if (parent != null) {
            JSONObject p = scalars(parent);
            p.put("Type", scalars(Store.get(s.categoryTypes, parent.TypeId)));
            o.put("Parent", p);
        }
        return o;
    }

    /** A company with its categories and the viewer's relationship to it; no employees. */
    JSONObject company(Store.Company c) {
        JSONObject o = scalars(c);
        int rel = 0;
        boolean favorited = false;
        if (viewer != null) {
            for (Store.CompanyRequest q : s.companyRequests.values()) {
                if (q.CompanyId.equals(c.Id) && q.UserId.equals(viewer.Id) && q.VerifyStatus == 0) {
                    rel = 1;
                }
            }
            if (s.identityIn(viewer, c.Id) != null) {
                rel = 2;
            }
            for (Store.Employee e : s.identities(viewer)) {
                for (Store.Favorite f : s.favorites.values()) {
                    favorited |= f.EmployeeId.equals(e.Id) && c.Id.equals(f.RelId);
                }
            }
        }
        o.put("RelationshipOfUs", rel);
        o.put("IsFavorited", favorited);
        JSONArray cats = new JSONArray();
        for (String id : c.categoryIds) {
            Store.Category cat = Store.get(s.categories, id);
            if (cat != null) {
                cats.add(category(cat));
            }
        }
        o.put("Categories", cats);
        return o;
    }

    /** A company as its own answer: with Employees when fields names them. */
    JSONObject companyFull(Store.Company c) {
        JSONObject o = company(c);
        if (r.has("Employees")) {
            JSONArray list = new JSONArray();
            for (Store.Employee e : s.employeesOf(c.Id)) {
                list.add(employee(e, false));
            }
            o.put("Employees", list);
        }
        return o;
    }

    JSONArray roles(Store.Employee e) {
        JSONArray a = new JSONArray();
        for (String code : e.roles) {
            a.add(role(e.CompanyId, code));
        }
        return a;
    }

    static JSONObject role(String companyId, String code) {
        JSONObject o = new JSONObject(true);
        o.put("Id", Store.seedId(companyId + code));
        o.put("CompanyId", companyId);
        o.put("Code", code);
        o.put("Name", Store.ROLE_ADMIN.equals(code) ? "公司管理员" : "市场论坛维护员");
        o.put("Notes", "");
        return o;
    }

    int relationship(Store.Employee e) {
        if (me == null || s.sameMember(me, e)) {
            return 0;
        }
        if (s.friendRecord(me.Id, e.Id) != null) {
            return 2;
        }
        return s.pendingRequest(me.Id, e.Id) != null ? 1 : 0;
    }

    /**
     * An identity with Company, User, Roles, PrivacySettings and the viewer's RelationshipOfUs and
     * FriendOfUs. full adds User.Companies and FriendGroups when fields names them. The phone
     * number is left out for strangers when the identity's privacy settings say so.
     */
    JSONObject employee(Store.Employee e, boolean full) {
        JSONObject o = scalars(e);
        Store.Company c = s.companyOf(e);
        if (c != null) {
            o.put("Company", company(c));
        }
        Store.Privacy privacy = s.privacyOf(e.Id);
        boolean showPhone = privacy.AllowStrangerViewMyPhoneNumber
                || (viewer != null && viewer.Id.equals(e.UserId))
                || (me != null && (s.friendRecord(me.Id, e.Id) != null || s.colleagues(me, e)));
        Store.Member u = s.memberOf(e);
        if (u != null) {
            JSONObject uo = user(u);
            if (full && r.has("User.Companies")) {
                JSONArray companies = new JSONArray();
                for (Store.Employee id : s.identities(u)) {
                    if (s.companyOf(id) != null) {
                        companies.add(company(s.companyOf(id)));
                    }
                }
                uo.put("Companies", companies);
            }
            if (!showPhone) {
                uo.remove("PhoneNumber");
            }
            o.put("User", uo);
        }
        if (!showPhone) {
            o.remove("PhoneNumber");
        }
        o.put("Roles", roles(e));
        o.put("RelationshipOfUs", relationship(e));
        o.put("PrivacySettings", scalars(privacy));
        Store.Friend f = me == null ? null : s.friendRecord(me.Id, e.Id);
        if (f != null) {
            JSONObject fo = scalars(f);
            Store.FriendGroup g = Store.get(s.friendGroups, f.GroupId);
            if (g != null) {
                fo.put("Group", scalars(g));
            }
            o.put("FriendOfUs", fo);
        }
        if (full && r.has("FriendGroups")) {
            o.put("FriendGroups", friendGroups(e, r.has("FriendGroups.NoGroup"), r.has("FriendGroups.ColleagueGroup")));
        }
        return o;
    }

    JSONObject friend(Store.Friend f) {
        JSONObject o = scalars(f);
        Store.Employee other = Store.get(s.employees, f.FriendId);
        if (other != null) {
            o.put("Friend", employee(other, false));
        }
        Store.FriendGroup g = Store.get(s.friendGroups, f.GroupId);
        if (g != null) {
            o.put("Group", scalars(g));
        }
        return o;
    }

    private JSONObject pseudoGroup(String id, String name, String meId) {
        JSONObject o = new JSONObject(true);
        o.put("Id", id);
        o.put("Name", name);
        o.put("Notes", "");
        o.put("MeId", meId);
        o.put("Friends", new JSONArray());
        return o;
    }

    /** The owner's friend groups with their friends; optionally the two pseudo groups first. */
    JSONArray friendGroups(Store.Employee owner, boolean noGroup, boolean colleagueGroup) {
        JSONArray a = new JSONArray();
        if (noGroup) {
            JSONObject g = pseudoGroup(Store.NO_GROUP, "未分组", owner.Id);
            for (Store.Friend f : s.friends.values()) {
                if (f.MeId.equals(owner.Id) && f.GroupId == null) {
                    g.getJSONArray("Friends").add(friend(f));
                }
            }
            a.add(g);
        }
        if (colleagueGroup) {
            JSONObject g = pseudoGroup(Store.COLLEAGUE_GROUP, "同事", owner.Id);
            for (Store.Employee e : s.employeesOf(owner.CompanyId)) {
                if (e != owner && e.UserId != null) {
                    Store.Friend f = s.friendRecord(owner.Id, e.Id);
                    JSONObject fo = new JSONObject(true);
                    fo.put("Id", f != null ? f.Id : e.Id);
                    fo.put("MeId", owner.Id);
                    fo.put("FriendId", e.Id);
                    fo.put("GroupId", Store.COLLEAGUE_GROUP);
                    fo.put("Friend", employee(e, false));
                    g.getJSONArray("Friends").add(fo);
                }
            }
            a.add(g);
        }
        for (Store.FriendGroup fg : s.friendGroups.values()) {
            if (fg.MeId.equals(owner.Id)) {
                a.add(friendGroup(fg));
            }
        }
        return a;
    }

    JSONObject friendGroup(Store.FriendGroup fg) {
        JSONObject o = scalars(fg);
        JSONArray list = new JSONArray();
        for (Store.Friend f : s.friends.values()) {
            if (f.MeId.equals(fg.MeId) && fg.Id.equals(f.GroupId)) {
                list.add(friend(f));
            }
        }
        o.put("Friends", list);
        return o;
    }

    JSONObject friendRequest(Store.FriendRequest q) {
        JSONObject o = scalars(q);
        Store.Employee sender = Store.get(s.employees, q.SenderId);
        Store.Employee receiver = Store.get(s.employees, q.ReceiverId);
        if (sender != null) {
            o.put("Sender", employee(sender, false));
        }
        if (receiver != null) {
            o.put("Receiver", employee(receiver, false));
        }
        Store.FriendGroup g = Store.get(s.friendGroups, q.GroupId);
        if (g != null) {
            o.put("Group", scalars(g));
        }
        return o;
    }

    JSONObject companyRequest(Store.CompanyRequest q) {
        JSONObject o = scalars(q);
        Store.Member u = Store.get(s.members, q.UserId);
        if (u != null) {
            o.put("User", user(u));
        }
        Store.Company c = Store.get(s.companies, q.CompanyId);
        if (c != null) {
            o.put("Company", company(c));
        }
        Store.Employee e = Store.get(s.employees, q.EmployeeId);
        if (e != null) {
            o.put("Employee", employee(e, false));
        }
        return o;
    }

    JSONObject invite(Store.Invite i) {
        JSONObject o = scalars(i);
        Store.Company c = Store.get(s.companies, i.CompanyId);
        if (c != null) {
            o.put("Company", company(c));
        }
        Store.Member u = Store.get(s.members, i.UserId);
        if (u != null) {
            o.put("User", user(u));
        }
        return o;
    }

    JSONObject blacklistItem(Store.BlacklistItem b) {
        JSONObject o = scalars(b);
        Store.Company c = Store.get(s.companies, b.CompanyId);
        if (c != null) {
            o.put("Company", company(c));
        }
        Store.Employee e = Store.get(s.employees, b.EmployeeId);
        if (e != null) {
            o.put("Employee", employee(e, false));
        }
        return o;
    }

    JSONObject favorite(Store.Favorite f) {
        JSONObject o = scalars(f);
        Store.Company c = "Company".equalsIgnoreCase(f.RelType) ? Store.get(s.companies, f.RelId) : null;
        if (c != null) {
            o.put("RelObj", company(c));
        }
        return o;
    }

    JSONObject customerGroup(Store.CustomerGroup g) {
        JSONObject o = scalars(g);
        JSONArray list = new JSONArray();
        for (Store.Customer c : s.customers.values()) {
            if (c.GroupId.equals(g.Id)) {
                JSONObject co = scalars(c);
                Store.Employee e = Store.get(s.employees, c.EmployeeId);
                if (e != null) {
                    co.put("Employee", employee(e, false));
                }
                list.add(co);
            }
        }
        o.put("Customers", list);
        return o;
    }

    JSONObject comment(Store.Comment c, boolean withTalk) {
        JSONObject o = scalars(c);
        Store.Employee sender = Store.get(s.employees, c.SenderId);
        if (sender != null) {
            o.put("Sender", employee(sender, false));
        }
        Store.Comment reply = Store.get(s.comments, c.ReplyToId);
        if (reply != null) {
            JSONObject ro = scalars(reply);
            Store.Employee rs = Store.get(s.employees, reply.SenderId);
            if (rs != null) {
                ro.put("Sender", employee(rs, false));
            }
            o.put("ReplyTo", ro);
        }
        Store.Talk t = Store.get(s.talks, c.TalkId);
        if (withTalk && t != null) {
            o.put("Talk", talk(t));
        }
        return o;
    }

    /** A talk of any kind; company and market talks add Company, Type, Category and Tags. */
    JSONObject talk(Store.Talk t) {
        JSONObject o = scalars(t);
        Store.Employee sender = Store.get(s.employees, t.SenderId);
        if (sender != null) {
            o.put("Sender", employee(sender, false));
        }
        JSONArray images = new JSONArray();
        for (Map<String, Object> img : t.images) {
            images.add(new JSONObject(new LinkedHashMap<>(img)));
        }
        o.put("Images", images);
        JSONArray comments = new JSONArray();
        for (Store.Comment c : s.comments.values()) {
            if (c.TalkId.equals(t.Id)) {
                comments.add(comment(c, false));
            }
        }
        o.put("Comments", comments);
        o.put("Rels", new JSONArray());
        if (t.aclGroupIds != null) {
            o.put("Acl", acl(t, sender));
        }
        if (t.kind != 'E') {
            Store.Company c = Store.get(s.companies, t.CompanyId);
            if (c != null) {
                o.put("Company", company(c));
            }
            putRef(o, "Type", s.marketTypes, t.typeId);
            putRef(o, "Category", s.marketCategories, t.categoryId);
            JSONArray tags = new JSONArray();
            for (Store.Ref tag : s.marketTags) {
                if (t.tagIds.contains(tag.Id)) {
                    tags.add(scalars(tag));
                }
            }
            o.put("Tags", tags);
        }
        return o;
    }

    private static void putRef(JSONObject o, String name, List<Store.Ref> refs, String id) {
        for (Store.Ref ref : refs) {
            if (ref.Id.equals(id)) {
                o.put(name, scalars(ref));
            }
        }
    }

    private JSONObject acl(Store.Talk t, Store.Employee sender) {
        JSONObject acl = new JSONObject(true);
        acl.put("GroupIds", t.aclGroupIds);
        List<String> ids = Arrays.asList(t.aclGroupIds.toLowerCase().split(","));
        JSONArray groups = new JSONArray();
        if (t.kind == 'E' && sender != null) {
            for (Object g : friendGroups(sender, true, true)) {
                if (ids.contains(((JSONObject) g).getString("Id"))) {
                    groups.add(g);
                }
            }
        } else {
            for (Store.CustomerGroup g : s.customerGroups.values()) {
                if (ids.contains(g.Id)) {
                    groups.add(customerGroup(g));
                }
            }
        }
        acl.put("Groups", groups);
        return acl;
    }

    JSONObject notification(Store.Notification n) {
        JSONObject o = scalars(n);
        Object rel = null;
        if (n.rel instanceof Store.Comment) {
            rel = comment((Store.Comment) n.rel, true);
        } else if (n.rel instanceof Store.FriendRequest) {
            rel = friendRequest((Store.FriendRequest) n.rel);
        } else if (n.rel instanceof Store.CompanyRequest) {
            rel = companyRequest((Store.CompanyRequest) n.rel);
        } else if (n.rel instanceof Store.Invite) {
            rel = invite((Store.Invite) n.rel);
        }
        JSONObject ext = new JSONObject(true);
        if (rel != null) {
            ext.put("RelObj", rel);
        }
        o.put("ExtInfos", ext);
        return o;
    }
}
