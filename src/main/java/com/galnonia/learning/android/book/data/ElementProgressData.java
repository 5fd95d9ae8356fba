/*
 * Serializable pair of an element id and its progress value; Lombok @Data generates accessors,
 * equals and hashCode.
 */
package com.galnonia.learning.android.book.data;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ElementProgressData implements Serializable {
    public String elementId;
    public double progress;

    public ElementProgressData(String elementId, double progress) {
        this.elementId = elementId;
        this.progress = progress;
    }
}
