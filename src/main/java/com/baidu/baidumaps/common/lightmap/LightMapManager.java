/*
 * Process-wide singleton that queues render requests from LightMapView instances and renders them
 * one at a time on the factory's single shared view. Each view has at most one RenderEntry.
 * renderCarMap and renderBusMap set its data, attach callbacks set its attached flag, and both
 * then call startRender. At most one LightMapRenderer exists at a time; a non-null renderer means
 * the manager is busy. When that renderer finishes, the manager drops the entry if its data did
 * not change meanwhile, then starts the next ready entry. The queue methods synchronize on the
 * singleton.
 */
package com.baidu.baidumaps.common.lightmap;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 轻量级地图管理者
 * <br/> 负责维护轻量级LightMapView与地图绘制队列{@link LightMapRenderer.RenderEntry}
 * <br/> 委托给LightMapRenderer进行绘制内容、发起队列下一个任务、绘制结束清空原有queue
 *
 */
public class LightMapManager{
    private static final String TAG = LightMapManager.class.getName();

    private static class InstanceHolder {
        private static final LightMapManager instance = new LightMapManager();
    }

    /** 静态内部类的单例模式 */
    public static LightMapManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Keyed by view. LinkedHashMap keeps insertion order, so when several entries are ready, the
     * earliest inserted one renders first. An entry stays until it is rendered with unchanged
     * data, or until the state is saved or restored.
     */
    private final Map<LightMapView, LightMapRenderer.RenderEntry> renderEntries;
    private LightMapFactory factory;
    /**
     * The current render job, or null when idle. startRender only creates a new job while this is
     * null.
     */
    private LightMapRenderer renderer;

    private LightMapManager() {
        renderEntries = new LinkedHashMap<>();
        // Tries to build the factory when the singleton is created. If that fails, each later call
        // that needs the factory retries.
        ensureFactory();
    }

    /**
     * 由LightMapView通知attach状态变化
     */
    synchronized void updateAttachState(LightMapView lightMapView, boolean attach) {
        LogUtil2.logExtras(TAG, "updateMapAttach", lightMapView.toString(), String.valueOf(attach));
        // A detach for a view with no entry is ignored. An attach creates an empty entry, so data
        // sent later can render right away.
        LightMapRenderer.RenderEntry entry = renderEntries.get(lightMapView);
        if (entry == null) {
            if (!attach){
                return;
            }
            entry = new LightMapRenderer.RenderEntry(lightMapView);
            renderEntries.put(lightMapView, entry);
        }
        entry.attached = attach;
        // Detaching the view being rendered aborts that job, which puts its loading view back, and
        // moves on to the next ready entry. Detaching any other view only clears its flag, so
        // findRenderableEntry skips it.
        if (attach){
            startRender();
        }else if (renderer != null && renderer.renderEntry.view == lightMapView){
            stopRender();
            startRender();
        }
    }

    public void setStyleMode(int mode){
        if (ensureFactory()) {
            factory.getMapTextureView().getController().SetStyleMode(mode);
        }
    }

    public MapTextureView getMapTextureView(){
        return ensureFactory() ? factory.getMapTextureView() : null;
    }

    public void setTrafficEnabled(boolean enable){
        if (ensureFactory()) {
            factory.getMapTextureView().setTraffic(enable);
        }
    }

    /**
     * 确保工厂被创建
     * @return 是否创建成功
     */
    private boolean ensureFactory(){
        // A failed construction leaves factory null and returns false. Callers then skip their
        // work, and getMapTextureView returns null.
        if (factory ==null) {
            try {
                factory = new LightMapFactory();
            }catch (Exception e){
                factory = null;
                return false;
            }
        }

        return true;
    }

    /**
     * 轻量级视图渲染驾车路况
     * @param lightMapView 绘制给哪个LightMapView
     * @param mapStatus 绑定的地图状态
     * @param itsProtoData  路况图层数据
     */
    public synchronized void renderCarMap(LightMapView lightMapView, MapStatus mapStatus, List<String> itsProtoData){
        LogUtil2.logExtras(TAG, "renderCarMap", lightMapView.toString());

        LightMapRenderer.RenderEntry entry = renderEntries.get(lightMapView);
        // A new entry starts with attached false, so data sent before attach waits. Example:
        // renderCarMap runs, then onAttachedToWindow. The first startRender finds nothing; the
        // attach call sets attached and renders the entry.
        if (entry == null) {
            entry = new LightMapRenderer.RenderEntry(lightMapView);
            renderEntries.put(lightMapView, entry);
        }
        entry.mapStatus = new MapStatus(mapStatus);
        // Car and bus data are exclusive. Clearing busData means the entry renders as traffic
        // only.
        entry.busData = null;
        entry.itsData = itsProtoData;

        // If a job is already running, this does nothing. The new data is picked up after that job
        // ends, because finishRender keeps an entry whose data changed.
        startRender();
    }

