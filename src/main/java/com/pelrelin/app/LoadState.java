/*
 * Four named load outcomes, with no fields or behaviour of their own.
 */
package com.pelrelin.app;

public enum LoadState {
    NORMAL,
    FILE_LIST_FAIL,
    FILE_LIST_EMPTY,
    NO_BOX
}
