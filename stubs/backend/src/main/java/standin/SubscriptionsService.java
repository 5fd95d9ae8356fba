// Stands in for the market API's market subscriptions (markets_base_url, prefix /markets/api/v2/subscriptions): the
// markets whose news a user follows. GET /market?containerId lists the container's markets with the bearer's
// switch for each, POST /market ({marketId}) turns one on, DELETE /market/{marketId} turns it off. State: the
// market ids each user (the bearer token's subject, checked by IdentityService) follows, seeded from
// data/subscriptions.json and kept in memory; the markets are MarketsService's.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class SubscriptionsService implements StandInBackend.Service {

    private final MarketsService markets;
    private final IdentityService identity;
    /** The market ids each user follows. */
    private final Map<String, Set<String>> followed = new ConcurrentHashMap<>();

    SubscriptionsService(ObjectNode seed, MarketsService markets, IdentityService identity) {
        this.markets = markets;
        this.identity = identity;
        Iterator<Map.Entry<String, JsonNode>> users = seed.get("subscriptions").fields();
        while (users.hasNext()) {
            Map.Entry<String, JsonNode> user = users.next();
            user.getValue().forEach(marketId -> marketsOf(user.getKey()).add(marketId.asText()));
        }
    }

    @Override
    public Object handle(StandInBackend.Request request) {
        boolean list = request.is("GET", "market");
        boolean create = request.is("POST", "market");
        boolean delete = request.is("DELETE", "market", "*");
        if (!list && !create && !delete) {
            return null;
        }
        String userId = identity.subjectOf(request);
        if (userId == null) {
            throw new StandInBackend.Refused(401, "unauthorized", "no valid bearer token");
        }
        Set<String> own = marketsOf(userId);
        // GET /market?containerId: the container's markets, each with the user's switch (a MarketSubscriptionList)
        if (list) {
            List<String> marketIds = markets.marketIdsOf(String.valueOf(request.param("containerId")));
            if (marketIds == null) {
                return null;
            }
            ObjectNode body = StandInBackend.JSON.createObjectNode();
            ArrayNode items = body.putArray("markets");
            for (String marketId : marketIds) {
                items.addObject().put("marketId", marketId)
                        .put("marketName", markets.market(marketId).get("name").asText())
                        .put("subscribed", own.contains(marketId));
            }
            return body;
        }
        // POST /market ({marketId}, a CreateMarketSubscriptionRequest): follows the market
        if (create) {
            String marketId;
            try {
                JsonNode body = StandInBackend.JSON.readTree(request.body);
                marketId = body == null ? "" : body.path("marketId").asText("");
            } catch (IOException e) {
                throw new StandInBackend.BadRequest("the body is no CreateMarketSubscriptionRequest: " + e.getMessage());
            }
            if (marketId.isEmpty()) {
                throw new StandInBackend.BadRequest("marketId is required");
            }
            if (markets.market(marketId) == null) {
                return null;
            }
            own.add(marketId);
            return StandInBackend.Answer.EMPTY;
        }
        // DELETE /market/{marketId}: stops following it; a market not followed is not found
        return own.remove(request.path.get(1)) ? StandInBackend.Answer.EMPTY : null;
    }

    /** The market ids the user follows (a live set). */
    Set<String> marketsOf(String userId) {
        return followed.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
    }
}
