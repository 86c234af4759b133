/*
 * Callback type that JniWatched calls with each notified byte array.
 */
package com.soltera.business;

/**
 * 观察者接口
 *
 */
public interface JniWatcher {
    void update(byte[] Data);
}
