package com.baidu.bainuo.component.service;

import android.content.Context;

import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

/**
 * 组件使用的MApi服务基类，子类决定结果的解析与错误信息的读取
 */
public abstract class BaseMApiService extends DefaultMApiService {

    public BaseMApiService(Context context, String mApiUrl, BasicParamsCreator paramsCreator,
                           StatisticsService stat) {
        super(context, mApiUrl, paramsCreator, stat);
    }
}
