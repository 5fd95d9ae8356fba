package com.galnonia.learning.book.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One item of a blockList element; its label is HTML text.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
@Data
@NoArgsConstructor
public class ChapterBlockListItem implements Serializable
{
    private String label;
}
