/*
 * An image request whose cache key is derived from its url and kept after the first computation.
 * ImageCache uses that key for memory entries, disk file names and table rows, and it compares
 * sourceUrl before sending webp size statistics.
 */
package com.baidu.bainuo.component.cache;

import com.baidu.bainuo.component.util.FileUtils;
import com.baidu.tuan.core.dataservice.http.impl.BasicHttpRequest;

import java.util.regex.Pattern;

/**
 * 图片请求实体, 扩展该类内容来拓展请求信息
 */
public class ImageRequest extends BasicHttpRequest {

    private final static String TAG = ImageRequest.class.getSimpleName();
    private String url;
    private String sourceUrl;
    private String cacheKey;

    /** CDN主机名匹配 */
    private static Pattern CDN_HOST_PATTERN = Pattern.compile("^cdn0[0-3]\\.baidu-img\\.cn$");

    public final String getSourceUrl () {
        return this.sourceUrl;
    }

    /**
     * 获取缓存Key, 由url计算并缓存
     * @return 缓存Key
     */
    public final String getCacheKey () {
        // Hashes the url's bytes in the platform default charset and keeps the result. While url
        // is null this returns null, and the check runs again on each call.
        if (this.cacheKey == null && this.url != null) {
            cacheKey = FileUtils.hash(this.url.getBytes());
        }
        return cacheKey;
    }

    protected ImageRequest () {
        super(null, null, null);
    }

}
