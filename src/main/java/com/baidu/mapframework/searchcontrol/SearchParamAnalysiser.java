package com.baidu.mapframework.searchcontrol;

import android.text.TextUtils;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.newsearch.params.OfflineableSearchParams;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import org.json.JSONObject;

/**
 * 检索参数分析：在线/离线参数的打包，以及读出请求所在的坐标
 */
public class SearchParamAnalysiser {

    /**
     * 请求所在的坐标（墨卡托），由 packOnlineSearchParams 填入
     */
    public int onlineLon;
    public int onlineLat;

    /**
     * 打包为在线检索参数，并读出请求的坐标
     */
    public void packOnlineSearchParams(SearchRequest request) {
        if (request == null) {
            return;
        }
        SearchParams params = request.getSearchParams();
        if (params instanceof OfflineableSearchParams) {
            ((OfflineableSearchParams) params).setOfflineSearch(false);
        }
        readLocation(params);
    }

    /**
     * 打包为离线检索参数
     *
     * @param isInternational 是否海外离线
     */
    public void packOfflineSearchParams(SearchRequest request, boolean isInternational) {
        if (request == null) {
            return;
        }
        SearchParams params = request.getSearchParams();
        if (params instanceof OfflineableSearchParams) {
            ((OfflineableSearchParams) params).setOfflineSearch(true);
        }
    }

    /**
     * 坐标取自 x/y、loc 或检索范围 b 的中心
     */
    private void readLocation(SearchParams params) {
        try {
            String json = params.formJsonData(UrlProviderFactory.getUrlProvider());
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONObject uriParam = new JSONObject(json).optJSONObject("uri_param");
            if (uriParam == null) {
                return;
            }
            if (uriParam.has("x") && uriParam.has("y")) {
                onlineLon = (int) uriParam.optDouble("x");
                onlineLat = (int) uriParam.optDouble("y");
                return;
            }
            double[] values = parseNumbers(uriParam.optString("loc"));
            if (values.length >= 2) {
                onlineLon = (int) values[0];
                onlineLat = (int) values[1];
                return;
            }
            values = parseNumbers(uriParam.optString("b"));
            if (values.length >= 4) {
                onlineLon = (int) ((values[0] + values[2]) / 2);
                onlineLat = (int) ((values[1] + values[3]) / 2);
            }
        } catch (Exception e) {
            // 无法解析时坐标保持不变
        }
    }

    private static double[] parseNumbers(String text) {
        if (TextUtils.isEmpty(text)) {
            return new double[0];
        }
        String[] parts = text.replaceAll("[()]", "").split("[,;]");
        double[] values = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                values[i] = Double.parseDouble(parts[i].trim());
            } catch (NumberFormatException e) {
                return new double[0];
            }
        }
        return values;
    }
}
