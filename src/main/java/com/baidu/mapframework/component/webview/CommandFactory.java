package com.baidu.mapframework.component.webview;

import android.text.TextUtils;

/**
 * 按命令名创建命令，未知命令为 null
 */
public final class CommandFactory {

    private CommandFactory() {
    }

    public static JsCommand create(String comId, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        switch (name) {
            case "dialPhone":
                return new DialPhoneCommand();
            case "entranceStatus":
                return new EntranceStatusCommand();
            case "openTieba":
                return new OpenTiebaCommand();
            case "placePhoto":
                return new PlacePhotoCommand();
            case "poiRating":
                return new PoiRatingCommand();
            case "rating":
                return new RatingCommand();
            case "sendForward":
                return new SendForwardCommand();
            case "sendParam":
                return new SendParamCommand();
            case "toast":
                return new ToastCommand();
            case "uploadPicture":
                return new UploadPictureCommand();
            default:
                return null;
        }
    }
}
