/*
 * Constants for user-center requests: query-parameter names, a request path, client identifiers
 * and int codes. URL_SCHEME and CLIENT_DOMAIN are read from the URL provider once, when the class
 * is initialized, so a later change of provider does not reach them.
 */
package com.baidu.baidumaps.ugc.usercenter.api;

import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

/**
 * 用户中心请求使用的url参数常量<br>
 */
public class UserCenterUrlParams {

    public static final String PARAM_FROM = "from";

    public static final String PARAM_SIGN = "sign";

    public static final String PARAM_BDUSS = "bduss";

    public static final String PARAM_QT = "qt";                                // 请求类型
    public static final String PHP_UI_PATH = "/phpui2/";                    // 请求路径
    public static final String PARAM_PB = "pb";                                // pb串
    public static final String PARAM_RP_FORMAT = "rp_format";                // 输出格式
    public static final String PARAM_LOC = "loc";                            // 坐标串
    public static final String PARAM_CITY = "c";                            // 城市id
    public static final String PARAM_CK_USER_PHONE = "ckuserphone";         // 是否需要鉴权

    public static final String URL_SCHEME = UrlProviderFactory.getUrlProvider().getScheme();
    public static final String CLIENT_NAME = "baidumapclient";
    public static final String CLIENT_DOMAIN = UrlProviderFactory.getUrlProvider().getClientDomain();

    /**
     * TYPE_ONE and TYPE_SECOND share the value 1, and RESULT_NONE and RESULT_DEFAULT share 0, so a
     * comparison by value cannot tell the members of each pair apart.
     */
    public final static int TYPE_ZERO = 0;

    public final static int TYPE_ONE = 1;

    public final static int RESULT_NONE = 0;

    public final static int TYPE_SECOND = 1;

    public final static int RESULT_DEFAULT = 0;

    public final static int TEMPLATE_ID_DEFAULT = 1002;
}
