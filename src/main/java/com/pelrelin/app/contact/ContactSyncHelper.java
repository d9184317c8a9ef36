package com.pelrelin.app.contact;

import android.content.Context;

import com.pelrelin.app.connection.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 功能：发送请求
 * 
 */
public class ContactSyncHelper
{

    private static final String LOG_TAG = ContactSyncHelper.class.getSimpleName();

    /**
     * These helpers only forward to HttpRequest. Return values and failures are whatever
     * HttpRequest gives.
     */
    public static int queryConnectionValue(Context context, String userId)
    {

        int result = HttpRequest.getContactCount(context, userId);
        return result;

    }

    public static List getClientList(Context context)
    {

        List result = HttpRequest.getContactAllFileList(context);

        return result;
    }

    public static void uploadFile(Context context, String action, String jid, long fileSize) throws UnsupportedEncodingException
    {

        HttpRequest.saveUrlToFileDefault(context, action, jid, "", fileSize, 1);
    }

    /**
     * jid comes before action here, the reverse of uploadFile.
     */
    public static void sendMessage(Context context, String jid, String action, String param)
    {
        HttpRequest.uploadContactFile(context, jid, action, param);

    }
}
