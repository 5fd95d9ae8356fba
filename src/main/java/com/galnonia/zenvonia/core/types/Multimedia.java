/*
 * A media item identified by a URI; the annotation makes Jackson read it as MultimediaData.
 */
package com.galnonia.zenvonia.core.types;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import app.model.geo.MultimediaData;

import java.net.URI;

@JsonDeserialize(as = MultimediaData.class)
public interface Multimedia {

	public URI getURI();

	public void setURI(URI uri);

}
