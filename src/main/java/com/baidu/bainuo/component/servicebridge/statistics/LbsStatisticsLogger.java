/*
 * Main-process statistics service that reuses CompMajorStatisticsService but sends logs to the
 * stat server's "/lbslogger/nuo/log" path. getLogUrl rebuilds that URL from ServiceManager on each
 * call, and the owning provider is kept in a field.
 */
package com.baidu.bainuo.component.servicebridge.statistics;

import android.content.Context;

import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;

class LbsStatisticsLogger extends CompMajorStatisticsService {
    final StatisticsServiceProvider provider;

    LbsStatisticsLogger(StatisticsServiceProvider owner, Context context, String cookiePrefix, BasicParamsCreator paramsCreator) {
        super(context, cookiePrefix, paramsCreator);
        provider = owner;

    }

    @Override
    protected String getLogUrl() {
        return (new StringBuilder())
                .append(ServiceManager.getStatServerUrl())
                .append("/lbslogger/nuo/log")
                .toString();
    }
}
