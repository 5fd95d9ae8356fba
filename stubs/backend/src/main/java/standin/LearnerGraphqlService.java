// Stands in for the learner GraphQL API (learner_graphql_base_url, prefix /learner/graphql): graphql-java over the
// schema in learner.graphqls, which holds only the fields the app's EnrollmentsForSelfPagingQuery and
// EnrollmentByClassroomForSelfQuery select. It answers the bearer's (IdentityService) enrollments, kept by
// CoursesService: a page of them, or the one in a classroom.
package standin;

import com.fasterxml.jackson.databind.node.ObjectNode;

import graphql.GraphQL;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.idl.RuntimeWiring;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LearnerGraphqlService implements StandInBackend.Service {

    private final CoursesService courses;
    private final IdentityService identity;
    private final GraphQL graphql;

    LearnerGraphqlService(CoursesService courses, IdentityService identity) {
        this.courses = courses;
        this.identity = identity;
        RuntimeWiring wiring = RuntimeWiring.newRuntimeWiring().type("Query", query -> query
                .dataFetcher("enrollmentsForSelfPaging", this::enrollmentsPage)
                .dataFetcher("enrollmentByClassroomForSelf", this::enrollmentByClassroom)).build();
        graphql = GraphqlEndpoint.of("/learner.graphqls", wiring);
    }

    /** POST with a JSON body of query, operationName and variables, as Apollo sends it; answers data and errors. */
    @Override
    public Object handle(StandInBackend.Request request) {
        if (!request.is("POST")) {
            return null;
        }
        return GraphqlEndpoint.execute(graphql, identity, request);
    }

    /** A page (1-based) of the user's enrollments in the given states, without the completed ones unless asked. */
    private Map<String, Object> enrollmentsPage(DataFetchingEnvironment env) {
        List<String> states = env.getArgument("states");
        boolean includeCompleted = env.getArgument("includeCompleted");
        int page = env.getArgument("page");
        int size = env.getArgument("size");
        if (page < 1 || size < 1) {
            throw new IllegalArgumentException("page and size start at 1");
        }
        List<Map<String, Object>> matching = new ArrayList<>();
        for (CoursesService.Enrollment enrollment : courses.enrollmentsOf(env.getGraphQlContext().get("userId"))) {
            if ((states == null || states.contains(enrollment.state))
                    && (includeCompleted || !"completed".equals(enrollment.state))) {
                matching.add(enrollment(enrollment));
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("enrollments", matching.subList(Math.min(matching.size(), (page - 1) * size),
                Math.min(matching.size(), page * size)));
        result.put("pageInfo", Map.of("totalElements", matching.size(), "number", page, "size", size));
        return result;
    }

    private Map<String, Object> enrollmentByClassroom(DataFetchingEnvironment env) {
        CoursesService.Enrollment enrollment = courses.enrollmentOf(env.getGraphQlContext().get("userId"),
                env.getArgument("classroomId"));
        return enrollment == null ? null : enrollment(enrollment);
    }

    /** An enrollment with the fields of the schema's Enrollment, its classroom and the classroom's content. */
    private Map<String, Object> enrollment(CoursesService.Enrollment enrollment) {
        boolean available = courses.assessmentAvailable(enrollment);
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("isAvailable", available);
        summary.put("canResume", false);
        summary.put("canReview", enrollment.assessmentState != null);
        summary.put("lastSubmittedState", enrollment.assessmentState);
        summary.put("lastSubmittedScore", enrollment.assessmentScore);
        summary.put("lastSubmittedScoreDisplay", enrollment.assessmentScore == null ? null
                : CoursesService.scoreDisplay(enrollment.assessmentScore));

        ObjectNode classroom = enrollment.classroom;
        ObjectNode content = courses.content(classroom);
        List<Map<String, Object>> representations = new ArrayList<>();
        content.path("icon").path("representations").forEach(r -> representations.add(Map.of("uri", r.get("uri").asText())));
        Map<String, Object> room = new LinkedHashMap<>();
        for (String field : new String[]{"id", "tenantId", "name", "description", "startDate", "endDate",
                "marketContentId", "finalAssessmentId", "chatChannelId"}) {
            room.put(field, classroom.path(field).asText(null));
        }
        room.put("hasCompletionCertificate", classroom.path("hasCompletionCertificate").asBoolean());
        room.put("content", Map.of(
                "externalMetadata", Map.of("isCourseCodeRequired", content.path("courseCodeRequired").asBoolean()),
                "icon", Map.of("representations", representations)));

        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", enrollment.id);
        result.put("percentageComplete", courses.percentageComplete(enrollment));
        result.put("state", enrollment.state);
        result.put("finalAssessmentAvailable", available);
        result.put("finalAssessmentSummary", summary);
        result.put("classroom", room);
        return result;
    }
}
