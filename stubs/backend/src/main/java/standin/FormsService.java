// Stands in for the forms server (forms_base_url, prefix /forms): the forms by path, and the form instances submitted
// per tenant. PUT /instance/{tenantId}/{instanceId} and POST /instance/{tenantId} take an instance (the JSON instance
// the app sends) and keep it with its submitter (the bearer) and submit time; an instance already submitted is
// refused 409 "alreadySubmitted". GET /instance/{tenantId}?identityId&startDate&endDate lists the identity's
// instances submitted from startDate to endDate (yyyy-MM-dd, both days included), newest first
// (InstanceSummaryContainer); GET /instance/{tenantId}/{instanceId} answers one of the bearer's instances; GET
// /{path} answers the form at that path. State: the forms of data/forms.json (files of data/files/), the submitted
// instances in memory, empty at start.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class FormsService implements StandInBackend.Service {

    /** A submitted instance: the JSON the app sent, who submitted it and when the server took it. */
    private static final class Submitted {
        final ObjectNode instance;
        final String submitter;
        final Instant time;

        Submitted(ObjectNode instance, String submitter, Instant time) {
            this.instance = instance;
            this.submitter = submitter;
            this.time = time;
        }
    }

    private final IdentityService identity;
    private final String baseUrl;
    /** The forms by their path under the prefix ("ext-61/1"). */
    private final Map<String, ObjectNode> forms = new ConcurrentHashMap<>();
    /** The submitted instances of each tenant, by instance id. */
    private final Map<String, Map<String, Submitted>> instances = new ConcurrentHashMap<>();
    /** Set by a test: the next instance submitted is kept, but the connection drops before the answer. */
    volatile boolean loseNextAnswer;

    FormsService(ObjectNode seed, IdentityService identity, String baseUrl) {
        this.identity = identity;
        this.baseUrl = baseUrl;
        for (JsonNode file : seed.get("forms")) {
            try (InputStream in = FormsService.class.getResourceAsStream("/data/files/" + file.asText())) {
                ObjectNode form = (ObjectNode) StandInBackend.JSON.readTree(in);
                forms.put(pathOf(form.get("uri").asText()), form);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public Object handle(StandInBackend.Request request) {
        if (request.is("PUT", "instance", "*", "*")) {
            return submit(request, request.path.get(1), request.path.get(2));
        }
        if (request.is("POST", "instance", "*")) {
            return submit(request, request.path.get(1), null);
        }
        if (request.is("GET", "instance", "*")) {
            return list(request, request.path.get(1));
        }
        if (request.is("GET", "instance", "*", "*")) {
            String userId = bearer(request);
            Submitted submitted = tenant(request.path.get(1)).get(request.path.get(2));
            return submitted == null || !submitted.submitter.equals(userId) ? null : submitted.instance;
        }
        if (request.method.equals("GET") && !request.path.isEmpty()) {
            return forms.get(String.join("/", request.path));
        }
        return null;
    }

    /** Takes an instance of a known form from the bearer, once. */
    private Object submit(StandInBackend.Request request, String tenantId, String instanceId) {
        String userId = bearer(request);
        ObjectNode instance;
        try {
            instance = (ObjectNode) StandInBackend.JSON.readTree(request.body);
        } catch (IOException | ClassCastException e) {
            throw new StandInBackend.BadRequest("the body is no JSON instance");
        }
        String id = instance.path("id").asText("");
        if (id.isEmpty() || instanceId != null && !instanceId.equals(id)) {
            throw new StandInBackend.BadRequest("the instance's id must be the one of its path: " + id);
        }
        if (!forms.containsKey(pathOf(instance.path("form").asText()))) {
            throw new StandInBackend.BadRequest("no such form: " + instance.path("form").asText());
        }
        Map<String, Submitted> tenant = tenant(tenantId);
        if (tenant.putIfAbsent(id, new Submitted(instance, userId, Instant.now())) != null) {
            throw new StandInBackend.Refused(409, "alreadySubmitted", "instance " + id + " was submitted before");
        }
        if (loseNextAnswer) {
            loseNextAnswer = false;
            return StandInBackend.Answer.LOST;
        }
        return instance;
    }

    /** The identity's instances submitted in the date window, newest first. */
    private Object list(StandInBackend.Request request, String tenantId) {
        String userId = bearer(request);
        if (!userId.equals(request.param("identityId"))) {
            throw new StandInBackend.Refused(403, "forbidden", "the instances of another identity");
        }
        LocalDate from = date(request, "startDate");
        LocalDate until = date(request, "endDate");
        List<Submitted> found = new ArrayList<>();
        for (Submitted submitted : tenant(tenantId).values()) {
            LocalDate day = submitted.time.atZone(ZoneOffset.UTC).toLocalDate();
            if (submitted.submitter.equals(userId) && !day.isBefore(from) && !day.isAfter(until)) {
                found.add(submitted);
            }
        }
        found.sort(Comparator.comparing((Submitted submitted) -> submitted.time).reversed());
        ObjectNode body = StandInBackend.JSON.createObjectNode();
        ArrayNode summaries = body.putArray("instances");
        for (Submitted submitted : found) {
            String id = submitted.instance.get("id").asText();
            ObjectNode form = forms.get(pathOf(submitted.instance.path("form").asText()));
            summaries.addObject().put("tenantId", tenantId).put("instanceId", id)
                    .put("type", submitted.instance.path("type").asText(null))
                    .put("label", form.path("element").path("label").asText(null))
                    .put("instanceUri", baseUrl + "/instance/" + tenantId + "/" + id)
                    .put("submitTimestamp", submitted.time.toString());
        }
        return body;
    }

    /** The instances that the user submitted, in the order taken (each as the JSON instance, as plain maps). */
    List<Map<String, Object>> instancesOf(String userId) {
        List<Submitted> found = new ArrayList<>();
        instances.values().forEach(tenant -> tenant.values().stream()
                .filter(submitted -> submitted.submitter.equals(userId)).forEach(found::add));
        found.sort(Comparator.comparing((Submitted submitted) -> submitted.time));
        List<Map<String, Object>> all = new ArrayList<>();
        found.forEach(submitted -> all.add(StandInBackend.JSON.convertValue(submitted.instance, Map.class)));
        return all;
    }

    private Map<String, Submitted> tenant(String tenantId) {
        return instances.computeIfAbsent(tenantId, k -> new ConcurrentHashMap<>());
    }

    /** A form's path under the prefix, from its URI (its base URL and a slash stripped). */
    private String pathOf(String formUri) {
        return formUri.startsWith(baseUrl + "/") ? formUri.substring(baseUrl.length() + 1) : formUri;
    }

    private static LocalDate date(StandInBackend.Request request, String name) {
        try {
            return LocalDate.parse(String.valueOf(request.param(name)));
        } catch (DateTimeParseException e) {
            throw new StandInBackend.BadRequest(name + " must be a date (yyyy-MM-dd): " + request.param(name));
        }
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
