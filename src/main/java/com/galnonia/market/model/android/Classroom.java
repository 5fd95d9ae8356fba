/*
 * Describes a classroom as parsed by Gson: its identity, tenant, name, description, start and end
 * dates, linked market content, final assessment id and certificate flag. The nested Content and
 * Icon classes map only the path content.icon.representations, so Gson drops any other fields of
 * the course content in the JSON.
 */
package com.galnonia.market.model.android;

import com.galnonia.learning.course.model.IconRepresentation;
import com.google.gson.annotations.SerializedName;

import org.joda.time.LocalDate;

import java.util.List;

import lombok.Data;

/** The classroom (course instance) of an enrollment (REST form). */
@Data
public class Classroom {

    @SerializedName("id")
    public String id = null;

    @SerializedName("tenantId")
    public String tenantId = null;

    @SerializedName("name")
    public String name = null;

    @SerializedName("description")
    public String description = null;

    @SerializedName("startDate")
    public LocalDate startDate = null;

    @SerializedName("endDate")
    public LocalDate endDate = null;

    @SerializedName("marketContentId")
    public String marketContentId = null;

    @SerializedName("content")
    public Content content = null;

    @SerializedName("finalAssessmentId")
    public String finalAssessmentId = null;

    /**
     * A primitive boolean, so a missing field reads as false rather than null.
     */
    @SerializedName("hasCompletionCertificate")
    public boolean hasCompletionCertificate;

    /** The course content of the classroom: only its icon is read. */
    @Data
    public static class Content {
        @SerializedName("icon")
        public Icon icon = null;
    }

    @Data
    public static class Icon {
        @SerializedName("representations")
        public List<IconRepresentation> representations = null;
    }
}
