/*
 * A geographic fix with latitude, longitude, altitude, horizontal and vertical accuracy and a
 * timestamp; the numbers are boxed Doubles, so any of them can be null.
 */
package com.galnonia.zenvonia.core.types;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import app.model.geo.LocationData;

import org.joda.time.DateTime;

/**
 * Tells Jackson to build a LocationData whenever JSON is read into this interface, since an
 * interface cannot be instantiated.
 */
@JsonDeserialize(as = LocationData.class)
public interface Location {

	public Double getLatitude();

	public Double getLongitude();

	public void setLatitude(Double latitude);

	public void setLongitude(Double longitude);

	public DateTime getTimestamp();

	public void setTimestamp(DateTime timestamp);

	public void setAltitude(Double altitude);

	public Double getAltitude();

	public void setHorizontalAccuracy(Double horizontalAccuracy);

	public Double getHorizontalAccuracy();

	public void setVerticalAccuracy(Double verticalAccuracy);

	public Double getVerticalAccuracy();

}
