/*
 * Select element of type "selectMultiple", registered separately from "selectSingle"; it adds no
 * members to JSONSelectType.
 */
package com.galnonia.zenvonia.core.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSONMultipleSelectType extends JSONSelectType {

    private static final long serialVersionUID = 1L;
}
