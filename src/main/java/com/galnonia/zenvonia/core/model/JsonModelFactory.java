/*
 * Converts between the JSON form of a model and the Model interface, in both directions.
 */
package com.galnonia.zenvonia.core.model;

import com.galnonia.zenvonia.core.json.JSONModel;

public interface JsonModelFactory {

public Model createModel(JSONModel json);

JSONModel serializeModel(Model model);
}
