/*
 * Listener with one varargs method; callers here pass either no argument or the clicked view.
 */
package com.ui;

public interface Callback {
    void callback(Object... args);
}
