/*
 * Maps server error codes 1 to 36 to their string resource IDs. ResponseErrorParser.getErrorResId
 * calls it for every code below 1001, including 0 and negative values, so codes with no case share
 * one fallback message.
 */
package com.pelrelin.app.connection;

import com.pelrelin.app.R;

public final class ServerErrorMapper {

    /**
     * Each case returns directly, so no case falls through into the next one.
     */
    public static int getServerErrorMessageId(int error){
        switch(error){
            case 1:
                return R.string.error_server_parameter_required;
            case 2:
                return R.string.error_server_username_already_used;
            case 3:
                return R.string.error_server_username_not_exist;
            case 4:
                return R.string.error_server_user_id_not_exist;
            case 5:
                return R.string.error_server_not_owner;
            // 6 is also the code getResponseError returns when the status is not 200 or reading
            // the body fails.
            case 6:
                return R.string.error_server_unknown;
            case 7:
                return R.string.error_server_resource_not_exist;
            case 8:
                return R.string.error_server_both_email_phonenumber_empty;
            case 9:
                return R.string.error_server_username_or_password_not_match;
            case 10:
                return R.string.error_server_session_expired;
            case 11:
                return R.string.error_server_mail_resetpassword;
            case 12:
                return R.string.error_server_resource_bind_full;
            case 13:
                return R.string.error_server_resource_already_bind;
            case 14:
                return R.string.error_server_unknown_waring_format;
            case 15:
                return R.string.error_server_unknown_command;
            case 16:
                return R.string.error_server_resource_not_confirmed;
            case 17:
                return R.string.error_server_dateformat;
            case 18:
                return R.string.error_server_url;
            case 19:
                return R.string.error_server_url_no_user_info;
            case 20:
                return R.string.error_server_resource_offline;
            case 21:
                return R.string.error_server_no_resource;
            case 22:
                return R.string.error_server_send_message;
            case 23:
                return R.string.error_server_response_content;
            case 24:
                return R.string.error_server_response_timeout;
            case 25:
                return R.string.error_server_send_file;
            case 26:
                return R.string.error_server_captcha_validation;
            case 27:
                return R.string.error_server_email_not_verifyed;
            case 28:
                return R.string.error_server_send_mail;
            case 29:
                return R.string.error_server_email_already_verifyed;
            case 30:
                return R.string.error_server_key_invalid;
            case 31:
                return R.string.error_server_resource_not_owner;
            case 32:
                return R.string.error_server_share_not_exist;
            case 33:
                return R.string.error_server_share_not_owner;
            case 34:
                return R.string.error_server_resource_name_too_long;
            case 35:
                return R.string.error_server_resource_jid_not_match;
            case 36:
                return R.string.error_server_reg_pc_client_serial_no_faild;
        }
        // Reached for 0, negative codes and anything from 37 to 1000; for example an empty reply
        // gives code 0 in getErrorCode and ends here.
        return R.string.alt_responce_timeout;
    }
}
