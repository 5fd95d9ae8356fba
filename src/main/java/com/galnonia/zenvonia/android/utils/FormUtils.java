/*
 * Converts forms, instances, models and elements to and from JSON text through one shared Jackson
 * ObjectMapper and the JSON factories held in static fields, and walks the element trees of a
 * form. The tree helpers wrap each Element with ClientElementFactory and descend depth first
 * through getSubElements or a group's elements list. buildGroupedElements and
 * createClientElementList flatten each top-level group's descendants with collectEmbeddedElements
 * and attach them as its embedded elements. Most parsing and serializing methods return null on
 * null input or on a Jackson failure, logging the error instead of throwing.
 */
package com.galnonia.zenvonia.android.utils;

import androidx.annotation.Nullable;

import com.galnonia.zenvonia.android.interfaces.InstanceContext;
import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.form.impl.ClientDefaultElement;
import com.galnonia.zenvonia.core.form.impl.ClientElementFactory;
import com.galnonia.zenvonia.core.form.impl.ClientGroupElement;
import com.galnonia.zenvonia.core.form.impl.DefaultJsonFormFactory;
import com.galnonia.zenvonia.core.form.impl.TemporaryJsonElementFactory;
import com.galnonia.zenvonia.core.impl.DefaultJsonInstanceFactory;
import com.galnonia.zenvonia.core.impl.DefaultJsonModelFactory;
import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.json.JSONElement;
import com.galnonia.zenvonia.core.json.JSONForm;
import com.galnonia.zenvonia.core.json.JSONInstance;
import com.galnonia.zenvonia.core.json.JSONModel;
import com.galnonia.zenvonia.core.model.Model;
import com.galnonia.zenvonia.core.model.Property;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.form.elements.GroupElementImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormUtils
{

    public static final Logger log = LoggerFactory.getLogger(FormUtils.class);
    public static DefaultJsonInstanceFactory instanceFactory = new DefaultJsonInstanceFactory();
    public static DefaultJsonFormFactory formFactory = new DefaultJsonFormFactory();
    public static TemporaryJsonElementFactory temporaryElementFactory = new TemporaryJsonElementFactory();
    public static DefaultJsonModelFactory modelFactory = new DefaultJsonModelFactory();
    /**
     * One mapper serves every method here; Jackson mappers can be shared across threads for
     * reading and writing once configured.
     */
    public static ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Wraps each element of list, sets grouped and section on the wrapper, and gives it the
     * flattened list of its group descendants. Each descendant then gets wrappers built from its
     * own sub-elements, with grouped true and section false, so the recursion reaches down the
     * whole tree. Elements for which the factory returns null are dropped.
     */
    public static List<ClientDefaultElement> buildGroupedElements(List<Element> list, boolean grouped, boolean section)
    {

        List<ClientDefaultElement> returnList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++)
        {
            ClientDefaultElement newElement = ClientElementFactory.buildClientElement(list.get(i));

            // Every non-null wrapper must be a ClientGroupElement, since the casts below accept no
            // other wrapper type.
            if (newElement != null)
            {
                ((ClientGroupElement) newElement).setGrouped(grouped);
                ((ClientGroupElement) newElement).setIsSection(section);
                // collectEmbeddedElements needs a fresh list and a count of 0 on its first call.
                List<ClientDefaultElement> listE = collectEmbeddedElements(((ClientGroupElement) newElement), new ArrayList<ClientDefaultElement>(), 0);

                for (ClientDefaultElement embeddedElement : listE)
                {

                    // Recursing with grouped true and section false marks everything below the top
                    // level as grouped content rather than a section.
                    embeddedElement.setEmbeddedClientElements(buildGroupedElements(embeddedElement.getSubElements(), true, false));

                }

                ((ClientGroupElement) newElement).setEmbeddedClientElements(listE);

                returnList.add(newElement);
            }
        }

        return returnList;
    }

    /**
     * Depth-first check that returns false at the first element whose property is required and
     * whose instance data is null, looking into sub-elements as well; an empty list gives true.
     */
    public static boolean areRequiredFieldsCompleted(List<Element> elements, InstanceContext instance)
    {
        for (Element element : elements)
        {
            ClientDefaultElement clientElement = ClientElementFactory.buildClientElement(element);
            if(clientElement != null)
            {
                if (clientElement.getProperty() != null && clientElement.getProperty().isRequired())
                {

                    // Only null counts as missing, so an empty string or any other value passes.
                    Object value = instance.getInstanceData(element);

                    if (value == null)
                    {

                        return false;

                    }
                }
                // Runs for every wrapped element, required or not, so required fields nested under
                // optional ones are still checked.
                if (!(FormUtils.areRequiredFieldsCompleted(clientElement.getSubElements(), instance)))
                {
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * @param parentElement The group element whose embedded Elements are collected
     * @param subList       A subList of embeddedElements (empty for the first call)
     * @param count         must be zero for the first call
     * @return Flatmap of embedded Elements
     */
    public static List<ClientDefaultElement> collectEmbeddedElements(ClientGroupElement parentElement, List<ClientDefaultElement> subList, int count)
    {
        // count indexes parentGroupEl.elements; each call handles one child and then calls itself
        // with count + 1, walking the children in order.
        GroupElementImpl parentGroupEl = parentElement.getGroupElement();
        if (parentGroupEl.elements != null && parentGroupEl.elements.size() >= 1)
        {
            // Once count passes the last child, the filled subList is the result.
            if (count >= parentGroupEl.elements.size())
                return subList;

            ClientDefaultElement element = ClientElementFactory.buildClientElement(parentGroupEl.elements.get(count));

            // Children the factory cannot wrap are skipped without being added.
            if (element == null)
                return collectEmbeddedElements(parentElement, subList, count + 1);

            // Example: children [text A, group G holding B, text C] give [A, G, B, C]. G is added
            // before its own children, the nested call appends B, and then C follows.
            if (element.getType().equalsIgnoreCase("group"))
            {

                ClientGroupElement grpElement = (ClientGroupElement) element;
                GroupElementImpl elementGroupElement = grpElement.getGroupElement();

                // A child group with no elements is left out of the result altogether.
                if (elementGroupElement != null && elementGroupElement.elements != null && elementGroupElement.elements.size() > 0)
                {

                    grpElement.setParentGroup(parentElement);
                    subList.add(grpElement);

                    // The nested call fills subList in place, so its return value isn't needed; it
                    // starts at 0 for G's children, and this call then moves on to the parent's
                    // next child.
                    collectEmbeddedElements(grpElement, subList, 0);
                }
            }
            else
            {
                // Non-group children are marked grouped and linked to the group that directly
                // holds them.
                element.setGrouped(true);
                element.setParentGroup(parentElement);
                subList.add(element);
            }

            return collectEmbeddedElements(parentElement, subList, count + 1);
        }
        else
        {
            log.debug("No embedded elements.");
            // A parent with no children returns an immutable empty list rather than subList.
            return Collections.emptyList();
        }


    }

    /**
     * Depth-first search for the first element whose property id equals elementId. It returns the
     * original Element, not its wrapper, or null when nothing matches. Elements without a property
     * are never matched, but their sub-elements are still searched.
     */
    @Nullable
    public static Element findElementInList(List<Element> list, final String elementId)
    {

        for (Element element : list)
        {
            ClientDefaultElement clientElement = ClientElementFactory.buildClientElement(element);
            if(clientElement != null)
            {
                if (clientElement.getProperty() != null && clientElement.getProperty().getId().equals(elementId))
                {
                    return element;
                }
                else
                {
                    Element result = findElementInList(clientElement.getSubElements(), elementId);
                    if (result != null)
                        return result;
                }
            }
        }

        return null;

    }

    /**
     * Same steps as buildGroupedElements with grouped false and section true, so the top-level
     * wrappers become sections that aren't grouped.
     */
    public static List<ClientDefaultElement> createClientElementList(List<Element> elementsList)
    {
        List<ClientDefaultElement> resultList = new ArrayList<>();

        for (int i = 0; i < elementsList.size(); i++)
        {

            ClientDefaultElement newElement = ClientElementFactory.buildClientElement(elementsList.get(i));

            if (newElement != null)
            {
                ((ClientGroupElement) newElement).setGrouped(false);
                ((ClientGroupElement) newElement).setIsSection(true);
                List<ClientDefaultElement> listE = collectEmbeddedElements(((ClientGroupElement) newElement), new ArrayList<ClientDefaultElement>(), 0);

                for (ClientDefaultElement embeddedElement : listE)
                {

                    embeddedElement.setEmbeddedClientElements(buildGroupedElements(embeddedElement.getSubElements(), true, false));

                }

                ((ClientGroupElement) newElement).setEmbeddedClientElements(listE);

                resultList.add(newElement);
            }

        }

        return resultList;
    }

    /**
     * Returns null for null input or when Jackson cannot parse or map the text, and logs the
     * error. JsonMappingException and JsonParseException are both IOExceptions, so all three
     * branches end the same way.
     */
    public static <T> T deserializeAsType(String json, Class<T> type)
    {
        if(json == null)
            return null;
        try {
            return objectMapper.readValue(json, type);
        }
        catch (JsonMappingException e) {
            LoggerFactory.getLogger(FormUtils.class).error("error deserializing string", e);
        }
        catch (JsonParseException e) {
            LoggerFactory.getLogger(FormUtils.class).error("error deserializing string", e);
        }
        catch (IOException e) {
            LoggerFactory.getLogger(FormUtils.class).error("error deserializing string", e);
        }
        return null;
    }

    public static Form deserializeForm(String formJson)
    {

        if(formJson == null)
            return null;

        try
        {

            // The text is first read into a JSONForm and then turned into a Form by formFactory;
            // any IOException gives null.
            JSONForm jform = objectMapper.readValue(formJson, JSONForm.class);
            return formFactory.createForm(jform);

        }
        catch (IOException e)
        {
            LoggerFactory.getLogger(FormUtils.class).error("Failed De-Serializing Form", e);
            return null;
        }

    }

    /**
     * Unlike deserializeInstance(Form, String), a null instanceJson gives null here rather than a
     * fresh instance. The instance text is parsed before the form text.
     */
    public static Instance deserializeInstance(String formJson, String instanceJson)
    {
        if(instanceJson == null)
            return null ;

        try
        {
            JSONInstance jinstance = objectMapper.readValue(instanceJson, JSONInstance.class);
            // If formJson is null or fails to parse, the factory receives a null form.
            return deserializeInstance(deserializeForm(formJson), jinstance);
        }
        catch (IOException e)
        {
            LoggerFactory.getLogger(FormUtils.class).error("Failed De-Serializing Instance", e);
            log.debug("Failed De-Serializing Instance" + e);
            return null;
        }

    }

    public static Model deserializeModel(String modelJson)
    {

        if(modelJson == null)
            return null;

        try
        {
            // Parsed to a JSONModel first and built into a Model by modelFactory; null text or any
            // Jackson failure gives null.
            JSONModel jmodel = objectMapper.readValue(modelJson, JSONModel.class);
            return modelFactory.createModel(jmodel);
        }
        catch (JsonMappingException e) {
            LoggerFactory.getLogger(FormUtils.class).error("Failed De-Serializing Model", e);
        }
        catch (JsonParseException e) {
            LoggerFactory.getLogger(FormUtils.class).error("Failed De-Serializing Model", e);
        }
        catch (IOException e) {
            LoggerFactory.getLogger(FormUtils.class).error("Failed De-Serializing Model", e);
        }
        return null;
    }

    public static Instance getDefaultInstance(Form form)
    {
        // The random UUID, with its hyphens removed, becomes a 32-character lowercase hex id.
        return instanceFactory.createInstance(form, UUID.randomUUID().toString().toLowerCase().replace("-", ""));
    }

    @Nullable
    public static Element getElementById(Form form, final String elementId)
    {

        // The search starts from the root element's children and goes down through every nested
        // level.
        return findElementInList(form.getRootElement().getElements(), elementId);

    }

    public static JSONInstance getInstance(Instance instance)
    {

        return instanceFactory.serializeInstance(instance);

    }

    /**
     * Checks only the root element's direct children, not nested sub-elements, and reads each
     * value by property id through instance.getValue. A null form or instance also gives false.
     */
    public static boolean requiredPropertiesHaveValues(Form form, Instance instance)
    {
        if (form == null || instance == null) {
            LoggerFactory.getLogger(FormUtils.class).warn("Required Check : " + form + " " + instance);
            return false;
        }

        List<Element> elements = form.getRootElement().getElements();
        for (Element element : elements) {
            Property property = element.getProperty();
            if (property.isRequired()) {
                String propertyId = property.getId();
                Object value = instance.getValue(propertyId);
                if (value == null) {
                    LoggerFactory.getLogger(FormUtils.class).warn("NULL Required Property " + propertyId);
                    return false;
                }
            }
        }

        return true;

    }

    /**
     * Writes any object with the shared mapper directly, with no factory conversion; null input or
     * a processing failure gives null.
     */
    public static String serializeAsString(Object instance)
    {

        if(instance == null)
            return null;

        try
        {
            return objectMapper.writeValueAsString(instance);
        }
        catch (JsonProcessingException e)
        {
            LoggerFactory.getLogger(FormUtils.class).error("error serializing string", e);
            return null;
        }

    }

    public static JSONElement serializeElement(Element element)
    {

        return temporaryElementFactory.serializeElement(element);

    }

    public static String serializeElementAsString(Element instance)
    {

        if(instance == null)
            return null;

        // The element is converted by temporaryElementFactory first, so the text holds the
        // JSONElement form of it.
        JSONElement jElem = serializeElement(instance);

        try
        {
            return objectMapper.writeValueAsString(jElem);
        }
        catch (JsonProcessingException e)
        {
            LoggerFactory.getLogger(FormUtils.class).error("error serializing element", e);
            return null;
        }

    }

    public static String serializeForm(Form form)
    {

        if(form == null)
            return null;

        // formFactory converts the Form to a JSONForm, and the mapper then writes that as text.
        JSONForm jform = formFactory.serializeForm(form);

        try
        {
            return objectMapper.writeValueAsString(jform);
        }
        catch (JsonProcessingException e)
        {
            LoggerFactory.getLogger(FormUtils.class).error("Failed Serializing Form", e);
            return null;
        }

    }

    public static JSONInstance serializeInstance(Instance instance)
    {

        return instanceFactory.serializeInstance(instance);

    }

    public static String serializeInstanceAsString(Instance instance)
    {

        if(instance == null)
            return null;

        // instanceFactory converts the instance before writing, giving the same JSONInstance that
        // serializeInstance returns.
        JSONInstance jsonInstance = serializeInstance(instance);

        try
        {
            return objectMapper.writeValueAsString(jsonInstance);
        }
        catch (JsonProcessingException e)
        {
            LoggerFactory.getLogger(FormUtils.class).error("Failed Serializing Instance", e);
            return null;
        }

    }

    public static JSONModel serializeModel(Model model)
    {

        return modelFactory.serializeModel(model);

    }

    public static String serializeModelAsString(Model instance)
    {

        // modelFactory converts the model to a JSONModel, and the mapper then writes it; a
        // processing failure is logged and gives null.
        JSONModel jsonModel = serializeModel(instance);

        try
        {
            return objectMapper.writeValueAsString(jsonModel);
        }
        catch (JsonProcessingException e)
        {
            LoggerFactory.getLogger(FormUtils.class).error("Failed Serializing Model", e);
            return null;
        }

    }

    /**
     * Writes the object to output with no factory conversion. A null object writes nothing, and
     * failures are logged rather than rethrown. With Jackson's default settings writeValue also
     * closes output.
     */
    public static void serializeToStream(Object instance, OutputStream output)
    {
        if(instance == null)
            return;

        try {
            objectMapper.writeValue(output, instance);
        } catch (JsonMappingException e) {
            LoggerFactory.getLogger(FormUtils.class).error("error serializing to stream", e);
        } catch (JsonGenerationException e) {
            LoggerFactory.getLogger(FormUtils.class).error("error serializing to stream", e);
        } catch (IOException e) {
            LoggerFactory.getLogger(FormUtils.class).error("error serializing to stream", e);
        }

    }

    public static Instance getDefaultInstance(Form form, String uuid)
    {

        // Uses the caller's uuid as the instance id instead of a random one.
        return instanceFactory.createInstance(form, uuid);
    }

    public static Form deserializeForm(JSONForm jform)
    {
        return formFactory.createForm(jform);
    }

    /**
     * With Jackson's default settings, readValue closes stream when it finishes. Returns null on null
     * input or on any failure.
     */
    public static <T> T deserializeAsType(InputStream stream, Class<T> type)
    {
        if(stream == null)
            return null;
        try {
            return objectMapper.readValue(stream, type);
        }
        catch (JsonMappingException e) {
            LoggerFactory.getLogger(FormUtils.class).error("error deserializing stream", e);
        }
        catch (JsonParseException e) {
            LoggerFactory.getLogger(FormUtils.class).error("error deserializing stream", e);
        }
        catch (IOException e) {
            LoggerFactory.getLogger(FormUtils.class).error("error deserializing stream", e);
        }
        return null;
    }

    /**
     * Always returns an instance: null text, or text that fails to parse, falls back to a new
     * default instance with a random id, so in that case no stored values are carried over.
     */
    public static Instance deserializeInstance(Form form, String instanceJson)
    {

        Instance instance;

        if(instanceJson == null)
        {
            instance = getDefaultInstance(form);
        }
        else
        {
            try
            {
                JSONInstance jinstance = objectMapper.readValue(instanceJson, JSONInstance.class);
                instance = deserializeInstance(form, jinstance);
            }
            catch (IOException e)
            {
                LoggerFactory.getLogger(FormUtils.class).error("Failed De-Serializing Instance", e);
                log.debug("Failed De-Serializing Instance" + e);
                instance = getDefaultInstance(form);
            }

        }

        return instance;

    }

    public static Instance deserializeInstance(Form form, JSONInstance jsonInstance)
    {

        // The parsed values are applied to the given form by instanceFactory; the other
        // deserializeInstance overloads end up here.
        return instanceFactory.createInstance(form, jsonInstance);

    }

}
