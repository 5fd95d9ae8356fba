/*
 * Runs one casualty-report form through the engine end to end. A JSON form from the test resources
 * becomes a Form, and an Instance created for it is filled and validated. That instance is
 * serialized to a JSONInstance, written as text, read back and turned into a second Instance. The
 * element lookups by index depend on the resource's layout: the casualty group comes first, with
 * its select third and a unit-labelled input fifth; the transport group comes second, with the
 * evacuation group as its second child. Every value must come back equal in type and value, and
 * relevance must be recomputed from the restored data.
 */
package com.galnonia.zenvonia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.form.impl.DefaultJsonFormFactory;
import com.galnonia.zenvonia.core.form.types.GroupElement;
import com.galnonia.zenvonia.core.form.types.InputElement;
import com.galnonia.zenvonia.core.impl.DefaultJsonInstanceFactory;
import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.json.JSONForm;
import com.galnonia.zenvonia.core.json.JSONInstance;
import com.galnonia.zenvonia.core.validation.ValidationException;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Collections;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.junit.Test;

/**
 * The engine's job: a JSON form becomes a Form and an Instance, values are set and validated, group relevance follows
 * the values, and the instance survives its JSON round trip (the way the app stores and submits it).
 */
public class FormEngineJobTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void jsonFormBecomesAValidatedInstanceThatRoundTripsThroughJson() throws Exception {
        JSONForm jsonForm;
        try (InputStream in = getClass().getResourceAsStream("/forms/casualty-report.json")) {
            jsonForm = mapper.readValue(in, JSONForm.class);
        }
        DefaultJsonFormFactory formFactory = new DefaultJsonFormFactory();
        Form form = formFactory.createForm(jsonForm);
        // serializeForm returns the very JSONForm the Form was built from, not a copy.
        assertSame(jsonForm, formFactory.serializeForm(form));
        // The instance frequency is parsed from the resource's metadata into a Period of one week.
        assertEquals(Period.weeks(1), form.getMetadata().getInstanceFrequency());

        GroupElement casualty = (GroupElement) form.getRootElement().getElements().get(0);
        GroupElement transport = (GroupElement) form.getRootElement().getElements().get(1);
        GroupElement evacuation = (GroupElement) transport.getElements().get(1);
        assertEquals("selectSingle", casualty.getElements().get(2).getType());
        // The right-hand unit label comes from the input's parsed configuration, not from the raw
        // JSON.
        assertEquals("C", ((InputElement) casualty.getElements().get(4)).getParsedInputConfiguration()
                .getUnitLabelConfiguration().getRightHandUnitLabel());

        DefaultJsonInstanceFactory instanceFactory = new DefaultJsonInstanceFactory();
        // The second argument is the instance id, which the restored instance must report again.
        Instance instance = instanceFactory.createInstance(form, "instance-1");
        DateTime seenAt = new DateTime(2024, 3, 1, 14, 5, 0, 250, DateTimeZone.forOffsetHours(2));
        instance.setValue("name", "Sgt Ada");
        instance.setValue("unit", "AB-12");
        instance.setValue("triage", "delayed");
        instance.setValue("casualties", 3);
        // Saved as the text "38.5" and restored as an equal BigDecimal.
        instance.setValue("temperature", new BigDecimal("38.5"));
        instance.setValue("seenAt", seenAt);

        // A rejected value throws and leaves the stored one alone.
        try {
            // 50 equals the exclusive maximum, so it is rejected, and the exception carries a
            // result that is not a success.
            instance.setValue("casualties", 50);
            fail("maxExclusive 50 must reject 50");
        } catch (ValidationException expected) {
            assertFalse(expected.getValidationResult().isSuccess());
        }
        // The earlier value 3 survives the rejected set.
        assertEquals(3, instance.getValue("casualties"));
        // Validating a null value fails for name but passes for destination, so only name refuses
        // an empty answer.
        assertFalse(instance.validate("name", null).isSuccess());
        assertTrue(instance.validate("destination", null).isSuccess());

        // The select shows its item label; the evacuation group is relevant only once "evacuated" is true.
        assertEquals(Collections.singletonList("Delayed"), casualty.getElements().get(2).getDisplayValues(instance));
        // Relevance stays false while evacuated has no value and while it is false; only true
        // makes the group relevant.
        assertFalse(evacuation.getRelevant().evaluate(instance));
        instance.setValue("evacuated", false);
        assertFalse(evacuation.getRelevant().evaluate(instance));
        instance.setValue("evacuated", true);
        assertTrue(evacuation.getRelevant().evaluate(instance));
        // The transport group's first element shows Yes for the boolean true.
        assertEquals(Collections.singletonList("Yes"), transport.getElements().get(0).getDisplayValues(instance));
        instance.setValue("destination", "Role 2");
        instance.setSubmitterUserId("user-7");

        JSONInstance saved = instanceFactory.serializeInstance(instance);
        assertEquals("https://forms.test/casualty-report", saved.getForm());
        assertEquals("https://forms.test/casualty-report/model", saved.getType());
        assertEquals("38.5", saved.getData().get("temperature"));
        // Stored as ISO text with milliseconds and the +02:00 offset, which is why it reads back
        // equal to seenAt.
        assertEquals("2024-03-01T14:05:00.250+02:00", saved.getData().get("seenAt"));

        String text = mapper.writeValueAsString(saved);
        Instance restored = instanceFactory.createInstance(form, mapper.readValue(text, JSONInstance.class));
        assertEquals("instance-1", restored.getId());
        assertEquals("user-7", restored.getSubmitterUserId());
        // No submit timestamp was set, so none comes back.
        assertNull(restored.getSubmitTimestamp());
        assertEquals("Sgt Ada", restored.getValue("name"));
        // The expected 3 is boxed as an Integer, so the restored value must be an Integer, not a
        // Long or a Double.
        assertEquals(3, restored.getValue("casualties"));
        assertEquals(new BigDecimal("38.5"), restored.getValue("temperature"));
        assertEquals(seenAt, restored.getValue("seenAt"));
        assertEquals(Boolean.TRUE, restored.getValue("evacuated"));
        // Evaluating the form's element against the restored instance shows that the restored data
        // alone drives relevance.
        assertTrue(evacuation.getRelevant().evaluate(restored));
    }
}
