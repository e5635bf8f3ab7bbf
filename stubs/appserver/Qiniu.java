/*
 * Stand-in for the app's REST backend and Qiniu's upload cloud, which can't be had here.
 * Qiniu: the upload cloud and file host part. Issues upload tokens of the form the Qiniu Android SDK checks (<ak>:<sign>:<policy>),
 * takes the SDK's form upload (POST / with token, key, file) and its chunked upload (mkblk, bput,
 * mkfile), checks the token it issued, keeps the bytes in memory and answers as Qiniu does
 * ({"key","hash"} with an X-Reqid header). Stored files are served back at /<key>; queries such as
 * ?imageView2/... are ignored and the original is served.
 */
package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Qiniu {

    private static final String ACCESS_KEY = "appserver";
    private static final int BLOCK = 4 << 20;

    private final AppServer app;
    private final byte[] secret = new byte[32];
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();

    Qiniu(AppServer app) {
        this.app = app;
        new SecureRandom().nextBytes(secret);
    }

    /** A token good for an hour, reusable for several files. */
    String token() {
        JSONObject policy = new JSONObject(true);
        policy.put("scope", "app-files");
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = b64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + b64(sign(encoded)) + ":" + encoded;
    }

    private boolean valid(String token) {
        String[] parts = token == null ? new String[0] : token.trim().split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY)
                || !MessageDigest.isEqual(parts[1].getBytes(StandardCharsets.UTF_8),
                        b64(sign(parts[2])).getBytes(StandardCharsets.UTF_8))) {
            return false;
        }
        try {
            JSONObject policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
            return policy.getLongValue("deadline") > System.currentTimeMillis() / 1000;
        } catch (RuntimeException e) {
            return false;
        }
    }

    void handle(HttpExchange ex, String path, byte[] body) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        if (method.equals("GET") || method.equals("HEAD")) {
            byte[] data = files.get(path.startsWith("/") ? path.substring(1) : path);
            if (data == null) {
                reply(ex, 404, error("no such file or directory"));
                return;
            }
            String type = URLConnection.guessContentTypeFromName(path);
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.sendResponseHeaders(200, method.equals("HEAD") ? -1 : data.length);
            try (OutputStream os = ex.getResponseBody()) {
                if (!method.equals("HEAD")) {
                    os.write(data);
                }
            }
            return;
        }
        if (!method.equals("POST")) {
            reply(ex, 405, error("method not allowed"));
            return;
        }
        String[] seg = path.split("/");
        if (path.equals("/") || path.isEmpty()) {
            form(ex, body);
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("UpToken ") || !valid(auth.substring(8))) {
            reply(ex, 401, error("bad token"));
        } else if (seg.length == 3 && seg[1].equals("mkblk")) {
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            block.write(body);
            String ctx = Store.newId().replace("-", "");
            blocks.put(ctx, block);
            reply(ex, 200, chunkReply(ctx, block, body));
        } else if (seg.length == 4 && seg[1].equals("bput")) {
            ByteArrayOutputStream block = blocks.get(seg[2]);
            if (block == null || !String.valueOf(block.size()).equals(seg[3])) {
                reply(ex, 701, error("invalid context or offset"));
                return;
            }
            block.write(body);
            reply(ex, 200, chunkReply(seg[2], block, body));
        } else if (seg.length >= 3 && seg[1].equals("mkfile")) {
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            String[] ctxs = new String(body, StandardCharsets.UTF_8).trim().split(",");
            for (String ctx : ctxs) {
                ByteArrayOutputStream block = blocks.get(ctx.trim());
                if (block == null) {
                    reply(ex, 701, error("invalid context"));
                    return;
                }
                block.writeTo(file);
            }
            if (!String.valueOf(file.size()).equals(seg[2])) {
                reply(ex, 400, error("file size mismatch"));
                return;
            }
            String key = null;
            for (int i = 3; i + 1 < seg.length; i += 2) {
                if (seg[i].equals("key")) {
                    key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
                }
            }
            for (String ctx : ctxs) {
                blocks.remove(ctx.trim());
            }
            reply(ex, 200, store(key, file.toByteArray()));
        } else {
            reply(ex, 404, error("no such entry"));
        }
    }

    /** The form upload: multipart fields token, key (optional), file, crc32 (optional). */
    private void form(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            reply(ex, 400, error("multipart/form-data expected"));
            return;
        }
        String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        Map<String, byte[]> parts = multipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        byte[] data = parts.get("file");
        if (!valid(token)) {
            reply(ex, 401, error("bad token"));
        } else if (data == null) {
            reply(ex, 400, error("file is empty"));
        } else if (parts.containsKey("crc32") && !new String(parts.get("crc32"), StandardCharsets.UTF_8).trim()
                .equals(String.valueOf(crc32(data)))) {
            reply(ex, 406, error("crc32 not match"));
        } else {
            byte[] key = parts.get("key");
            reply(ex, 200, store(key == null ? null : new String(key, StandardCharsets.UTF_8), data));
        }
    }

    private JSONObject store(String key, byte[] data) {
        String hash = etag(data);
        String k = key == null || key.isEmpty() ? hash : key;
        files.put(k, data);
        JSONObject o = new JSONObject(true);
        o.put("key", k);
        o.put("hash", hash);
        return o;
    }

    private JSONObject chunkReply(String ctx, ByteArrayOutputStream block, byte[] chunk) {
        JSONObject o = new JSONObject(true);
        o.put("ctx", ctx);
        o.put("checksum", b64(sha1(chunk)));
        o.put("crc32", crc32(chunk));
        o.put("offset", block.size());
        o.put("host", app.url());
        return o;
    }

    private static JSONObject error(String message) {
        JSONObject o = new JSONObject();
        o.put("error", message);
        return o;
    }

    private static void reply(HttpExchange ex, int status, JSONObject body) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", Store.newId().replace("-", "").substring(0, 16));
        AppServer.send(ex, status, null, body);
    }

    /** Splits a multipart body into its named parts (name from Content-Disposition). */
    private static Map<String, byte[]> multipart(byte[] body, byte[] delimiter) {
        Map<String, byte[]> parts = new HashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                int contentEnd = next - 2;
                byte[] content = new byte[Math.max(0, contentEnd - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.put(name, content);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Qiniu's etag: SHA-1 of the file (0x16), or of the blocks' SHA-1s for files above 4 MB (0x96). */
    static String etag(byte[] data) {
        byte[] digest;
        byte prefix;
        if (data.length <= BLOCK) {
            digest = sha1(data);
            prefix = 0x16;
        } else {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += BLOCK) {
                byte[] block = new byte[Math.min(BLOCK, data.length - off)];
                System.arraycopy(data, off, block, 0, block.length);
                all.writeBytes(sha1(block));
            }
            digest = sha1(all.toByteArray());
            prefix = (byte) 0x96;
        }
        byte[] out = new byte[digest.length + 1];
        out[0] = prefix;
        System.arraycopy(digest, 0, out, 1, digest.length);
        return b64(out);
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private byte[] sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
