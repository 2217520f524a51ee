/*
 * Defines the callback that trip-assistant pages implement to learn how a request ended. onResult
 * receives a SettingResult that carries a success flag, the RequestType naming which request
 * finished, and optionally the TaResponse body and a token.
 */
package com.baidu.baidumaps.ugc.travelassistant.view;

import com.baidu.entity.pb.TaResponse;

public interface SettingResultListener {
    abstract public void onResult(SettingResult result);

    /**
     * The success flag is set only at construction, while the request type, response and token can
     * be filled in afterwards through the setters.
     */
    static class SettingResult {
        boolean success;
        RequestType requestType;
        TaResponse response;
        private String token;

        /**
         * Leaves requestType null until setRequestType is called. A listener that switches on the
         * type, as TravelRemindSettingPage.onResult does, would throw a NullPointerException on
         * such a result.
         */
        public SettingResult(boolean isOk) {
            success = isOk;
        }

        public SettingResult(boolean isOk, RequestType reqType) {
            success = isOk;
            requestType = reqType;
        }

        public boolean isSuccess() {
            return success;
        }

        public RequestType getRequestType() {
            return requestType;
        }

        public void setRequestType(RequestType reqType) {
            requestType = reqType;
        }

        public TaResponse getResponse() {
            return response;
        }

        public void setResponse(TaResponse taResponse) {
            response = taResponse;
        }

        /**
         * A false here means no body was attached, whatever isSuccess says, so a caller should
         * check it before reading getResponse.
         */
        public boolean hasResponse() {
            return response != null;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * One value for each kind of request whose outcome is reported through onResult. A listener
     * picks out the values it cares about and ignores the rest.
     */
    static enum RequestType {
        REQ_LIST,
        REQ_OLD_LIST,
        REQ_EDIT_TRAVEL,
        REQ_ADD_TRAVEL,
        REQ_DELETE_TRAVEL,
        REQ_UPDATE_SETTING,
        REQ_LOAD_SETTING,
        REQ_UPDATE_TRIP_REMIND,
        REQ_ORDER_IMP_SETTING,
        REQ_UPDATE_ORDER_SETTING,
        REQ_FLIGHT_LIST,
        REQ_FLIGHT_DETAIL_LIST,
        REQ_FLIGHT_BY_NUMBER,
        REQ_ADD_PT_TRAVEL,
        REQ_FLIGHT_BY_SUG,
        REQ_TRAIN_LIST,
        REQ_TRAIN_TRIPS,
        REQ_SHARE_MSG,
        REQ_ADD_SHARE,
        REQ_DELETE_RECOMMEND,
        REQ_DRIVER_PAGE_SUG,
        REQ_SMS_TEMPLATE,
    }
}
