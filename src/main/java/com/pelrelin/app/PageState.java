/*
 * Plain enum naming six page states, with no fields or behavior.
 */
package com.pelrelin.app;

public enum PageState
{
    NORMAL,
    FILE_LIST_FAIL,
    FILE_LIST_EMPTY,
    NO_BOX,
    FOLDER_LIST_EMPTY,
    LABEL_lIST_EMPTY;

    private PageState()
    {
    }
}
