/*
 * Keeps the raw URL and, on execute, passes its common params and source, both parsed by
 * EntryUtils, to PanoShareParser.dispatchPano; every URL is accepted.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.PanoShareParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

public class StreetScapeApiCommand extends ApiCommand{

    /**
     * Raw URL, kept as is; it is parsed only when execute runs.
     */
    private String url;

    public StreetScapeApiCommand(String aUrl){
        this.url = aUrl;
    }

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    public void execute(OpenApiController controller) {
        PanoShareParser streetScapeParser = new PanoShareParser(controller);
        streetScapeParser.dispatchPano(EntryUtils.parseComParams(url), EntryUtils.parseSource(url));
    }
}
