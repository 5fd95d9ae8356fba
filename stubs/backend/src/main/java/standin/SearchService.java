// Stands in for the market API's search (markets_base_url, prefix /markets/api/v2/search): the contents whose name,
// author or description holds the query, and the suggestions the search field offers while the user types. State:
// the catalogue of MarketsService, and the applications of data/search.json (the tenant whose contents an
// application's suggestions come from).
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class SearchService implements StandInBackend.Service {

    /** The most suggestions one answer holds. */
    private static final int SUGGESTIONS = 10;

    private final MarketsService markets;
    /** The tenant of each application id. */
    private final Map<String, String> applicationTenants = new HashMap<>();

    SearchService(ObjectNode seed, MarketsService markets) {
        this.markets = markets;
        for (JsonNode application : seed.get("applications")) {
            applicationTenants.put(application.get("id").asText(), application.get("tenantId").asText());
        }
    }

    @Override
    public Object handle(StandInBackend.Request request) {
        // GET /contents?q&tenantId&page&size&marketId: a page of the matching contents (a ContentContainer)
        if (request.is("GET", "contents")) {
            List<ObjectNode> found = matches(request, request.param("tenantId"));
            if (found == null) {
                return null;
            }
            List<ObjectNode> page = page(found, request.intParam("page", 1), request.intParam("size", 10));
            ObjectNode body = StandInBackend.JSON.createObjectNode();
            body.putArray("content").addAll(page);
            body.put("count", page.size());
            body.put("totalContentCount", found.size());
            return body;
        }
        // GET /contents/suggestions?q&applicationId|tenantId&marketId: the names of the first matching contents
        // (a SuggestionContainer); the application's tenant is the one searched
        if (request.is("GET", "contents", "suggestions")) {
            String tenantId = request.param("tenantId");
            String applicationId = request.param("applicationId");
            if (applicationId != null) {
                tenantId = applicationTenants.get(applicationId);
                if (tenantId == null) {
                    return null;
                }
            }
            List<ObjectNode> found = matches(request, tenantId);
            if (found == null) {
                return null;
            }
            ObjectNode body = StandInBackend.JSON.createObjectNode();
            ArrayNode suggestions = body.putArray("suggestions");
            found.stream().limit(SUGGESTIONS).forEach(content -> suggestions.add(content.get("name")));
            return body;
        }
        return null;
    }

    /**
     * The contents of the tenant (all when null), and of the request's market when it names one, whose name, author
     * or description holds q, whatever its case; null when the market does not exist. A missing q is refused.
     */
    private List<ObjectNode> matches(StandInBackend.Request request, String tenantId) {
        String q = request.param("q");
        if (q == null || q.isBlank()) {
            throw new StandInBackend.BadRequest("q is required");
        }
        String marketId = request.param("marketId");
        List<String> inMarket = marketId == null || marketId.isEmpty() ? null : markets.contentIdsOf(marketId);
        if (inMarket == null && marketId != null && !marketId.isEmpty()) {
            return null;
        }
        String wanted = q.trim().toLowerCase(Locale.ROOT);
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode content : markets.contentsById().values()) {
            if ((tenantId == null || tenantId.equals(content.path("tenantId").asText()))
                    && (inMarket == null || inMarket.contains(content.get("id").asText()))
                    && (holds(content, "name", wanted) || holds(content, "author", wanted)
                        || holds(content, "description", wanted))) {
                found.add(content);
            }
        }
        return found;
    }

    private static boolean holds(ObjectNode content, String field, String wanted) {
        return content.path(field).asText("").toLowerCase(Locale.ROOT).contains(wanted);
    }

    /** The 1-based {@code page} of {@code size} items; pages and sizes below 1 are the client's error. */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (page < 1 || size < 1) {
            throw new StandInBackend.BadRequest("page and size must be at least 1");
        }
        long from = (long) (page - 1) * size;
        if (from >= all.size()) {
            return List.of();
        }
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }
}
