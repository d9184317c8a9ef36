/*
 * Collects each parsed VCardEntry into a caller-supplied list in parse order;
 * exportContactsToVcard reads the list after parsing.
 */
package com.pelrelin.app.contact;

import com.pelrelin.app.plugins.vcard.EntryHandler;
import com.pelrelin.app.plugins.vcard.VCardEntry;

import java.util.List;

/**
 * vCard解析监听类
 * 
 */
final class VCardEntryCollector implements EntryHandler
{
    private final List list;

    VCardEntryCollector(List linkedlist)
    {
        list = linkedlist;
    }

    @Override
    public final void onEntryCreated(VCardEntry entry)
    {
        list.add(entry);
    }
}
