package com.baidu.mecp.business.impl.search.param;

import com.baidu.mecp.business.framework.IParam;

/**
 * 联想词检索的参数
 */
public class SuggestSearchParam implements IParam {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
