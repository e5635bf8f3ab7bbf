/*
 * Three no-argument hooks, stop, release and applyTheme, for implementers to provide.
 */
package com.ui;

public interface Refreshable{
    void stop();
    void release();
    void applyTheme();
}
