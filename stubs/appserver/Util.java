/*
 * Stand-in for the app's REST backend and Qiniu's upload cloud, which can't be had here.
 * Util: small helpers shared by the route classes.
 */
package appserver;

import java.lang.reflect.Field;
import java.util.Locale;

final class Util {

    private Util() {
    }

    /** Copies the named body members that are present onto the entity's fields of the same name (partial update). */
    static void copy(Req r, Object entity, String... names) {
        for (String name : names) {
            if (!r.hasKey(name)) {
                continue;
            }
            Object v = r.b(name);
            try {
                Field f = entity.getClass().getField(name);
                if (f.getType() == String.class) {
                    f.set(entity, v == null ? null : v.toString());
                } else if (f.getType() == boolean.class || f.getType() == Boolean.class) {
                    boolean b = v instanceof Boolean ? (Boolean) v : "true".equalsIgnoreCase(String.valueOf(v));
                    f.set(entity, b);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static boolean contains(String hay, String needle) {
        return hay != null && needle != null && hay.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
