/*
 * Turns device error codes into string resource IDs and pulls the errCode field out of a JSON
 * reply. ResponseErrorParser.getErrorResId sends it every code of 1001 and above.
 * getErrorMessageId logs each code and picks a message through one switch: several codes share a
 * message, and any code without a case gets the generic device server-error string.
 */
package com.pelrelin.app.connection;

import com.pelrelin.app.R;

import org.json.JSONException;
import org.json.JSONObject;

import share.system.Logger;

public class RemoteErrorMapper {
    private static Class TAG = RemoteErrorMapper.class;

    /**
     * 设备错误码对应的错误信息ID
     *
     * @param error 错误码
     * @return 错误信息ID，错误码为0时返回-1
     */
    public static int getErrorMessageId(int error) {
        // -1 means no message, and getErrorMessage then returns an empty string.
        int resultId = -1;
        Logger.log(TAG, "error code: " + error);
        // For example 1041 falls into the shared box-server-error group, while 1010, having no
        // case, gets error_remote_device_server_error.
        switch (error) {
            case 0:
                break;
            case 1001:
                resultId = R.string.error_remote_device_LoginFailed;
                break;
            case 1003:
                resultId = R.string.error_remote_device_NotExist;
                break;
            case 1004:
                resultId = R.string.error_remote_device_HasExisted;
                break;
            //设备未绑定
            case 1005:
                resultId = R.string.error_remote_device_box_not_bind;
                break;
            //不支持该命令
            case 1006:
                resultId = R.string.error_remote_device_NotSupported;
                break;
            case 1007:
                resultId = R.string.server_not_enough_space;
                break;
            //盘为只读模式
            case 1008:
                resultId = R.string.error_remote_device_DiskReadOnly;
                break;
            case 1009:
                resultId = R.string.error_remote_device_CreateThumbFailed;
                break;
            case 1023:
                resultId = R.string.error_remote_device_NotExistDisks;
                break;

            // 1028 and 1029 share one message. ResponseErrorParser also calls
            // LoginHelper.clearLoginState for these two codes.
            case 1028:
                resultId = R.string.alt_httpException;
                break;

            case 1029:
                resultId = R.string.alt_httpException;
                break;

            // 路径不在扫描目录中
            case 1032:
                resultId = R.string.error_remote_device_NotInScanPath;
                break;
            // These seven codes share the box-server-error message.
            case 1035:
            case 1041:
            case 1042:
            case 1044:
            case 1045:
            case 1048:
            case 1054:
                resultId = R.string.alt_box_server_error;
                break;

            case 1036:
                resultId = R.string.alt_cloud_access_token_expired;
                break;

            case 1037:
                resultId = R.string.error_remote_deivice_cloud_account_already_bind;
                break;

            case 1039:
                resultId = R.string.error_remote_deivice_baidu_storage_full;
                break;

            case 1047:
                resultId = R.string.error_remote_deivice_file_not_exist;
                break;

            // 盘未挂载
            case 1050:
                resultId = R.string.error_remote_disk_not_mount;
                break;

            case 1051:
                resultId = R.string.error_remote_device_not_bind;
                break;

            default:
                resultId = R.string.error_remote_device_server_error;
        }
        return resultId;
    }


    public static int parseErrorCode(String source) {
        // Returned when source is not JSON or lacks an integer errCode; because it is above 1001,
        // getErrorResId passes it to getErrorMessageId, whose default gives the generic
        // server-error string.
        int error = 268435455;
        try {
            JSONObject json = new JSONObject(source);
            // Reads errCode, not result. getErrorCode calls this only when errMsg is present.
            error = json.getInt("errCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return error;
    }
}
