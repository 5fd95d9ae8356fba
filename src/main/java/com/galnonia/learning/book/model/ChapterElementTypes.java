/*
 * Lists the string values used for an element's type, such as "blockList" or "linkedContent". They
 * are plain constants rather than an enum, so a type field may still hold any other string.
 */
package com.galnonia.learning.book.model;

public class ChapterElementTypes
{
    public static final String ASSESSMENT = "assessment";

    public static final String AUDIO = "audio";

    public static final String BLOCK_LIST = "blockList";

    public static final String GROUP = "group";

    public static final String HTML = "html";

    public static final String IMAGE = "image";

    public static final String LINKED_CONTENT = "linkedContent";

    public static final String PANEL = "panel";

    public static final String PDF = "pdf";

    public static final String VIDEO = "video";
}
