// Stands in for the performance-assessment server (performance_assessment_base_url, prefix /performance-assessment),
// as the app's pa/api interfaces call it: GET /v1/containers/{id}/assessments?version&page&size (a container's
// assessments, pages from 1; version -1 is the latest), GET /v1/containers/{id}/assessments/states?enrollmentId= (the
// submitted attempts), GET /v1/performance/assessments/{id}?version=, GET
// /v1/assessments/{id}/enrollments/{enrollmentId}/response (the responses held, per checklist), POST
// /v1/assessments/{id}/responses (a CreateChecklistResponse; 409 once the enrollment's attempt is submitted or when
// the response id is already held) and PATCH /v1/assessments/{id}/attempts (submits the attempt: passed or failed,
// once). Every call needs a valid bearer token (IdentityService). State: the containers and assessments of
// data/performance-assessment.json, and the responses and attempts posted, kept in memory.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class PerformanceAssessmentService implements StandInBackend.Service {

    private final IdentityService identity;
    private final Map<String, JsonNode> containers = new LinkedHashMap<>();
    private final Map<String, JsonNode> assessments = new LinkedHashMap<>();
    /** The responses posted, per assessment id + "/" + enrollment id, in the order posted. */
    private final Map<String, List<ObjectNode>> responses = new LinkedHashMap<>();
    /** The submitted attempts (an AssessmentState), per assessment id + "/" + enrollment id. */
    private final Map<String, ObjectNode> attempts = new LinkedHashMap<>();

    PerformanceAssessmentService(ObjectNode seed, IdentityService identity) {
        this.identity = identity;
        seed.get("containers").forEach(c -> containers.put(c.get("id").asText(), c));
        seed.get("assessments").forEach(a -> assessments.put(a.get("id").asText(), a));
    }

    @Override
    public synchronized Object handle(StandInBackend.Request request) {
        if (request.path.isEmpty() || !request.path.get(0).equals("v1")) {
            return null;
        }
        if (identity.subjectOf(request) == null) {
            throw new StandInBackend.Refused(401, "unauthorized", "no valid bearer token");
        }
        if (request.is("GET", "v1", "containers", "*", "assessments")) {
            JsonNode container = containers.get(request.path.get(2));
            int version = request.intParam("version", -1);
            if (container == null || (version != -1 && version != container.get("version").asInt())) {
                return null;
            }
            int page = request.intParam("page", 1);
            int size = request.intParam("size", 25);
            if (page < 1 || size < 1) {
                throw new StandInBackend.BadRequest("page starts at 1 and size at 1");
            }
            List<JsonNode> all = new ArrayList<>();
            container.get("assessments").forEach(id -> all.add(assessments.get(id.asText())));
            int from = (int) Math.min((long) (page - 1) * size, all.size());
            ObjectNode answer = StandInBackend.JSON.createObjectNode();
            answer.putArray("assessments").addAll(all.subList(from, Math.min(from + size, all.size())));
            answer.putObject("page").put("number", page).put("size", size).put("totalElements", all.size());
            return answer;
        }
        if (request.is("GET", "v1", "containers", "*", "assessments", "states")) {
            JsonNode container = containers.get(request.path.get(2));
            String enrollmentId = request.param("enrollmentId");
            if (container == null) {
                return null;
            }
            ObjectNode answer = StandInBackend.JSON.createObjectNode();
            ArrayNode states = answer.putArray("assessmentStates");
            container.get("assessments").forEach(id -> {
                ObjectNode attempt = attempts.get(id.asText() + "/" + enrollmentId);
                if (attempt != null) {
                    states.add(attempt);
                }
            });
            return answer;
        }
        if (request.is("GET", "v1", "performance", "assessments", "*")) {
            JsonNode assessment = assessments.get(request.path.get(3));
            String version = request.param("version");
            return assessment == null || (version != null && !version.equals(assessment.get("version").asText()))
                    ? null : assessment;
        }
        if (request.is("GET", "v1", "assessments", "*", "enrollments", "*", "response")) {
            JsonNode assessment = assessments.get(request.path.get(2));
            if (assessment == null) {
                return null;
            }
            ObjectNode answer = StandInBackend.JSON.createObjectNode();
            ObjectNode byChecklist = answer.putObject("checklistResponses");
            for (ObjectNode response : responses.getOrDefault(request.path.get(2) + "/" + request.path.get(4), List.of())) {
                ObjectNode held = response.deepCopy();
                held.remove(List.of("enrollmentId", "instructorId"));
                byChecklist.withArray(response.get("checklistId").asText()).add(held);
            }
            return answer;
        }
        if (request.is("POST", "v1", "assessments", "*", "responses")) {
            String assessmentId = request.path.get(2);
            JsonNode body = body(request);
            String enrollmentId = body.path("enrollmentId").asText("");
            String checklistId = body.path("checklistId").asText("");
            JsonNode assessment = assessments.get(assessmentId);
            if (assessment == null) {
                return null;
            }
            if (enrollmentId.isEmpty() || checklistOf(assessment, checklistId) == null || !body.path("passed").isBoolean()) {
                throw new StandInBackend.BadRequest("enrollmentId, a checklistId of the assessment and passed are required");
            }
            String key = assessmentId + "/" + enrollmentId;
            if (attempts.containsKey(key)) {
                throw new StandInBackend.Refused(409, "Conflict", "the attempt of " + enrollmentId + " is submitted");
            }
            List<ObjectNode> held = responses.computeIfAbsent(key, k -> new ArrayList<>());
            String id = body.path("id").asText(UUID.randomUUID().toString());
            if (held.stream().anyMatch(r -> r.get("id").asText().equals(id))) {
                throw new StandInBackend.Refused(409, "Conflict", "response " + id + " is already held");
            }
            ObjectNode response = StandInBackend.JSON.createObjectNode()
                    .put("id", id)
                    .put("checklistId", checklistId)
                    .put("checklistVersion", body.path("checklistVersion").asInt(assessment.get("version").asInt()))
                    .put("createdAt", Instant.now().toString())
                    .put("evaluationNote", body.path("evaluationNote").asText(null))
                    .put("passed", body.get("passed").asBoolean())
                    .put("enrollmentId", enrollmentId)
                    .put("instructorId", body.path("instructorId").asText(null));
            response.set("data", body.path("data").isObject() ? body.get("data") : StandInBackend.JSON.createObjectNode());
            held.add(response);
            return StandInBackend.JSON.createObjectNode().put("id", id);
        }
        if (request.is("PATCH", "v1", "assessments", "*", "attempts")) {
            String assessmentId = request.path.get(2);
            JsonNode body = body(request);
            String enrollmentId = body.path("enrollmentId").asText("");
            String state = body.path("attemptState").asText("");
            if (!assessments.containsKey(assessmentId)) {
                return null;
            }
            if (enrollmentId.isEmpty() || !List.of("passed", "failed").contains(state)) {
                throw new StandInBackend.BadRequest("enrollmentId and an attemptState of passed or failed are required");
            }
            String key = assessmentId + "/" + enrollmentId;
            if (attempts.containsKey(key)) {
                throw new StandInBackend.Refused(409, "Conflict", "the attempt of " + enrollmentId + " is submitted");
            }
            attempts.put(key, StandInBackend.JSON.createObjectNode()
                    .put("assessmentId", assessmentId)
                    .put("attemptState", state)
                    .put("submitTimestamp", Instant.now().toString()));
            return StandInBackend.Answer.EMPTY;
        }
        return null;
    }

    private static JsonNode checklistOf(JsonNode assessment, String checklistId) {
        for (JsonNode checklist : assessment.get("checklists")) {
            if (checklist.get("id").asText().equals(checklistId)) {
                return checklist;
            }
        }
        return null;
    }

    private static JsonNode body(StandInBackend.Request request) {
        try {
            JsonNode body = StandInBackend.JSON.readTree(request.body);
            if (body == null || !body.isObject()) {
                throw new StandInBackend.BadRequest("the body is no JSON object");
            }
            return body;
        } catch (IOException e) {
            throw new StandInBackend.BadRequest("the body is no JSON object: " + e.getMessage());
        }
    }

    /** The attempt state submitted for the enrollment on the assessment, or null. */
    synchronized String attemptOf(String assessmentId, String enrollmentId) {
        ObjectNode attempt = attempts.get(assessmentId + "/" + enrollmentId);
        return attempt == null ? null : attempt.get("attemptState").asText();
    }

    /** The checklist ids of the responses held for the enrollment on the assessment, in the order posted. */
    synchronized List<String> responsesOf(String assessmentId, String enrollmentId) {
        List<String> checklistIds = new ArrayList<>();
        responses.getOrDefault(assessmentId + "/" + enrollmentId, List.of())
                .forEach(r -> checklistIds.add(r.get("checklistId").asText()));
        return checklistIds;
    }

    /** Submits the enrollment's attempt on the assessment as another instructor's device does. */
    synchronized void submitAttempt(String assessmentId, String enrollmentId, String state) {
        attempts.put(assessmentId + "/" + enrollmentId, StandInBackend.JSON.createObjectNode()
                .put("assessmentId", assessmentId)
                .put("attemptState", state)
                .put("submitTimestamp", Instant.now().toString()));
    }
}
