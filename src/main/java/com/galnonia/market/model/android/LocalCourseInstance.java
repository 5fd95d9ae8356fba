/*
 * Holds one enrollment of the current user in a course classroom as a row of an ORMLite table,
 * built from one of three source shapes: two GraphQL query results and an older EnrolledCourse
 * model. Each static from overload copies enrollment fields (id, progress, state, final assessment
 * flags) and classroom fields (ids, dates, description, name, first icon URI) into a fresh
 * instance, and returns null when the enrollment has no classroom. Dates are kept as strings and
 * parsed into Joda LocalDate when read. Lombok generates the other accessors, equality and an
 * all-arguments constructor, and a few derived getters answer completion and final-assessment
 * questions from the stored state strings.
 */
package com.galnonia.market.model.android;

import androidx.annotation.Nullable;

import com.galnonia.learner.graphql.api.android.EnrollmentByClassroomForSelfQuery;
import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

import org.joda.time.LocalDate;

/**
 * ignoreUnknown lets Jackson read payloads that carry extra properties without failing, so new
 * server fields do not break deserialization.
 */
@DatabaseTable
@AllArgsConstructor
public @Data
@JsonIgnoreProperties(ignoreUnknown = true)
class LocalCourseInstance implements Serializable, Assessment {

    /**
     * Compared case-insensitively against the enrollment state in isCourseCompleted, so
     * "COMPLETED" and "completed" both count.
     */
    private static final String COMPLETED = "completed";
    /**
     * Compared case-insensitively against finalAssessmentState in
     * isPresumedFinalAssessmentInProgress.
     */
    private static final String IN_PROGRESS = "inProgress";
    // Constants used for assessment state values.
    private static final String PASSED = "passed";
    private static final String FAILED = "failed";
    private static final String CONTENT_COMPLETED = "contentCompleted";

    /**
     * These public values are the same text as the columnName of the matching fields, so renaming
     * a column without updating the constant would make them diverge.
     */
    public static final String FINAL_ASSESSMENT_CAN_REVIEW = "finalAssessmentCanReview";
    public static final String CHAT_CHANNEL_ID = "chatChannelId";

    public static final String FINAL_ASSESSMENT_SCORE_DISPLAY = "finalAssessmentScoreDisplay";

    public static final String FINAL_ASSESSMENT_CAN_RESUME = "finalAssessmentCanResume";

