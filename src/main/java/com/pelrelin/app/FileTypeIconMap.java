/*
 * Builds the lookup table behind FileTypeIcons, which maps a lowercase file extension without its
 * dot to a drawable resource id. Many extensions share one drawable. FileTypeIcons keeps one
 * instance in extensionIcons and reads it through getIconResource, which lowercases the extension
 * first and falls back to a default drawable when there is no match. Entries are put in order in
 * the constructor, so when a key repeats, the last put wins.
 */
package com.pelrelin.app;

import java.util.HashMap;

/**
 * This is a raw HashMap whose keys are String extensions and whose values are autoboxed Integer
 * resource ids. getIconResource casts each value back to Integer, so any new value must be an
 * Integer.
 */
final class FileTypeIconMap extends HashMap
{
    /**
     * Every key must be lowercase with no leading dot, since lookups lowercase the caller's text
     * but never strip a dot. For example, "Report.PDF" as a whole becomes "report.pdf" and misses,
     * while "pdf" or "PDF" matches.
     */
    FileTypeIconMap()
    {
      // Each entry is one exact extension, not a pattern, and the literal ids are autoboxed on
      // put.
      put("apk", R.drawable.filetype_apk);
      put("mdb", R.drawable.filetype_access);
      put("swf", R.drawable.filetype_dreamweaver);
      // The run from xla through xlv shares one drawable, and lookup does no prefix matching, so
      // long variants such as xlshtml and xlsmhtml need entries of their own.
      put("xla", R.drawable.filetype_excel);
      put("xlb", R.drawable.filetype_excel);
      put("xlc", R.drawable.filetype_excel);
      put("xld", R.drawable.filetype_excel);
      put("xlk", R.drawable.filetype_excel);
      put("xll", R.drawable.filetype_excel);
      put("xlm", R.drawable.filetype_excel);
      put("xls", R.drawable.filetype_excel);
      put("xlsx", R.drawable.filetype_excel);
      put("xlshtml", R.drawable.filetype_excel);
      put("xlsmhtml", R.drawable.filetype_excel);
      put("xlt", R.drawable.filetype_excel);
      put("xlthtml", R.drawable.filetype_excel);
      put("xlv", R.drawable.filetype_excel);
      put("fla", R.drawable.filetype_flash);
      // Both html and htm are listed because lookup is by exact key.
      put("html", R.drawable.filetype_html);
      put("htm", R.drawable.filetype_html);
      put("ai", R.drawable.filetype_illustrator);
      put("indd", R.drawable.filetype_indesign);
      put("rpin", R.drawable.filetype_indesign);
      put("apin", R.drawable.filetype_indesign);
      // Every key from here through wrl maps to filetype_jpg, so swapping that one drawable
      // changes the icon for the whole run, not only for jpg files.
      put("ag4", R.drawable.filetype_jpg);
      put("att", R.drawable.filetype_jpg);
      put("bmp", R.drawable.filetype_jpg);
      put("cal", R.drawable.filetype_jpg);
      put("cit", R.drawable.filetype_jpg);
      put("clp", R.drawable.filetype_jpg);
      put("cmp", R.drawable.filetype_jpg);
      put("cpr", R.drawable.filetype_jpg);
      put("ct", R.drawable.filetype_jpg);
      put("cut", R.drawable.filetype_jpg);
      put("dbx", R.drawable.filetype_jpg);
      put("dx", R.drawable.filetype_jpg);
      put("ed6", R.drawable.filetype_jpg);
      put("eps", R.drawable.filetype_jpg);
      put("fax", R.drawable.filetype_jpg);
      put("fmv", R.drawable.filetype_jpg);
      put("ged", R.drawable.filetype_jpg);
      put("gdf", R.drawable.filetype_jpg);
      put("gif", R.drawable.filetype_jpg);
      put("gp4", R.drawable.filetype_jpg);
      put("gx1", R.drawable.filetype_jpg);
      put("gx2", R.drawable.filetype_jpg);
      put("ica", R.drawable.filetype_jpg);
      put("ico", R.drawable.filetype_jpg);
      put("iff", R.drawable.filetype_jpg);
      put("igf", R.drawable.filetype_jpg);
      put("img", R.drawable.filetype_jpg);
      put("jff", R.drawable.filetype_jpg);
      put("jpg", R.drawable.filetype_jpg);
      put("jpeg", R.drawable.filetype_jpg);
      put("kfx", R.drawable.filetype_jpg);
      put("mac", R.drawable.filetype_jpg);
      put("mil", R.drawable.filetype_jpg);
      put("msp", R.drawable.filetype_jpg);
      put("nif", R.drawable.filetype_jpg);
      put("pbm", R.drawable.filetype_jpg);
      put("pcd", R.drawable.filetype_jpg);
      put("pcx", R.drawable.filetype_jpg);
      put("pix", R.drawable.filetype_jpg);
      put("png", R.drawable.filetype_jpg);
      put("psd", R.drawable.filetype_jpg);
      put("ras", R.drawable.filetype_jpg);
      put("rgb", R.drawable.filetype_jpg);
      put("ria", R.drawable.filetype_jpg);
      put("rlc", R.drawable.filetype_jpg);
      put("rle", R.drawable.filetype_jpg);
      put("rnl", R.drawable.filetype_jpg);
      put("sbp", R.drawable.filetype_jpg);
      put("sgi", R.drawable.filetype_jpg);
      put("sun", R.drawable.filetype_jpg);
      put("tga", R.drawable.filetype_jpg);
      put("tif", R.drawable.filetype_jpg);
      put("wpg", R.drawable.filetype_jpg);
      put("xbm", R.drawable.filetype_jpg);
      put("xpm", R.drawable.filetype_jpg);
      put("xwd", R.drawable.filetype_jpg);
      // A second image run starts here. Keys already put above, such as cal, clp, fmv, igf, pix,
      // rlc and wpg, are put again with the same value, which leaves the map unchanged.
      put("3ds", R.drawable.filetype_jpg);
      put("906", R.drawable.filetype_jpg);
      put("cal", R.drawable.filetype_jpg);
      put("cdr", R.drawable.filetype_jpg);
      put("cgm", R.drawable.filetype_jpg);
      put("ch3", R.drawable.filetype_jpg);
      put("clp", R.drawable.filetype_jpg);
      put("cmx", R.drawable.filetype_jpg);
      put("dg", R.drawable.filetype_jpg);
      put("dgn", R.drawable.filetype_jpg);
      put("drw", R.drawable.filetype_jpg);
      put("ds4", R.drawable.filetype_jpg);
      put("dsf", R.drawable.filetype_jpg);
      put("dxf", R.drawable.filetype_jpg);
      put("dwg", R.drawable.filetype_jpg);
      put("emf", R.drawable.filetype_jpg);
      put("esi", R.drawable.filetype_jpg);
      put("fmv", R.drawable.filetype_jpg);
      put("gca", R.drawable.filetype_jpg);
      put("gem", R.drawable.filetype_jpg);
      put("g4", R.drawable.filetype_jpg);
      put("igf", R.drawable.filetype_jpg);
      put("igs", R.drawable.filetype_jpg);
      put("mcs", R.drawable.filetype_jpg);
      put("met", R.drawable.filetype_jpg);
      put("mrk", R.drawable.filetype_jpg);
      put("p10", R.drawable.filetype_jpg);
      put("pcl", R.drawable.filetype_jpg);
      put("pdw", R.drawable.filetype_jpg);
      put("pgl", R.drawable.filetype_jpg);
      put("pic", R.drawable.filetype_jpg);
      put("pix", R.drawable.filetype_jpg);
      put("plt", R.drawable.filetype_jpg);
      put("ps", R.drawable.filetype_jpg);
      put("rlc", R.drawable.filetype_jpg);
      put("ssk", R.drawable.filetype_jpg);
      put("wmf", R.drawable.filetype_jpg);
      put("wpg", R.drawable.filetype_jpg);
      put("wrl", R.drawable.filetype_jpg);
      // From here through wav, these audio extensions share one drawable.
      put("mp3", R.drawable.filetype_music);
      put("ogg", R.drawable.filetype_music);
      put("aac", R.drawable.filetype_music);
      put("wav", R.drawable.filetype_music);
      put("pdf", R.drawable.filetype_pdf);
      // psd was already put with filetype_jpg in the image run. This later put replaces that
      // value, so getIconResource("PSD") returns this drawable.
      put("psd", R.drawable.filetype_photoshop);
      put("ppt", R.drawable.filetype_ppt);
      put("pptx", R.drawable.filetype_ppt);
      put("rar", R.drawable.filetype_rar);
      put("rtf", R.drawable.filetype_rtf);
      put("txt", R.drawable.filetype_txt);
      // Video extensions from mp4 through mov share one drawable. 3gp here is a different key from
      // 3ds above, which stays with filetype_jpg.
      put("mp4", R.drawable.filetype_video);
      put("3gp", R.drawable.filetype_video);
      put("flv", R.drawable.filetype_video);
      put("mpg", R.drawable.filetype_video);
      put("mpeg", R.drawable.filetype_video);
      put("mpe", R.drawable.filetype_video);
      put("mkv", R.drawable.filetype_video);
      put("wmv", R.drawable.filetype_video);
      put("avi", R.drawable.filetype_video);
      put("rmvb", R.drawable.filetype_video);
      put("mov", R.drawable.filetype_video);
      put("vsd", R.drawable.filetype_visio);
      put("doc", R.drawable.filetype_word);
      put("docx", R.drawable.filetype_word);
      // Any extension not listed here falls through to filetype_default in getIconResource.
      put("zip", R.drawable.filetype_zip);
    }
  }
