// Stands in for the market API's filter paths (markets_base_url; MarketsService hands them on): a tenant's domains
// and, per market, the categories of a domain that its contents are filed under. State: the domains and their
// categories of data/filters.json, and the catalogue of MarketsService (each content's categoryId). A market's
// contents in one category, sorted, are MarketsService's GET /api/v2/markets/{marketId}/contents?categoryIds&sort.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class FilterService implements StandInBackend.Service {

    private final MarketsService markets;
    /** The domains (id, tenantId, name, categories: id, name, description), in seed order. */
    private final List<JsonNode> domains = new ArrayList<>();

    FilterService(ObjectNode seed, MarketsService markets) {
        this.markets = markets;
        seed.get("domains").forEach(domains::add);
    }

    @Override
    public Object handle(StandInBackend.Request request) {
        // GET /api/v2/domains?tenantId&domainSize&categorySize&page&includeEmpty: a page of the tenant's domains (a
        // DomainCategoryContainer); without includeEmpty=true only those whose categories hold some content
        if (request.is("GET", "api", "v2", "domains")) {
            String tenantId = request.param("tenantId");
            boolean includeEmpty = "true".equals(request.param("includeEmpty"));
            Set<String> filed = new HashSet<>();
            markets.contentsById().values().forEach(content -> filed.add(content.path("categoryId").asText()));
            List<ObjectNode> found = new ArrayList<>();
            for (JsonNode domain : domains) {
                if (domain.get("tenantId").asText().equals(tenantId) && (includeEmpty || holdsAny(domain, filed))) {
                    found.add(StandInBackend.JSON.createObjectNode()
                            .put("id", domain.get("id").asText()).put("name", domain.get("name").asText()));
                }
            }
            List<ObjectNode> page = SearchService.page(found, request.intParam("page", 1),
                    request.intParam("domainSize", 30));
            ObjectNode body = StandInBackend.JSON.createObjectNode();
            body.putArray("domains").addAll(page);
            body.put("count", page.size());
            body.put("totalCount", found.size());
            return body;
        }
        // GET /api/v2/markets/{marketId}/categories?domainId&page&limit: a page of the domain's categories (all
        // domains' without domainId) that hold contents of the market (a CategoryContainer)
        if (request.is("GET", "api", "v2", "markets", "*", "categories")) {
            List<String> contentIds = markets.contentIdsOf(request.path.get(3));
            String domainId = request.param("domainId");
            if (contentIds == null || domainId != null && domains.stream().noneMatch(d -> d.get("id").asText().equals(domainId))) {
                return null;
            }
            Set<String> filed = new HashSet<>();
            contentIds.forEach(id -> filed.add(markets.contentsById().get(id).path("categoryId").asText()));
            List<JsonNode> found = new ArrayList<>();
            for (JsonNode domain : domains) {
                if (domainId == null || domain.get("id").asText().equals(domainId)) {
                    domain.get("categories").forEach(category -> {
                        if (filed.contains(category.get("id").asText())) {
                            found.add(category);
                        }
                    });
                }
            }
            List<JsonNode> page = SearchService.page(found, request.intParam("page", 1), request.intParam("limit", 10));
            ObjectNode body = StandInBackend.JSON.createObjectNode();
            body.putArray("categories").addAll(page);
            body.put("count", page.size());
            body.put("totalCategoryCount", found.size());
            return body;
        }
        return null;
    }

    private static boolean holdsAny(JsonNode domain, Set<String> filed) {
        for (JsonNode category : domain.get("categories")) {
            if (filed.contains(category.get("id").asText())) {
                return true;
            }
        }
        return false;
    }
}
