package com.baidu.platform.comapi.map;

/**
 * An overlay whose content the map engine draws from JSON data the Java side hands it. It keeps
 * the data, whether it is shown and whether it must be redrawn.
 */
public class InnerOverlay extends Overlay {
    protected String mJsonData = "";
    protected boolean mShow;
    protected boolean mDirty;
    protected int mFocus = -1;
    protected String mFocusUid;
    protected MapGLSurfaceView mMapView;

    public InnerOverlay() {
    }

    public InnerOverlay(int type) {
        mType = type;
    }

    public void setData(String json) {
        mJsonData = json == null ? "" : json;
        mDirty = true;
    }

    public String getData() {
        return mJsonData;
    }

    public void SetOverlayShow(boolean show) {
        mShow = show;
    }

    public boolean IsOverlayShow() {
        return mShow;
    }

    /** Asks the engine to redraw this layer from its current data. */
    public void UpdateOverlay() {
        mDirty = false;
        if (mMapView != null) {
            mMapView.refresh(this);
        }
    }

    public boolean isDirty() {
        return mDirty;
    }

    public void clear() {
        mJsonData = "";
        mDirty = true;
        UpdateOverlay();
    }

    public void setFocus(int index) {
        mFocus = index;
    }

    /** Focuses (or unfocuses) the item at index; unfocusing the focused item clears the focus. */
    public void setFocus(int index, boolean focus) {
        if (focus) {
            mFocus = index;
        } else if (mFocus == index) {
            mFocus = -1;
        }
        mDirty = true;
    }

    /** Focuses the item at index that belongs to the POI uid. */
    public void setFocus(int index, boolean focus, String uid) {
        setFocus(index, focus);
        mFocusUid = focus ? uid : (mFocus == -1 ? null : mFocusUid);
    }

    public int getFocus() {
        return mFocus;
    }

    void attach(MapGLSurfaceView view) {
        mMapView = view;
    }

    public void detach() {
        mMapView = null;
    }
}
