/*
 * Names the four states the file list display can be in.
 */
package com.pelrelin.app;

public enum FileListState {
    NORMAL, FILE_LIST_FAIL, FILE_LIST_EMPTY, NO_BOX
}
