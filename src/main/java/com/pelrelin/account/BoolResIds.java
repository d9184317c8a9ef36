package com.pelrelin.account;

public final class BoolResIds
{

    public final static int forcePortrait;

    static
    {
        forcePortrait = 0x7f080000;
    }
}
