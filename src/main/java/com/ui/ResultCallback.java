/*
 * Receives either an HttpResult or an arbitrary entity object.
 */
package com.ui;

public interface ResultCallback {
    void onResult(HttpResult result);

    void onResult(Object entity);
}
