package com.pelrelin.account;

public final class DimenIds
{

    public static final int primary;
    public static final int secondary;

    static
    {
        primary = 0x7f070013;
        secondary = 0x7f070009;
    }

    public DimenIds()
    {
    }
}
