/*
 * Holds two single-element int arrays of attribute resource ids.
 */
package com.pelrelin.app;

public final class AttrResourceIds {
    public static final int[] primaryAttrs = new int[] { 2130771968 };
    public static final int[] secondaryAttrs = new int[] { 2130771969 };
}
