// Stands in for the course servers: registration and the certificate under the mobile client gateway
// (mobile_client_gateway_base_url + /api/learning, prefix /gateway/api/learning), the registration status
// (course_registration_status_base_url, prefix /course-registration), course progress (course_progress_base_url,
// prefix /course-progress) and the final assessment pages (assessment_base_url, prefix /assessments); the learner
// GraphQL (LearnerGraphqlService) reads the enrollments from here. State: the classrooms, each user's enrollments
// (the bearer token's subject, checked by IdentityService) with their progress per node and final assessment
// result, seeded from data/courses.json and kept in memory; a course's modules and their elements are read from its
// content's files (data/files/<externalContentId>/, the catalogue of MarketsService).
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class CoursesService {

    /** A user's place in a classroom. */
    static final class Enrollment {
        final String id;
        final String userId;
        final ObjectNode classroom;
        volatile String state;
        volatile String assessmentState;
        volatile Double assessmentScore;
        /** Progress from 0 to 1 per node: elements, chapters and the course (the content's book id). */
        final Map<String, Double> progress = new ConcurrentHashMap<>();

        Enrollment(String id, String userId, ObjectNode classroom, String state) {
            this.id = id;
            this.userId = userId;
            this.classroom = classroom;
            this.state = state;
        }
    }

    /** A course's tree: the course (book) id, its chapter ids in order, each chapter's element ids. */
    private static final class Structure {
        String courseId;
        final Map<String, List<String>> chapterElements = new LinkedHashMap<>();
    }

    private final MarketsService markets;
    private final IdentityService identity;
    private final Map<String, ObjectNode> classrooms = new LinkedHashMap<>();
    private final List<Enrollment> enrollments = new CopyOnWriteArrayList<>();
    private final JsonNode assessments;
    /** The assessment attempts handed out with a page: attempt id to enrollment. */
    private final Map<String, Enrollment> attempts = new ConcurrentHashMap<>();
    private final Map<String, Structure> structures = new ConcurrentHashMap<>();
    private final AtomicInteger nextEnrollment = new AtomicInteger(1001);

    CoursesService(ObjectNode seed, MarketsService markets, IdentityService identity) {
        this.markets = markets;
        this.identity = identity;
        seed.get("classrooms").forEach(classroom -> classrooms.put(classroom.get("id").asText(), (ObjectNode) classroom));
        for (JsonNode node : seed.get("enrollments")) {
            Enrollment enrollment = new Enrollment(node.get("id").asText(), node.get("userId").asText(),
                    classrooms.get(node.get("classroomId").asText()), node.get("state").asText());
            enrollment.assessmentState = node.path("assessmentState").asText(null);
            enrollment.assessmentScore = node.has("assessmentScore") ? node.get("assessmentScore").asDouble() : null;
            Map<String, Double> progress = new LinkedHashMap<>();
            node.path("progress").fields().forEachRemaining(entry -> progress.put(entry.getKey(), entry.getValue().asDouble()));
            record(enrollment, progress, true);
            enrollments.add(enrollment);
        }
        assessments = seed.get("assessments");
    }

    /**
     * Under /gateway/api/learning: POST /courses/v1/registration (form courseCode, courseContentId) enrolls the
     * bearer in the classroom with that code and answers the app's LocalCourseInstance; GET
     * /course/certificate/v1/certificate/{enrollmentId} answers the certificate (PDF) of a completed enrollment.
     */
    Object gateway(StandInBackend.Request request) {
        String userId = bearer(request);
        if (request.is("POST", "courses", "v1", "registration")) {
            Map<String, List<String>> form = request.form();
            String code = form.containsKey("courseCode") ? form.get("courseCode").get(0) : null;
            String contentId = form.containsKey("courseContentId") ? form.get("courseContentId").get(0) : null;
            ObjectNode classroom = classrooms.values().stream()
                    .filter(c -> code != null && code.equalsIgnoreCase(c.path("courseCode").asText()))
                    .filter(c -> contentId == null || contentId.equals(c.get("marketContentId").asText()))
                    .findFirst().orElse(null);
            if (classroom == null) {
                return null;
            }
            if (enrollmentOf(userId, classroom.get("id").asText()) != null) {
                throw new StandInBackend.Refused(409, "conflict", "already registered in " + classroom.get("id").asText());
            }
            Enrollment enrollment = new Enrollment("enr-" + nextEnrollment.getAndIncrement(), userId, classroom, "accepted");
            enrollments.add(enrollment);
            return courseInstance(enrollment);
        }
        if (request.is("GET", "course", "certificate", "v1", "certificate", "*")) {
            Enrollment enrollment = enrollments.stream()
                    .filter(e -> e.userId.equals(userId) && e.id.equals(request.path.get(4))).findFirst().orElse(null);
            if (enrollment == null || !"completed".equals(enrollment.state)
                    || !enrollment.classroom.path("hasCompletionCertificate").asBoolean()) {
                return null;
            }
            return StandInBackend.Answer.attachment("application/pdf", certificate(enrollment),
                    "certificate-" + enrollment.id + ".pdf");
        }
        return null;
    }

    /**
     * Under /course-registration: GET /v1/self/registrationStatus, whether the bearer's profile holds what
     * registration needs (the tenant's required unit and the service, tenancy.json): a RegistrationStatus.
     */
    Object registrationStatus(StandInBackend.Request request) {
        if (!request.is("GET", "v1", "self", "registrationStatus")) {
            return null;
        }
        JsonNode data = identity.personOf(bearer(request)).path("customData");
        boolean complete = !data.path("unit").asText("").isEmpty() && !data.path("service").asText("").isEmpty();
        return Map.of("validationStatus", complete);
    }

    /**
     * Under /course-progress: GET /v1/courseInstances/{classroomId}/progress?identityId, the bearer's progress in the
     * classroom (CourseProgress); POST the same with a CourseProgress body records it, with updateParents=true also
     * the averages of its chapters and the course, and answers the whole progress. A node never goes down.
     */
    Object progress(StandInBackend.Request request) {
        boolean get = request.is("GET", "v1", "courseInstances", "*", "progress");
        if (!get && !request.is("POST", "v1", "courseInstances", "*", "progress")) {
            return null;
        }
        String userId = bearer(request);
        String identityId = request.param("identityId");
        if (identityId != null && !identityId.equals(userId)) {
            throw new StandInBackend.Refused(403, "forbidden", "identityId is not the bearer's");
        }
        Enrollment enrollment = enrollmentOf(userId, request.path.get(2));
        if (enrollment == null) {
            return null;
        }
        if (!get) {
            Map<String, Double> nodes = new LinkedHashMap<>();
            try {
                StandInBackend.JSON.readTree(request.body).path("nodeProgresses").fields()
                        .forEachRemaining(entry -> nodes.put(entry.getKey(), entry.getValue().asDouble()));
            } catch (IOException e) {
                throw new StandInBackend.BadRequest("the body is no CourseProgress: " + e.getMessage());
            }
            record(enrollment, nodes, "true".equals(request.param("updateParents")));
            if ("accepted".equals(enrollment.state)) {
                enrollment.state = "inProgress";
            }
        }
        return Map.of("nodeProgresses", new LinkedHashMap<>(enrollment.progress));
    }

    /**
     * Under /assessments: GET /{classroomId}/assessment (bearer) is the page of the classroom's final assessment, a
     * form for one attempt once the bearer has finished every module; POST /{classroomId}/assessment/{attemptId}
     * (the form's answers, q0, q1, ...) marks it, records the result on the enrollment (passed completes it) and
     * answers the result page.
     */
    Object assessment(StandInBackend.Request request) {
        if (request.is("GET", "*", "assessment")) {
            Enrollment enrollment = enrollmentOf(bearer(request), request.path.get(0));
            if (enrollment == null) {
                return null;
            }
            if (!assessmentAvailable(enrollment)) {
                return StandInBackend.Answer.page("<html><body><p>The final assessment opens once every module is "
                        + "complete.</p></body></html>");
            }
            String attemptId = UUID.randomUUID().toString();
            attempts.put(attemptId, enrollment);
            StringBuilder page = new StringBuilder("<html><body><h1>Final assessment</h1><form method=\"post\" action=\"assessment/")
                    .append(attemptId).append("\">");
            JsonNode questions = assessments.path(enrollment.classroom.path("finalAssessmentId").asText()).path("questions");
            for (int q = 0; q < questions.size(); q++) {
                page.append("<p>").append(questions.get(q).get("text").asText()).append("</p>");
                JsonNode options = questions.get(q).get("options");
                for (int o = 0; o < options.size(); o++) {
                    page.append("<label><input type=\"radio\" name=\"q").append(q).append("\" value=\"").append(o)
                            .append("\">").append(options.get(o).asText()).append("</label>");
                }
            }
            return StandInBackend.Answer.page(page.append("<button>Submit</button></form></body></html>").toString());
        }
        if (request.is("POST", "*", "assessment", "*")) {
            Enrollment enrollment = attempts.remove(request.path.get(2));
            if (enrollment == null || !enrollment.classroom.get("id").asText().equals(request.path.get(0))) {
                return null;
            }
            JsonNode assessment = assessments.path(enrollment.classroom.path("finalAssessmentId").asText());
            JsonNode questions = assessment.path("questions");
            Map<String, List<String>> answers = request.form();
            int right = 0;
            for (int q = 0; q < questions.size(); q++) {
                List<String> answer = answers.getOrDefault("q" + q, List.of());
                if (!answer.isEmpty() && answer.get(0).equals(questions.get(q).get("answer").asText())) {
                    right++;
                }
            }
            double score = questions.size() == 0 ? 0 : (double) right / questions.size();
            boolean passed = score >= assessment.path("passingShare").asDouble();
            enrollment.assessmentScore = score;
            enrollment.assessmentState = passed ? "passed" : "failed";
            if (passed) {
                enrollment.state = "completed";
            }
            return StandInBackend.Answer.page("<html><body><p>You " + enrollment.assessmentState + " with "
                    + scoreDisplay(score) + "%.</p></body></html>");
        }
        return null;
    }

    /** The user's enrollments, in the order they were made. */
    List<Enrollment> enrollmentsOf(String userId) {
        List<Enrollment> own = new ArrayList<>();
        enrollments.forEach(e -> {
            if (e.userId.equals(userId)) {
                own.add(e);
            }
        });
        return own;
    }

    /** The user's enrollment in the classroom, or null. */
    Enrollment enrollmentOf(String userId, String classroomId) {
        return enrollments.stream().filter(e -> e.userId.equals(userId)
                && e.classroom.get("id").asText().equals(classroomId)).findFirst().orElse(null);
    }

    /** True when the user is enrolled in a classroom that teaches this content of the catalogue. */
    boolean enrolledIn(String userId, String marketContentId) {
        return enrollments.stream().anyMatch(e -> e.userId.equals(userId)
                && e.classroom.get("marketContentId").asText().equals(marketContentId));
    }

    /** The share of the course done: its course node's progress. */
    double percentageComplete(Enrollment enrollment) {
        return enrollment.progress.getOrDefault(structure(enrollment.classroom).courseId, 0.0);
    }

    /** The final assessment is open once every module is done, until it is passed. */
    boolean assessmentAvailable(Enrollment enrollment) {
        return enrollment.classroom.hasNonNull("finalAssessmentId") && percentageComplete(enrollment) >= 1
                && !"passed".equals(enrollment.assessmentState);
    }

    /** The catalogue's content that a classroom teaches. */
    ObjectNode content(ObjectNode classroom) {
        return markets.contentsById().get(classroom.get("marketContentId").asText());
    }

    /** A score (0 to 1) as the app shows it, in whole percent without the sign. */
    static String scoreDisplay(double score) {
        return String.valueOf(Math.round(score * 100));
    }

    /** The enrollment as the app's LocalCourseInstance (what registration answers). */
    private Map<String, Object> courseInstance(Enrollment enrollment) {
        ObjectNode classroom = enrollment.classroom;
        Map<String, Object> instance = new LinkedHashMap<>();
        instance.put("id", enrollment.id);
        instance.put("identityId", enrollment.userId);
        instance.put("courseInstanceId", classroom.get("id").asText());
        for (String field : new String[]{"tenantId", "name", "description", "startDate", "endDate", "finalAssessmentId"}) {
            instance.put(field, classroom.path(field).asText(null));
        }
        instance.put("courseContentId", classroom.get("marketContentId").asText());
        instance.put("state", enrollment.state);
        instance.put("courseProgress", percentageComplete(enrollment));
        instance.put("iconUri", content(classroom).path("icon").path("representations").path(0).path("uri").asText(null));
        instance.put("finalAssessmentAvailable", assessmentAvailable(enrollment));
        instance.put("hasCompletionCertificate", classroom.path("hasCompletionCertificate").asBoolean());
        return instance;
    }

    /**
     * Records progress per node, keeping the higher value; with parents, the chapters of the course and the course
     * itself become the averages of their elements and chapters (a node without progress counts 0).
     */
    private void record(Enrollment enrollment, Map<String, Double> nodes, boolean parents) {
        synchronized (enrollment.progress) {
            nodes.forEach((node, value) -> enrollment.progress.merge(node, Math.min(1.0, value), Math::max));
            if (!parents) {
                return;
            }
            Structure structure = structure(enrollment.classroom);
            double courseSum = 0;
            for (Map.Entry<String, List<String>> chapter : structure.chapterElements.entrySet()) {
                double sum = 0;
                for (String element : chapter.getValue()) {
                    sum += enrollment.progress.getOrDefault(element, 0.0);
                }
                double average = chapter.getValue().isEmpty() ? 0 : sum / chapter.getValue().size();
                courseSum += enrollment.progress.merge(chapter.getKey(), average, Math::max);
            }
            int chapters = structure.chapterElements.size();
            enrollment.progress.merge(structure.courseId, chapters == 0 ? 0 : courseSum / chapters, Math::max);
        }
    }

    /** The tree of the course that a classroom teaches, read from its content's book.json and chapter files. */
    private Structure structure(ObjectNode classroom) {
        String externalId = content(classroom).get("externalContentId").asText();
        return structures.computeIfAbsent(externalId, id -> {
            Structure structure = new Structure();
            JsonNode book = json(id + "/book.json");
            structure.courseId = book.get("id").asText();
            for (JsonNode chapter : book.path("chapters")) {
                List<String> elements = new ArrayList<>();
                json(id + "/" + chapter.get("contentPath").asText()).path("elements")
                        .forEach(element -> elements.add(element.get("id").asText()));
                structure.chapterElements.put(chapter.get("id").asText(), elements);
            }
            return structure;
        });
    }

    private static JsonNode json(String file) {
        try (InputStream in = CoursesService.class.getResourceAsStream("/data/files/" + file)) {
            return StandInBackend.JSON.readTree(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A one-page PDF that certifies the learner (their name from IdentityService) completed the classroom. */
    private byte[] certificate(Enrollment enrollment) {
        String text = "BT /F1 24 Tf 72 300 Td (Certificate of Completion) Tj 0 -48 Td /F1 16 Tf ("
                + identity.personOf(enrollment.userId).path("name").asText() + ") Tj 0 -28 Td (completed "
                + enrollment.classroom.get("name").asText() + " with " + scoreDisplay(enrollment.assessmentScore)
                + "%.) Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 396] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(pdf, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.size()));
            write(pdf, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = pdf.size();
        write(pdf, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return pdf.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The bearer's user id; a missing, forged or expired token is refused 401. */
    private String bearer(StandInBackend.Request request) {
        String userId = identity.subjectOf(request);
        if (userId == null) {
            throw new StandInBackend.Refused(401, "unauthorized", "no valid bearer token");
        }
        return userId;
    }
}
