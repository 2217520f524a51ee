/*
 * Wraps a page callback for an asynchronous service. When the result arrives, ReportingProvider
 * first reports it with the time elapsed since the call started, and then the page callback runs.
 */
package com.baidu.bainuo.component.provider.proxy;

import android.os.SystemClock;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

final class ReportingCallback implements Service2.ServiceCallback {

  final ReportingProvider provider;

  final Component request;

  final String pageName;

  final String name;

  /**
   * Taken from SystemClock.elapsedRealtime() at execution start, so the reported duration is
   * unaffected by wall-clock changes.
   */
  final long startTime;

  final Service2.ServiceCallback callback;

  ReportingCallback(ReportingProvider provider, Component request, String pageName, String name, long startTime, Service2.ServiceCallback callback) {

    this.provider = provider;
    this.request = request;
    this.pageName = pageName;
    this.name = name;
    this.startTime = startTime;
    this.callback = callback;
  }

  @Override
  public void onResult(ServiceResult result) {
    provider.reportEvent(this.request, this.pageName, this.name, result, SystemClock.elapsedRealtime() - this.startTime);

    callback.onResult(result);
  }
}
