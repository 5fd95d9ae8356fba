package com.galnonia.market.model.android;

import com.galnonia.learning.book.model.Content;

import java.io.File;
import java.util.List;
import java.util.Locale;

import lombok.Data;

/**
 * One row of a chapter in the book reader: a chapter title or one chapter element (HTML, media,
 * image, group, panel, block list entry, linked content, assessment, branching scenario).
 */
@Data
public class ChapterRecyclerItem {

    /**
     * The kind of row. The reader's adapter maps the ordinal to a view type, so the order is part
     * of the contract.
     */
    public enum ElementType {
        UNKNOWN,
        CHAPTER_TITLE,
        HTML,
        AUDIO,
        IMAGE,
        PDF,
        VIDEO,
        GROUP,
        PANEL,
        BLOCK_LIST,
        LINKED_CONTENT,
        ASSESSMENT,
        BRANCHING_SCENARIO,
        OTHER
    }

    public final ElementType type;
    public final Integer chapterNumber;

    public String id;
    public String chapterId;
    public String title;
    public String label;
    public String comment;
    public String htmlString;
    public String mediaId;
    public String extension;
    public String contentUri;
    public File contentFile;
    public File thumbnailFile;
    public Content content;
    public String assessmentId;
    public String branchingScenarioId;
    public String estimatedCompletionTime;
    public List<ChapterRecyclerItem> elements;
    /** Whether a group row is expanded. */
    public boolean open;

    public ChapterRecyclerItem(ElementType type, Integer chapterNumber) {
        this.type = type;
        this.chapterNumber = chapterNumber;
    }

    /**
     * The row kind of a book element type as the book JSON names it ("html", "video",
     * "blockList", "branchingScenario", …); "content" is a linked content. Unknown or null names
     * give {@link ElementType#UNKNOWN}.
     */
    public static ElementType valueOf(String elementType) {
        if (elementType == null) {
            return ElementType.UNKNOWN;
        }
        String name = elementType.trim()
                .replaceAll("([a-z0-9])([A-Z])", "$1_$2")
                .replace('-', '_')
                .replace(' ', '_')
                .toUpperCase(Locale.US);
        if (name.equals("CONTENT")) {
            return ElementType.LINKED_CONTENT;
        }
        for (ElementType type : ElementType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return ElementType.UNKNOWN;
    }
}
