/*
 * Activity that runs only the default creation step and sets no content view.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.os.Bundle;

public class SubCloudFileList extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
