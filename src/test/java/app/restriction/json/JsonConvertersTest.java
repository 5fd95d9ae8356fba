/*
 * Checks that a form survives a trip from JSON to objects and back. FORM is parsed and built by
 * DefaultJsonFormFactory, written out by JsonGenerator, and the text is built again. The rebuilt
 * form must generate the same text and keep its URI, version, property restrictions, calculation,
 * select items, relevance condition, input configuration and element order. Each assertion reads
 * the rebuilt form, so anything the generator drops or changes shows up as a failure here.
 */
package app.restriction.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.form.impl.DefaultJsonFormFactory;
import com.galnonia.zenvonia.core.form.types.GroupElement;
import com.galnonia.zenvonia.core.form.types.InputElement;
import com.galnonia.zenvonia.core.form.types.SelectType.SelectionOptions;
import com.galnonia.zenvonia.core.form.types.SelectTypeElement;
import com.galnonia.zenvonia.core.impl.DefaultJsonInstanceFactory;
import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.json.JSONForm;
import com.galnonia.zenvonia.core.json.JsonGenerator;
import com.galnonia.zenvonia.core.model.Model;
import com.galnonia.zenvonia.core.model.Property;
import com.galnonia.zenvonia.core.model.calculation.Calculation;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.Test;

/**
 * JsonGenerator with JsonPropertyConverter and JsonElementConverter: a built form written back to JSON reads in as
 * the same form, restrictions, calculation, relevance, items and input configuration included.
 */
public class JsonConvertersTest {

    /**
     * The root group holds the select at index 0 and the group "more" at index 1. The children of
     * "more" are, in order, the input for count, the textArea for name and a remark with no
     * reference; the assertions below index them in this order.
     */
    private static final String FORM = "{'uri':'urn:test:form','type':'form','version':'2','model':{'uri':'urn:test:model',"
            + "'properties':["
            + " {'id':'name','type':'string','required':true,'restrictions':[{'restriction':'minLength','value':2},"
            + "   {'restriction':'maxLength','value':4},{'restriction':'pattern','pattern':'[a-z]+'}]},"
            + " {'id':'count','type':'integer','restrictions':[{'restriction':'minExclusive','value':0},"
            + "   {'restriction':'maxInclusive','value':9}]},"
            + " {'id':'dose','type':'decimal','restrictions':[{'restriction':'fractionDigits','fractionDigits':1}],"
            + "   'calculation':{'expressionType':'javascript','expression':'count * 2','dependencies':['count']}},"
            + " {'id':'kind','type':'string'}]},"
            + "'element':{'type':'group','id':'root','elements':["
            + " {'type':'selectSingle','reference':'kind','label':'Kind','selection':'open','items':[{'value':'a','label':'A'}]},"
            + " {'type':'group','id':'more','relevant':{'operator':'eq','reference':'kind','value':'a'},'elements':["
            + "   {'type':'input','reference':'count','inputConfiguration':{'includeZeroControl':true}},"
            + "   {'type':'textArea','reference':'name','label':'Name'},{'type':'remark','label':'Note'}]}]}}";

    private final ObjectMapper mapper = new ObjectMapper();
    private final DefaultJsonFormFactory factory = new DefaultJsonFormFactory();

    /**
     * Jackson turns the generator's JSON model into text, so two forms can be compared as strings.
     */
    private String generate(Form form) throws Exception {
        return mapper.writeValueAsString(new JsonGenerator().serializeForm(form));
    }

    /**
     * The assertion message names the property and value, so a failing case says which one broke.
     */
    private static void check(Model model, String id, Object value, boolean valid) {
        assertEquals(id + " " + value, valid, model.getProperty(id).validate(value).isSuccess());
    }

    @Test
    public void generatedFormJsonReadsBackAsTheSameForm() throws Exception {
        Form form = factory.createForm(mapper.readValue(FORM.replace('\'', '"'), JSONForm.class));
        String text = generate(form);
        // The generated text already uses double quotes, so it is read without the quote
        // replacement that FORM needs.
        Form again = factory.createForm(mapper.readValue(text, JSONForm.class));
        // A fixed point: the rebuilt form generates the same JSON.
        assertEquals(text, generate(again));
        assertEquals("urn:test:form", again.getUri().toString());
        assertEquals("2", again.getVersion());

        Model model = again.getModel();
        check(model, "name", null, false);
        // "a" is one character, below minLength 2; "abcde" below is five, above maxLength 4.
        check(model, "name", "a", false);
        check(model, "name", "abcd", true);
        check(model, "name", "abcde", false);
        // "ab1" has an allowed length, so only the pattern [a-z]+ rejects it, because of the
        // digit.
        check(model, "name", "ab1", false);
        // 0 is rejected because the lower bound is exclusive; 9 passes because the upper bound is
        // inclusive.
        check(model, "count", 0, false);
        check(model, "count", 9, true);
        check(model, "count", 10, false);
        check(model, "dose", new BigDecimal("1.2"), true);
        // fractionDigits 1 allows 1.2 (scale 1) but not 1.25 (scale 2).
        check(model, "dose", new BigDecimal("1.25"), false);
        Calculation<?> calculation = model.getProperty("dose").getCalculation();
        assertEquals("javascript", calculation.getExpressionType());
        assertEquals("count * 2", calculation.getExpression());
        assertEquals(Collections.singleton("count"), calculation.getDependencyProperties());

        SelectTypeElement select = (SelectTypeElement) again.getRootElement().getElements().get(0);
        assertEquals(SelectionOptions.OPEN, select.getSelection());
        assertEquals("A", select.getItems().get(0).getLabel());
        assertEquals("a", select.getItems().get(0).getValue());

        GroupElement more = (GroupElement) again.getRootElement().getElements().get(1);
        // The instance is made from the whole form, so the relevance condition reads the same
        // model the form holds.
        Instance instance = new DefaultJsonInstanceFactory().createInstance(again);
        // kind is unset, so the group is not relevant until kind is set to "a".
        assertFalse(more.getRelevant().evaluate(instance));
        instance.setValue("kind", "a");
        assertTrue(more.getRelevant().evaluate(instance));

        InputElement input = (InputElement) more.getElements().get(0);
        // The raw inputConfiguration object is parsed into a typed configuration, and
        // includeZeroControl is still true.
        assertTrue(input.getParsedInputConfiguration().getZeroControlConfiguration().getIncludeZeroControl());
        Element textArea = more.getElements().get(1);
        assertEquals("textArea", textArea.getType());
        // The textArea's reference has been resolved to the model's property object, not kept as a
        // bare id.
        Property nameProperty = textArea.getProperty();
        assertEquals("name", nameProperty.getId());
        // The remark has only a label, and it keeps its position after the textArea.
        assertEquals("Note", more.getElements().get(2).getLabel().toString());
    }
}
