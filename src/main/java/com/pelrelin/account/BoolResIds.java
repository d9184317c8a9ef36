/*
 * Holds one boolean resource id under two names, which always hold the same value.
 */
package com.pelrelin.account;

public final class BoolResIds
{

    public final static int forcePortrait;
    public final static int boolResId;

    static
    {
        forcePortrait = 0x7f080000;
        boolResId = forcePortrait;
    }
}
