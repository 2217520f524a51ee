/*
 * Chains DataHookerFinder instances while holding them only weakly, so registering here does not
 * keep an interceptor alive. Lookups walk the finders in the order they were added. They drop
 * entries whose finder has been collected and return the first non-null hooker. The list and the
 * map are changed only while holding the list's lock.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class DataHookerInterceptorSet implements DataHookerFinder {
    public static final String TAG="AsyncDataHookerInterceptorSet";
    private final List interceptors=new LinkedList();
    /**
     * Maps each interceptor to the exact WeakReference stored in the list, so removal can find
     * that entry. As a WeakHashMap, it drops the key once the interceptor is collected.
     */
    private final Map interceptorRefs=new WeakHashMap();

    /**
     * Adding the same interceptor twice puts two entries in the list, but the map keeps only the
     * newer reference, so one remove drops just that newer entry.
     */
    void addInterceptor(DataHookerFinder interceptor){
        synchronized (interceptors) {
            WeakReference ref=new WeakReference(interceptor);
            interceptors.add(ref);
            interceptorRefs.put(interceptor, ref);
        }
    }

    void removeInterceptor(DataHookerFinder interceptor) {
        synchronized (interceptors) {
            WeakReference ref = (WeakReference) interceptorRefs.remove(interceptor);
            if(ref!=null)
                interceptors.remove(ref);
        }
    }

    /**
     * Returns null once the list is exhausted; the finders are called while the lock is held.
     */
    public AsyncDataHooker findHooker(String key, boolean suffix){
        Iterator it;
        synchronized (interceptors) {
            it=interceptors.iterator();
            if(it==null)
                return null;
            AsyncDataHooker hooker = null;
            do {
                if (!it.hasNext())
                    return null;
                WeakReference ref = (WeakReference) it.next();
                if(ref==null){
                    it.remove();
                    continue;
                }
                DataHookerFinder interceptor=(DataHookerFinder) ref.get();
                if(interceptor==null){
                    it.remove();
                    continue;
                }
                hooker=interceptor.findHooker(key,suffix);
            } while(hooker==null);
            return hooker;
        }
    }


    @Override
    public AsyncDataHooker findLocalHooker(String key, boolean suffix) {
        Iterator it;
        synchronized (interceptors) {
            it=interceptors.iterator();
            if(it==null)
                return null;
            AsyncDataHooker hooker = null;
            do {
                if (!it.hasNext())
                    return null;
                WeakReference ref =(WeakReference) it.next();
                if(ref==null){
                    it.remove();
                    continue;
                }
                DataHookerFinder interceptor=(DataHookerFinder) ref.get();
                if(interceptor==null)
                    it.remove();
                else
                    hooker=interceptor.findLocalHooker(key,suffix);
            } while(hooker==null);
            return hooker;
        }
    }
}
