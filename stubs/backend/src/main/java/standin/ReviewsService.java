// Stands in for the market API's content reviews (markets_base_url, paths /api/v2/contents/{contentId}/reviews and
// /review, handed on by MarketsService): the reviews of a content, one per user, and the average rating that the
// catalogue's content carries. State: the reviews seeded in data/markets.json ("reviews"), and those posted since,
// kept in memory.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class ReviewsService implements StandInBackend.Service {

    private final MarketsService catalogue;
    private final IdentityService identity;
    /** Per content id, its reviews by user id, oldest first. */
    private final Map<String, Map<String, ObjectNode>> reviews = new LinkedHashMap<>();

    ReviewsService(ObjectNode seed, MarketsService catalogue, IdentityService identity) {
        this.catalogue = catalogue;
        this.identity = identity;
        for (JsonNode node : seed.get("reviews")) {
            ObjectNode review = (ObjectNode) node.deepCopy();
            String contentId = review.remove("contentId").asText();
            String userId = review.remove("userId").asText();
            reviews.computeIfAbsent(contentId, k -> new LinkedHashMap<>()).put(userId, review);
            rate(contentId);
        }
    }

    @Override
    public Object handle(StandInBackend.Request request) {
        String contentId = request.path.get(3);
        Map<String, ObjectNode> own = reviews.computeIfAbsent(contentId, k -> new LinkedHashMap<>());
        // GET /api/v2/contents/{contentId}/reviews?tenantId&revision&page&size: a page of its reviews, newest first
        if (request.is("GET", "api", "v2", "contents", "*", "reviews")) {
            List<ObjectNode> newestFirst = new ArrayList<>(own.values());
            Collections.reverse(newestFirst);
            int page = request.intParam("page", 1);
            int size = request.intParam("size", 15);
            if (page < 1 || size < 1) {
                throw new StandInBackend.BadRequest("page and size must be at least 1");
            }
            long from = (long) (page - 1) * size;
            List<ObjectNode> shown = from >= newestFirst.size() ? List.of()
                    : newestFirst.subList((int) from, (int) Math.min(newestFirst.size(), from + size));
            ObjectNode body = StandInBackend.JSON.createObjectNode();
            body.putArray("reviews").addAll(shown);
            body.put("reviewCount", shown.size());
            body.put("totalReviewCount", newestFirst.size());
            return body;
        }
        String userId = identity.subjectOf(request);
        if (userId == null) {
            throw new StandInBackend.Refused(401, "unauthorized", "no valid bearer token");
        }
        // GET /api/v2/contents/{contentId}/review: the bearer's own review, else not found
        if (request.is("GET", "api", "v2", "contents", "*", "review")) {
            return own.get(userId);
        }
        // POST /api/v2/contents/{contentId}/reviews (ContentReviewCreateRequest): the bearer's review, once
        if (request.is("POST", "api", "v2", "contents", "*", "reviews")) {
            JsonNode body;
            try {
                body = StandInBackend.JSON.readTree(request.body);
            } catch (IOException e) {
                throw new StandInBackend.BadRequest("the body is no ContentReviewCreateRequest: " + e.getMessage());
            }
            int rating = body == null ? 0 : body.path("ratingValue").asInt(0);
            if (rating < 1 || rating > 5) {
                throw new StandInBackend.BadRequest("ratingValue must be 1 to 5");
            }
            if (own.containsKey(userId)) {
                throw new StandInBackend.Refused(409, "Conflict", "the user has already reviewed this content");
            }
            ObjectNode review = StandInBackend.JSON.createObjectNode()
                    .put("id", UUID.randomUUID().toString())
                    .put("title", body.path("title").asText(null))
                    .put("reviewText", body.path("reviewText").asText(null))
                    .put("ratingValue", rating)
                    .put("createTimestamp", Instant.now().toString());
            own.put(userId, review);
            rate(contentId);
            return StandInBackend.JSON.createObjectNode().put("id", review.get("id").asText());
        }
        return null;
    }

    /** Sets the catalogue's content to the average rating of its reviews. */
    private void rate(String contentId) {
        ObjectNode content = catalogue.content(contentId);
        Map<String, ObjectNode> own = reviews.get(contentId);
        if (content != null && !own.isEmpty()) {
            content.put("averageRatingValue",
                    own.values().stream().mapToInt(review -> review.get("ratingValue").asInt()).average().orElse(0));
        }
    }
}
