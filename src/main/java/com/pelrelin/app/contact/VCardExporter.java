/*
 * Writes raw contacts from the contacts provider to a UTF-8 vCard file through VCardComposer. Each
 * public export opens the writer and a new composer, initializes the composer with a selection on
 * RawContacts, and writes one entry per step until the composer runs out or cancel is called. It
 * then terminates the composer and flushes and closes the file. An attached ExportProgressListener
 * gets the total before writing and the running count after each entry.
 */
package com.pelrelin.app.contact;

import android.content.Context;
import android.provider.ContactsContract;
import android.util.Log;

import com.pelrelin.app.plugins.vcard.VCardComposer;
import com.pelrelin.app.plugins.vcard.exception.VCardException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * 导出通讯录至VCF文件
 * 
 */
public class VCardExporter
{

    private static final String LOG_TAG = VCardExporter.class.getSimpleName();

    private VCardComposer composer;
    private boolean cancelled = false;
    private Context context;
    private ExportProgressListener progressListener;
    /**
     * Passed unchanged to every VCardComposer this exporter creates.
     */
    private int vcardType = 0xC0000001;
    private BufferedWriter writer = null;

    public VCardExporter(Context context)
    {
        this.context = context;
    }

    /**
     * onStart always gets the total, even 0. Entries are then written until the composer is past
     * its last row or cancel sets the flag, so a cancelled export leaves a partial file.
     */
    private void exportEntries() throws IOException
    {
        int count = composer.getCount();

        if (progressListener != null)
            progressListener.onStart(count);

        if (count == 0)
        {
            return;
        }
        int i = 0;
        while (!composer.isAfterLast() && !cancelled)
        {
            writer.write(composer.createOneEntry());
            i++;
            if (progressListener != null)
                progressListener.onProgress(i);
        }
        Log.d(LOG_TAG, "Export over.....");
    }

    private void openOutput(String outFile) throws FileNotFoundException, UnsupportedEncodingException
    {
        File file = new File(outFile);
        FileOutputStream out = new FileOutputStream(file);
        writer = new BufferedWriter(new OutputStreamWriter(out, "utf-8"));
        composer = new VCardComposer(context, vcardType, "utf-8", true);
        composer.setGroupTitles(ContactUtils.getGroupTitlesById());
        // Resetting the flag here lets an exporter that was cancelled run again.
        cancelled = false;
    }

    private void closeResources()
    {
        if (composer != null)
            composer.terminate();
        if (writer != null)
            try
            {
                writer.flush();
                writer.close();
            }
            catch (IOException e)
            {
                Log.e(LOG_TAG, e.getMessage());
            }
    }

    public final void cancel()
    {
        cancelled = true;
    }

    public final void setProgressListener(ExportProgressListener listener)
    {
        progressListener = listener;
    }

    public final void exportToFile(String outFile) throws VCardException, IOException
    {
        openOutput(outFile);

        // On init failure the composer's reason is thrown after the writer and composer are
        // closed.
        if (!composer.init(ContactsContract.RawContacts.CONTENT_URI, "deleted='0'", null, null, null))
        {
            String errorString = composer.getErrorReason();
            closeResources();
            throw new VCardException(errorString);
        }

        exportEntries();
        closeResources();
    }

    /**
     * Same flow as exportToFile but with a caller-supplied selection, such as the id list built by
     * ContactUtils.exportContactsToVcard.
     */
    public final void exportFilteredToFile(String selection, String[] selectionArgs, String outFile) throws VCardException,
            IOException
    {

        openOutput(outFile);

        if (!composer.init(ContactsContract.RawContacts.CONTENT_URI, selection, selectionArgs, null, null))
        {
            closeResources();
            throw new VCardException("initialization of vCard composer failed");
        }

        exportEntries();
        closeResources();
    }
}
