/*
 * Each construction overwrites a static field, so all readers see the most recently given type.
 */
package com.baidu.baidumaps.route.footbike.param;

public class TypeParam {
    public static int type = 0;

    public TypeParam(int type) {
        TypeParam.type = type;
    }
}
