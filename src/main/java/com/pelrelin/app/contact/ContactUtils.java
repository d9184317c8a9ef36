/*
 * Provides static helpers around the Android contacts provider for contact import and export.
 * Group rows are cached in two static maps that loadGroups fills, ContactImporter and
 * VCardExporter read, and ContactImporter extends when it creates groups, so loadGroups must run
 * before those lookups. Duplicate detection goes through exportContactsToVcard: queryRawContactIds
 * finds raw contacts by structured name, or by phone for a nameless filter. At most ten are
 * written to a temporary vCard file and parsed back with ContactImporter, and the entries are
 * compared with isSameContact. Other helpers count raw contacts, name export files and derive a
 * device identifier.
 */
package com.pelrelin.app.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.pelrelin.app.connection.Md5Util;
import com.pelrelin.app.plugins.vcard.ContactFilter;
import com.pelrelin.app.plugins.vcard.PhoneNumber;
import com.pelrelin.app.plugins.vcard.VCardEntry;
import com.pelrelin.app.plugins.vcard.exception.VCardException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class ContactUtils
{

    private static final String LOG_TAG = ContactUtils.class.getSimpleName();

    /**
     * Returns the raw_contact_id of every phone row matching the first number in the list, or null
     * when the list is null or empty.
     */
    private static ArrayList queryContactIdsByPhone(Context context, List list)
    {
        ArrayList arraylist;
        if (list == null || list.isEmpty())
        {
            arraylist = null;
        }
        else
        {
            arraylist = new ArrayList();
            String[] projection = new String[1];
            projection[0] = "raw_contact_id";
            // Only the first number is used, wrapped in % so LIKE matches it anywhere in the
            // number (data1) or the normalized number (data4); 5551234 becomes %5551234% and also
            // matches +15551234.
            String phoneNumber = "%" + ((PhoneNumber) list.get(0)).getNumber() + "%";
            Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, projection, "data4 like ? OR data1 like ?",
                    new String[]
                    { phoneNumber, phoneNumber }, null);
            int indexContactId = cursor.getColumnIndex("raw_contact_id");
            try
            {
                while (cursor != null && cursor.moveToNext())
                    arraylist.add(cursor.getLong(indexContactId));
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }
        }
        return arraylist;
    }

    /**
     * 把通讯录导出到vcard文件中，若有相应的通讯录则以列表返回
     */
    public static List exportContactsToVcard(Context context, ContactFilter filter, List phoneNumbers)
    {
        // Returns the local contacts that match the filter as VCardEntry objects, produced by a
        // round trip through a temporary vCard file. Returns null when nothing matches or when
        // creating, exporting or parsing the file fails.
        String exportPath = context.getFilesDir() + VCARD_FILE;
        List rawContactIds = queryRawContactIds(context, filter, phoneNumbers);
        if (rawContactIds == null || rawContactIds.size() <= 0)
        {
            return null;
        }
        // The phone lookup does not cap its rows, so the list is cut to ten ids here.
        if (rawContactIds.size() > 10)
        {
            rawContactIds = rawContactIds.subList(0, 10);
        }

        File exportFile = new File(exportPath);
        try
        {
            if (exportFile.exists())
            {
                // A file left over from an earlier run is replaced; if a new file cannot be
                // created, null is returned.
                exportFile.delete();
            }
            if (!exportFile.createNewFile())
            {
                return null;
            }
        }
        catch (IOException e)
        {
            Log.e(LOG_TAG, "Can't create file " + exportPath);
            return null;
        }

        // Builds an OR over the chosen ids: for ids 3 and 8 the selection is deleted='0' AND
        // (_id='3' OR _id='8'). The list is non-empty here, so the parentheses are never empty.
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("deleted='0' AND (");
        boolean isFirst = true;
        for (Long rawContactId : (List<Long>) rawContactIds)
        {
            if (isFirst)
            {
                isFirst = false;
            }
            else
            {
                selectionBuilder.append(" OR ");
            }
            selectionBuilder.append("_id='").append(rawContactId.longValue()).append("'");
        }

        selectionBuilder.append(")");

        String selection = selectionBuilder.toString();

        VCardExporter exporter = new VCardExporter(context);
        LinkedList exportedEntryList = new LinkedList();
        // The importer's handler appends each parsed entry to exportedEntryList, so once
        // openVCardFile returns, the list holds the exported local contacts.
        ContactImporter importer = new ContactImporter(context.getContentResolver(), new VCardEntryCollector(exportedEntryList));
        try
        {
            exporter.exportFilteredToFile(selection, null, exportPath);
            importer.openVCardFile(exportPath);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (VCardException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            // The temporary file is removed on success and on every failure path.
            exportFile.delete();
        }
        return exportedEntryList;
    }

    public static Map getGroupIdsByTitle()
    {
        // Returns the live map, not a copy; ContactImporter adds newly created groups to it.
        return groupIdsByTitle;
    }

    public static SparseArray getGroupTitlesById()
    {
        // Returns the live array of group titles keyed by group id, which VCardExporter hands to
        // its composer.
        return groupTitlesById;
    }

    /**
     * 加载群组名称
     */
    public static void loadGroups(Context activity)
    {
        // Both caches are cleared first, so afterwards they hold only the current non-deleted
        // groups. A group with a null title is logged but not cached, and when two groups share a
        // title the later row wins in groupIdsByTitle. Every row is logged at warn level.
        groupIdsByTitle.clear();
        groupTitlesById.clear();
        StringBuilder logBuilder = new StringBuilder(50);
        Context context = activity;
        Cursor cursor = context.getContentResolver().query(android.provider.ContactsContract.Groups.CONTENT_URI, GROUP_PROJECTION,
                "deleted='0'", null, null);
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                // logBuilder is reused for each row and emptied here, so each log line describes
                // one group.
                logBuilder.delete(0, logBuilder.length());
                Integer groupId = cursor.getInt(cursor.getColumnIndex("_id"));
                if (groupId != null)
                {
                    logBuilder.append("group_id=").append(groupId);
                }
                String groupTitle = cursor.getString(cursor.getColumnIndex("title"));
                if (groupTitle != null)
                {
                    logBuilder.append(",group_title=").append(groupTitle);
                }
                if (groupTitle != null && groupId != null)
                {
                    groupIdsByTitle.put(groupTitle, groupId);
                    groupTitlesById.put(groupId, groupTitle);
                }
                String groupAccountName = cursor.getString(cursor.getColumnIndex("account_name"));
                if (groupAccountName != null)
                {
                    logBuilder.append(",group_account_name=").append(groupAccountName);
                }
                String groupAccountType = cursor.getString(cursor.getColumnIndex("account_type"));
                if (groupAccountType != null)
                {
                    logBuilder.append(",group_account_type=").append(groupAccountType);
                }
                String groupVisibility = cursor.getString(cursor.getColumnIndex("group_visible"));
                if (groupVisibility != null)
                {
                    logBuilder.append(",group_visible=").append(groupVisibility);
                }
                Log.w(LOG_TAG, logBuilder.toString());
            }
            cursor.close();
        }
    }

    /**
     * Names are compared through toString. Phone and group lists are compared as unordered
     * collections with duplicates counted, so the same numbers in another order still match.
     */
    public static boolean isSameContact(VCardEntry left, VCardEntry right)
    {

        return left.getName().toString().equals(right.getName().toString())
                && sameElements(left.getPhoneList(), right.getPhoneList())
                && sameElements(left.getGroupList(), right.getGroupList());
    }

    /**
     * Compares two lists as multisets using equals, working on copies so the inputs are untouched.
     * Both null, or the same list, gives true; one null gives false. Each element of A removes its
     * first equal in B: for A=[a,a,b] and B=[a,b,b], a and b pair once, leaving [a] and [b], so
     * the result is false.
     */
    private static boolean sameElements(List listA, List listB)
    {
        if (listA == listB)
            return true;
        if (listA == null || listB == null)
            return false;
        List copyA = new LinkedList(listA);
        List copyB = new LinkedList(listB);
        if (copyA.size() != copyB.size())
            return false;
        ListIterator indexA = copyA.listIterator(0);
        do
        {
            // Stops when A is exhausted or B is empty; unmatched A elements stay in copyA and make
            // the final check fail.
            if (!indexA.hasNext() || copyB.size() == 0)
                break;
            Object group = indexA.next();
            ListIterator indexB = copyB.listIterator(0);
            while (indexB.hasNext())
            {
                if (group.equals(indexB.next()))
                {
                    indexA.remove();
                    indexB.remove();
                    break;
                }
            }
        }
        while (true);

        return copyA.size() == 0 && copyB.size() == 0;
    }

    /**
     * Matches Data rows whose five structured-name columns (family data3, middle data5, given
     * data2, prefix data4, suffix data6) equal the filter's parts, with an empty part requiring
     * the column to be null. For a filter with only the family name Li, the selection is data3=?
     * AND data5 is null AND data2 is null AND data4 is null AND data6 is null, with the argument
     * Li.
     */
    private static ArrayList queryRawContactIds(Context context, ContactFilter filter, List phoneNumbers)
    {
        StringBuilder selectionBuilder = new StringBuilder(100);
        List<String> selectionArgs = new ArrayList<String>();
        boolean simpleFilter = true;

        selectionBuilder.append("data3");
        if (!TextUtils.isEmpty(filter.getFamilyName()))
        {
            selectionBuilder.append("=?");
            selectionArgs.add(filter.getFamilyName());
            simpleFilter = false;
        }
        else
        {
            selectionBuilder.append(" is null");
        }

        selectionBuilder.append(" AND ");
        selectionBuilder.append("data5");
        if (!TextUtils.isEmpty(filter.getMiddleName()))
        {
            selectionBuilder.append("=?");
            selectionArgs.add(filter.getMiddleName());
            simpleFilter = false;
        }
        else
        {
            selectionBuilder.append(" is null");
        }

        selectionBuilder.append(" AND ");
        selectionBuilder.append("data2");
        if (!TextUtils.isEmpty(filter.getGivenName()))
        {
            selectionBuilder.append("=?");
            selectionArgs.add(filter.getGivenName());
            simpleFilter = false;
        }
        else
        {
            selectionBuilder.append(" is null");
        }

        selectionBuilder.append(" AND ");
        selectionBuilder.append("data4");
        if (!TextUtils.isEmpty(filter.getPrefix()))
        {
            selectionBuilder.append("=?");
            selectionArgs.add(filter.getPrefix());
            simpleFilter = false;
        }
        else
        {
            selectionBuilder.append(" is null");
        }

        selectionBuilder.append(" AND ");
        selectionBuilder.append("data6");
        if (!TextUtils.isEmpty(filter.getSuffix()))
        {
            selectionBuilder.append("=?");
            selectionArgs.add(filter.getSuffix());
            simpleFilter = false;
        }
        else
        {
            selectionBuilder.append(" is null");
        }

        // A filter with no name parts switches to the phone lookup when numbers are given; without
        // numbers, the all-null name query below runs.
        if (simpleFilter && phoneNumbers != null && !phoneNumbers.isEmpty())
        {
            return queryContactIdsByPhone(context, phoneNumbers);
        }

        ArrayList arrayList;
        String selection = selectionBuilder.toString();
        String[] projection = new String[1];
        projection[0] = "raw_contact_id";
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, projection, selection,
                selectionArgs.toArray(new String[selectionArgs.size()]), null);
        arrayList = null;
        try
        {
            // No rows gives null rather than an empty list; the finally block still closes the
            // cursor.
            if (cursor == null || cursor.getCount() <= 0)
                return null;

            int indexContactId = cursor.getColumnIndex("raw_contact_id");
            // Only the first ten raw_contact_id values are read, even though the list is sized for
            // the full row count.
            arrayList = new ArrayList(cursor.getCount());
            // 最多取10条
            for (int i = 0; i < 10 && cursor.moveToNext(); i++)
            {
                arrayList.add(cursor.getLong(indexContactId));
            }

        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return arrayList;
    }

    public static boolean hasContactsWithoutData(Context activity)
    {
        // Scans every raw contact, with no deleted filter, and queries its Data rows with
        // mimetype_id 7 or 5. Returns true at the first raw contact that has none of these rows,
        // and false when there are no raw contacts or all have such rows. It runs one query per
        // raw contact until a match is found.
        boolean flag = false;
        ContentResolver r = activity.getContentResolver();
        String[] RAW_CONTACTS_PROJECTION =
        { RawContacts._ID, };
        String[] Data_PROJECTION =
        { RawContacts._ID };
        Cursor rawCursor = r.query(RawContacts.CONTENT_URI, RAW_CONTACTS_PROJECTION, null, null, null);

        if (rawCursor != null && rawCursor.getCount() != 0)
        {

            int index = rawCursor.getColumnIndex(RawContacts._ID);
            try
            {
                while (rawCursor.moveToNext())
                {
                    int rawId = rawCursor.getInt(index);
                    Cursor dataCursor = null;
                    try
                    {
                        dataCursor = r.query(Data.CONTENT_URI, Data_PROJECTION, "raw_contact_id=? AND (mimetype_id=7 OR mimetype_id=5)", new String[]
                        { String.valueOf(rawId) }, null);

                        if (dataCursor == null || dataCursor.getCount() == 0)
                        {
                            flag = true;
                            break;
                        }
                    }
                    finally
                    {
                        if (dataCursor != null)
                            dataCursor.close();
                    }
                }

            }
            finally
            {
                rawCursor.close();
            }
        }
        else
        {
            if (rawCursor != null)
                rawCursor.close();
        }

        return flag;

    }

    public static int countRawContacts(Context activity)
    {
        // Counts raw contacts not marked deleted; a null cursor counts as 0.
        int i;
        String[] projection = new String[1];
        projection[0] = "_id";
        Cursor cursor = activity.getContentResolver().query(RawContacts.CONTENT_URI, projection, "deleted='0'", null, null);
        if (cursor == null)
        {
            i = 0;
        }
        else
        {
            i = cursor.getCount();
            cursor.close();
        }
        return i;
    }

    /**
     * 生成导出文件名：[机型]日期时间.vcf
     */
    public static String buildExportFileName()
    {
        // The name is the device model in brackets, then the current local time in this pattern,
        // then .vcf, for example [model]yyyy年MM月dd日 HH时mm分ss秒.vcf with the fields filled in.
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        StringBuilder sb = new StringBuilder(40);
        sb.append("[").append(Build.MODEL).append("]").append(sFormat.format(new Date())).append(".vcf");

        return sb.toString();
    }

    /**
     * 获取android的设备唯一识别ID
     */
    public static String getDeviceIdentifier(Context context)
    {
        // Prefers an uppercase MD5 hex of the telephony device id and falls back to one of the
        // Wi-Fi MAC address; when neither is available it returns this initial empty value.
        String deviceIdentifier = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        if (!TextUtils.isEmpty(deviceId))
        {
            deviceIdentifier = Md5Util.md5Hex(deviceId).toUpperCase();
        }
        else
        {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info != null ? info.getMacAddress() : "";
            if (!TextUtils.isEmpty(mac))
            {
                deviceIdentifier = Md5Util.md5Hex(mac).toUpperCase();
            }
        }
        return deviceIdentifier;
    }

    /**
     * Title to group id, shared by every caller; see loadGroups.
     */
    private static Map groupIdsByTitle = new HashMap();
    private static final String GROUP_PROJECTION[] =
    { "_id", "title", "account_name", "account_type", "group_visible" };
    private static SparseArray groupTitlesById = new SparseArray();
    /**
     * Appended to getFilesDir(), whose string form has no trailing separator, hence the leading
     * slash.
     */
    private static final String VCARD_FILE = "/tmp_vcard.vcf";
}
