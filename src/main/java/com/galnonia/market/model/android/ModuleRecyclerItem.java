/*
 * Row model for one module of a course overview, tagged ModuleType.MODULE through the superclass
 * constructor. Chapter number and chapter are fixed at construction, while icon, elements, media
 * and estimated time are mutable and filled in afterwards. Equality also compares the superclass
 * fields.
 */
package com.galnonia.market.model.android;

import com.galnonia.learning.book.model.Chapter;
import com.galnonia.learning.book.model.ChapterElementDescriptor;
import com.galnonia.learning.book.model.ChapterMedia;

import java.io.File;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A module (chapter) row of a course overview.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ModuleRecyclerItem extends AbstractModuleRecyclerItem {

    public final Integer chapterNumber;
    public final Chapter module;

    /** The first thumbnail found among the module's elements. */
    public File icon;
    public List<ChapterElementDescriptor> elements;
    public List<ChapterMedia> media;
    public String estimatedCompletionTime;

    public ModuleRecyclerItem(String moduleTitle, Integer chapterNumber, Chapter module) {
        super(ModuleType.MODULE, moduleTitle);
        this.chapterNumber = chapterNumber;
        this.module = module;
    }
}
