/*
 * Form metadata holding a single Joda Period, the instance frequency. Jackson writes it through
 * ISOPeriodSerializer and reads it through ISOPeriodDeserializer.
 */
package com.galnonia.zenvonia.core.json;

import com.galnonia.json.jackson.joda.ISOPeriodDeserializer;
import com.galnonia.json.jackson.joda.ISOPeriodSerializer;
import com.galnonia.zenvonia.core.form.metadata.FormMetadata;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

import org.joda.time.Period;

public class JsonFormMetadata implements FormMetadata, Serializable
{
	private static final long serialVersionUID = 1L;
	
	private Period instanceFrequency;
	
	@Override
	@JsonSerialize(using=ISOPeriodSerializer.class)
	public Period getInstanceFrequency()
	{
		return instanceFrequency;
	}

	/**
	 * The deserializer is declared on the setter and the serializer on the getter, so both
	 * annotations are needed for the value to round-trip.
	 */
	@JsonDeserialize(using=ISOPeriodDeserializer.class)
	public void setInstanceFrequency(final Period instanceFrequency)
	{
		this.instanceFrequency = instanceFrequency;
	}
}
