// Stands in for the learning activities service (learning_activities_base_url, prefix /learning-activities): what the
// book reader, media player and PDF viewer record about a user's reading. POST /v1/activities takes a batch
// ({"activities": [BookActivityEvent...]}, the app's Gson model) for the bearer and keeps each activity by its id (an
// activity sent again replaces the one kept); a malformed batch (no activities, more than the seed's maxBatch, an
// activity without id, bookId or startedAt, or of a type the seed does not list) is refused 400 with the ApiError
// body. State: the activities per user (the bearer token's subject, checked by IdentityService), seeded from
// data/learning-activities.json and kept in memory.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class LearningActivitiesService implements StandInBackend.Service {

    private final IdentityService identity;
    private final int maxBatch;
    private final Set<String> activityTypes = new HashSet<>();
    /** Each user's activities by id, in the order first received. */
    private final Map<String, Map<String, ObjectNode>> activities = new ConcurrentHashMap<>();
    /** Whether the next batch is answered 500 and not kept. */
    private volatile boolean failNext;

    LearningActivitiesService(ObjectNode seed, IdentityService identity) {
        this.identity = identity;
        this.maxBatch = seed.get("maxBatch").asInt();
        seed.get("activityTypes").forEach(type -> activityTypes.add(type.asText()));
        seed.get("activities").fields().forEachRemaining(user -> {
            Map<String, ObjectNode> own = activities.computeIfAbsent(user.getKey(), k -> new LinkedHashMap<>());
            user.getValue().forEach(activity -> own.put(activity.get("id").asText(), (ObjectNode) activity));
        });
    }

    @Override
    public Object handle(StandInBackend.Request request) {
        if (!request.is("POST", "v1", "activities")) {
            return null;
        }
        String userId = identity.subjectOf(request);
        if (userId == null) {
            throw new StandInBackend.Refused(401, "unauthorized", "no valid bearer token");
        }
        if (failNext) {
            failNext = false;
            throw new StandInBackend.Refused(500, "Internal Server Error", "the batch was not stored, send it again");
        }
        JsonNode batch;
        try {
            batch = StandInBackend.JSON.readTree(request.body).path("activities");
        } catch (IOException e) {
            throw new StandInBackend.BadRequest("the body is no CreateActivitiesRequest: " + e.getMessage());
        }
        if (!batch.isArray() || batch.isEmpty() || batch.size() > maxBatch) {
            throw new StandInBackend.BadRequest("a batch holds 1 to " + maxBatch + " activities");
        }
        for (JsonNode activity : batch) {
            if (activity.path("id").asText("").isEmpty() || activity.path("bookId").asText("").isEmpty()
                    || activity.path("startedAt").asText("").isEmpty()
                    || !activityTypes.contains(activity.path("activityType").asText())) {
                throw new StandInBackend.BadRequest("not an activity: " + activity);
            }
        }
        Map<String, ObjectNode> own = activities.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        synchronized (own) {
            batch.forEach(activity -> own.put(activity.get("id").asText(), (ObjectNode) activity));
        }
        return StandInBackend.JSON.createObjectNode().put("accepted", batch.size());
    }

    /** The user's activities, each as its text fields (activityType, bookId, chapterId, elementId, duration, ...). */
    List<Map<String, String>> activitiesOf(String userId) {
        Map<String, ObjectNode> own = activities.getOrDefault(userId, Map.of());
        List<Map<String, String>> result = new ArrayList<>();
        synchronized (own) {
            for (ObjectNode activity : own.values()) {
                Map<String, String> fields = new LinkedHashMap<>();
                activity.fields().forEachRemaining(field -> {
                    if (field.getValue().isValueNode()) {
                        fields.put(field.getKey(), field.getValue().asText());
                    }
                });
                result.add(fields);
            }
        }
        return result;
    }

    /** The next batch is answered 500 (a server error) and not kept. */
    void failNextBatch() {
        failNext = true;
    }
}
