/*
 * One representation of an icon: a width and the URI of that image. Lombok generates the accessors
 * and equality, and Jackson ignores unknown fields.
 */
package com.galnonia.learning.book.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class IconRepresentation {
    private Integer width;
    private String uri;

    public IconRepresentation() {
    }

    public IconRepresentation(Integer width, String uri) {
        this.width = width;
        this.uri = uri;
    }

    /**
     * Sets only the width, so uri stays null.
     */
    public IconRepresentation(Integer width) {
        this.width = width;
    }

    public boolean canEqual(Object o) {
        return o instanceof IconRepresentation;
    }
}
