// Stands in for the market API (markets_base_url, prefix /markets): the containers of markets, the markets and
// their contents that the store front shows. State: the catalogue in data/markets.json, kept in memory. The JSON
// has the field names of the app's Gson models (MarketContainer, MarketDescriptor, ContentContainer,
// ContentDescriptor, Icon, IconRepresentation in com.galnonia.market.model.android).
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

class MarketsService implements StandInBackend.Service {

    /** Icon widths offered for every icon; the app picks the one that fits the screen. */
    private static final int[] ICON_WIDTHS = {280, 400, 960};

    private final Map<String, List<String>> containerMarkets = new LinkedHashMap<>();
    private final Map<String, ObjectNode> markets = new LinkedHashMap<>();
    private final Map<String, List<String>> marketContents = new LinkedHashMap<>();
    private final Map<String, ObjectNode> contents = new LinkedHashMap<>();
    /** The icon ids the catalogue hands out, which the icons service serves. */
    final Set<String> iconIds = new HashSet<>();

    MarketsService(ObjectNode seed, String iconsBaseUrl) {
        for (JsonNode container : seed.get("containers")) {
            containerMarkets.put(container.get("id").asText(), texts(container.get("marketIds")));
        }
        for (JsonNode node : seed.get("markets")) {
            ObjectNode market = withIcon((ObjectNode) node.deepCopy(), iconsBaseUrl, iconIds);
            marketContents.put(market.get("id").asText(), texts(market.remove("contentIds")));
            markets.put(market.get("id").asText(), market);
        }
        for (JsonNode node : seed.get("contents")) {
            ObjectNode content = withIcon((ObjectNode) node.deepCopy(), iconsBaseUrl, iconIds);
            contents.put(content.get("id").asText(), content);
        }
        seedStore(seed, iconsBaseUrl);
    }

    @Override
    public Object handle(StandInBackend.Request request) {
        if (handlesStore(request)) {
            return store(request);
        }
        // GET /api/v2/containers/{containerId}/markets?page&limit: a page of the container's markets
        if (request.is("GET", "api", "v2", "containers", "*", "markets")) {
            List<String> ids = containerMarkets.get(request.path.get(3));
            if (ids == null) {
                return null;
            }
            ObjectNode body = StandInBackend.JSON.createObjectNode();
            ArrayNode page = body.putArray("markets");
            for (String id : page(ids, request)) {
                page.add(markets.get(id));
            }
            body.put("totalMarketCount", ids.size());
            return body;
        }
        // GET /api/v2/markets?containerId|tenantId&marketSize&contentSize&page: a page of the container's (or, without
        // a container, the tenant's) markets, each with its first contentSize contents (a StoreFront)
        if (request.is("GET", "api", "v2", "markets")) {
            List<String> ids = request.param("containerId") != null ? containerMarkets.get(request.param("containerId"))
                    : markets.keySet().stream().filter(id -> markets.get(id).path("tenantId").asText()
                            .equals(request.param("tenantId"))).collect(Collectors.toList());
            if (ids == null) {
                return null;
            }
            ObjectNode body = StandInBackend.JSON.createObjectNode();
            ArrayNode page = body.putArray("markets");
            for (String id : page(ids, request.intParam("page", 1), request.intParam("marketSize", 10))) {
                ObjectNode seeded = markets.get(id);
                ObjectNode market = page.addObject().put("id", id).put("name", seeded.get("name").asText())
                        .put("description", seeded.path("description").asText(null)).put("iconUri", iconUri(seeded));
                List<String> contentIds = marketContents.get(id);
                List<String> shown = page(contentIds, 1, request.intParam("contentSize", 10));
                shown.forEach(contentId -> market.withArray("contents").add(contents.get(contentId)));
                market.put("count", shown.size()).put("totalContentCount", contentIds.size());
            }
            body.put("count", page.size());
            body.put("totalMarketCount", ids.size());
            return body;
        }
        // GET /api/v2/markets/{marketId}/contents?categoryIds&page&limit&sort&direction: a page of the market's contents
        if (request.is("GET", "api", "v2", "markets", "*", "contents")) {
            String marketId = request.path.get(3);
            if (!markets.containsKey(marketId)) {
                return null;
            }
            List<ObjectNode> found = new ArrayList<>();
            for (String id : marketContents.get(marketId)) {
                ObjectNode content = contents.get(id);
                List<String> categoryIds = request.params("categoryIds");
                if (categoryIds.isEmpty() || categoryIds.contains(content.path("categoryId").asText())) {
                    found.add(content);
                }
            }
            String sort = request.param("sort");
            if (sort != null && !sort.isEmpty()) {
                Comparator<ObjectNode> order = Comparator.comparing(content -> content.path(sort).asText(""));
                // Without a direction a timestamp sorts newest first, as the filter's "Recent" asks for
                String direction = request.param("direction") != null ? request.param("direction")
                        : sort.endsWith("Timestamp") ? "desc" : "asc";
                found.sort("desc".equalsIgnoreCase(direction) ? order.reversed() : order);
            }
            List<ObjectNode> page = page(found, request);
            ObjectNode body = StandInBackend.JSON.createObjectNode();
            body.putArray("content").addAll(page);
            body.put("count", page.size());
            body.put("totalContentCount", found.size());
            body.put("name", markets.get(marketId).get("name").asText());
            body.put("marketId", marketId);
            return body;
        }
        // The filter screens' domains and a market's categories in a domain (FilterService)
        if (filters != null && (request.is("GET", "api", "v2", "domains")
                || request.is("GET", "api", "v2", "markets", "*", "categories"))) {
            return filters.handle(request);
        }
        return null;
    }

