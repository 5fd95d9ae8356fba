/*
 * Serializable value holding a reader's place in a book: the selected chapter, the first and last
 * visible element positions and a scroll offset. Lombok @Data adds accessors, equals, hashCode and
 * toString.
 */
package com.galnonia.learning.android.book.data;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ChapterPositionData implements Serializable {
    public int chapterPosition;
    public int firstVisibleElementPosition;
    public int lastVisibleElementPosition;
    public int scrollOffset;

    public ChapterPositionData(int chapterPosition, int firstVisibleElementPosition, int lastVisibleElementPosition, int scrollOffset) {
        this.chapterPosition = chapterPosition;
        this.firstVisibleElementPosition = firstVisibleElementPosition;
        this.lastVisibleElementPosition = lastVisibleElementPosition;
        this.scrollOffset = scrollOffset;
    }
}
