/*
 * Fetches, caches and clears the account's bound device record, which lives in a static field
 * shared by all instances. loadEquipmentInfo calls ServerApi with the account uid and auth token
 * and checks the result code. It then maps the first data entry into an ItemRecord and saves it
 * through AppConstants. When a device is present, it also sets the hasbox preference, the web
 * message key and HttpRequest's base URL. loadCachedEquipment restores the record from
 * AppConstants without network. clearEquipment and unbindEquipment both drop the record, and
 * unbindEquipment also clears the saved copy.
 */
package com.pelrelin.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.account.store.AuthCallback;
import com.pelrelin.app.AppConstants;
import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.JsonParser;
import com.pelrelin.app.connection.ResponseErrorParser;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EquipmentManager
{
    /**
     * Static, so every EquipmentManager and both static accessors see the same record; null means
     * no device.
     */
    private static ItemRecord currentEquipment;
    private Context context;

    public EquipmentManager(Context context)
    {
        this.context = context;
    }

    /**
     * True while a record is held from one of the load calls.
     */
    public static boolean hasEquipment()
    {
        boolean flag;
        if(currentEquipment != null)
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * Returns the held record or null, and never triggers a load.
     */
    public static ItemRecord getEquipment()
    {
        ItemRecord itemrecord;
        if(currentEquipment != null)
            itemrecord = currentEquipment;
        else
            itemrecord = null;
        return itemrecord;
    }

    /**
     * Replaces the static record with the saved one. When nothing is saved, it clears the record
     * and returns null.
     */
    public final ItemRecord loadCachedEquipment()
    {
        ItemRecord itemrecord2;
        ItemRecord itemrecord = null;
        itemrecord2 = AppConstants.loadEquipment(context);
        if(itemrecord2 == null)
            currentEquipment = null;
        else {
            currentEquipment = itemrecord2;
            itemrecord = itemrecord2;
        }
        return itemrecord;
    }

    /**
     * Returns false when the response is empty. Returns true after a successful parse, whether or
     * not a device was listed. A non-zero result code throws ApiException carrying the server's
     * message and that code.
     */
    public final boolean loadEquipmentInfo()
        throws ApiException, JSONException, IOException
    {
        AccountHelper accounthelper;
        String s;
        String s1;
        String s2;
        boolean flag;
        boolean flag1;
        flag = false;
        flag1 = false;
        accounthelper = AccountHelper.getInstance(context);
        s = accounthelper.getAccountUid();
        s1 = accounthelper.getAuthToken((AuthCallback)null);
        s2 = ServerApi.fetchEquipmentInfo(context, s, s1);
        // Logs only the response length, or 0 when the response is null.
        Log.e("EquipmentPlus", (new StringBuilder("loadEquipmentInfo() jsonResult length ")).append(s2 == null ? 0 : s2.length()).toString());
        if(TextUtils.isEmpty(s2))
            return flag;
        JSONObject jsonobject;
        int i;
        JSONArray jsonarray;
        jsonobject = new JSONObject(s2);
        // For example, {"result":0,"data":[...]} continues, while any other result value becomes
        // the ApiException code.
        i = JsonParser.optInt(jsonobject, "result");
        if(i != 0)
            throw new ApiException(ResponseErrorParser.getErrorMessage(context, s2), i);
        // getJSONArray throws JSONException when data is absent, so a success response must
        // include it. An empty array clears the record instead.
        jsonarray = jsonobject.getJSONArray("data");
        if(jsonarray != null && jsonarray.length() > 0)
        {
            ItemRecord itemrecord = new ItemRecord();
            // Only the first entry is used; any further devices are ignored.
            JSONObject jsonobject1 = jsonarray.getJSONObject(0);
            // JSON keys go into ItemRecord fields with different names: id into type, name into
            // key, nickName into title, localPort into level and natPort into version.
            itemrecord.type = JsonParser.optInt(jsonobject1, "id");
            itemrecord.enabled = JsonParser.optBoolean(jsonobject1, "online");
            itemrecord.key = JsonParser.optString(jsonobject1, "name");
            itemrecord.title = JsonParser.optString(jsonobject1, "nickName");
            itemrecord.sortOrder = JsonParser.optInt(jsonobject1, "type");
            itemrecord.subtitle = JsonParser.optString(jsonobject1, "localIP");
            itemrecord.level = JsonParser.optInt(jsonobject1, "localPort");
            itemrecord.summary = JsonParser.optString(jsonobject1, "natIP");
            itemrecord.version = JsonParser.optInt(jsonobject1, "natPort");
            itemrecord.source = JsonParser.optString(jsonobject1, "versionCode");
            // Rounds the version up to a whole-number string; for example, "2.1" gives 3.0 and
            // then "3". Text that is not a number makes parseFloat throw NumberFormatException.
            itemrecord.owner = String.valueOf((int)Math.ceil(Float.parseFloat(JsonParser.optString(jsonobject1, "hardwareVersion"))));
            itemrecord.category = JsonParser.optString(jsonobject1, "status");
            // Saved before it becomes current, so loadCachedEquipment can return it later.
            AppConstants.saveEquipment(context, itemrecord);
            currentEquipment = itemrecord;
        } else
        {
            // When no device is listed, the static record is cleared, but the saved copy and the
            // hasbox flag are left as they were.
            currentEquipment = null;
        }
        flag1 = true;

        // Only a present device updates the hasbox flag, the web message key and the base URL.
        if(currentEquipment != null)
        {
            String s3 = AccountHelper.getInstance(context).getAccountUid();
            // The key is the device name, a dot, then the account uid; for example, name box1 and
            // uid 42 give box1.42.
            String s4 = (new StringBuilder(String.valueOf(currentEquipment.key))).append(".").append(s3).toString();
            context.getSharedPreferences("equipment_info", Context.MODE_PRIVATE).edit().putBoolean("hasbox", true).commit();
            AppConstants.webMessageKey = s4;
            // The base URL is a fixed relay service path followed by the key and a trailing slash,
            // and HttpRequest requests are built on it.
            HttpRequest.baseUrl = (new StringBuilder("http://mr.relay.example/webMessageRelayService/")).append(s4).append("/").toString();
        }
        flag = flag1;
        return flag;
    }

    /**
     * Drops the in-memory record and sets hasbox to false, but keeps the copy saved by
     * AppConstants, so loadCachedEquipment can still restore it.
     */
    public final void clearEquipment()
    {
        currentEquipment = null;
        context.getSharedPreferences("equipment_info", Context.MODE_PRIVATE).edit().putBoolean("hasbox", false).commit();
    }

    /**
     * Like clearEquipment, but first asks AppConstants to remove the saved copy.
     */
    public final void unbindEquipment()
    {
        AppConstants.clearEquipment(context);
        currentEquipment = null;
        context.getSharedPreferences("equipment_info", Context.MODE_PRIVATE).edit().putBoolean("hasbox", false).commit();
    }
}
