package com.baidu.tuan.core.dataservice.mapi;

import com.baidu.tuan.core.dataservice.DataService;

public interface MApiService extends DataService<MApiRequest, MApiResponse> {
}
