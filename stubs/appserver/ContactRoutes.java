/*
 * Stand-in for the app's REST backend and Qiniu's upload cloud, which can't be had here.
 * ContactRoutes: friends, friend groups, friend requests (accepting makes both friends),
 * the market-talk blacklist and the preset groups.
 */
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ContactRoutes {

    private ContactRoutes() {
    }

    static void register(AppServer app) {
        app.on("POST", "Friends/MoveToGroup", r -> {
            Store s = r.store;
            String target = groupId(r.p("TargetId"));
            JSONArray out = new JSONArray();
            for (String id : r.ids("Id")) {
                Store.Friend f = ownFriend(r, id);
                if (Store.COLLEAGUE_GROUP.equals(target)) {
                    throw Req.bad("不能移动到同事分组");
                }
                if (target != null) {
                    Store.FriendGroup g = Store.get(s.friendGroups, target);
                    if (g == null || !g.MeId.equals(f.MeId)) {
                        throw Req.notFound("分组");
                    }
                }
                f.GroupId = target;
                out.add(r.view(Store.get(s.employees, f.MeId)).friend(f));
            }
            return out;
        });
        app.on("GET", "My/Friends/GroupByFriendCompany", r -> {
            Store s = r.store;
            Store.Employee me = r.me("MeId");
            View v = r.view(me);
            Map<String, JSONObject> byCompany = new LinkedHashMap<>();
            for (Store.Friend f : s.friends.values()) {
                Store.Company c = f.MeId.equals(me.Id) ? s.companyOf(Store.get(s.employees, f.FriendId)) : null;
                if (c != null) {
                    byCompany.computeIfAbsent(c.Id, k -> {
                        JSONObject o = new JSONObject(true);
                        o.put("Company", v.company(c));
                        o.put("Friends", new JSONArray());
                        return o;
                    }).getJSONArray("Friends").add(v.friend(f));
                }
            }
            return View.list(byCompany.values());
        });
        app.on("GET", "Friends/*", r -> {
            Store.Friend f = ownFriend(r, r.id(1));
            return r.view(Store.get(r.store.employees, f.MeId)).friend(f);
        });
        app.on("DELETE", "Friends/*", r -> {
            Store s = r.store;
            Store.Friend f = ownFriend(r, r.id(1));
            Store.Friend back = s.friendRecord(f.FriendId, f.MeId);
            s.friends.remove(f.Id);
            if (back != null) {
                s.friends.remove(back.Id);
            }
            Store.Employee me = Store.get(s.employees, f.MeId);
            s.notify("DeletedFriend", null, Store.get(s.employees, f.FriendId), null, me.Name + "已将您从好友中删除", null);
            return new JSONObject();
        });

        app.on("POST", "FriendGroups", r -> {
            Store s = r.store;
            String id = r.p("Id");
            String name = r.p("Name");
            if (Store.NO_GROUP.equalsIgnoreCase(id) || Store.COLLEAGUE_GROUP.equalsIgnoreCase(id)) {
                throw Req.bad("系统分组不能修改");
            }
            if (name == null) {
                throw Req.bad("请输入分组名称");
            }
            Store.FriendGroup g;
            if (id == null) {
                g = new Store.FriendGroup();
                g.Id = Store.newId();
                g.MeId = r.me("MeId").Id;
                s.friendGroups.put(g.Id, g);
            } else {
                g = ownGroup(r, id);
            }
            g.Name = name;
            g.Notes = r.bs("Notes") == null ? (g.Notes == null ? "" : g.Notes) : r.bs("Notes");
            return r.view(Store.get(s.employees, g.MeId)).friendGroup(g);
        });
        app.on("GET", "FriendGroups/*", r -> {
            Store.FriendGroup g = ownGroup(r, r.id(1));
            return r.view(Store.get(r.store.employees, g.MeId)).friendGroup(g);
        });
        app.on("GET", "My/FriendGroups", r -> {
            Store.Employee me = r.me("MeId");
            return r.view(me).friendGroups(me, true, true);
        });
        app.on("DELETE", "FriendGroups/*", r -> {
            Store s = r.store;
            Store.CustomerGroup cg = Store.get(s.customerGroups, r.id(1));
            if (cg != null) {
                if (!s.isAdmin(r.auth(), Store.get(s.companies, cg.CompanyId))) {
                    throw Req.forbidden();
                }
                s.customerGroups.remove(cg.Id);
                s.customers.values().removeIf(c -> c.GroupId.equals(cg.Id));
                return new JSONObject();
            }
            Store.FriendGroup g = ownGroup(r, r.id(1));
            s.friendGroups.remove(g.Id);
            for (Store.Friend f : s.friends.values()) {
                if (g.Id.equals(f.GroupId)) {
                    f.GroupId = null;
                }
            }
            for (Store.FriendRequest q : s.friendRequests.values()) {
                if (g.Id.equals(q.GroupId)) {
                    q.GroupId = null;
                }
            }
            return new JSONObject();
        });

        app.on("POST", "FriendRequests/Add", ContactRoutes::addFriendRequest);
        app.on("GET", "My/FriendRequests/Receive", r -> {
            Store.Employee me = r.me("ReceiverId", "meId");
            View v = r.view(me);
            List<Object> list = new ArrayList<>();
            for (Store.FriendRequest q : r.store.friendRequests.values()) {
                if (q.ReceiverId.equals(me.Id)) {
                    list.add(v.friendRequest(q));
                }
            }
            Collections.reverse(list);
            return View.list(r.page(list));
        });
        app.on("POST", "FriendRequests/Verify", ContactRoutes::verifyFriendRequests);

        app.on("POST", "Blacklist", r -> {
            Store s = r.store;
            Store.Employee me = r.me("MeId");
            String companyId = lower(r.p("CompanyId"));
            String employeeId = lower(r.p("EmployeeId"));
            if (companyId == null && employeeId == null) {
                throw Req.bad("请指定屏蔽对象");
            }
            Store.BlacklistItem b = null;
            for (Store.BlacklistItem x : s.blacklist.values()) {
                if (x.MeId.equals(me.Id) && eq(x.CompanyId, companyId) && eq(x.EmployeeId, employeeId)) {
                    b = x;
                }
            }
            if (b == null) {
                b = new Store.BlacklistItem();
                b.Id = Store.newId();
                b.MeId = me.Id;
                b.CompanyId = companyId;
                b.EmployeeId = employeeId;
                s.blacklist.put(b.Id, b);
            }
            b.ViewHisMarketTalks = r.flag("ViewHisMarketTalks");
            return r.view(me).blacklistItem(b);
        });
        app.on("GET", "My/Blacklist", r -> {
            Store.Employee me = r.me("MeId");
            View v = r.view(me);
            List<Object> list = new ArrayList<>();
            for (Store.BlacklistItem b : blocking(r.store, me)) {
                list.add(v.blacklistItem(b));
            }
            Collections.reverse(list);
            return View.list(r.page(list));
        });
        app.on("GET", "My/Blacklist/Count", r -> blocking(r.store, r.me("MeId")).size());
        app.on("GET", "Blacklist/*", r -> r.view(null).blacklistItem(ownBlacklistItem(r)));
        app.on("DELETE", "Blacklist/*", r -> {
            Store.BlacklistItem b = ownBlacklistItem(r);
            r.store.blacklist.remove(b.Id);
            b.ViewHisMarketTalks = true;
            return r.view(null).blacklistItem(b);
        });

        app.anon("GET", "PresetGroups", r -> {
            List<Store.Ref> list = new ArrayList<>();
            for (Store.Ref g : r.store.presetGroups) {
                if (r.p("Type") == null || r.p("Type").equals(String.valueOf(g.Type))) {
                    list.add(g);
                }
            }
            list.sort((a, b) -> a.Ordering - b.Ordering);
            JSONArray out = new JSONArray();
            for (Store.Ref g : r.page(list)) {
                out.add(View.scalars(g));
            }
            return out;
        });
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase();
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** "" and the no-group id both mean ungrouped (null). */
    private static String groupId(String id) {
        return id == null || Store.NO_GROUP.equalsIgnoreCase(id) ? null : id.toLowerCase();
    }

    private static Store.Friend ownFriend(Req r, String id) {
        Store.Friend f = Store.get(r.store.friends, id);
        Store.Employee owner = f == null ? null : Store.get(r.store.employees, f.MeId);
        if (owner == null || !r.auth().Id.equals(owner.UserId)) {
            throw Req.notFound("好友");
        }
        return f;
    }

    private static Store.FriendGroup ownGroup(Req r, String id) {
        Store.FriendGroup g = Store.get(r.store.friendGroups, id);
        Store.Employee owner = g == null ? null : Store.get(r.store.employees, g.MeId);
        if (owner == null || !r.auth().Id.equals(owner.UserId)) {
            throw Req.notFound("分组");
        }
        return g;
    }

    private static Store.BlacklistItem ownBlacklistItem(Req r) {
        Store.BlacklistItem b = Store.get(r.store.blacklist, r.id(1));
        Store.Employee owner = b == null ? null : Store.get(r.store.employees, b.MeId);
        if (owner == null || !r.auth().Id.equals(owner.UserId)) {
            throw Req.notFound("屏蔽记录");
        }
        return b;
    }

    static List<Store.BlacklistItem> blocking(Store s, Store.Employee me) {
        List<Store.BlacklistItem> list = new ArrayList<>();
        for (Store.BlacklistItem b : s.blacklist.values()) {
            if (b.MeId.equals(me.Id) && !b.ViewHisMarketTalks) {
                list.add(b);
            }
        }
        return list;
    }

    private static Object addFriendRequest(Req r) {
        Store s = r.store;
        Store.Employee me = r.me("SenderId");
        Store.Employee to = Store.get(s.employees, r.p("ReceiverId"));
        if (to == null || to.UserId == null) {
            throw Req.notFound("用户");
        }
        if (s.sameMember(me, to)) {
            throw Req.bad("不能添加自己为好友");
        }
        if (s.friendRecord(me.Id, to.Id) != null) {
            throw Req.bad("你们已经是好友了");
        }
        if (s.pendingRequest(me.Id, to.Id) != null) {
            throw Req.bad("已发送过好友请求，请等待对方验证");
        }
        Store.FriendRequest q = new Store.FriendRequest();
        q.Id = Store.newId();
        q.SenderId = me.Id;
        q.ReceiverId = to.Id;
        q.RequestMsg = r.bs("RequestMsg");
        q.RequestTime = Store.now();
        Store.FriendGroup g = Store.get(s.friendGroups, groupId(r.p("GroupId")));
        q.GroupId = g != null && g.MeId.equals(me.Id) ? g.Id : null;
        s.friendRequests.put(q.Id, q);
        s.notify("ReceiveFriendRequest", null, to, null, me.Name + "请求添加您为好友", q);
        return r.view(me).friendRequest(q);
    }

    private static Object verifyFriendRequests(Req r) {
        Store s = r.store;
        boolean pass = r.flag("Pass");
        JSONArray out = new JSONArray();
        for (String id : r.ids("Id")) {
            Store.FriendRequest q = Store.get(s.friendRequests, id);
            Store.Employee receiver = q == null ? null : Store.get(s.employees, q.ReceiverId);
            if (receiver == null || !r.auth().Id.equals(receiver.UserId)) {
                throw Req.notFound("好友请求");
            }
            Store.Employee sender = Store.get(s.employees, q.SenderId);
            if (q.Status == 0 && sender != null) {
                q.Status = pass ? 1 : -1;
                q.ResponseTime = Store.now();
                q.ResponseMsg = r.bs("ResponseMsg");
                if (pass) {
                    Store.FriendGroup g = Store.get(s.friendGroups, groupId(r.p("GroupId")));
                    befriend(s, receiver, sender, g != null && g.MeId.equals(receiver.Id) ? g.Id : null);
                    befriend(s, sender, receiver, q.GroupId);
                    s.notify("NewFriend", null, receiver, null, sender.Name + "已成为您的好友", q);
                }
                s.notify("VerifyFriendRequest", null, sender, null,
                        receiver.Name + (pass ? "通过了" : "拒绝了") + "您的好友请求", q);
            }
            out.add(r.view(receiver).friendRequest(q));
        }
        return out;
    }

    private static void befriend(Store s, Store.Employee me, Store.Employee other, String groupId) {
        if (s.friendRecord(me.Id, other.Id) == null) {
            Store.Friend f = new Store.Friend();
            f.Id = Store.newId();
            f.MeId = me.Id;
            f.FriendId = other.Id;
            f.GroupId = groupId;
            s.friends.put(f.Id, f);
        }
    }
}
