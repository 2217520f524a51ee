/*
 * Turns numeric search error codes into short Chinese messages for the user, and keeps a small
 * debug log of recent errors. getErrInfo picks a family from the code's leading digit and hands
 * off to one of three decoders. Each decoder matches either the whole code or its trailing digits.
 * saveErrorDetailDebug is separate: it rewrites a text file in the output directory, appending one
 * JSON entry per call.
 */
package com.baidu.mapframework.provider.search.util;

import com.baidu.mapframework.commonlib.utils.IOUitls;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误信息工具类
 */
public class ErrNoUtil {

    private static final String ERROR_FILE_NAME = "searchError.txt";


    /**
     * Dispatches on the leading digit of a nine-digit code. For example, 211001004 / 100000000 = 2
     * goes to the network decoder. Codes below 100000000, negative codes, and codes of 400000000
     * or more give 0 or a value above 3, so they get the generic no-results message.
     */
    public static String getErrInfo(int errNo) {
        String errorInfo ="";
        int type = errNo / 100000000;
        switch (type) {
            case 1:
                errorInfo = getServerErrorInfo(errNo);
                break;
            case 2:
                errorInfo = getNetworkErrorInfo(errNo);
                break;
            case 3:
                errorInfo = getUpperError(errNo);
                break;
            default:
                errorInfo = "未搜索到结果";
                break;

        }

        return errorInfo;
    }

    /**
     * Exact server codes are matched first. Only codes not listed there reach the digit-based
     * rules in the default branch.
     */
    private static String getServerErrorInfo(int errNo){
        String errorInfo ="";

        switch (errNo){
            case 111100001:
                errorInfo = "距离太近，建议步行前往";
                break;
            case 111100005:
                errorInfo ="暂不支持该区域";
                break;
            case 111100006:
            case 111110003:
            case 111110002:
                errorInfo ="未搜索到结果";
                break;
            case 111190002:
            case 111290001:
                errorInfo ="请求服务失败";
                break;
            case 111100100:
            case 111190001:
                errorInfo ="服务异常，请稍后重试";
                break;
            case 111110902:
                errorInfo ="未找到合理的公交方案";
                break;
            default:
                // Takes the first three digits of the code. For example, 113031162 / 1000000 = 113
                // and 113031162 % 100000 = 31162, which gives the indoor-route message.
                int firstNum = errNo / 1000000;
                if(firstNum == 113 || firstNum == 114){
                    int lastFiveNum = errNo % 100000;
                    switch (lastFiveNum) {
                        case 20000:
                        case 21000:
                        case 30000:
                        case 31000:
                        case 31010:
                        case 11100:
                        case 11110:
                        case 11111:
                            errorInfo = "请求服务失败";
                            break;
                        case 31162:
                            errorInfo = "此处不支持室内路线规划";
                            break;
                        case 31100:
                        case 31101:
                        case 31102:
                        case 31110:
                        case 31140:
                        case 31150:
                        case 10000:
                        case 11000:
                            errorInfo = "服务异常，请稍后重试";
                            break;
                        case 33190:
                            errorInfo = "暂不支持该区域";
                            break;
                        default:
                            errorInfo = "未搜索到结果";
                            break;
                    }
                }else{
                    // Other server families are decoded from the last five digits only. For
                    // example, 112000403 gives 403, the request-failed message; unknown values
                    // fall back to no results.
                    int num = errNo % 100000;
                    LogUtil2.e("ErrorNo", "后几位: " + num);
                    switch (num){
                        case 403:
                            errorInfo = "请求服务失败";
                            break;
                        case 90001:
                            errorInfo = "未搜索到结果";
                            break;
                        case 500:
                        case 600:
                            errorInfo = "服务异常，请稍后重试";
                            break;
                        default:
                            errorInfo = "未搜索到结果";
                            break;
                    }
                }
                break;
        }
        return errorInfo;
    }

    private static String getNetworkErrorInfo(int errNo) {
        String errorInfo ="";
        // Uses the last six digits. For example, 201001011 % 1000000 = 1011, which gives the
        // timeout message.
        int num = errNo % 1000000;
        LogUtil2.e("ErrorNo", "后几位: " + num);
        switch (num){
            case 1004:
            case 1005:
            case 1006:
            case 1007:
                errorInfo = "网络无法连接";
                break;
            case 1008:
            case 1009:
                errorInfo = "网络传输异常";
                break;
            case 1020:
            case 1021:
            case 1030:
                errorInfo = "数据解析失败";
                break;
            case 1011:
            case 1012:
            case 1013:
            case 1014:
            case 1017:
                errorInfo = "网络连接超时，请稍后重试";
                break;
            // These codes share the default branch, so any unlisted network code gets the same
            // check-network-settings message.
            case 1015:
            case 1016:
            case 1040:
            case 1041:
            default:
                errorInfo = "网络连接失败，请检查网络设置";
                break;
        }
        return errorInfo;
    }

    /**
     * Public, so it can be called directly as well as through getErrInfo for type-3 codes. Only
     * trailing values 1, 2 and 10 map to the parse-failure message.
     */
    public static String getUpperError(int errNo) {
        String uiMsg = "";
        int num = errNo % 1000000;
        LogUtil2.e("ErrorNo", "后几位: " + num);
        switch (num){
            case 1:
            case 2:
            case 10:
                uiMsg = "数据解析失败";
                break;
            default:
                uiMsg = "未搜索到结果";
                break;

        }
        return uiMsg;
    }

    //存储最近10条错误记录，测试用
    public static void saveErrorDetailDebug(int error, int requestId) {
        // The file sits in the platform output directory; no separate path setting is used.
        File errorFile = new File(SysOSAPIv2.getInstance().getOutputDirPath() + "/" + ERROR_FILE_NAME);
        try {
            String log = "";
            if (errorFile.exists()) {
                log = IOUitls.readFile(errorFile, "utf8");
                String[] logs = log.split("_\\u0024_");
                if (logs.length >= 10) {
                    // When the split gives ten or more pieces, the first piece and the three
                    // separator characters after it are removed before the new entry is appended.
                    log = log.substring(logs[0].length() + 3, log.length());
                }
            } else {
                try {
                    // If creating the file fails, the error is ignored and the write below is
                    // still attempted.
                    errorFile.createNewFile();
                } catch (IOException e) {
                }
            }

            JSONObject errorLog = new JSONObject();
            try {
                // The detail combines the code with the request description that SearchResolver
                // keeps for this request id. If that part fails, the entry is written with
                // whatever fields were set.
                errorLog.put("detail", "错误码: " + "(" + error + ")" + "\n" + SearchResolver.getInstance().getRequestInfo(requestId));
                errorLog.put("time", new Date().toLocaleString());
            } catch (JSONException e) {
            }
            // The whole file is rewritten with the kept log plus a new separator and JSON entry.
            // Any exception in the method is swallowed, so callers are never told the logging
            // failed.
            IOUitls.writeToFile(errorFile, log + "_$_" + errorLog.toString(), "utf-8");
        } catch (Exception ex) {
        }
    }
}
