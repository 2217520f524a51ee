/*
 * Turns a route-book URL into a target page and its arguments. getPageClass picks the page from
 * "jump", and createBundle packs sid, name and type for it.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baiduwalknavi.routebook.page.RBClassicDetailPage;
import com.baidu.baiduwalknavi.routebook.page.RBMyRouteDetailPage;
import com.baidu.baiduwalknavi.routebook.page.RouteBookPage;
import com.baidu.mapframework.app.fpstack.BasePage;

public class RouteBookParams extends BaseUrlParams {

    /**
     * Field initializers run after super(aUrl), so params already holds the parsed query.
     */
    private String sid = params.get("sid");
    private String name = params.get("name");
    private int type;
    private String jump; //mainlist 跳转到列表页面  classic 跳转到线路详情页   默认跳转到我的经典列表


    public String parseCustomParams() {
        return sid;

    }

    public String getJump(){
        return  jump;
    }

    public RouteBookParams(String aUrl) {
        super(aUrl);
        try {
            // Any failure, such as a missing or non-numeric type, stores -1; for example, "3"
            // gives 3 and an absent value gives -1.
            type = Integer.valueOf(params.get("type"));
        } catch (Exception e) {
            type = -1;
        }

        jump = params.get("jump");

    }

    public Class<? extends BasePage> getPageClass() {
        // jump matches case-insensitively, so "Classic" also opens RBClassicDetailPage. A null,
        // empty or unknown value opens RBMyRouteDetailPage.
        if(!TextUtils.isEmpty(jump)){
            if(jump.equalsIgnoreCase("classic")){
                return RBClassicDetailPage.class;
            }else if(jump.equalsIgnoreCase("mainlist")){
                return RouteBookPage.class;
            }
        }
        //默认跳转到我的经典列表
        return RBMyRouteDetailPage.class;
    }

    public Bundle createBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("rb_sid_key", sid);
        // sid and type are always put, with sid put even when null; name is put only when
        // non-empty.
        if (!TextUtils.isEmpty(name)) {
            bundle.putString("rb_name_key", name);
        }
        bundle.putInt("rb_type_key", type);
        return bundle;
    }

    public String getSid() {
        return sid;
    }
}
