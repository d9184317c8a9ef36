/*
 * Holds a single resource id constant, set in the static initialiser.
 */
package com.pelrelin.account;

public final class ResourceIds
{

    public static final int value;

    static
    {
        value = 0x7f0c0001;
    }

    public ResourceIds()
    {
    }
}
