/*
 * Creates ModelImpl objects from JSONModel definitions using one ModelContext, built at
 * construction from a Jackson-backed TypeRegistry and a RestrictionFactory and shared by every
 * model this factory makes. Serializing returns the JSONModel the ModelImpl already holds, so no
 * conversion happens.
 */
package com.galnonia.zenvonia.core.impl;

import com.galnonia.zenvonia.core.json.JSONModel;
import com.galnonia.zenvonia.core.model.JsonModelFactory;
import com.galnonia.zenvonia.core.model.Model;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.restriction.runtime.ModelImpl;
import app.restriction.runtime.ModelContext;
import app.restriction.runtime.RestrictionFactory;
import app.restriction.runtime.TypeRegistry;

public class DefaultJsonModelFactory implements JsonModelFactory {

    private final ModelContext propertyFactory;
    /**
     * Each factory builds its own ObjectMapper and registry, so models from different factories do
     * not share a context.
     */
    public DefaultJsonModelFactory() {
        ObjectMapper objectMapper = new ObjectMapper();
        TypeRegistry typeReg = new TypeRegistry(objectMapper);
        RestrictionFactory emptyRestrictionValue = new RestrictionFactory();
        propertyFactory = new ModelContext(typeReg, emptyRestrictionValue);
    }

    @Override
    public Model createModel(JSONModel jsonModel) {
        return  new ModelImpl(jsonModel, propertyFactory);
    }

    @Override
    public JSONModel serializeModel(Model model) {
        // Only a ModelImpl carries its source JSONModel, so other Model types throw
        // UnsupportedOperationException.
        if (!(model instanceof ModelImpl)) {
            throw new UnsupportedOperationException("The DefaultJSONModelFactory can only serialize any Model object created by it.");
        }
        ModelImpl modelImpl = (ModelImpl) model;
        return modelImpl.jsonModel;
    }
}
