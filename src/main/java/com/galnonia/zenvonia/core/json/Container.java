package com.galnonia.zenvonia.core.json;

/**
 * JSON representations that can identify the version of forms the json refers to
 */
public interface Container {

    /**
     * the version of the forms library the JSON object was written as
     */
    public String getFormsVersion();
}
