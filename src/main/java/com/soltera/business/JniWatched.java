/*
 * Holds a shared static list of JniWatcher instances and hands each byte array given to
 * notifyWatchers to every registered one, in insertion order.
 */
package com.soltera.business;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有观察者
 *
 */
public class JniWatched {
    private static List<JniWatcher> list = new ArrayList<JniWatcher>();  
    // 添加观察者  
    public static void addWatcher(JniWatcher watcher) {  
        list.add(watcher);  
    }  
  
    // 移除观察者  
    public static void removeWatcher(JniWatcher watcher) {  
        // Removes only the first matching entry.
        list.remove(watcher);  
    }  
  
    // 通知所有的观察者对象更新数据  
    public static void notifyWatchers(byte[] data) {  
        for(JniWatcher w : list) {  
            w.update(data);  
        }  
    }  
}
