package com.baidu.baidumaps.common.update;

/**
 * The offline map update notice under the name the tools page imports.
 */
public class LocalMapUpdateModel extends com.baidu.baidumaps.common.localmap.LocalMapUpdateModel {
}
