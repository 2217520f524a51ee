package com.baidu.mecp.business.impl.search.param;

import com.baidu.mecp.business.framework.IParam;

/**
 * 关键字检索的参数：关键字与页码
 */
public class OneSearchParam implements IParam {
    private String keyword;
    private int pn;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPn() {
        return pn;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }
}
