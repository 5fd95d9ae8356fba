// Stands in for the chat access server (chat_base_url, prefix /chat), whose UserController tells a signed-in user how
// to reach the chat: GET /api/v1/users/self/access answers the bearer's UserAccess, the provider and its PubNub part
// (the keyset of PubNubService, the user's id as its uuid and an auth key that PubNubService grants that user). A
// missing, forged or expired token is refused 401. State: none of its own; the keys are PubNubService's.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

class ChatAccessService implements StandInBackend.Service {

    private final PubNubService pubNub;
    private final IdentityService identity;

    ChatAccessService(PubNubService pubNub, IdentityService identity) {
        this.pubNub = pubNub;
        this.identity = identity;
    }

    @Override
    public Object handle(StandInBackend.Request request) {
        if (!request.is("GET", "api", "v1", "users", "self", "access")) {
            return null;
        }
        String userId = identity.subjectOf(request);
        if (userId == null) {
            throw new StandInBackend.Refused(401, "unauthorized", "no valid bearer token");
        }
        Map<String, Object> keys = new LinkedHashMap<>();
        keys.put("publishKey", pubNub.publishKey);
        keys.put("subscribeKey", pubNub.subscribeKey);
        keys.put("userUuid", userId);
        keys.put("authenticationKey", pubNub.authKeyOf(userId));
        return Map.of("chatServiceProvider", "PUBNUB", "pubNub", keys);
    }
}
