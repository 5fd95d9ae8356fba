/*
 * Value object for an icon: an id, a content type and a list of representations, each a width
 * paired with a URI. Jackson fills it and skips unknown JSON fields.
 */
package com.galnonia.learning.book.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class Icon {
    private String id;
    private String contentType;
    private List<? extends IconRepresentation> representations;

    public Icon(String id, String contentType, List<? extends IconRepresentation> representations) {
        this.id = id;
        this.contentType = contentType;
        this.representations = representations;
    }

    /**
     * Lombok's generated equals calls this, so an object compares equal only if it is an Icon.
     */
    public boolean canEqual(Object o) {
        return o instanceof Icon;
    }
}
