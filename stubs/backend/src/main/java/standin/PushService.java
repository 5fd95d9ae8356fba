// Stands in for the push registration server (push_base_url, prefix /push): the devices that receive a user's push
// messages. POST /devices registers the bearer's device (a DeviceRegistration: id, deviceToken, platformType, the
// app's Gson model), DELETE /devices?deviceId= removes it. State: the registrations per user (the bearer token's
// subject, checked by IdentityService), seeded from data/push.json and kept in memory.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class PushService implements StandInBackend.Service {

    private final IdentityService identity;
    /** Each user's registrations, in the order registered. */
    private final Map<String, List<ObjectNode>> devices = new ConcurrentHashMap<>();

    PushService(ObjectNode seed, IdentityService identity) {
        this.identity = identity;
        for (JsonNode device : seed.get("devices")) {
            ObjectNode registration = (ObjectNode) device.deepCopy();
            String userId = registration.remove("userId").asText();
            devices.computeIfAbsent(userId, k -> new ArrayList<>()).add(registration);
        }
    }

    @Override
    public Object handle(StandInBackend.Request request) {
        boolean register = request.is("POST", "devices");
        if (!register && !request.is("DELETE", "devices")) {
            return null;
        }
        String userId = identity.subjectOf(request);
        if (userId == null) {
            throw new StandInBackend.Refused(401, "unauthorized", "no valid bearer token");
        }
        List<ObjectNode> own = devices.computeIfAbsent(userId, k -> new ArrayList<>());
        synchronized (own) {
            // POST /devices: registers the device token for the user; the same token again answers its registration
            if (register) {
                JsonNode body;
                try {
                    body = StandInBackend.JSON.readTree(request.body);
                } catch (IOException e) {
                    throw new StandInBackend.BadRequest("the body is no DeviceRegistration: " + e.getMessage());
                }
                String deviceToken = body == null ? "" : body.path("deviceToken").asText("");
                if (deviceToken.isEmpty()) {
                    throw new StandInBackend.BadRequest("deviceToken is required");
                }
                for (ObjectNode registration : own) {
                    if (registration.get("deviceToken").asText().equals(deviceToken)) {
                        return registration;
                    }
                }
                ObjectNode registration = StandInBackend.JSON.createObjectNode()
                        .put("id", UUID.randomUUID().toString())
                        .put("deviceToken", deviceToken)
                        .put("platformType", body.path("platformType").asText(null));
                own.add(registration);
                return registration;
            }
            // DELETE /devices?deviceId=: removes one of the user's registrations
            String deviceId = request.param("deviceId");
            boolean removed = own.removeIf(registration -> registration.get("id").asText().equals(deviceId));
            return removed ? StandInBackend.Answer.EMPTY : null;
        }
    }

    /** The device tokens the user has registered. */
    List<String> devicesOf(String userId) {
        List<ObjectNode> own = devices.getOrDefault(userId, List.of());
        List<String> tokens = new ArrayList<>();
        synchronized (own) {
            own.forEach(registration -> tokens.add(registration.get("deviceToken").asText()));
        }
        return tokens;
    }
}
