package com.baidu.baidumaps.common.util;

import android.net.Uri;
import android.os.Build;

import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * Address of the user error-report pages and the device facts posted with them.
 */
public class ReportUrlUtil {
    /** Report pages are REPORT_URL_PREFIX + kind + "?" + parameters. */
    public static final String REPORT_URL_PREFIX = UrlProviderFactory.getUrlProvider().getUserCtErrRepUrl();

    private ReportUrlUtil() {
    }

    /** "cuid=..&os=android&sv=..&mb=..&ov=.." for the report page's POST. */
    public static String getPostData() {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("cuid", SysOSAPIv2.getInstance().getCuid());
        builder.appendQueryParameter("os", "android");
        builder.appendQueryParameter("sv", SysOSAPIv2.getInstance().getVersionName());
        builder.appendQueryParameter("mb", Build.MODEL);
        builder.appendQueryParameter("ov", SysOSAPIv2.getInstance().getOSVersion());
        String query = builder.build().getEncodedQuery();
        return query == null ? "" : query;
    }
}
