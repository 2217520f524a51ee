/*
 * Event carrying an int code, an object and a Bundle; post2 posts one holding only the code, with
 * obj and bundle null, to EventBus's default bus.
 */
package com.baidu.baidumaps.route;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

public class RouteMessage {
  public int what;
  public Object obj;
  
  private Bundle bundle;
  
  public RouteMessage() {
  }
  
  public void setBundle(Bundle extras) {
	  this.bundle = extras;
  }
  
  public Bundle getBundle() {
	  return this.bundle;
  }
  
  
  public static void post2(int what) {
	  RouteMessage message = new RouteMessage();
	  message.what = what;
	  EventBus.getDefault().post(message);
  }

}