    // ---- The catalogue for the services of the other parts of the markets API (search, filters, subscriptions,
    // news), and the filters, which StandInBackend sets ----

    FilterService filters;

    /** The catalogue's contents by id, in seed order. */
    Map<String, ObjectNode> contentsById() {
        return contents;
    }

    /** The market with this id, or null. */
    ObjectNode market(String id) {
        return markets.get(id);
    }

    /** The ids of the market's contents, or null when there is no such market. */
    List<String> contentIdsOf(String marketId) {
        return marketContents.get(marketId);
    }

    /** The ids of the container's markets, or null when there is no such container. */
    List<String> marketIdsOf(String containerId) {
        return containerMarkets.get(containerId);
    }

    /** The 1-based {@code page} of {@code limit} items (defaults 1 and 20). */
    private static <T> List<T> page(List<T> all, StandInBackend.Request request) {
        int page = request.intParam("page", 1);
        int limit = request.intParam("limit", 20);
        if (page < 1 || limit < 1) {
            throw new StandInBackend.BadRequest("page and limit must be at least 1");
        }
        long from = (long) (page - 1) * limit;
        if (from >= all.size()) {
            return List.of();
        }
        return all.subList((int) from, (int) Math.min(all.size(), from + limit));
    }

    /** The icon a row of markets shows by its iconUri: the middle-sized image of the market's icon. */
    private static String iconUri(JsonNode market) {
        return market.path("icon").path("representations").path(1).path("uri").asText();
    }

    /** Replaces the seed's "iconId" with the Icon the app reads: one PNG representation per width, on the icons path. */
    private static ObjectNode withIcon(ObjectNode item, String iconsBaseUrl, Set<String> iconIds) {
        JsonNode iconId = item.remove("iconId");
        if (iconId == null) {
            return item;
        }
        String id = iconId.asText();
        iconIds.add(id);
        ObjectNode icon = item.putObject("icon");
        icon.put("contentType", "image/png");
        icon.put("id", id);
        ArrayNode representations = icon.putArray("representations");
        for (int width : ICON_WIDTHS) {
            representations.addObject()
                    .put("uri", iconsBaseUrl + "/" + id + "/" + width + "/" + id + ".png")
                    .put("width", width);
        }
        return item;
    }

    private static List<String> texts(JsonNode array) {
        List<String> texts = new ArrayList<>();
        if (array != null) {
            array.forEach(node -> texts.add(node.asText()));
        }
        return texts;
    }

    // ---- Store: a market's categories and shelves, the collections space's shelves, a content's detail ----

    private final Map<String, ObjectNode> categories = new LinkedHashMap<>();
    private final Map<String, List<ObjectNode>> marketShelves = new LinkedHashMap<>();
    private final Map<String, List<ObjectNode>> spaceShelves = new LinkedHashMap<>();
    /** The reviews of the contents (set by StandInBackend), which serve a content's review paths. */
    ReviewsService reviews;

    /**
     * Reads the store's part of the seed: more contents (with the markets that list them), categories (per domain),
     * market shelves and collections spaces.
     */
    void seedStore(ObjectNode seed, String iconsBaseUrl) {
        for (JsonNode node : seed.get("storeContents")) {
            ObjectNode content = withIcon((ObjectNode) node.deepCopy(), iconsBaseUrl, iconIds);
            for (String marketId : texts(content.remove("marketIds"))) {
                marketContents.get(marketId).add(content.get("id").asText());
            }
            contents.put(content.get("id").asText(), content);
        }
        for (JsonNode category : seed.get("categories")) {
            categories.put(category.get("id").asText(), (ObjectNode) category);
        }
        for (JsonNode shelf : seed.get("shelves")) {
            String marketId = shelf.get("marketId").asText();
            marketShelves.computeIfAbsent(marketId, k -> new ArrayList<>()).add((ObjectNode) shelf);
        }
        for (JsonNode space : seed.get("collectionsSpaces")) {
            List<ObjectNode> shelves = new ArrayList<>();
            space.get("shelves").forEach(shelf -> shelves.add((ObjectNode) shelf));
            spaceShelves.put(space.get("id").asText(), shelves);
        }
    }

    /** The catalogue's content with this id (the object the lists hand out), or null. */
    ObjectNode content(String id) {
        return contents.get(id);
    }

