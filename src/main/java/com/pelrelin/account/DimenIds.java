/*
 * Holds two dimension resource ids, with aliases set in the static initialiser. categoryBackground
 * always equals primary, and firstResId always equals secondary.
 */
package com.pelrelin.account;

public final class DimenIds
{

    public static final int primary;
    public static final int secondary;
    public static final int categoryBackground;
    public static final int firstResId;

    static
    {
        primary = 0x7f070013;
        secondary = 0x7f070009;
        categoryBackground = primary;
        firstResId = secondary;
    }

    public DimenIds()
    {
    }
}
