/*
 * Reads a device server's JSON reply and returns an error code, a string resource ID or a
 * localized message. getErrorCode takes result and, when errMsg is present, replaces it with
 * errCode through RemoteErrorMapper. getErrorResId sends codes below 1001 to ServerErrorMapper and
 * all others to RemoteErrorMapper, and getErrorMessage turns that ID into text. Codes 1028 and
 * 1029 also clear the login state.
 */
package com.pelrelin.app.connection;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import share.system.Logger;

/**
 * 设备服务器相应错误解析工具
 *
 */
public class ResponseErrorParser {
    private static Class TAG = ResponseErrorParser.class;

    //通过 Response 获得错误码
    public static int getResponseError(HttpResponse response) {
        // 6 is kept for non-200 responses and for any failure while reading; ServerErrorMapper
        // maps it to error_server_unknown.
        int error = 6;
        boolean isOK = response.getStatusLine().getStatusCode() == 200;
        if (isOK) {
            try {
                // The entity is read once, and getErrorCode reuses the same string.
                String json = EntityUtils.toString(response.getEntity());
                JSONObject jobj = new JSONObject(json);
                boolean result = jobj.getInt("result") == 1;
                if (result) {
                    // If result is 1 but errCode is missing, getInt throws before getErrorCode
                    // runs, so the method returns 6.
                    int errCode = jobj.getInt("errCode");
                    if (errCode == 1029
                            || errCode == 1028) {
                    com.pelrelin.common.LoginHelper.clearLoginState();
                    }
                }
                error = getErrorCode(json);
            } catch (Exception e) {
                Logger.log(TAG, e.getMessage());
            }
        }
        return error;
    }

    //通过 json 数据获得错误提示语
    public static String getErrorMessage(Context context, String json) {
        String message = "";
        if (json != null && context != null) {
            int resId = getErrorResId(json);
            if (resId != -1) {
                message = context.getString(resId);
            }
        }
        return message;
    }


    /**
     * 返回提示语 资源ID
     * @param json Json 数据
     * @return 提示语 资源ID
     */
    public static int getErrorResId(String json) {
        int resId = -1;
        if (json != null) {
            int error = getErrorCode(json);
            // Code 0 also goes this way, so an empty string or a result of 0 yields
            // ServerErrorMapper's fallback string rather than -1.
            if (error < 1001) {
                resId = ServerErrorMapper.getServerErrorMessageId(error);
            } else {
                resId = RemoteErrorMapper.getErrorMessageId(error);
            }
            if (error == 1029 || error == 1028) {
                com.pelrelin.common.LoginHelper.clearLoginState();
            }
        }
        return resId;
    }

    //通过 Json 获得错误码
    public static int getErrorCode(String json) {
        int error = 0;
        if (json != null && json.length() > 0) {
            Logger.log(TAG, "json: " + json);
            try {
                JSONObject jobj = new JSONObject(json);
                // Malformed JSON or a non-integer result is logged and leaves error at 0, the same
                // value as success.
                error = jobj.getInt("result");
                if (error == 0) {
                    return 0;
                }
                // isNull is true both for a missing errMsg and for a JSON null, and in either case
                // the result value is returned as it is.
                if (!jobj.isNull("errMsg")) {
                    error = RemoteErrorMapper.parseErrorCode(json);
                }
            } catch (JSONException e) {
                Logger.log(TAG, e.getMessage());
            }
        }
        return error;
    }
}