    /**
     * Primary key; every from overload fills it with the enrollment id, so each stored row stands
     * for one enrollment.
     */
    @DatabaseField(columnName = "id", id = true)
    private String id;
    @DatabaseField(columnName = "identityId")
    private String identityId;
    @DatabaseField(columnName = "courseInstanceId")
    private String courseInstanceId;
    @DatabaseField(columnName = "tenantId")
    private String tenantId;
    /**
     * Has no DatabaseField, so it is not persisted, and none of the from overloads set it.
     */
    private String teamId;
    /**
     * Stored as text; the GraphQL overloads copy the string as received, while the deprecated
     * overload writes yyyy-MM-dd, and getStartDate parses it back on every call.
     */
    @DatabaseField(columnName = "startDate")
    private String startDate;
    @DatabaseField(columnName = "endDate")
    private String endDate;
    @DatabaseField(columnName = "description")
    private String description;
    @DatabaseField(columnName = "courseContentId")
    private String courseContentId;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "state")
    private String state;
    @DatabaseField(columnName = "contentExternalBookId")
    private String contentExternalBookId;
    /**
     * Primitive, so a missing percentage is stored as 0.0 rather than null.
     */
    @DatabaseField(columnName = "courseProgress")
    private double courseProgress;
    @DatabaseField(columnName = "iconUri")
    private String iconUri;
    @DatabaseField(columnName = "finalAssessmentId")
    private String finalAssessmentId;
    @DatabaseField(columnName = "finalAssessmentAvailable")
    private boolean finalAssessmentAvailable;
    @DatabaseField(columnName = "finalAssessmentState")
    private String finalAssessmentState;
    /**
     * Boxed so that "no submitted score" stays null, unlike the boolean flags, which fall back to
     * false.
     */
    @DatabaseField(columnName = "finalAssessmentScore")
    private Double finalAssessmentScore;
    @DatabaseField(columnName = "finalAssessmentCanResume")
    private boolean finalAssessmentCanResume;
    @DatabaseField(columnName = "finalAssessmentCanReview")
    private boolean finalAssessmentCanReview;
    @DatabaseField(columnName = "finalAssessmentScoreDisplay")
    private String finalAssessmentScoreDisplay;
    @DatabaseField(columnName = "hasCompletionCertificate")
    private boolean hasCompletionCertificate;
    /**
     * Only the GraphQL overloads set this; rows built by the deprecated overload keep null.
     */
    @DatabaseField(columnName = "chatChannelId")
    @Nullable
    private String chatChannelId;
    /**
     * Neither persisted nor part of equals and hashCode, so two instances with the same stored
     * columns compare equal whatever content is attached.
     */
    @EqualsAndHashCode.Exclude
    private ContentDescriptor content;

    public LocalCourseInstance() {
        super();
    }

    @Nullable
    public static LocalCourseInstance from(EnrollmentsForSelfPagingQuery.Enrollment enrollment) {
        // This overload tolerates a null enrollment and returns null instead of throwing.
        if ( enrollment == null) {
            return null;
        }
        @Nullable EnrollmentsForSelfPagingQuery.Classroom classroom = enrollment.getClassroom();
        if (classroom == null) {
            return null;
        }
        // The percentage is converted with doubleValue, so 42 becomes 42.0 and a missing value
        // becomes 0.0.
        double courseProgress = enrollment.getPercentageComplete() != null ? enrollment.getPercentageComplete().doubleValue() : 0.0;
        LocalCourseInstance courseInstance = new LocalCourseInstance();
        courseInstance.setId(enrollment.getId());
        courseInstance.setCourseProgress(courseProgress);
        courseInstance.setCourseInstanceId(classroom.getId());
        courseInstance.setTenantId(classroom.getTenantId());
        courseInstance.setStartDate(classroom.getStartDate());
        courseInstance.setEndDate(classroom.getEndDate());
        courseInstance.setDescription(classroom.getDescription());
        courseInstance.setCourseContentId(classroom.getMarketContentId());
        courseInstance.setName(classroom.getName());

        // Takes the first representation with a non-null URI; for URIs [null, "a", "b"] the icon
        // is "a", and if all are null iconUri stays null.
        if (classroom.getContent() != null && classroom.getContent().getIcon() != null && classroom.getContent().getIcon().getRepresentations() != null) {
            for (EnrollmentsForSelfPagingQuery.Representation iconRepresentation:
                    classroom.getContent().getIcon().getRepresentations() ) {
                if (iconRepresentation.getUri() != null) {
                  courseInstance.setIconUri(iconRepresentation.getUri());
                  break;
                }
            }
        }
        // The enrollment state is dereferenced without a null check and stored as its raw enum
        // text.
        courseInstance.setState(enrollment.getState().getRawValue());
        courseInstance.setFinalAssessmentId(classroom.getFinalAssessmentId());
        courseInstance.setFinalAssessmentAvailable(enrollment.getFinalAssessmentAvailable());
        @Nullable
        EnrollmentsForSelfPagingQuery.FinalAssessmentSummary finalAssessmentSummary = enrollment.getFinalAssessmentSummary();
        // With no summary, canResume and canReview stay false and score, state and display stay
        // null, which makes isPresumedFinalAssessmentInProgress return true.
        if (finalAssessmentSummary != null) {
            courseInstance.setFinalAssessmentCanResume(finalAssessmentSummary.getCanResume());
            courseInstance.setFinalAssessmentCanReview(finalAssessmentSummary.getCanReview());
            courseInstance.setFinalAssessmentScore(finalAssessmentSummary.getLastSubmittedScore());
            // The state is copied only when present, so an earlier value is never replaced by null
            // here.
            if (finalAssessmentSummary.getLastSubmittedState() != null) {
                courseInstance.setFinalAssessmentState(finalAssessmentSummary.getLastSubmittedState().getRawValue());
            }
            courseInstance.setFinalAssessmentScoreDisplay(finalAssessmentSummary.getLastSubmittedScoreDisplay());
        }
        courseInstance.setHasCompletionCertificate(classroom.getHasCompletionCertificate());
        courseInstance.setChatChannelId(classroom.getChatChannelId());
        return courseInstance;
    }

    @Nullable
    public static LocalCourseInstance from(EnrollmentByClassroomForSelfQuery.EnrollmentByClassroomForSelf enrollment) {
        // Unlike the paging overload, this one requires a non-null enrollment, because it calls
        // getClassroom straight away.
        @Nullable EnrollmentByClassroomForSelfQuery.Classroom classroom = enrollment.getClassroom();
        if (classroom == null) {
            return null;
        }
        double courseProgress = enrollment.getPercentageComplete() != null ? enrollment.getPercentageComplete().doubleValue() : 0.0;
        LocalCourseInstance courseInstance = new LocalCourseInstance();
        courseInstance.setId(enrollment.getId());
        courseInstance.setCourseProgress(courseProgress);
        courseInstance.setCourseInstanceId(classroom.getId());
        courseInstance.setTenantId(classroom.getTenantId());
        courseInstance.setStartDate(classroom.getStartDate());
        courseInstance.setEndDate(classroom.getEndDate());
        courseInstance.setDescription(classroom.getDescription());
        courseInstance.setCourseContentId(classroom.getMarketContentId());
        courseInstance.setName(classroom.getName());

        // Same first-non-null-URI rule as the paging overload, applied to this query's
        // representation type.
        if (classroom.getContent() != null && classroom.getContent().getIcon() != null && classroom.getContent().getIcon().getRepresentations() != null) {
            for (EnrollmentByClassroomForSelfQuery.Representation iconRepresentation:
                    classroom.getContent().getIcon().getRepresentations() ) {
                if (iconRepresentation.getUri() != null) {
                    courseInstance.setIconUri(iconRepresentation.getUri());
                    break;
                }
            }
        }
        courseInstance.setState(enrollment.getState().getRawValue());
        courseInstance.setFinalAssessmentId(classroom.getFinalAssessmentId());
        courseInstance.setFinalAssessmentAvailable(enrollment.getFinalAssessmentAvailable());
        @Nullable
        EnrollmentByClassroomForSelfQuery.FinalAssessmentSummary finalAssessmentSummary = enrollment.getFinalAssessmentSummary();
        if (finalAssessmentSummary != null) {
            courseInstance.setFinalAssessmentCanResume(finalAssessmentSummary.getCanResume());
            courseInstance.setFinalAssessmentCanReview(finalAssessmentSummary.getCanReview());
            courseInstance.setFinalAssessmentScore(finalAssessmentSummary.getLastSubmittedScore());
            if (finalAssessmentSummary.getLastSubmittedState() != null) {
                courseInstance.setFinalAssessmentState(finalAssessmentSummary.getLastSubmittedState().getRawValue());
            }
            courseInstance.setFinalAssessmentScoreDisplay(finalAssessmentSummary.getLastSubmittedScoreDisplay());
        }
        courseInstance.setHasCompletionCertificate(classroom.getHasCompletionCertificate());
        courseInstance.setChatChannelId(classroom.getChatChannelId());
        return courseInstance;
    }

    /**
     * Maps the older non-GraphQL model, whose dates are date objects rather than strings, into the
     * same row shape.
     */
    @Deprecated
    @Nullable
    public static LocalCourseInstance from(EnrolledCourse enrolledCourse) {
        Classroom classroom = enrolledCourse.getClassroom();
        if (classroom == null) {
            return null;
        }
        double courseProgress = enrolledCourse.getPercentageComplete() != null ? enrolledCourse.getPercentageComplete().doubleValue() : 0.0;
        LocalCourseInstance courseInstance = new LocalCourseInstance();
        courseInstance.setId(enrolledCourse.getId());
        courseInstance.setCourseProgress(courseProgress);
        courseInstance.setCourseInstanceId(classroom.getId());
        courseInstance.setTenantId(classroom.getTenantId());
        // Dates are formatted as yyyy-MM-dd so that getStartDate and getEndDate can parse them
        // back into LocalDate.
        if (classroom.getStartDate() != null) {
            courseInstance.setStartDate(classroom.getStartDate().toString("yyyy-MM-dd"));
        }
        if (classroom.getEndDate() != null) {
            courseInstance.setEndDate(classroom.getEndDate().toString("yyyy-MM-dd"));
        }
        courseInstance.setDescription(classroom.getDescription());
        courseInstance.setCourseContentId(classroom.getMarketContentId());
        courseInstance.setName(classroom.getName());

        if (classroom.getContent() != null && classroom.getContent().getIcon() != null) {
            for (com.galnonia.learning.course.model.IconRepresentation iconRepresentation :
                    classroom.getContent().getIcon().getRepresentations() ) {
                if (iconRepresentation.getUri() != null) {
                  courseInstance.setIconUri(iconRepresentation.getUri());
                  break;
                }
            }
        }
        // This model exposes its state through getValue rather than getRawValue; the text is
        // stored the same way.
        courseInstance.setState(enrolledCourse.getState().getValue());
        courseInstance.setFinalAssessmentId(classroom.getFinalAssessmentId());
        courseInstance.setFinalAssessmentAvailable(enrolledCourse.isFinalAssessmentAvailable());
        FinalAssessmentSummary finalAssessmentSummary = enrolledCourse.getFinalAssessmentSummary();
        if (finalAssessmentSummary != null) {
            courseInstance.setFinalAssessmentCanResume(finalAssessmentSummary.isCanResume());
            courseInstance.setFinalAssessmentCanReview(finalAssessmentSummary.isCanReview());
            // The score is converted with doubleValue while a missing score is kept as null.
            courseInstance.setFinalAssessmentScore(finalAssessmentSummary.getLastSubmittedScore() != null ? finalAssessmentSummary.getLastSubmittedScore().doubleValue() : null);
            // Copied directly, so a null last-submitted state stays null.
            courseInstance.setFinalAssessmentState(finalAssessmentSummary.getLastSubmittedState());
            courseInstance.setFinalAssessmentScoreDisplay(finalAssessmentSummary.getLastSubmittedScoreDisplay());
        }
        // The chat channel is not available from this model, so chatChannelId is left null.
        courseInstance.setHasCompletionCertificate(classroom.isHasCompletionCertificate());
        return courseInstance;
    }

    /**
     * Exposes courseContentId under the name of its source, since every from overload fills it
     * from classroom.getMarketContentId.
     */
    public String getMarketContentId() {
        return this.courseContentId;
    }

    // Dates are stored as strings and parsed on access.
    public LocalDate getStartDate() {
        if (this.startDate == null) {
            return null;
        }
        // Lombok generates no String getter because this same-named method exists, so readers
        // always get a LocalDate; the setter still takes the raw String.
        return new LocalDate(this.startDate);
    }

    public LocalDate getEndDate() {
        if (this.endDate == null) {
            return null;
        }
        // Same parsing as getStartDate; a null column yields null instead of a parse attempt.
        return new LocalDate(this.endDate);
    }

    @SuppressWarnings("unused")
    public boolean isCourseCompleted() {
        // A null state counts as not completed.
        return this.state != null && this.state.equalsIgnoreCase(COMPLETED);
    }

    /**
     * Implements Assessment by exposing the final assessment's stored state.
     */
    @Override
    public String getAssessmentState() {
        return finalAssessmentState;
    }

    @Override
    public String getAssessmentScoreDisplay() {
        // Returns the display text exactly as stored, with no formatting derived from
        // finalAssessmentScore.
        return finalAssessmentScoreDisplay;
    }

    /**
     * The state is null when from had no summary or no last-submitted state, so an assessment
     * never submitted reports true.
     */
    public boolean isPresumedFinalAssessmentInProgress() {
        // A missing final assessment state is treated as in progress.
        return (this.finalAssessmentState == null || this.finalAssessmentState.equalsIgnoreCase(IN_PROGRESS));
    }

    /**
     * Either flag suffices, so an assessment that can only be reviewed still counts as enabled
     * even when finalAssessmentAvailable is false.
     */
    public boolean isFinalAssessmentEnabled() {
        return this.finalAssessmentAvailable || this.finalAssessmentCanReview;
    }
}
