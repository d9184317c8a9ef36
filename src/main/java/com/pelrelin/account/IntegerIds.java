/*
 * Holds one integer resource id, readable as value or as integerResId, which always match.
 */
package com.pelrelin.account;

public final class IntegerIds
{

    public final static int value;
    public final static int integerResId;

    static
    {
        value = 0x7f050003;
        integerResId = value;
    }

    public IntegerIds()
    {
    }
}
