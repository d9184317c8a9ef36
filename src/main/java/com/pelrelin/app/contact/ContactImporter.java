/*
 * Parses vCard files into VCardEntry objects and writes chosen entries into the Android contacts
 * provider. openVCardFile runs a parser with three interpreters, the last being a ContactBuilder
 * that has the constructor's EntryHandler registered on it. filterContacts drops entries that
 * already exist on the device, using ContactUtils to export matching local contacts and parse them
 * back for comparison. importContacts turns the remaining entries into batched provider inserts.
 * Both loops, and a parser that is running, stop once cancel sets the shared cancelled flag, which
 * is never reset.
 */
package com.pelrelin.app.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.plugins.vcard.ContactBuilder;
import com.pelrelin.app.plugins.vcard.EntryBuilder;
import com.pelrelin.app.plugins.vcard.EntryHandler;
import com.pelrelin.app.plugins.vcard.PropertyHandler;
import com.pelrelin.app.plugins.vcard.VCard21Parser;
import com.pelrelin.app.plugins.vcard.VCard30Parser;
import com.pelrelin.app.plugins.vcard.VCard40Parser;
import com.pelrelin.app.plugins.vcard.VCardEntry;
import com.pelrelin.app.plugins.vcard.VCardParser;
import com.pelrelin.app.plugins.vcard.VCardProperty;
import com.pelrelin.app.plugins.vcard.exception.VCardException;
import com.pelrelin.app.service.SyncListener;
import com.pelrelin.app.service.SyncOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.UUID;

/**
 * 功能：vCard插入数据库联系人信息
 * 
 */
public class ContactImporter
{

    private static final String LOG_TAG = ContactImporter.class.getSimpleName();

    /**
     * Set only by cancel and checked between entries by filterContacts and importContacts; once
     * true it stays true for this instance.
     */
    private boolean cancelled = false;
    private EntryBuilder constructInterface;
    private ContentResolver resolver;
    /**
     * Holds the parser from the latest openVCardFile call so cancel can reach it; null until the
     * first call.
     */
    private VCardParser parser = null;
    /**
     * The constructor fixes this at 1, which selects VCard30Parser in openVCardFile.
     */
    private int vcardType;

    public ContactImporter(ContentResolver resolver, EntryHandler entryHandler)
    {
        this(resolver, entryHandler, 1);
    }

    private ContactImporter(ContentResolver resolver, EntryHandler entryHandler, int type)
    {
        this.resolver = resolver;
        vcardType = 1;
        // The interpreters are created once and reused by every openVCardFile call on this
        // instance; entryHandler is registered on entryFactory, the last interpreter added to the
        // parser.
        constructInterface = new EntryBuilder();
        propertyHandler = new PropertyHandler();
        entryFactory = new ContactBuilder();
        entryFactory.addEntryHandler(entryHandler);
    }

