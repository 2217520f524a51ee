/*
 * Process-wide singleton that creates, caches and shows BaseFragment instances. Fragments
 * requested by class name are built by reflection and kept in a 16-entry LRU cache keyed by class
 * name, tag and class loader, so repeated requests with the same key get the same instance.
 * showBaseFragment puts a fragment into a container with a replace transaction. The asynchronous
 * path waits for the component platform and asks the component with the given id to create the
 * fragment, bypassing the cache.
 */
package com.baidu.mapframework.app.fpstack;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LruCache;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.component.comcore.impl.message.CreateObjectRequest;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component2.message.CustomObjectComRequest;
import com.baidu.mapframework.component2.message.base.CustomObjectCreateCallback;
import com.baidu.mapframework.component3.loader.ComPlatform;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.platform.comapi.util.LogUtil2;

import org.jetbrains.annotations.NotNull;

public class BaseFragmentManager {
    public static final String CUSTOM_LIST_PAGE = "list";
    public static final String CUSTOM_DETAIL_PAGE = "detail";
    private static final String TAG = "BaseFragmentManager";
    /**
     * Counts entries rather than memory, since BaseFragmentLruCache does not override sizeOf. A
     * 17th distinct key evicts the least recently used fragment.
     */
    private static final int CACHE_SIZE = 16;//缓存的最大长度
    private BaseFragmentLruCache cache = new BaseFragmentLruCache(CACHE_SIZE);

    private BaseFragmentManager() {
    }

    public static BaseFragmentManager getInstance() {
        // The holder class is initialised on the first call, so the JVM's class-initialisation
        // rules create the instance lazily and only once.
        return HOLDER.INSTANCE;
    }

    /**
     * 显示BaseFragment
     *
     * @param loader         类加载器
     * @param clsName        类全名
     * @param fragmentTag    Fragment的tag
     * @param fragmentManger FragmentManager
     * @param container      父容器id
     */
    public void showBaseFragment(@NotNull FragmentManager fragmentManger, int container, ClassLoader loader, String clsName, String fragmentTag) {
        // If creation fails the fragment is null, and the other overload then does nothing.
        BaseFragment fragment = getBaseFragmentInstance(loader, clsName, fragmentTag);
        showBaseFragment(fragmentManger, container, fragment, fragmentTag);
    }

    /**
     * 显示BaseFragment
     */
    public void showBaseFragment(@NotNull FragmentManager fragmentManger, int container, BaseFragment fragment, String fragmentTag) {
        if (fragmentManger != null && fragment != null) {
            FragmentTransaction fr = fragmentManger.beginTransaction();
            // replace removes the fragments already in that container before adding this one.
            // commitAllowingStateLoss lets the commit run even after state has been saved, at the
            // cost that the change may be lost on restore.
            fr.replace(container, fragment, fragmentTag);
            fr.commitAllowingStateLoss();
        }
    }

    /**
     * 获取一个BaseFragment实例
     */
    public BaseFragment getBaseFragmentInstance(ClassLoader loader, @NotNull String clsName, String fragmentTag) {
        BaseFragment fragment = null;
        String cacheKey = buildCacheKey(loader, clsName, fragmentTag);
        // A cache hit returns the cached object itself, so the same fragment instance can be shown
        // again.
        fragment = cache.get(cacheKey);
        if (fragment == null) {
            try {
                fragment = (BaseFragment) ReflectionUtils.newInstance(loader, clsName);
                if (fragment != null) {
                    // Only created fragments are cached. On any of the caught exceptions the
                    // method logs and returns null, and the next call with the same key tries
                    // again.
                    cache.put(cacheKey, fragment);
                }
            } catch (ClassNotFoundException e) {
                LogUtil2.warn(TAG, "getBaseFragmentInstance failed:" + clsName + " " + e);
            } catch (InstantiationException e) {
                LogUtil2.warn(TAG, "getBaseFragmentInstance failed:" + clsName + " " + e);
            } catch (IllegalAccessException e) {
                LogUtil2.warn(TAG, "getBaseFragmentInstance failed:" + clsName + " " + e);
            } catch (ClassCastException e) {
                LogUtil2.warn(TAG, "getBaseFragmentInstance failed:" + clsName + " " + e);
            }
        }
        return fragment;
    }

    public void asyncRequestBaseFragmentByComToken(@NotNull final String comId, @NotNull final String fragmentType, final String fragmentTag,
                                                   final ComParams params, final CustomObjectCreateCallback<BaseFragment> callback) {
        // All work waits until the platform reports ready through onFinish. The caller's callback
        // runs only from the component's create callback.
        ComPlatformManager.getInstance().addCallback(new ComPlatformManager.PlatformReadyCallback() {
            @Override
            public void onFinish(ComPlatform platform) {
                ComRequest request = new CreateObjectRequest(comId);
                ComParams baseParams;
                // A params object passed by the caller is changed by the two calls below, not
                // copied.
                if (params == null) {
                    baseParams = new ComBaseParams();
                } else {
                    baseParams = params;
                }
                baseParams.setTargetParameter(fragmentType);
                //将fragment的tag一并传给部件
                baseParams.putBaseParameter("fragmentTag", fragmentTag);
                request.setParams(baseParams);
                CustomObjectComRequest<BaseFragment> objRequest = new CustomObjectComRequest<BaseFragment>(request, new CustomObjectCreateCallback<BaseFragment>() {
                    @Override
                    public void onCreateObject(BaseFragment obj) {
                        LogUtil2.debug("onCreateObject:" + obj);
                        // Passes the created fragment on unchanged; this path never stores it in
                        // the LRU cache.
                        callback.onCreateObject(obj);
                    }
                });

                ComAPIManager.getComAPIManager().getPlatformApi().createObject(objRequest);
            }
        });

    }


    /**
     * 生成BaseFragment缓存的key
     *
     * @param loader      类加载器
     * @param clsName     类全名
     * @param fragmentTag Fragment的tag
     */
    private String buildCacheKey(ClassLoader loader, @NotNull String clsName, String fragmentTag) {
        // A null loader is replaced by this class's own loader, so calls with null and calls with
        // that loader share keys.
        if (loader == null) {
            loader = getClass().getClassLoader();
        }
        // For example, clsName "a.B", tag "list" and a loader whose toString() is "L" give
        // "a.B@listL". With a null tag the key is "a.B@L".
        return fragmentTag == null ? (clsName + "@" + loader.toString()) : (clsName + "@" + fragmentTag + loader.toString());
    }

    static class BaseFragmentLruCache extends LruCache<String, BaseFragment> {
        /**
         * @param maxSize for caches that do not override {@link #sizeOf}, this is
         *                the maximum number of entries in the cache. For all other caches,
         *                this is the maximum sum of the sizes of the entries in this cache.
         * @see android.support.v4.util.LruCache#LruCache(int)
         */
        public BaseFragmentLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, BaseFragment oldValue, BaseFragment newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if (oldValue != null) {
                LogUtil2.warn(TAG, "LruCache entryRemoved key:" + key);
                LogUtil2.warn(TAG, "LruCache entryRemoved size:" + this.size());
            }
        }
    }

    private static final class HOLDER {
        static final BaseFragmentManager INSTANCE = new BaseFragmentManager();
    }
}
