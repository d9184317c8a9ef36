/*
 * Static pass-throughs from contact sync callers to HttpRequest, each returning or throwing
 * exactly what its HttpRequest call does.
 */
package com.pelrelin.app.contact;

import android.content.Context;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

/**
 * 功能：发送请求
 * 
 */
public class ContactSyncHelper
{

    private static final String LOG_TAG = ContactSyncHelper.class.getSimpleName();

    public static int queryConnectionValue(Context context, String userId) throws IOException, HttpException, ApiException
    {

        return HttpRequest.getContactCount(context, userId);

    }

    public static List getClientList(Context context) throws IOException, HttpException, ApiException
    {

        return HttpRequest.getContactAllFileList(context);
    }

    public static void uploadFile(Context context, String action, String jid, long fileSize) throws IOException, HttpException, ApiException
    {

        // Calls HttpRequest.downloadFile with this method's context, action, jid and size, plus an
        // empty string as the fourth argument.
        HttpRequest.downloadFile(context, action, jid, "", fileSize);
    }

    public static void sendMessage(Context context, String jid, String action, String param) throws IOException, HttpException, ApiException
    {
        // Delegates to HttpRequest.uploadContactFile, passing jid before action, the reverse of
        // this method's own parameter order.
        HttpRequest.uploadContactFile(context, jid, action, param);

    }
}
