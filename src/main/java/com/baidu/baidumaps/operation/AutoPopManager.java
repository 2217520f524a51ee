/*
 * Shared switch for the automatic H5 pop layer: triggerAutoPop either posts an
 * OperatePopLayerEvent carrying OperationManager's H5 URL on BMEventBus, or, when auto pop is
 * disabled or no URL is available, sets popAllowed to false, where it stays until setPopAllowed
 * changes it.
 */
package com.baidu.baidumaps.operation;

import com.baidu.mapframework.common.beans.map.OperatePopLayerEvent;
import com.baidu.platform.comapi.util.BMEventBus;

public class AutoPopManager {

  public static final String AUTO_POP_TAG = "auto_pop";

  private boolean popAllowed = true;
  private boolean autoPopEnabled = true;

  public static AutoPopManager getInstance() {
    return AutoPopHolder.INSTANCE;
  }

  private static class AutoPopHolder {
    static final AutoPopManager INSTANCE = new AutoPopManager();
  }

  private AutoPopManager() {
  }

  public void triggerAutoPop() {
    // getH5Url is called twice, and each call re-checks the shown flag and the time window.
    if(autoPopEnabled && !"".equals(OperationManager.getInstance().getH5Url())) {
      String url = OperationManager.getInstance().getH5Url();
      OperatePopLayerEvent event = new OperatePopLayerEvent();
      event.url = url;
      event.mShowH5 = true;
      BMEventBus.getInstance().post(event);
    } else {
      this.popAllowed = false;
    }
  }

  public boolean isPopAllowed() {
    return this.popAllowed;
  }

  public void setPopAllowed(boolean b) {
    this.popAllowed = b;
  }

  public void setAutoPopEnabled(boolean enableAutoPop) {
    autoPopEnabled = enableAutoPop;
  }
}