    /**
     * 轻量级视图渲染公交
     * @param lightMapView 绘制给哪个LightMapView
     * @param mapStatus 绑定的地图状态
     * @param busProtoData  公交图层数据
     */
    public synchronized void renderBusMap(LightMapView lightMapView, MapStatus mapStatus, String busProtoData){
        LogUtil2.logExtras(TAG, "renderBusMap", lightMapView.toString());

        LightMapRenderer.RenderEntry entry = renderEntries.get(lightMapView);
        if (entry == null) {
            entry = new LightMapRenderer.RenderEntry(lightMapView);
            renderEntries.put(lightMapView, entry);
        }
        entry.mapStatus = new MapStatus(mapStatus);
        // Clearing itsData matters because findRenderableEntry accepts any non-null traffic list.
        // Here, only a non-empty bus string makes the entry ready.
        entry.itsData = null;
        entry.busData = busProtoData;

        startRender();
    }


    /**
     * 保存状态：正在渲染时将终止渲染，返回当前队列并清空
     */
    public synchronized Map<LightMapView, LightMapRenderer.RenderEntry> saveInstanceState(){
        LogUtil2.log(TAG, "saveInstanceState");
        if (renderer != null){
            stopRender();
        }

        // Stopping first puts the view back to loading. The returned map is a separate copy, so
        // clearing the live queue leaves it intact.
        LinkedHashMap<LightMapView, LightMapRenderer.RenderEntry> backup = new LinkedHashMap<>(renderEntries);
        renderEntries.clear();
        return backup;
    }

    /**
     * 恢复之前保存的队列状态，正在渲染时先终止渲染
     */
    public synchronized void restoreInstanceState(Map<LightMapView, LightMapRenderer.RenderEntry> backup){
        LogUtil2.log(TAG, "restoredInstanceState");
        if (renderer != null){
            stopRender();
        }
        // Replaces the queue but starts no render. The restored entries render on the next
        // startRender, such as an attach or a render request.
        renderEntries.clear();
        renderEntries.putAll(backup);
    }


    /*****************实现类*****************/

    /**
     * 开始渲染
     * <br/> 当前渲染结束后，会从队列中再取下一个地图视图数据
     */
    private synchronized void startRender() {
        LogUtil2.log(TAG, "startRender");
        if (ensureFactory() && renderer == null) {
            LogUtil2.log(TAG, "startRender in");
            LightMapRenderer.RenderEntry entry = findRenderableEntry();
            if (entry != null) {
                LogUtil2.log(TAG, "startRender entry");
                // The renderer gets a snapshot from copy(), so later requests that reassign the
                // live entry's fields do not change the running job. finishRender compares the
                // snapshot with the live entry.
                renderer = new LightMapRenderer(factory, entry.copy(), new LightMapRenderer.RenderCallback() {
                    @Override
                    public void onEntryFinished(LightMapRenderer.RenderEntry entry) {
                        // finishRender must run first because it clears renderer, and startRender
                        // only proceeds while renderer is null.
                        finishRender();
                        startRender();
                    }
                });
                renderer.render();
            } else {
                LogUtil2.log(TAG, "startRender no entry");
            }
        }
    }


    /**
     * 即使停止渲染，保证原来的队列状态还保持不变（数据状态已变的除外）
     */
    private synchronized void stopRender() {
        LogUtil2.log(TAG, "stopRender");
        // The entry stays in the queue, so the aborted view renders again when it is next chosen.
        if (renderer != null) {
            LogUtil2.logExtras(TAG, "stopRender in", renderer.renderEntry.view.toString());
            renderer.unRender();
            renderer = null;
        }
    }

    /**
     * 渲染结束，数据状态未变时将该view移出队列
     */
    private synchronized void finishRender(){
        LogUtil2.log(TAG, "finishRender");
        if (renderer != null) {
            LogUtil2.logExtras(TAG, "finishRender in", renderer.renderEntry.view.toString());
            LightMapRenderer.RenderEntry entry = renderEntries.get(renderer.renderEntry.view);
            if (entry == null){
                Log.d("test", "what happen!!!");
            }
            // 确保是同一个数据状态（数据内容相同但对象不同时，会重新渲染，未优化）
            if (entry != null && entry.itsData == renderer.renderEntry.itsData && entry.busData == renderer.renderEntry.busData &&  renderer.renderEntry.mapStatus.equals(entry.mapStatus)){
                renderEntries.remove(renderer.renderEntry.view);
            }
            renderer = null;
        }
    }

    /**
     * 找到可以渲染的RenderEntry
     */
    private LightMapRenderer.RenderEntry findRenderableEntry(){
        for (Map.Entry<LightMapView, LightMapRenderer.RenderEntry> item : renderEntries.entrySet()) {
            LightMapRenderer.RenderEntry entry = item.getValue();
            // An entry is ready when it is attached, has a map status, and has either a traffic
            // list (even an empty one) or a non-empty bus string. The first such entry in
            // insertion order wins.
            if (entry != null && (entry.itsData != null || !TextUtils.isEmpty(entry.busData)) && entry.mapStatus != null && entry.attached) {
                return item.getValue();
            }
        }
        return null;
    }

    /**
     * 设置渲染完成时是否发布渲染结果
     * @param multi 是否开启多视图渲染
     */
    public void setMultipleRender(boolean multi){
        // Applies only to the job in progress; each new renderer starts with publishing on. With
        // publishing off, the job never reaches publishRender, so it ends only through unRender or
        // an exception.
        if (renderer != null) {
            renderer.setPublishOnRender(multi);
        }
    }
}
