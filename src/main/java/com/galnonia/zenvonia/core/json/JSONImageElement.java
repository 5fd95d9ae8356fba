/*
 * Element of type "image" carrying a maximum file size as a boxed Long, which stays null when no
 * value is set.
 */
package com.galnonia.zenvonia.core.json;

import com.galnonia.zenvonia.core.form.types.MultimediaType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSONImageElement extends JSONElement implements MultimediaType {

    private static final long serialVersionUID = 1L;

    private Long maximumFileSize;

    @Override
    public Long getMaximumFileSize() {
        return maximumFileSize;
    }
}
