/*
 * Holds one second-level filter option: its display name, its own request parameter, and the value
 * it contributes when its category has a share key.
 */
package com.baidu.mapframework.place;

public class TabFilterItemPrimarySub {
    /**
     * 二级显示名称
     */
    public String n;
    public String sk;
    /**
     * 二级查询url使用的请求key
     */
    public String kv;
    
    public String shareKeyValue;
    /**
     * 项目的描述，通常注明规则，比如：最多选5家
     */
    public String i;

    public TabFilterItemPrimarySub(String n, String sk, String kv,
            String i, String shareKeyValue) {
        this.n = n;
        this.sk = sk;
        this.kv = kv;
        this.i = i;
        this.shareKeyValue=shareKeyValue;
    }
}
