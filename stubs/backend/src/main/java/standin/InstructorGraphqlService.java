// Stands in for the instructor GraphQL server (instructor_graphql_base_url, prefix /instructor, endpoint POST
// /instructor/graphql): graphql-java executes graphql/instructor.graphqls, which holds only the fields the app's
// instructor query and mutation classes select. The bearer (checked by IdentityService) is an instructor when a team
// lists them; they see the current classes of their teams, the learners enrolled there (filtered, sorted by email,
// paged from 1), and complete or remove enrollments, which the next query shows. State: the teams, classes, learners
// and enrollments of data/instructor.json, kept in memory.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import graphql.GraphQL;
import graphql.GraphqlErrorException;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.idl.RuntimeWiring;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class InstructorGraphqlService implements StandInBackend.Service {

    private final IdentityService identity;
    private final List<JsonNode> teams = new ArrayList<>();
    private final Map<String, JsonNode> classes = new LinkedHashMap<>();
    private final Map<String, JsonNode> learners = new LinkedHashMap<>();
    /** The enrollments (GraphQL Students) in seed order; completing changes one's state, removing drops it. */
    private final List<ObjectNode> enrollments = new ArrayList<>();
    private final GraphQL graphql;

    InstructorGraphqlService(ObjectNode seed, IdentityService identity) {
        this.identity = identity;
        seed.get("teams").forEach(teams::add);
        seed.get("classes").forEach(c -> classes.put(c.get("id").asText(), c));
        seed.get("learners").forEach(l -> learners.put(l.get("identityId").asText(), l));
        seed.get("enrollments").forEach(e -> enrollments.add((ObjectNode) e.deepCopy()));
        RuntimeWiring wiring = RuntimeWiring.newRuntimeWiring()
                .type("Query", type -> type
                        .dataFetcher("instructorTeamsForSelf",
                                env -> Map.of("isInstructor", !teamsOf(user(env)).isEmpty()))
                        .dataFetcher("currentCoursesForSelf", this::currentCoursesForSelf)
                        .dataFetcher("studentsForSelf", this::studentsForSelf)
                        .dataFetcher("courseInstance", this::courseInstance)
                        .dataFetcher("studentsByIdentityIdAndTenantIdPaging", this::studentsByLearner))
                .type("Mutation", type -> type
                        .dataFetcher("markStudentsComplete", env -> change(env, false))
                        .dataFetcher("unregisterStudents", env -> change(env, true)))
                .type("CourseInstance", type -> type.dataFetcher("studentPage", this::studentPage))
                .build();
        graphql = GraphqlEndpoint.of("/graphql/instructor.graphqls", wiring);
    }

    @Override
    public Object handle(StandInBackend.Request request) {
        if (!request.is("POST", "graphql")) {
            return null;
        }
        synchronized (this) {
            return GraphqlEndpoint.execute(graphql, identity, request);
        }
    }

    private static String user(DataFetchingEnvironment env) {
        return env.getGraphQlContext().get("userId");
    }

    private List<String> teamsOf(String userId) {
        List<String> ids = new ArrayList<>();
        for (JsonNode team : teams) {
            for (JsonNode instructor : team.get("instructors")) {
                if (instructor.asText().equals(userId)) {
                    ids.add(team.get("id").asText());
                }
            }
        }
        return ids;
    }

    /** The classes of the instructor's teams. */
    private List<JsonNode> classesOf(String userId) {
        List<String> teamIds = teamsOf(userId);
        return classes.values().stream().filter(c -> teamIds.contains(c.get("teamId").asText())).toList();
    }

    private Object currentCoursesForSelf(DataFetchingEnvironment env) {
        List<Map<String, Object>> current = classesOf(user(env)).stream()
                .filter(c -> c.get("state").asText().equals("current"))
                .map(this::courseInstance).toList();
        return page(current, "courseInstances", env.getArgument("page"), env.getArgument("size"));
    }

    private Object studentsForSelf(DataFetchingEnvironment env) {
        List<String> states = env.getArgument("studentStates");
        String courseId = env.getArgument("courseId");
        List<String> classIds = classesOf(user(env)).stream().map(c -> c.get("id").asText()).toList();
        Integer page = env.getArgument("page");
        Integer size = env.getArgument("size");
        // sortProperty is only invitedEmail; descending reverses it
        Comparator<Map<String, Object>> byEmail = Comparator.comparing(s -> String.valueOf(s.get("emailAddress")));
        if ("descending".equals(env.getArgument("sortDirection"))) {
            byEmail = byEmail.reversed();
        }
        List<Map<String, Object>> students = students(e -> classIds.contains(e.get("classId").asText())
                && (courseId == null || courseId.equals(e.get("classId").asText()))
                && (states == null || states.contains(e.get("state").asText())));
        return page(students.stream().sorted(byEmail).toList(), "students",
                page == null ? 1 : page, size == null ? 25 : size);
    }

    /** courseInstance(id): one of the instructor's classes, else null. */
    private Object courseInstance(DataFetchingEnvironment env) {
        String id = env.getArgument("id");
        return classesOf(user(env)).stream().filter(c -> c.get("id").asText().equals(id))
                .findFirst().map(this::courseInstance).orElse(null);
    }

    private Object studentPage(DataFetchingEnvironment env) {
        Map<String, Object> courseInstance = env.getSource();
        List<String> states = env.getArgument("studentStates");
        return page(students(e -> e.get("classId").asText().equals(courseInstance.get("id"))
                        && (states.isEmpty() || states.contains(e.get("state").asText()))),
                "students", env.getArgument("page"), env.getArgument("size"));
    }

    /** One learner's enrollments in the instructor's classes of the tenant, in (or, with exclude, not in) the states. */
    private Object studentsByLearner(DataFetchingEnvironment env) {
        String identityId = env.getArgument("identityId");
        String tenantId = env.getArgument("tenantId");
        List<String> states = env.getArgument("states");
        boolean exclude = "exclude".equals(env.getArgument("inclusivity"));
        List<String> classIds = classesOf(user(env)).stream()
                .filter(c -> c.get("tenantId").asText().equals(tenantId)).map(c -> c.get("id").asText()).toList();
        return page(students(e -> e.get("identityId").asText().equals(identityId)
                        && classIds.contains(e.get("classId").asText())
                        && states.contains(e.get("state").asText()) != exclude),
                "students", env.getArgument("page"), env.getArgument("size"));
    }

    /**
     * markStudentsComplete / unregisterStudents: the enrollments of one of the instructor's classes become completed,
     * or leave the class; any id not enrolled there refuses the whole change.
     */
    private Object change(DataFetchingEnvironment env, boolean remove) {
        String courseId = env.getArgument("courseId");
        List<String> studentIds = env.getArgument("studentIds");
        if (classesOf(user(env)).stream().noneMatch(c -> c.get("id").asText().equals(courseId))) {
            throw GraphqlErrorException.newErrorException().message("not an instructor of class " + courseId).build();
        }
        List<ObjectNode> changed = new ArrayList<>();
        for (String studentId : studentIds) {
            ObjectNode enrollment = enrollments.stream()
                    .filter(e -> e.get("id").asText().equals(studentId) && e.get("classId").asText().equals(courseId))
                    .findFirst().orElseThrow(() -> GraphqlErrorException.newErrorException()
                            .message("no learner " + studentId + " in class " + courseId).build());
            changed.add(enrollment);
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (ObjectNode enrollment : changed) {
            if (remove) {
                enrollments.remove(enrollment);
            } else {
                enrollment.put("state", "completed");
            }
            Map<String, Object> updated = new LinkedHashMap<>();
            updated.put("id", enrollment.get("id").asText());
            updated.put("state", remove ? null : "completed");
            result.add(updated);
        }
        return result;
    }

    private List<Map<String, Object>> students(Predicate<JsonNode> which) {
        return enrollments.stream().filter(which).map(this::student).toList();
    }

    /** An enrollment as a GraphQL Student: the learner's names, the state and progress, the class. */
    private Map<String, Object> student(JsonNode enrollment) {
        JsonNode learner = learners.get(enrollment.get("identityId").asText());
        Map<String, Object> statistics = new LinkedHashMap<>();
        statistics.put("state", enrollment.get("state").asText());
        String percentage = enrollment.path("percentageCompleted").asText(null);
        statistics.put("percentageCompleted", percentage);
        statistics.put("percentageCompletedDisplay",
                percentage == null ? null : String.valueOf(Math.round(Double.parseDouble(percentage) * 100)));
        statistics.put("finalAssessmentScore", enrollment.path("finalAssessmentScore").asText(null));
        Map<String, Object> student = new LinkedHashMap<>();
        student.put("id", enrollment.get("id").asText());
        student.put("identityId", learner.get("identityId").asText());
        student.put("emailAddress", learner.get("emailAddress").asText());
        student.put("givenName", learner.get("givenName").asText());
        student.put("familyName", learner.get("familyName").asText());
        student.put("displayName", learner.get("givenName").asText() + " " + learner.get("familyName").asText());
        student.put("statistics", statistics);
        student.put("courseId", enrollment.get("classId").asText());
        student.put("courseInstance", courseInstance(classes.get(enrollment.get("classId").asText())));
        return student;
    }

    /** A class as a GraphQL CourseInstance, with its learners counted per state. */
    private Map<String, Object> courseInstance(JsonNode c) {
        @SuppressWarnings("unchecked")
        Map<String, Object> courseInstance = StandInBackend.JSON.convertValue(c, Map.class);
        List<JsonNode> enrolled = enrollments.stream()
                .filter(e -> e.get("classId").asText().equals(c.get("id").asText())).map(e -> (JsonNode) e).toList();
        Map<String, Integer> counts = new LinkedHashMap<>();
        enrolled.forEach(e -> counts.merge(e.get("state").asText(), 1, Integer::sum));
        List<Map<String, Object>> summaries = new ArrayList<>();
        counts.forEach((state, count) -> summaries.add(Map.of("state", state, "numberOfStudents", count,
                "percentageOfTotal", (double) count / enrolled.size())));
        courseInstance.put("stateSummaries", summaries);
        courseInstance.put("totalStudents", enrolled.size());
        return courseInstance;
    }

    /** Page {@code page} (from 1) of {@code size} items, under {@code field}, with its PageInfo. */
    private static Map<String, Object> page(List<Map<String, Object>> all, String field, int page, int size) {
        if (page < 1 || size < 1) {
            throw GraphqlErrorException.newErrorException().message("page starts at 1 and size at 1").build();
        }
        int from = (int) Math.min((long) (page - 1) * size, all.size());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put(field, all.subList(from, Math.min(from + size, all.size())));
        result.put("pageInfo", Map.of("totalElements", all.size(), "pageNumber", page, "size", size));
        return result;
    }

    /** The state of an enrollment, or null when it has left its class. */
    String enrollmentState(String enrollmentId) {
        synchronized (this) {
            return enrollments.stream().filter(e -> e.get("id").asText().equals(enrollmentId))
                    .map(e -> e.get("state").asText()).findFirst().orElse(null);
        }
    }
}
