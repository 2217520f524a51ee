/*
 * Statistics reporter whose overridden a() returns the stat server base URL plus a fixed logging
 * path. That address matches the log URL that ServiceManager passes to the constructor when it
 * creates the statistics service.
 */
package com.baidu.bainuo.component.service;

import android.content.Context;

import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;

final class LbsStatisticsReporter extends ServiceManager.StatisticsReporter {

    final ServiceManager serviceManager;

    LbsStatisticsReporter(ServiceManager serviceManager, final Context context,
                          final String log_url, final BasicParamsCreator basicParamsCreator) {
        super(context, log_url, basicParamsCreator);
        this.serviceManager = serviceManager;
    }

    @Override
    protected final String a() {
        return ServiceManager.getStatServerUrl() + "/lbslogger/nuo/log";
    }
}
