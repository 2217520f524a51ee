/*
 * Base for pages shown as support-library fragments that may come from a separately loaded
 * component. When the component platform is ready and returns a SandboxActivity for this
 * fragment's ComToken, attaching goes through reflection, and so does the inflater lookup. The
 * fragment's private mHost is swapped for the sandbox's host callback, and the class is put into
 * Fragment's static class map, before super.onAttach receives the sandbox activity. The class also
 * keeps a component id, from which the ComToken is derived, plus map-search state set by callers.
 * It declares scroll, back and status hooks for subclasses.
 */
package com.baidu.mapframework.app.fpstack;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.SandboxActivity;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.baidumaps.poi.search.PoiSearchController2;
import com.baidu.baidumaps.poi.widget.PoiCustomScrollView;
import com.baidu.mapframework.component2.download.ComReport;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.LogUtil2;

import java.lang.reflect.Field;
import java.util.Observable;
import java.util.Observer;

public abstract class BaseFragment extends Fragment implements Observer {
    private BaseFragmentCallBack baseFragmentCallBack;

    private String comId;
    private MapStatus mapSearchMapStatus;
    private int mapSearchLevel;
    private MapBound mapSearchMapBound;
    private Context context = TaskManagerFactory.getTaskManager().getContext();

    protected BaseFragment() {
    }

    public MapStatus getMapSearchMapStatus() {
        return mapSearchMapStatus;
    }

    public int getMapSearchLevel() {
        return mapSearchLevel;
    }

    public MapBound getMapSearchMapBound() {
        return mapSearchMapBound;
    }


    public BaseFragmentCallBack getBaseFragmentCallBack() {
        return baseFragmentCallBack;
    }

    public void setBaseFragmentCallBack(BaseFragmentCallBack baseFragmentCallBack) {
        this.baseFragmentCallBack = baseFragmentCallBack;
    }

    /**
     * The Activity passed in by the framework is used only when no sandbox activity is found.
     */
    @Override
    public void onAttach(final Activity activity) {
        attachWithSandbox(activity);
    }

    private void attachWithSandbox(Activity activity) {
        SandboxActivity sandboxActivity = null;
        // When the platform is not ready, the lookup is skipped and the fragment attaches to the
        // given activity as usual.
        if (ComPlatformManager.getInstance().isReady()) {
            sandboxActivity = ComPlatformManager.getInstance().getFramework().getSandboxActivity(getComToken());
        }
        if (sandboxActivity != null) {
            //如果获取到独立的部件的Activity，使用部件的Activity
            //设置mHost为部件的Activity
            setSandboxHostCallback(sandboxActivity);
            //将部件里的Fragment类注册至Fragment的ClassMap中
            registerFragmentClassInClassMap();
            super.onAttach(sandboxActivity);
        } else {
            super.onAttach(activity);
        }
    }

    //通过反射将当前Fragment类放入Fragment的sClassMap
    private void registerFragmentClassInClassMap() {
        try {
            // sClassMap is a private static field of the support Fragment class, so it is read
            // with a null receiver. A missing field or a different map type ends up in the catch
            // blocks.
            Field sClassMaps = Fragment.class.getDeclaredField("sClassMap");
            sClassMaps.setAccessible(true);
            @SuppressWarnings("unchecked")
            SimpleArrayMap<String, Class<?>> sComplatClassMap = (SimpleArrayMap<String, Class<?>>) sClassMaps.get(null);
            Class<?> clazz = getClass();
            sComplatClassMap.put(clazz.getName(), clazz);
            // Success returns here. Each caught failure is logged and then falls through to the
            // ComReport call, which records that registration failed.
            return;
        } catch (NoSuchFieldException e) {
            LogUtil2.error(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalArgumentException e) {
            LogUtil2.error(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalAccessException e) {
            LogUtil2.error(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (ClassCastException e) {
            LogUtil2.error(ComBasePage.class.getSimpleName(), "exception", e);
        }

        ComReport.reportExpPoint("addFragmentClazzToClassMap", "hack failed");
    }

    //通过反射将Fragment的mHost替换为部件Activity的HostCallback
    private void setSandboxHostCallback(SandboxActivity originActivity) {
        try {
            // Unlike class registration, a failure here is only logged, not reported, and the
            // fragment keeps its current host.
            Field mHostField = Fragment.class.getDeclaredField("mHost");
            mHostField.setAccessible(true);
            mHostField.set(this, originActivity.getSandboxHostCallback());
        } catch (NoSuchFieldException e) {
            LogUtil2.error(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalArgumentException e) {
            LogUtil2.error(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalAccessException e) {
            LogUtil2.error(ComBasePage.class.getSimpleName(), "exception", e);
        }
    }

    /**
     * If the fragment has no activity yet, the sandbox host is injected on the spot and
     * getActivity() is checked again. The inflater is then cloned for that activity, and null is
     * returned when there is still none.
     */
    protected LayoutInflater getLayoutInflater() {

        if (getActivity() == null && ComPlatformManager.getInstance().isReady()) {
            SandboxActivity wrappedActivity = ComPlatformManager.getInstance().getFramework().getSandboxActivity(getComToken());
            if (wrappedActivity != null) {
                setSandboxHostCallback(wrappedActivity);
                registerFragmentClassInClassMap();
            }
        }

        Activity fragActivity = getActivity();
        if (fragActivity != null) {
            return LayoutInflater.from(fragActivity).cloneInContext(getActivity());
        }
        return null;
    }

    public abstract void onStatusChanged(PageScrollStatus lastStatus, PageScrollStatus currentStatus);

    public abstract void updateStatus(PageScrollStatus lastStatus, PageScrollStatus currentStatus);

    public abstract void onScroll(int scrollY);

    public abstract boolean onBackPressed();

    public void onBaseFragmentMessage(Message msg) {

    }

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    /**
     * The token is rebuilt from the stored comId string on every call. setComToken stores only the
     * token's string form, so setComId and setComToken overwrite each other.
     */
    public ComToken getComToken(){
        return ComToken.fromTokenString(comId);
    }

    public void setComToken(ComToken comToken){
        this.comId = comToken.toString();
    }

    public abstract void onPageBack();

    public abstract void setIsNavigateBack(boolean isNavigateBack);

    /**
     * This method and the hooks below are empty defaults, so subclasses override only the ones
     * they need.
     */
    @Override
    public void update(Observable observable, Object o) {

    }

    public void destory() {

    }


    public boolean isHasSpinnerFilter() {
        return false;
    }

    public void filterShow() {

    }

    public void pressedComFilterDialogShowing(boolean isShowing) {

    }

    public void setPageArguments(Bundle mBundle, PoiSearchController2 mPoiListController, PoiCustomScrollView vw_scroll, View poiContainer, View scrolltitleLyout) {

    }

    public void setIsFirstBottomStatus(boolean firstBottomStatus) {

    }

    /**
     * Level, bound and status are plain holders with no checks. Before the first set, the getters
     * return 0 for the level and null for the others.
     */
    public void setMapSearchLevel(int mapSearchLevel) {
        this.mapSearchLevel = mapSearchLevel;
    }

    public void setMapSearchMapBound(MapBound mapBound) {
        this.mapSearchMapBound = mapBound;
    }

    public void setMapSearchMapStatus(MapStatus detailMapStatus) {
        this.mapSearchMapStatus = detailMapStatus;
    }
}