    private boolean handlesStore(StandInBackend.Request request) {
        return request.is("GET", "api", "v2", "domains", "*", "markets", "*", "contents")
                || request.is("GET", "api", "v2", "markets", "*", "shelves")
                || request.is("GET", "api", "v2", "markets", "*", "shelves", "*")
                || request.is("GET", "api", "v2", "collectionsSpaces", "*", "shelves")
                || request.is("GET", "api", "v2", "contents", "*")
                // a content's reviews, by any method
                || request.is(request.method, "api", "v2", "contents", "*", "reviews")
                || request.is(request.method, "api", "v2", "contents", "*", "review");
    }

    private Object store(StandInBackend.Request request) {
        List<String> path = request.path;
        // GET /api/v2/domains/{domainId}/markets/{marketId}/contents?categorySize&contentSize&page: a page of
        // the domain's categories that hold contents of the market, each with its first contentSize contents
        if (path.get(2).equals("domains")) {
            String marketId = path.get(5);
            if (!markets.containsKey(marketId)) {
                return null;
            }
            List<ObjectNode> grouped = new ArrayList<>();
            for (ObjectNode category : categories.values()) {
                if (!category.get("domainId").asText().equals(path.get(3))) {
                    continue;
                }
                List<ObjectNode> inCategory = new ArrayList<>();
                for (String id : marketContents.get(marketId)) {
                    if (contents.get(id).path("categoryId").asText().equals(category.get("id").asText())) {
                        inCategory.add(contents.get(id));
                    }
                }
                if (!inCategory.isEmpty()) {
                    ObjectNode group = category.deepCopy();
                    group.remove("domainId");
                    List<ObjectNode> shown = page(inCategory, 1, request.intParam("contentSize", 10));
                    group.putArray("contents").addAll(shown);
                    group.put("count", shown.size());
                    group.put("totalContentCount", inCategory.size());
                    grouped.add(group);
                }
            }
            List<ObjectNode> page = page(grouped, request.intParam("page", 1), request.intParam("categorySize", 10));
            ObjectNode body = StandInBackend.JSON.createObjectNode();
            body.putArray("categories").addAll(page);
            body.put("count", page.size());
            body.put("totalCategoryCount", grouped.size());
            return body;
        }
        // GET /api/v2/markets/{marketId}/shelves?includeEmpty&page&size: a page of the market's shelves (a
        // MarketShelfPage); GET .../shelves/{shelfId}: one shelf (a MarketShelf)
        if (path.get(2).equals("markets")) {
            if (!markets.containsKey(path.get(3))) {
                return null;
            }
            List<ObjectNode> shelves = new ArrayList<>();
            for (ObjectNode shelf : marketShelves.getOrDefault(path.get(3), List.of())) {
                ObjectNode withItems = shelfWithItems(shelf, contents);
                if (path.size() == 6 && shelf.get("id").asText().equals(path.get(5))) {
                    return withItems;
                }
                if (withItems.get("items").size() > 0 || "true".equals(request.param("includeEmpty"))) {
                    shelves.add(withItems);
                }
            }
            if (path.size() == 6) {
                return null;
            }
            int number = request.intParam("page", 1);
            int size = request.intParam("size", 20);
            ObjectNode body = StandInBackend.JSON.createObjectNode();
            body.putObject("page").put("number", number).put("size", size).put("totalElements", shelves.size());
            body.putArray("shelves").addAll(page(shelves, number, size));
            return body;
        }
        // GET /api/v2/collectionsSpaces/{collectionsSpaceId}/shelves?includeEmpty: the space's shelves of markets
        // (a CollectionShelfList)
        if (path.get(2).equals("collectionsSpaces")) {
            List<ObjectNode> seeded = spaceShelves.get(path.get(3));
            if (seeded == null) {
                return null;
            }
            ObjectNode body = StandInBackend.JSON.createObjectNode();
            ArrayNode shelves = body.putArray("shelves");
            for (ObjectNode shelf : seeded) {
                ObjectNode withItems = shelfWithItems(shelf, markets);
                for (JsonNode market : withItems.get("items")) {
                    ((ObjectNode) market).put("iconUri", iconUri(market));
                }
                if (withItems.get("items").size() > 0 || "true".equals(request.param("includeEmpty"))) {
                    shelves.add(withItems);
                }
            }
            return body;
        }
        // GET /api/v2/contents/{contentId}: the content, with the average rating of its reviews
        if (request.is("GET", "api", "v2", "contents", "*")) {
            return contents.get(path.get(3));
        }
        // the content's reviews
        return contents.containsKey(path.get(3)) ? reviews.handle(request) : null;
    }

    /** The 1-based page {@code number} of {@code size} items. */
    private static <T> List<T> page(List<T> all, int number, int size) {
        if (number < 1 || size < 1) {
            throw new StandInBackend.BadRequest("page and size must be at least 1");
        }
        long from = (long) (number - 1) * size;
        return from >= all.size() ? List.of() : all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    /** A copy of the seeded shelf whose "itemIds" became its "items", taken from {@code items}. */
    private static ObjectNode shelfWithItems(ObjectNode shelf, Map<String, ObjectNode> items) {
        ObjectNode copy = shelf.deepCopy();
        ArrayNode list = copy.putArray("items");
        for (String id : texts(copy.remove("itemIds"))) {
            list.add(items.get(id).deepCopy());
        }
        copy.remove("marketId");
        return copy;
    }
}
