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
    }

    @Override
    public Object handle(StandInBackend.Request request) {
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
                found.sort("desc".equalsIgnoreCase(request.param("direction")) ? order.reversed() : order);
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
        // GET /api/v2/contents/{contentId}: one content of the catalogue
        if (request.is("GET", "api", "v2", "contents", "*")) {
            return contents.get(request.path.get(3));
        }
        return null;
    }

    /** The catalogue's contents by id, which the library (LibraryService) hands out and serves the files of. */
    Map<String, ObjectNode> contents() {
        return contents;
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
}
