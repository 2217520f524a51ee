/*
 * Opens MapFramePage in CLEAN_MODE with a bundle whose type is particle_openapi and whose name
 * comes from the URL; the URL is accepted only when it carries a name.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.NameParams;

public class ParticleApiCommand extends ApiCommand{
    /**
     * Value written under the type key; it is public, so code reading the bundle can compare
     * against the same constant.
     */
    public static final String PARTICLE_TYPE = "particle_openapi";
    private NameParams apiModel;

    public ParticleApiCommand(String aUrl){
        apiModel = new NameParams(aUrl);
    }

    @Override
    public boolean canHandle() {
        return apiModel.hasName();
    }

    @Override
    public void execute(OpenApiController controller) {
        Bundle bundle = new Bundle();
        bundle.putString("type", PARTICLE_TYPE);
        bundle.putString("name", apiModel.name);
        PageHandler pageRedirector = new PageHandler(controller, EntryUtils.EntryMode.CLEAN_MODE);
        pageRedirector.openPage(MapFramePage.class, bundle);
    }
}
