/*
 * Resolves a file extension to an icon drawable through the extensionIcons table.
 */
package com.pelrelin.app;

import java.util.Map;

public final class FileTypeIcons
{
  public static final Map extensionIcons = new FileTypeIconMap();
  public static final Map secondaryIcons = new java.util.HashMap();

  public static int getIconResource(String extension)
  {
    // The extension is lowercased before lookup, so "JPG" finds "jpg". A null extension throws
    // NullPointerException.
    if (extensionIcons.containsKey(extension.toLowerCase()))
    {
      return ((Integer)extensionIcons.get(extension.toLowerCase())).intValue();
    }
    return  R.drawable.filetype_default;
  }
}
