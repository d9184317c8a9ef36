/*
 * Gives the account screens' drawables short Java names; every field is a copy of one R.drawable
 * constant, and the class holds nothing else.
 */
package com.pelrelin.account;

import com.pelrelin.app.R;

public final class DrawableRes
{

    public static final int buttonBackground = R.drawable.account_button_enabled_bg;
    public static final int buttonDisabledBackground = R.drawable.account_button_disabled_bg;
    /**
     * button_disabled_bg names the same drawable as buttonDisabledBackground, and
     * button_enabled_bg the same as buttonBackground, so a change to one of a pair belongs in both
     * lines.
     */
    public static final int button_disabled_bg = R.drawable.account_button_disabled_bg;
    public static final int button_enabled_bg = R.drawable.account_button_enabled_bg;
    public static final int helpImage1 = R.drawable.account_help_image1;
    public static final int helpImage2 = R.drawable.account_help_image2;
    public static final int helpImage3 = R.drawable.account_help_image3;
    public static final int introduction_page1 = R.drawable.account_introduction_page1;
    public static final int introduction_page2 = R.drawable.account_introduction_page2;
    public static final int introduction_page3 = R.drawable.account_introduction_page3;
}
