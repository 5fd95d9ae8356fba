// Stands in for the military email validator (military_validator_base_url, prefix /gateway/api/lstt/validator): a
// user's validation requests and the state they add up to. POST /email-validations (bearer) takes an address as a
// pending request and answers the page that confirms it; GET /validation-status (bearer) answers the app's
// ValidationStatusResponse; GET /confirm/{code} is that page (the link a user follows), which validates the
// address for a year. State: the requests per user (the bearer token's subject, checked by IdentityService),
// seeded from data/validator.json and kept in memory.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

class ValidatorService implements StandInBackend.Service {

    /** How long a confirmed address stays validated. */
    private static final Duration VALIDITY = Duration.ofDays(365);
    /** One local part, an at sign and a domain of dotted labels. */
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");

    /** One address a user asked to validate: pending until its page is opened, then validated until it expires. */
    private static final class ValidationRequest {
        final String userId;
        final String emailAddress;
        final String code;
        volatile Instant expiresAt;

        ValidationRequest(String userId, String emailAddress, String code, Instant expiresAt) {
            this.userId = userId;
            this.emailAddress = emailAddress;
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private final IdentityService identity;
    private final String baseUrl;
    /** Each user's requests, oldest first. */
    private final Map<String, List<ValidationRequest>> requests = new ConcurrentHashMap<>();
    private final Map<String, ValidationRequest> byCode = new ConcurrentHashMap<>();

    ValidatorService(ObjectNode seed, IdentityService identity, String baseUrl) {
        this.identity = identity;
        this.baseUrl = baseUrl;
        for (JsonNode node : seed.get("requests")) {
            JsonNode expiresAt = node.get("expiresAt");
            add(new ValidationRequest(node.get("userId").asText(), node.get("emailAddress").asText(),
                    node.get("code").asText(), expiresAt == null ? null : Instant.parse(expiresAt.asText())));
        }
    }

    @Override
    public Object handle(StandInBackend.Request request) {
        // GET /confirm/{code}: the page the user opens from the link; it validates the pending address
        if (request.is("GET", "confirm", "*")) {
            ValidationRequest found = byCode.get(request.path.get(1));
            if (found == null) {
                return null;
            }
            if (found.expiresAt == null) {
                found.expiresAt = Instant.now().plus(VALIDITY);
            }
            boolean expired = found.expiresAt.isBefore(Instant.now());
            return StandInBackend.Answer.page("<html><body><h1>Address confirmed</h1><p>" + found.emailAddress
                    + (expired ? "'s validation has expired." : " is validated as a military email address.")
                    + "</p></body></html>");
        }
        boolean status = request.is("GET", "validation-status");
        if (!status && !request.is("POST", "email-validations")) {
            return null;
        }
        String userId = identity.subjectOf(request);
        if (userId == null) {
            throw new StandInBackend.Refused(401, "unauthorized", "no valid bearer token");
        }
        if (status) {
            return status(userId);
        }
        // POST /email-validations: the address becomes a pending request with its own confirmation page
        String emailAddress;
        try {
            emailAddress = StandInBackend.JSON.readTree(request.body).path("emailAddress").asText("");
        } catch (IOException e) {
            throw new StandInBackend.BadRequest("the body is no InitiateEmailValidationRequest: " + e.getMessage());
        }
        if (!EMAIL.matcher(emailAddress).matches()) {
            throw new StandInBackend.BadRequest("emailAddress is not an email address: \"" + emailAddress + "\"");
        }
        ValidationRequest pending = add(new ValidationRequest(userId, emailAddress, UUID.randomUUID().toString(), null));
        return StandInBackend.JSON.createObjectNode().put("userValidationUrl", pageOf(pending));
    }

    /** The state the user's requests add up to: current beats pending, pending beats expired, else none. */
    String stateOf(String userId) {
        List<ValidationRequest> own = requests.getOrDefault(userId, List.of());
        Instant now = Instant.now();
        if (own.stream().anyMatch(r -> r.expiresAt != null && r.expiresAt.isAfter(now))) {
            return "current";
        }
        if (own.stream().anyMatch(r -> r.expiresAt == null)) {
            return "pending";
        }
        return own.isEmpty() ? "none" : "expired";
    }

    /** The app's ValidationStatusResponse: the state, the latest request per address, the primary validation. */
    private ObjectNode status(String userId) {
        Map<String, ValidationRequest> pending = new LinkedHashMap<>();
        Map<String, ValidationRequest> validated = new LinkedHashMap<>();
        ValidationRequest primary = null;
        for (ValidationRequest r : requests.getOrDefault(userId, List.of())) {
            if (r.expiresAt == null) {
                pending.put(r.emailAddress, r);
            } else {
                validated.put(r.emailAddress, r);
                if (primary == null || r.expiresAt.isAfter(primary.expiresAt)) {
                    primary = r;
                }
            }
        }
        ObjectNode body = StandInBackend.JSON.createObjectNode();
        body.put("validationState", stateOf(userId));
        addresses(body.putArray("pendingRequests"), pending);
        addresses(body.putArray("validatedRequests"), validated);
        if (primary != null) {
            body.putObject("primaryValidation").put("emailAddress", primary.emailAddress);
        }
        ValidationRequest latest = pending.values().stream().reduce((a, b) -> b).orElse(null);
        body.put("userValidationUrl", latest == null ? null : pageOf(latest));
        return body;
    }

    private ValidationRequest add(ValidationRequest request) {
        requests.computeIfAbsent(request.userId, k -> new CopyOnWriteArrayList<>()).add(request);
        byCode.put(request.code, request);
        return request;
    }

    private String pageOf(ValidationRequest request) {
        return baseUrl + "/confirm/" + request.code;
    }

    private static void addresses(ArrayNode array, Map<String, ValidationRequest> latest) {
        latest.keySet().forEach(address -> array.addObject().put("emailAddress", address));
    }
}
