/*
 * Mutable Location that keeps latitude, longitude, altitude, both accuracies and a timestamp in
 * public fields, with getters and setters that read and write those fields directly. Jackson
 * annotations on the timestamp accessors make it serialize and deserialize through the ISO
 * date-time serializer and deserializer, while the Double fields use Jackson's defaults.
 */
package app.model.geo;

import com.galnonia.json.jackson.joda.ISODateTimeDeserializer;
import com.galnonia.json.jackson.joda.ISODateTimeSerializer;
import com.galnonia.zenvonia.core.types.Location;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.joda.time.DateTime;

public class LocationData implements Location {

    /**
     * Boxed Doubles, so any coordinate or accuracy can be left null when it is not known.
     */
    public Double latitude;
    public Double longitude;
    public Double altitude;
    public Double horizontalAccuracy;
    public Double verticalAccuracy;
    public DateTime timestamp;

    @Override public Double getAltitude() {
        return altitude;
    }

    @Override public Double getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    @Override public Double getLatitude() {
        return latitude;
    }

    @Override public Double getLongitude() {
        return longitude;
    }

    /**
     * Annotated on the getter, so writing out the timestamp uses the ISO serializer. The matching
     * deserializer sits on the setter.
     */
    @JsonSerialize(using = ISODateTimeSerializer.class)
    @Override public DateTime getTimestamp() {
        return timestamp;
    }

    @Override public Double getVerticalAccuracy() {
        return verticalAccuracy;
    }

    @Override public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    /**
     * The parameter is named accuracyHorizontal, but it sets the horizontalAccuracy field. The
     * same goes for the vertical setter.
     */
    @Override public void setHorizontalAccuracy(Double accuracyHorizontal) {
        this.horizontalAccuracy = accuracyHorizontal;
    }

    @Override public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @Override public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Reading JSON into this object calls the setter, so the ISO deserializer parses the incoming
     * timestamp text.
     */
    @JsonDeserialize(using = ISODateTimeDeserializer.class)
    @Override public void setTimestamp(DateTime timestamp) {
        this.timestamp = timestamp;
    }

    @Override public void setVerticalAccuracy(Double accuracyVertical) {
        this.verticalAccuracy = accuracyVertical;
    }
}
