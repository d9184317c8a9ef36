/*
 * Enum of four fixed states: normal, list failure, empty list and no box.
 */
package com.pelrelin.app;

public enum FileListState2
{
  NORMAL, FILE_LIST_FAIL, FILE_LIST_EMPTY, NO_BOX;
}
