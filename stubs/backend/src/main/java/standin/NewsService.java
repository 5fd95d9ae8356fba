// Stands in for the market API's news feed (markets_base_url, prefix /markets/api/v2/notifications): GET
// /feed?identityId&exclusiveStart&size, the bearer's feed, newest first, a page at a time; a page's "next" is the id
// of its last item, which the app sends back as exclusiveStart for the page after it (null when none follows).
// State: the messages of data/news.json (per market: alerts with a link, contents added or updated), of which a
// user sees those for the markets they follow (SubscriptionsService), with the markets and contents of
// MarketsService.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

class NewsService implements StandInBackend.Service {

    private final MarketsService markets;
    private final SubscriptionsService subscriptions;
    private final IdentityService identity;
    /** The messages, newest first. */
    private final List<JsonNode> messages = new ArrayList<>();

    NewsService(ObjectNode seed, MarketsService markets, SubscriptionsService subscriptions, IdentityService identity) {
        this.markets = markets;
        this.subscriptions = subscriptions;
        this.identity = identity;
        seed.get("messages").forEach(messages::add);
        messages.sort(Comparator.comparing((JsonNode message) -> message.get("timestamp").asText()).reversed());
    }

    @Override
    public Object handle(StandInBackend.Request request) {
        if (!request.is("GET", "feed")) {
            return null;
        }
        String userId = identity.subjectOf(request);
        if (userId == null) {
            throw new StandInBackend.Refused(401, "unauthorized", "no valid bearer token");
        }
        if (!userId.equals(request.param("identityId"))) {
            throw new StandInBackend.Refused(403, "forbidden", "the feed of another identity");
        }
        Set<String> followed = subscriptions.marketsOf(userId);
        List<JsonNode> feed = new ArrayList<>();
        messages.stream().filter(message -> followed.contains(message.get("marketId").asText())).forEach(feed::add);
        // exclusiveStart: the id of the last item the app holds; the page starts after it
        int from = 0;
        String exclusiveStart = request.param("exclusiveStart");
        if (exclusiveStart != null && !exclusiveStart.isEmpty()) {
            while (from < feed.size() && !feed.get(from).get("id").asText().equals(exclusiveStart)) {
                from++;
            }
            if (from == feed.size()) {
                throw new StandInBackend.BadRequest("exclusiveStart is no item of the feed: " + exclusiveStart);
            }
            from++;
        }
        int size = request.intParam("size", 10);
        if (size < 1) {
            throw new StandInBackend.BadRequest("size must be at least 1");
        }
        List<JsonNode> page = feed.subList(from, Math.min(feed.size(), from + size));
        ObjectNode body = StandInBackend.JSON.createObjectNode();
        ArrayNode items = body.putArray("feed");
        page.forEach(message -> items.add(feedItem(message)));
        boolean more = from + page.size() < feed.size();
        body.put("next", more ? page.get(page.size() - 1).get("id").asText() : null);
        return body;
    }

    /** The FeedItem the app reads for a message: its type, time, text, link, market and content. */
    private ObjectNode feedItem(JsonNode message) {
        ObjectNode market = markets.market(message.get("marketId").asText());
        ObjectNode item = StandInBackend.JSON.createObjectNode()
                .put("notificationType", message.get("type").asText())
                .put("notificationTimestamp", message.get("timestamp").asText());
        if (message.has("message")) {
            item.put("message", message.get("message").asText());
        }
        if (message.has("link")) {
            item.set("link", message.get("link"));
        }
        item.putObject("market").put("id", market.get("id").asText()).put("name", market.get("name").asText())
                .put("tenantId", market.path("tenantId").asText());
        if (message.has("contentId")) {
            ObjectNode content = markets.contentsById().get(message.get("contentId").asText());
            ObjectNode feedContent = item.putObject("content").put("id", content.get("id").asText())
                    .put("type", content.get("type").asText()).put("name", content.get("name").asText());
            feedContent.put("lastRevisionComment", message.path("lastRevisionComment").asText(null));
            if (content.has("icon")) {
                feedContent.set("icon", content.get("icon"));
            }
        }
        return item;
    }
}
