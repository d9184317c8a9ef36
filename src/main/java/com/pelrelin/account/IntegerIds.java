package com.pelrelin.account;

public final class IntegerIds
{

    public final static int value;

    static
    {
        value = 0x7f050003;
    }

    public IntegerIds()
    {
    }
}
