/*
 * Process-wide singleton that stores arbitrary objects under int keys it hands out, so an object
 * can be passed around as a number and later fetched or removed.
 */
package com.baidu.baidumaps.track.database;

import android.util.SparseArray;

/**
 *
 * 用来保存 java 对象和整数 key 对 的数据结构
 *
 */
public class ObjectStore {
    
    private static ObjectStore instance = null;
    
    
    private volatile int nextKey = 0;
    
    private SparseArray<Object> items;
    
    private ObjectStore(){
        items = new SparseArray<Object>();
    }
    
    public static synchronized ObjectStore getInstance(){
        if(null == instance){
            instance = new ObjectStore();
        }
        return instance;
    }
    
    public void clear(){
        if(null != items){
            items.clear();
        }
    }
    
    public synchronized int put(Object data){
        int retKey = -1;
        if(null == items){
            return retKey;
        }
        // Keys start at 0 and grow by one per put; neither remove nor clear resets nextKey, so
        // removed keys are not reissued before the counter wraps.
        retKey = nextKey;
        nextKey++;
        items.put(retKey, data);
        return retKey;
    }
    
    public synchronized void remove(int key){
        if(null == items){
            return ;
        }
        items.remove(key);
    }
    
    public synchronized Object get(int key){
        if(null == items){
            return null;
        }
        return items.get(key);
    }

}
