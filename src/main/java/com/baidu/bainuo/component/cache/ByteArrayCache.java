package com.baidu.bainuo.component.cache;

/**
 * 字节数组缓存接口<br>
 *      key为用来唯一识别资源的字符串<br>
 *      value为存储的byte[]内容
 */
public interface ByteArrayCache {

    /**
     * 获取缓存大小
     * @return 缓存大小
     */
    public int size2();

    /**
     * 设置缓存
     * @param key key对象, 唯一识别标识
     * @param value value对象, 图片的二进制内容
     */
    public void put2(String key, byte[] value);

    /**
     * 获取对应Key的value
     * @param key key对象
     * @return value对象
     */
    public byte[] get2(String key);

    /**
     * 删除指定的key对应obj
     * @param key key对象
     */
    public void remove2(String key);
}
