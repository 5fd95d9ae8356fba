/*
 * Instance metadata recording when an instance was submitted and by which user id. The Joda
 * timestamp is written through ISODateTimeSerializer on the getter and read through
 * ISODateTimeDeserializer on the setter. The user id is a plain string. Both setters override
 * InstanceMetadata methods.
 */
package com.galnonia.zenvonia.core.json;

import com.galnonia.json.jackson.joda.ISODateTimeDeserializer;
import com.galnonia.json.jackson.joda.ISODateTimeSerializer;
import com.galnonia.zenvonia.core.instance.metadata.InstanceMetadata;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

import org.joda.time.DateTime;

public class JsonInstanceMetadata implements InstanceMetadata, Serializable
{
	private static final long serialVersionUID = 1L;
	
	private DateTime submitTimestamp;
	
	private String submitterUserId;

	@Override
	@JsonSerialize(using=ISODateTimeSerializer.class)
	public DateTime getSubmitTimestamp()
	{
		return submitTimestamp;
	}

	@Override
	public String getSubmitterUserId()
	{
		return submitterUserId;
	}

	@Override
	@JsonDeserialize(using=ISODateTimeDeserializer.class)
	public void setSubmitTimestamp(final DateTime submitTimestamp)
	{
		this.submitTimestamp = submitTimestamp;
	}

	@Override
	public void setSubmitterUserId(final String submitterUserId)
	{
		this.submitterUserId = submitterUserId;
	}
}
