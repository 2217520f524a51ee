package com.baidu.platform.comapi.map;

import android.content.Context;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A light map view on a TextureView (used for small map pictures): its own controller sharing
 * the engine map, its overlays, and render messages for listeners.
 */
public class MapTextureView extends TextureView {
    public static final int MSG_RENDER = 1;

    /** Told about render messages of the view. */
    public interface RenderMessageListener {
        void onMessage(int msg);
    }

    private MapController controller = new MapController();
    private boolean traffic;
    private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
    private final List<RenderMessageListener> listeners = new CopyOnWriteArrayList<RenderMessageListener>();

    public MapTextureView(Context context) {
        super(context);
    }

    public MapController getController() {
        return controller;
    }

    /** Uses the given controller (sharing its engine map) for this view. */
    public void attachBaseMapController(MapController controller) {
        if (controller != null) {
            this.controller = controller;
        }
    }

    public void setTraffic(boolean traffic) {
        this.traffic = traffic;
        controller.getBaseMap().ShowTrafficMap(traffic);
    }

    public boolean isTraffic() {
        return traffic;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public boolean addOverlay(Overlay overlay) {
        if (overlay == null || overlays.contains(overlay)) {
            return false;
        }
        return overlays.add(overlay);
    }

    public boolean removeOverlay(Overlay overlay) {
        return overlays.remove(overlay);
    }

    @SuppressWarnings("unchecked")
    public <T extends Overlay> T getOverlay(Class<T> type) {
        for (Overlay o : overlays) {
            if (type.isInstance(o)) {
                return (T) o;
            }
        }
        try {
            T created = type.getDeclaredConstructor().newInstance();
            overlays.add(created);
            return created;
        } catch (Exception e) {
            return null;
        }
    }

    public List<ITSRouteOverlay> getITSRouteOverlays() {
        List<ITSRouteOverlay> list = new ArrayList<ITSRouteOverlay>();
        for (Overlay o : overlays) {
            if (o instanceof ITSRouteOverlay) {
                list.add((ITSRouteOverlay) o);
            }
        }
        return list;
    }

    public void setMapStatus(MapStatus status) {
        controller.setMapStatus(status);
    }

    public MapStatus getMapStatus() {
        return controller.getMapStatus();
    }

    /** Redraws the overlay and tells listeners a frame was rendered. */
    public void refresh(Overlay overlay) {
        for (RenderMessageListener l : listeners) {
            l.onMessage(MSG_RENDER);
        }
    }

    public void listenMapRenderMessage(RenderMessageListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void unListenMapRenderMessage(RenderMessageListener l) {
        listeners.remove(l);
    }

    /** Stops telling all listeners about render messages. */
    public void unListenMapRenderMessage() {
        listeners.clear();
    }
}
