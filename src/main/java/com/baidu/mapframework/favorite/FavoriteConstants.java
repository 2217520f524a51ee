/*
 * Holds the constants for favorite sync. They cover the message id that sync results arrive under,
 * the keys for engine request parameters, switch values, upload settings, action names, and state
 * and result codes. FavoriteSyncManager reads MSG_WHAT_SYNC, PARAM_BUSINESS and the result codes
 * when it talks to the sync engine.
 */
package com.baidu.mapframework.favorite;

public class FavoriteConstants {

    /**
     * FavoriteSyncManager registers its handler with MessageProxy under this what, and its handler
     * only reacts to messages carrying it.
     */
    public static final int MSG_WHAT_SYNC = 0x020C;

    /**
     * FavoriteSyncManager puts PARAM_BUSINESS with the value 2 into every bundle or JSON it hands
     * to the engine, and its handler drops messages whose arg1 is not 2.
     */
    public static class SyncParamKeys {
        // BusinessFields
        public static final String PARAM_BUSINESS = "business";
        public static final String PARAM_AUTOSYNC = "autosync";
        public static final String PARAM_INTERVAL = "interval";
        public static final String PARAM_SYNC_NOW = "syncnow";
        public static final String PARAM_GET_COUNT = "getcount";
    }

    /**
     * setBusinessInfo sends SWITCH_OFF as the autosync value.
     */
    public static class SwitchValues {
        public static final int SWITCH_OFF = 0x0;
        public static final int SWITCH_ON = 0x1;
    }

    public static class FootprintUploadConfig {
        /**
         * The json and sync_pipe query flags in this URL have the same values as UPLOAD_JSON_FLAG
         * and UPLOAD_PIPE_FLAG below.
         */
        public static final String FOOTPRINT_UPLOAD_URL = "http://client.map.example/footprint/upload.php?type=file"
                + "&json=1"
                + "&sync_pipe=1";

        public static final int UPLOAD_MODE = 2;
        public static final int UPLOAD_JSON_FLAG = 1;
        public static final int UPLOAD_PIPE_FLAG = 1;
    }

    public static class ActionNames {
        public static final String ACTION_ADD = "add";
        public static final String ACTION_DELETE = "del";
        public static final String ACTION_MODIFY = "modify";
        public static final String ACTION_GET = "get";
    }

    public static class StateCodes {
        public static final int STATE_SYNC_START = 0x0064;
        public static final int STATE_SYNC_PROGRESS = 0x0065;
        public static final int STATE_SYNC_DONE = 0x0066;
        public static final int STATE_SYNC_FAILED = 0x0067;
    }

    /**
     * These arrive as msg.arg2 on MSG_WHAT_SYNC messages, and the handler acts only on RESULT_OK,
     * RESULT_FINISH, RESULT_LOGIN_REQUIRED and RESULT_ERROR. Any other code falls through the
     * switch with no effect.
     */
    public static class ResultCodes {
        public static final int RESULT_OK = 0x0;
        public static final int RESULT_ERROR = 0x07D0;

        public static final int RESULT_ADD = 0x0001;
        public static final int RESULT_DELETE = 0x2;
        public static final int RESULT_MODIFY = 0x3;
        public static final int RESULT_GET = 0x4;
        public static final int RESULT_UPLOAD = 0x5;
        public static final int RESULT_DOWNLOAD = 0x6;
        public static final int RESULT_SYNC = 0x7;

        public static final int RESULT_LOGIN_REQUIRED = 0xf;
        public static final int RESULT_RETRY = 0x10;

        /**
         * On RESULT_FINISH the handler queues one more sync pass and then the finish task, which
         * reloads favorites and ends the syncing state.
         */
        public static final int RESULT_FINISH = 0x64;
        public static final int RESULT_FINISH_PARTIAL = 0x65;

        public static final int RESULT_NET_ERROR = 0x7D1;
        public static final int RESULT_TIMEOUT = 0x7D2;
    }
}
