/*
 * Builds ModelInstance objects for a model or form, optionally filled from a JSONInstance, and
 * turns them back into JSONInstance objects. One ValueMapper converts data maps both ways: its
 * deserializer when reading JSON data, its serializer when writing. Form-based creators require
 * the form to have a model and attach the form; model-only creators attach none. Serialization
 * accepts only ModelInstance and adds metadata only when a submitter id or submit timestamp
 * exists.
 */
package com.galnonia.zenvonia.core.impl;

import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.instance.InstanceFactory;
import com.galnonia.zenvonia.core.json.JSONInstance;
import com.galnonia.zenvonia.core.json.JsonInstanceMetadata;
import com.galnonia.zenvonia.core.model.Model;

import app.restriction.runtime.ModelInstance;
import app.restriction.runtime.ValueMapper;

import java.util.Map;

public class DefaultJsonInstanceFactory implements InstanceFactory
{
    /**
     * Its serializer and deserializer fields choose the direction of each convertValues call.
     */
    private final ValueMapper jsonInstanceSerializer;


    public DefaultJsonInstanceFactory ()
    {
        this (new ValueMapper ());
    }


    public DefaultJsonInstanceFactory (ValueMapper jsonInstanceSerializer)
    {
        super ();
        this.jsonInstanceSerializer = jsonInstanceSerializer;
    }


    /**
     * Creates metadata only on first need, so an instance with neither submitter nor timestamp
     * gets no metadata object.
     */
    private JsonInstanceMetadata createJsonMetadataIfNeeded (JsonInstanceMetadata metadata)
    {
        return (metadata == null ? new JsonInstanceMetadata() : metadata);
    }


    /**
     * For example, an instance with only a timestamp gets metadata with just that field; with
     * neither, setMetadata is never called.
     */
    private void serializeMetadata (Instance instance, JSONInstance jsonInstance)
    {
        JsonInstanceMetadata metadata = null;

        if (instance.getSubmitterUserId ()!= null)
        {
            metadata = createJsonMetadataIfNeeded (metadata);
            metadata.setSubmitterUserId (instance.getSubmitterUserId ());
        }

        if (instance.getSubmitTimestamp()!= null)
        {
            metadata = createJsonMetadataIfNeeded(metadata);
            metadata.setSubmitTimestamp(instance.getSubmitTimestamp());
        }

        if (metadata != null)
        {
            jsonInstance.setMetadata (metadata);
        }
    }


    @Override
    public Instance createInstance (Model model)
    {
        // Null id and no form are passed to the instance.
        return new ModelInstance (null, model, null);
    }


    @Override
    public Instance createInstance (Form form) 
    {
        // A form without a model is rejected before any instance is built.
        if (form.getModel () == null)
        {
            throw new IllegalArgumentException ("form");
        }

        return new ModelInstance (null, form.getModel(), form);
    }

    @Override
    public Instance createInstance(Form form, String instanceid) {
        Model model = form.getModel ();
        if (model == null)
        {
            throw new IllegalArgumentException ("form");
        }

        return new ModelInstance (instanceid, model, form);
    }

    @Override
    public Instance createInstance (Model model, JSONInstance instance)
    {
        // Raw JSON values become instance values through the deserializer; the JSON id, metadata
        // and external part are kept, and no form is attached.
        Map<String, Object> data = jsonInstanceSerializer.convertValues (instance.getData (), model, jsonInstanceSerializer.deserializer);
        return new ModelInstance (instance.getId (), model, null, data, instance.getMetadata (), instance.getExternal());
    }


    @Override
    public Instance createInstance (Form form, JSONInstance instance)
    {
        Model model = form.getModel ();
        if(model == null)
        {
            throw new IllegalArgumentException ("form");
        }

        Map<String, Object> data = jsonInstanceSerializer.convertValues (instance.getData (), model, jsonInstanceSerializer.deserializer);
        return new ModelInstance (
            instance.getId(),
            model,
            form,
            data,
            instance.getMetadata(),
            instance.getExternal());
    }


    @Override
    public JSONInstance serializeInstance (Instance instance)
    {
        // Only ModelInstance is accepted because its data field is read directly.
        if (!(instance instanceof ModelInstance))
        {
            throw new UnsupportedOperationException ("The DefaultJSONInstanceFactory can only serialize " +
                "any Instance object created by it.");
        }

        ModelInstance mi = (ModelInstance) instance;

        // The serializer reverses the conversion the JSON-based creators apply.
        Map<String, Object> data = jsonInstanceSerializer.convertValues(
            mi.data,
            instance.getModel(),
            jsonInstanceSerializer.serializer);

        JSONInstance jsonInstance = new JSONInstance ();
        jsonInstance.setId (instance.getId());
        // The type is the model URI as text; a form URI is added only when a form is attached.
        jsonInstance.setType (instance.getModel().getUri().toString());

        if (instance.getForm () != null)
        {
            jsonInstance.setForm (instance.getForm ().getUri ().toString ());
        }

        jsonInstance.setData (data);
        serializeMetadata (instance, jsonInstance);

        return jsonInstance;
    }
}
