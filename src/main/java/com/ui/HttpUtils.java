/*
 * Sends GET, DELETE and POST requests and turns each outcome into an HttpResult instead of
 * throwing. Each call builds its own DefaultHttpClient with 10-second connect and read timeouts
 * and lets HttpHeaderHelper add auth headers before executing. On status 200 it passes the
 * response to HttpHeaderHelper.saveCookies. Status 200 maps to code 10000, timeouts to 10002, and
 * other exceptions to 10003 with an error report, while 401 and other statuses pass through; the
 * connection manager is shut down in finally and every outcome is logged through AppLog.
 */
package com.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.net.SocketTimeoutException;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import com.custom.utils.AppLog;
import com.custom.utils.ErrorReporter;

@SuppressLint("NewApi")
public class HttpUtils {

    public static HttpResult get(String url, String params) {
        // Appends params to url exactly as given, with no separator, so the caller supplies the
        // query string: "/users" with "?id=3" requests "/users?id=3". Null params count as empty.
        String urlAll = url + (params == null ? "" : params);
        String logInfo = "interface:" + urlAll;

        HttpResult result = new HttpResult();
        HttpResponse httpResponse = null;
        DefaultHttpClient client = null;
        HttpGet get = null;
        String body = null;
        try {
            // ---------client的定义start-----------
            BasicHttpParams httpParams = new BasicHttpParams();
            // Both timeouts are in milliseconds, and running out of either surfaces as
            // ConnectTimeoutException or SocketTimeoutException, which are caught below.
            int connectionTimeout = 10000;
            int socketTimeout = 10000;
            HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
            client = new DefaultHttpClient(httpParams);
            // ---------client的定义end-----------

            get = new HttpGet(urlAll);
            // Headers must be attached before execute, because the request is sent as built.
            HttpHeaderHelper.attachAuth(get); // 添加header
            // ---------http_request的定义end-----------
            httpResponse = client.execute(get);
            int resCode = httpResponse.getStatusLine().getStatusCode();
            // A failure while reading the entity is logged and leaves body null. The code and
            // message set here are then replaced by the status branch below, which always runs, so
            // a 200 with an unreadable body still ends as code 10000 with a null body.
            try {
                body = EntityUtils.toString(httpResponse.getEntity());
            } catch (Exception e) {
                AppLog.logException(e);
                result.setCode(resCode);
                result.setMessage("请求异常，请重试");
            }
            // *********************
            // 逻辑代码说明start
            // 10000-返回成功
            // 10002-网络连接超时
            // 10003-请求时发生未知异常
            // 401-未授权请求
            // ********************
            if (resCode == 200) {
                // 保存Cookie
                HttpHeaderHelper.saveCookies(httpResponse);

                // Cookies are stored only for a 200 response, where the HTTP status is replaced by
                // the logical success code 10000 and the body is kept.
                result.setCode(10000);
                result.setMessage("返回成功! ");
                result.setBody(body);
            } else if (resCode == 401) {
                result.setCode(401);
                result.setMessage("未授权请求 ");
            } else {
                // For any status other than 200 or 401, the raw code is kept and the response body
                // becomes the message. The body field stays unset, so getBody returns null.
                result.setCode(resCode);
                result.setMessage(body);
            }
        } catch (SocketTimeoutException e) {
            // A read or connect timeout produces code 10002 without a call to ErrorReporter. These
            // specific catches must come before catch (Exception), which would otherwise absorb
            // them.
            AppLog.logException(e);
            result.setCode(10002);
            result.setMessage("网络连接超时,请重试! ");
        } catch (ConnectTimeoutException e) {
            AppLog.logException(e);
            result.setCode(10002);
            result.setMessage("网络连接超时,请重试! ");
        } catch (Exception e) {
            // Any other failure, such as an unknown host or an invalid URI string, ends as 10003.
            // It is also written to the HTTP log and sent to ErrorReporter together with the
            // request URL.
            AppLog.logException(e);
            result.setCode(10003);
            result.setMessage("网络出错，请重试");
            AppLog.logHttp(e.toString());
            ErrorReporter.reportNetworkError(e.toString() + "\n" + logInfo);
        } finally {
            // Shutting down this call's own connection manager releases its connections. client is
            // null only if setup threw before it was assigned.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        // Runs once per call on every path, after finally, so successes and failures are logged
        // alike.
        AppLog.logHttp(logInfo + "\n逻辑代码:" + result.getCode() + "  状态描述:"
                + result.getMessage() + "\n请求结果:" + result.getBody());
        return result;
    }
    
    
    
    /**
     * Follows the same flow and code mapping as get but issues DELETE, and only the log tag
     * differs.
     */
    public static HttpResult delete(String url, String params) {
        String urlAll = url + (params == null ? "" : params);
        String logInfo = "interface: delete " + urlAll;

        HttpResult result = new HttpResult();
        HttpResponse httpResponse = null;
        DefaultHttpClient client = null;
        HttpDelete delete = null;
        String body = null;
        try {
            // ---------client的定义start-----------
            BasicHttpParams httpParams = new BasicHttpParams();
            int connectionTimeout = 10000;
            int socketTimeout = 10000;
            HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
            client = new DefaultHttpClient(httpParams);
            // ---------client的定义end-----------

            delete = new HttpDelete(urlAll);
            HttpHeaderHelper.attachAuth(delete); // 添加header
            // ---------http_request的定义end-----------
            httpResponse = client.execute(delete);
            int resCode = httpResponse.getStatusLine().getStatusCode();
            try {
                body = EntityUtils.toString(httpResponse.getEntity());
            } catch (Exception e) {
                AppLog.logException(e);
                result.setCode(resCode);
                result.setMessage("请求异常，请重试");
            }
            // *********************
            // 逻辑代码说明start
            // 10000-返回成功
            // 10002-网络连接超时
            // 10003-请求时发生未知异常
            // 401-未授权请求
            // ********************
            if (resCode == 200) {
                // 保存Cookie
                HttpHeaderHelper.saveCookies(httpResponse);

                result.setCode(10000);
                result.setMessage("返回成功! ");
                result.setBody(body);
            } else if (resCode == 401) {
                result.setCode(401);
                result.setMessage("未授权请求 ");
            } else {
                result.setCode(resCode);
                result.setMessage(body);
            }
        } catch (SocketTimeoutException e) {
            AppLog.logException(e);
            result.setCode(10002);
            result.setMessage("网络连接超时,请重试! ");
        } catch (ConnectTimeoutException e) {
            AppLog.logException(e);
            result.setCode(10002);
            result.setMessage("网络连接超时,请重试! ");
        } catch (Exception e) {
            AppLog.logException(e);
            result.setCode(10003);
            result.setMessage("网络出错，请重试");
            AppLog.logHttp(e.toString());
            ErrorReporter.reportNetworkError(e.toString() + "\n" + logInfo);
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        AppLog.logHttp(logInfo + "\n逻辑代码:" + result.getCode() + "  状态描述:"
                + result.getMessage() + "\n请求结果:" + result.getBody());
        return result;
    }

    
    /**
     * Differs from get in several ways: the url is URL-decoded first, and params goes out as the
     * request body instead of being appended. body starts as "", so failures log "" rather than
     * null, and a response other than 200 or 401 keeps its body in both body and message.
     */
    public static HttpResult post(String url, String params) {
        String logInfo = "interface:" + url + "\nParam:" + params;

        HttpResult result = new HttpResult();
        result.setBody("");
        HttpResponse httpResponse = null;
        DefaultHttpClient client = null;
        HttpPost post = null;
        String body = null;
        try {
            // URLDecoder turns %XX escapes back into characters and '+' into a space, so "a%2Bb+c"
            // becomes "a+b c" before the request is built.
            url = URLDecoder.decode(url, "UTF-8");
            // ---------client的定义start-----------
            BasicHttpParams httpParams = new BasicHttpParams();
            int connectionTimeout = 10000;
            int socketTimeout = 10000;
            HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
            client = new DefaultHttpClient(httpParams);
            // ---------client的定义end-----------

            post = new HttpPost(url);
            HttpHeaderHelper.attachAuth(post); // 添加header
            // ---------http_request的定义end-----------
            if (!TextUtils.isEmpty(params)) { // 添加sting-entity
                StringEntity stringEntity = new StringEntity(params, "utf-8");
                stringEntity.setContentEncoding("UTF-8");
                stringEntity.setContentType("application/json");
                post.setEntity(stringEntity);
            }
            httpResponse = client.execute(post);
            // 获得response code
            int resCode = httpResponse.getStatusLine().getStatusCode();
            // 获得返回内容
            try {
                body = EntityUtils.toString(httpResponse.getEntity());
            } catch (Exception e) {
                AppLog.logException(e);
                result.setCode(resCode);
                result.setMessage("请求异常，请重试");
            }
            // *********************
            // 逻辑代码说明start
            // 10000-返回成功
            // 10002-网络连接超时
            // 10003-请求时发生未知异常
            // 401-未授权请求
            // ********************
            if (resCode == 200) {
                // 保存Cookie
                HttpHeaderHelper.saveCookies(httpResponse);

                result.setCode(10000);
                result.setMessage("返回成功! ");
                result.setBody(body);
            } else if (resCode == 401) {
                result.setCode(401);
                result.setMessage("未授权请求 ");
            } else {
                result.setCode(resCode);
                result.setBody(body);
                result.setMessage(body);
            }
        } catch (SocketTimeoutException e) {
            AppLog.logException(e);
            result.setCode(10002);
            result.setMessage("网络连接超时,请重试! ");
        } catch (ConnectTimeoutException e) {
            AppLog.logException(e);
            result.setCode(10002);
            result.setMessage("网络连接超时,请重试! ");
        } catch (Exception e) {
            AppLog.logException(e);
            result.setCode(10003);
            result.setMessage("网络出错，请重试");
            AppLog.logHttp(e.toString());
            ErrorReporter.reportNetworkError(e.toString() + "\n" + logInfo);
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        AppLog.logHttp(logInfo + "\n逻辑代码:" + result.getCode() + "  状态描述:"
                + result.getMessage() + "\n请求结果:" + result.getBody());
        return result;
    }
}
