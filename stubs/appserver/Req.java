/*
 * Stand-in for the app's REST backend and Qiniu's upload cloud, which can't be had here.
 * Req: one API request as the handlers see it: path segments, query and body parameters looked up
 * without regard to case, the signed-in member, and the "me" identity resolution the app relies on.
 */
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Req {

    final AppServer server;
    final Store store;
    final String method;
    final String[] segments;
    final Map<String, String> query;
    final String text;
    final Object body;
    final List<String> cookies;
    Store.Member member;
    String token;
    String newToken;
    private final Set<String> fields = new HashSet<>();

    Req(AppServer server, String method, String[] segments, Map<String, String> query, String text,
            List<String> cookies) {
        this.server = server;
        this.store = server.store;
        this.method = method;
        this.segments = segments;
        this.query = query;
        this.text = text;
        this.body = AppServer.parseBody(text);
        this.cookies = cookies;
        String f = query.get("fields");
        if (f != null) {
            for (String path : f.split(",")) {
                String p = path.trim().toLowerCase(Locale.ROOT);
                while (!p.isEmpty()) {
                    fields.add(p);
                    int dot = p.lastIndexOf('.');
                    p = dot < 0 ? "" : p.substring(0, dot);
                }
            }
        }
    }

    /** Whether a navigation path (e.g. "User.Companies") was named in fields. */
    boolean has(String path) {
        return fields.contains(path.toLowerCase(Locale.ROOT));
    }

    /** A path segment as an id (lower case). */
    String id(int index) {
        return segments[index].toLowerCase(Locale.ROOT);
    }

    JSONObject obj() {
        return body instanceof JSONObject ? (JSONObject) body : new JSONObject();
    }

    /** A body member, name matched without regard to case. */
    Object b(String name) {
        JSONObject o = obj();
        if (o.containsKey(name)) {
            return o.get(name);
        }
        for (Map.Entry<String, Object> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    String bs(String name) {
        Object v = b(name);
        return v == null ? null : v.toString();
    }

    boolean hasKey(String name) {
        for (String k : obj().keySet()) {
            if (k.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    String q(String name) {
        return query.get(name.toLowerCase(Locale.ROOT));
    }

    /** A query parameter, else a body member; empty counts as absent. */
    String p(String name) {
        String v = q(name);
        if (v == null || v.isEmpty()) {
            v = bs(name);
        }
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    boolean flag(String name) {
        String v = p(name);
        return v != null && v.equalsIgnoreCase("true");
    }

    List<String> ids(String name) {
        List<String> list = new ArrayList<>();
        JSONArray a = AppServer.array(b(name));
        for (Object o : a) {
            if (o != null && !o.toString().trim().isEmpty()) {
                list.add(o.toString().trim().toLowerCase(Locale.ROOT));
            }
        }
        return list;
    }

    /** Skip/Take paging: absent Skip is 0, absent Take is no limit. */
    <T> List<T> page(List<T> list) {
        int skip = Math.max(0, intParam("Skip", 0));
        int take = intParam("Take", Integer.MAX_VALUE);
        if (skip >= list.size() || take <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(skip, (int) Math.min(list.size(), (long) skip + take)));
    }

    int intParam(String name, int dflt) {
        try {
            String v = q(name);
            return v == null || v.isEmpty() ? dflt : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    Store.Member auth() {
        if (member == null) {
            throw new AppServer.ApiError(401, "未授权请求");
        }
        return member;
    }

    /**
     * The acting identity. The first present parameter among names is looked up: an identity of the
     * signed-in member is taken as is; the member's own id gives its identity in CompanyId (else its
     * first); absent or unknown ids give the first identity. Another member's identity is refused.
     */
    Store.Employee me(String... names) {
        Store.Member m = auth();
        String id = null;
        for (String n : names) {
            id = p(n);
            if (id != null) {
                break;
            }
        }
        List<Store.Employee> mine = store.identities(m);
        if (id != null) {
            Store.Employee e = Store.get(store.employees, id);
            if (e != null) {
                if (!m.Id.equals(e.UserId)) {
                    throw new AppServer.ApiError(403, "无权以他人身份操作");
                }
                return e;
            }
            String companyId = p("CompanyId");
            if (id.equalsIgnoreCase(m.Id) && companyId != null && store.identityIn(m, companyId) != null) {
                return store.identityIn(m, companyId);
            }
        }
        if (mine.isEmpty()) {
            throw new AppServer.ApiError(400, "您当前没有任何身份");
        }
        return mine.get(0);
    }

    /** As me(), but null when nobody is signed in (anonymous endpoints). */
    Store.Employee meOrNull(String... names) {
        return member == null ? null : me(names);
    }

    View view(Store.Employee me) {
        return new View(this, member, me);
    }

    static AppServer.ApiError bad(String message) {
        return new AppServer.ApiError(400, message);
    }

    static AppServer.ApiError forbidden() {
        return new AppServer.ApiError(403, "没有权限");
    }

    static AppServer.ApiError notFound(String what) {
        return new AppServer.ApiError(404, what + "不存在");
    }
}
