/*
 * Four states a file list can report, NORMAL through NO_BOX.
 */
package com.pelrelin.app;

public enum FileListStatus
{
    NORMAL,
    FILE_LIST_FAIL,
    FILE_LIST_EMPTY,
    NO_BOX;
    
    private FileListStatus()
    {
    }

}
