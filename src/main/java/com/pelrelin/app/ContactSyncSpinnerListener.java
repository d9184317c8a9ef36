/*
 * Spinner listener that copies each chosen position into the activity's selectedIndex field.
 */
package com.pelrelin.app;

import android.view.View;
import android.widget.AdapterView;

final class ContactSyncSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final ContactSyncActivity syncActivity;

    ContactSyncSpinnerListener(final ContactSyncActivity sender)
    {
        super();
        syncActivity = sender;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> sender, final View view, final int selIndex, final long id)
    {
        syncActivity.selectedIndex = selIndex;
    }

    /**
     * An empty selection keeps the previous index rather than resetting it.
     */
    @Override
    public final void onNothingSelected(final AdapterView<?> sender)
    {
    }
}
