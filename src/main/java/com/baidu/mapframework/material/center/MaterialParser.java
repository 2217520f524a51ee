/*
 * Converts a material-center search result into MaterialModel objects. parseResult accepts either
 * a protobuf list result, whose second element holds the payload, or a single protobuf result, and
 * unwraps a MaterialSdk message from it. Only a response with error code 0 and data content yields
 * models. When the response has its basic version, that version is written to GlobalConfig as a
 * side effect. toMaterialModels fills defaults for absent optional fields so that MaterialModel's
 * checks can treat those fields as unset.
 */
package com.baidu.mapframework.material.center;

import com.baidu.entity.pb.MaterialSdk;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.material.model.MaterialModel;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufListResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufResult;
import com.google.protobuf.micro.MessageMicro;

import java.util.ArrayList;
import java.util.List;

public class MaterialParser {

    /**
     * Returns null for a null result, an unrecognized result type, a non-MaterialSdk payload, a
     * nonzero error or missing data content. An empty material list gives an empty list, not null.
     */
    public List<MaterialModel> parseResult(AbstractSearchResult result) throws Exception {
        List<MaterialModel> models = null;
        if (result != null) {
            MaterialSdk sdkResponse = null;
            if (result instanceof ProtobufListResult) {
                sdkResponse = extractResponse((ProtobufListResult) result);
            } else if (result instanceof ProtobufResult) {
                sdkResponse = extractResponse((ProtobufResult) result);
            }
            if (sdkResponse != null) {
                if (sdkResponse.getDataResult().getError() == 0
                        && sdkResponse.hasDataContent()) {

                    if(sdkResponse.getDataContent().hasBasic()) {
                        // The version is saved before conversion, and it is saved even when the
                        // material list turns out empty.
                        String version = String.valueOf(sdkResponse.getDataContent().getBasic().getVer());
                        GlobalConfig config = GlobalConfig.getInstance();
                        config.setMsdkVer(version);
                    }
                    models = toMaterialModels(sdkResponse.getDataContent().getListList());
                }
            }
        }
        return models;
    }

    /**
     * Needs at least two elements and reads index 1, so zero or one element gives null. The
     * element is wrapped in a ProtobufResult with the same request id and cc type so that the
     * single-result overload does the type check. An element that is not a MessageMicro throws
     * ClassCastException.
     */
    public static MaterialSdk extractResponse(ProtobufListResult result) {
        MaterialSdk response = null;
        List<?> results = result.getResult();
        if (results.size() > 1)
        {
            ProtobufResult pbResult = new ProtobufResult(result.getRequestId(),
                    result.resultCcType,
                    (MessageMicro) results.get(1)); //the pb data is second element
            response = extractResponse(pbResult);
        }
        return response;
    }

    public static MaterialSdk extractResponse(ProtobufResult result) {
        MaterialSdk response = null;
        MessageMicro microResult = result.getResult();
        // A null payload or one that is not a MaterialSdk gives null.
        if (microResult != null && microResult instanceof MaterialSdk) {
            response = (MaterialSdk) microResult;
        }
        return response;
    }

    /**
     * Maps each protobuf material, in order, into a new model. materialId and content are copied
     * without presence checks.
     */
    private static List<MaterialModel> toMaterialModels(List<MaterialSdk.Material> materials) {
        List<MaterialModel> models = new ArrayList<>();
        for (MaterialSdk.Material material : materials) {
            MaterialModel model = new MaterialModel();
            model.materialId = material.getMaterialId();
            model.content = material.getContent();

            if (material.hasPkgId()) {
                model.packageId = material.getPkgId();
            } else {
                model.packageId = "";
            }

            if (material.hasContainerId()) {
                model.containerId = material.getContainerId();
            } else {
                model.containerId = "";
            }

            if (material.hasPriority()) {
                model.priority = material.getPriority();
            } else {
                // Integer.MIN_VALUE marks a missing priority, the lowest int value possible.
                model.priority = Integer.MIN_VALUE;
            }

            // Zero times mean unbounded. MaterialModel.isOutOfTimeRange ignores the window unless
            // both times are nonzero, and isExpired ignores a zero endTime.
            if (material.hasStartTime()) {
                model.startTime = material.getStartTime();
            } else {
                model.startTime = 0;
            }

            if (material.hasEndTime()) {
                model.endTime = material.getEndTime();
            } else {
                model.endTime = 0;
            }

            // The geofence is kept only when longitude, latitude and radius are all present and
            // the radius is not -1. Otherwise the center is zeroed and the radius set to -1, which
            // isAvailable treats as no location restriction because it only checks radius > 0. For
            // example, a radius of 300 keeps the fence, while a missing latitude drops it.
            if (material.hasGfLongitude() && material.hasGfLatitude() && material.hasGfRadius()) {
                if (material.getGfRadius() != -1) {
                    model.centerLongitude = material.getGfLongitude();
                    model.centerLatitude = material.getGfLatitude();
                    model.geoRadius = material.getGfRadius();
                } else {
                    model.centerLongitude = 0;
                    model.centerLatitude = 0;
                    model.geoRadius = -1;
                }
            } else {
                model.centerLongitude = 0;
                model.centerLatitude = 0;
                model.geoRadius = -1;
            }

            if (material.hasAction()) {
                model.action = material.getAction();
            } else {
                // A missing action defaults to 0; only 1 hides the material.
                model.action = 0;
            }

            models.add(model);
        }
        return models;
    }
}
