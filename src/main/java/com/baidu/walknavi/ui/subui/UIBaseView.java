/*
 * Base for sub-views: show() and hide() record the visible flag that isVisibility() reports, then
 * call the onShow/onHide hooks, which subclasses override to change their real views.
 */
package com.baidu.walknavi.ui.subui;

/**
 * 抽象的SUBUI基类
 * 
 */
public abstract class UIBaseView {

    private boolean mVisibility;
    
    public UIBaseView() {
        
    }
    
    public void show() {
        mVisibility = true;
        onShow();
    }
    
    public void hide() {
        mVisibility = false;
        onHide();
    }
    
    public boolean isVisibility() {
        return mVisibility;
    }
    
    public abstract void destory();
    
    protected void onShow(){
        
    }
    
    protected void onHide(){
        
    }
}
