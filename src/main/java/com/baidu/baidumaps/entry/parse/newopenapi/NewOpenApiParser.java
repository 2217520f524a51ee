package com.baidu.baidumaps.entry.parse.newopenapi;

/**
 * Open-API URL parser used by pages that open a map URL they built themselves (for example a
 * trip's route). It is the URL handler under the name those pages use.
 */
public class NewOpenApiParser extends OpenApiUrlHandler {

    public NewOpenApiParser(OpenApiController controller) {
        super(controller);
    }

    public void parse(String url) {
        handleUrl(url);
    }
}