    /**
     * Sends all operations through applyBatch and returns the URI of the first result. Returns
     * null when the result array is null, empty or starts with null, and also when applyBatch
     * throws, after the exception is logged.
     */
    private static Uri applyBatchInsert(ContentResolver resolver, ArrayList<ContentProviderOperation> operations)
    {
        Uri uri = null;
        try
        {
            ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, operations);

            if (results == null || results.length == 0 || results[0] == null)
            {
                return null;
            }
            uri = results[0].uri;
        }
        catch (RemoteException e)
        {
            Log.e(LOG_TAG, String.format("%s: %s", new Object[]
            { e.toString(), e.getMessage() }));
        }
        catch (OperationApplicationException e)
        {
            Log.e(LOG_TAG, String.format("%s: %s", new Object[]
            { e.toString(), e.getMessage() }));
        }
        return uri;
    }

    /**
     * 筛选准备导入的通讯录
     */
    public final List filterContacts(UUID userId, Context activity, List filterList, SyncListener progressListener)
    {
        // Works on a LinkedList copy, so the caller's list is left as is and removals through the
        // iterator are cheap; the returned list keeps the input order minus the removed entries.
        LinkedList linkedlist = new LinkedList(filterList);
        ListIterator iterator = linkedlist.listIterator();
        // lastEntry and existEntryList let consecutive entries with the same name reuse one lookup
        // of local contacts instead of exporting again.
        VCardEntry lastEntry = null;
        ContactUtils.loadGroups(activity);
        // Starts true when the device already has a contact without the checked data rows; see the
        // empty-entry branch below.
        boolean hasContactsWithoutData = ContactUtils.hasContactsWithoutData(activity);
        int progress = 0;
        List existEntryList = null;
        while (iterator.hasNext() && !cancelled)
        {
            // Every entry visited is counted, including ones that end up removed, so the last
            // value reported equals the number of entries checked.
            progress++;
            progressListener.onProgress(userId, SyncOperation.FILTER_CONTACT, progress);
            VCardEntry entry = (VCardEntry) iterator.next();
            // For an entry with an empty name and no phones: if the flag is set it is removed;
            // otherwise it is kept and the flag is set so every later one is removed. With the
            // flag false, three such entries leave only the first.
            if (entry.getName().isEmpty() && (entry.getPhoneList() == null || entry.getPhoneList().isEmpty()))
            {
                if (hasContactsWithoutData)
                {
                    iterator.remove();
                    continue;
                }
                hasContactsWithoutData = true;
                continue;
            }
            // Local contacts are looked up again only when the name differs from the last matched
            // entry's, or that name was empty; otherwise the previous existEntryList is compared
            // again.
            if (lastEntry == null || lastEntry.getName().isEmpty() || !lastEntry.getName().equals(entry.getName()))
            {
                // 从手机本地导出要筛选的通讯录
                existEntryList = ContactUtils.exportContactsToVcard(activity, entry.getName(), entry.getPhoneList());
            }
            // A null list means there were no local candidates or the export failed; the entry is
            // kept and lastEntry is not updated.
            if (existEntryList != null)
            {
                ListIterator existIterator = existEntryList.listIterator(0);
                while (existIterator.hasNext() && !cancelled)
                {
                    // The first local contact that isSameContact accepts marks the entry as a
                    // duplicate, and it is removed from the copy.
                    if (ContactUtils.isSameContact((VCardEntry) existIterator.next(), entry))
                    {
                        iterator.remove();
                        break;
                    }
                }
                lastEntry = entry;
            }
        }
        return linkedlist;
    }

    /**
     * 取消
     */
    public final void cancel()
    {
        cancelled = true;
        // Also stops a parse already running in openVCardFile; the flag by itself is only checked
        // between entries in this class's loops.
        if (parser != null)
        {
            parser.cancel();
        }
    }

    /**
     * Parses the whole file synchronously, and each finished entry reaches the EntryHandler given
     * to the constructor. Throws FileNotFoundException when the path does not exist; parse and
     * read failures propagate after the stream is closed.
     */
    public final void openVCardFile(String path) throws VCardException, IOException
    {
        File file = new File(path);
        if (!file.exists())
        {
            throw new FileNotFoundException();
        }

        FileInputStream is = new FileInputStream(file);
        try
        {
            // vcardType is 1 here, so VCard30Parser is chosen; unknown values fall back to
            // VCard21Parser.
            switch (vcardType)
            {
            case 0:
                parser = new VCard21Parser();
                break;
            case 1:
                parser = new VCard30Parser();
                break;
            case 2:
                parser = new VCard40Parser();
                break;
            default:
                parser = new VCard21Parser();
            }
            parser.addInterpreter(constructInterface);
            parser.addInterpreter(propertyHandler);
            parser.addInterpreter(entryFactory);
            parser.parse(is);
        }
        finally
        {

            // A failed close is only logged, so it cannot hide an exception thrown by parse.
            try
            {
                is.close();
            }
            catch (IOException e)
            {
                Log.d(LOG_TAG, "Close FileInputStream exception");
            }
        }
    }

    /**
     * 把提取的联系人信息存储数据库
     */
    public final boolean importContacts(Context activity, UUID uid, List contactList, SyncListener syncListener)
    {
        // Walks contactList in order, maps group titles to local group ids and creates any missing
        // groups, then collects insert operations. Batches are sent at every 100 counted contacts
        // and once more at the end. Returns false as soon as a batch insert fails; batches already
        // applied stay in place.
        ArrayList batch = new ArrayList(20);
        Iterator iterator = contactList.iterator();
        VCardEntry current = null;
        long startTime = System.currentTimeMillis();
        int count = 0;
        // lastBatchSize is the batch size after the previous counted entry; count grows only when
        // an entry adds operations, so entries that add none are not counted.
        int lastBatchSize = 0;

        // Refreshes the shared group caches from the provider before titles are resolved.
        // groupIdsByTitle is that shared map, so groups created below are added to it for later
        // entries and later calls.
        ContactUtils.loadGroups(activity);
        Map groupIdsByTitle = ContactUtils.getGroupIdsByTitle();
        while (iterator.hasNext() && !cancelled)
        {
            current = (VCardEntry) iterator.next();

            if (groupIdsByTitle != null)
            {
                List groupList = current.getGroupList();
                if (groupList != null)
                {
                    VCardProperty group;
                    Integer localGroupId;
                    for (Iterator groupIt = groupList.iterator(); groupIt.hasNext();)
                    {
                        group = (VCardProperty) groupIt.next();
                        if (TextUtils.isEmpty(group.getTitle()))
                            continue;

                        // A known title reuses the local group id. An unknown one gets a new
                        // provider group whose id is cached, so a later entry with the same title
                        // finds it. If the insert returns null, the group id is set to -1 and
                        // nothing is cached.
                        localGroupId = (Integer) groupIdsByTitle.get(group.getTitle());
                        if (localGroupId != null)
                        {
                            group.setGroupId(localGroupId.intValue());
                        }
                        else
                        {
                            ContentValues values = new ContentValues();
                            values.put("title", group.getTitle());
                            ContentResolver provider = activity.getContentResolver();
                            Uri uri = provider.insert(ContactsContract.Groups.CONTENT_URI, values);
                            if (uri == null)
                            {
                                group.setGroupId(-1L);
                                continue;
                            }
                            long index = ContentUris.parseId(uri);

                            group.setGroupId(index);
                            groupIdsByTitle.put(group.getTitle(), (int) index);
                        }
                    }

                }
            }

            ContentResolver contentResolver = activity.getContentResolver();
            // The returned list replaces batch, and whether it grew past lastBatchSize decides if
            // this entry is counted.
            batch = current.buildInsertOperations(batch);

            if (!batch.isEmpty())
            {
                if (lastBatchSize < batch.size())
                {
                    count++;
                    lastBatchSize = batch.size();
                }
                syncListener.onProgress(uid, SyncOperation.IMPORT_CONTACT, count);

                // A flush happens only when count reaches a multiple of 100. With 250 entries that
                // each add operations, batches go out at counts 100 and 200, and the last 50 are
                // sent after the loop.
                if (count % 100 != 0 || cancelled || batch.isEmpty())
                    continue;
                Log.e(LOG_TAG, "count " + count);

                Uri uri = applyBatchInsert(activity.getContentResolver(), batch);
                batch.clear();
                // Resetting lastBatchSize along with the cleared batch lets the next entry's
                // operations be counted again.
                lastBatchSize = 0;
                if (uri == null)
                {
                    Log.e(LOG_TAG, "insert contact failed!");
                    return false;
                }

            }
        }

        boolean flag;

        // These cases report success without sending: a count on a multiple of 100 means its batch
        // was just flushed, an empty batch has nothing to send, and after cancel any pending
        // operations are dropped.
        if (count % 100 == 0 || cancelled || batch.isEmpty())
        {
            flag = true;
        }
        else
        {
            Log.e(LOG_TAG, "end count " + count);
            Uri uri2 = applyBatchInsert(activity.getContentResolver(), batch);

            if (uri2 != null)
            {
                Log.d(LOG_TAG, uri2.getPath());
                flag = true;
            }
            else
            {
                // current is the last entry read from contactList.
                Log.e(LOG_TAG, "Insert vcard entry failed! Displayname: " + current.getDisplayName());
                flag = false;
            }
        }
        long usedTime = System.currentTimeMillis() - startTime;
        Log.w(LOG_TAG, "Insert contact used time " + usedTime + ", count " + count);
        return flag;
    }

    /**
     * Declared here but set in the constructor; entryFactory is the third interpreter registered
     * on each parser and propertyHandler the second.
     */
    private ContactBuilder entryFactory;
    private PropertyHandler propertyHandler;
}
