// Stands in for PubNub, the realtime messaging service that the chat talks to through pubnub-gson 4.33.2
// (ChatGalnoniaService), which cannot be had here. The app's PNConfiguration points its origin at this prefix
// (/pubnub, the pubnub_base_url setting). It serves the calls that the SDK makes for the chat: subscribe (v2, a
// timetoken long-poll), publish, fetch messages (v3 history, with the publishers' uuids) and the leave that
// unsubscribing sends. Every call needs the keyset's subscribe key and an auth key granted to its uuid (the chat
// access service, ChatAccessService, grants them), else 403 as PubNub's access manager answers. State: the keyset and
// each channel's stored messages (seeded from data/pubnub.json), the granted auth keys and the subscribers waiting for
// a channel's next message, kept in memory. A timetoken counts 100 ns since 1970; a publish gets the next one.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

class PubNubService implements StandInBackend.Service {

    /** A published message: stored ones are the channel's history, every one reaches the channel's subscribers. */
    private record Message(long timetoken, String channel, String uuid, JsonNode message, boolean stored) {
    }

    /** A subscriber's long-poll: it waits for the first message on its channels after its timetoken. */
    private record Poll(List<String> channels, long after, CompletableFuture<Object> answer) {
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    final String publishKey;
    final String subscribeKey;
    private final List<Message> messages = new ArrayList<>();
    private final List<Poll> polls = new ArrayList<>();
    private final Map<String, String> authKeys = new HashMap<>();
    private long lastTimetoken;

    PubNubService(ObjectNode seed) {
        publishKey = seed.get("publishKey").asText();
        subscribeKey = seed.get("subscribeKey").asText();
        seed.get("channels").fields().forEachRemaining(channel -> {
            for (JsonNode message : channel.getValue()) {
                long timetoken = Instant.parse(message.get("at").asText()).toEpochMilli() * 10_000;
                messages.add(new Message(timetoken, channel.getKey(), message.get("uuid").asText(),
                        message.get("message"), true));
            }
        });
    }

    /** The auth key granted to the user (uuid), granted on the first ask. */
    synchronized String authKeyOf(String uuid) {
        for (Map.Entry<String, String> key : authKeys.entrySet()) {
            if (key.getValue().equals(uuid)) {
                return key.getKey();
            }
        }
        String key = HexFormat.of().formatHex(RANDOM.generateSeed(16));
        authKeys.put(key, uuid);
        return key;
    }

    @Override
    public synchronized Object handle(StandInBackend.Request request) {
        List<String> path = request.path;
        // GET /v2/subscribe/{subKey}/{channels}/0?tt&tr&uuid&auth: the messages after tt, or wait for the next one
        if (request.is("GET", "v2", "subscribe", "*", "*", "0")) {
            List<String> channels = channels(request, path.get(2), path.get(3));
            long after = Long.parseLong(request.param("tt") == null ? "0" : request.param("tt"));
            if (after == 0) {
                return envelope(timetoken(), List.of());
            }
            List<Message> found = messages.stream()
                    .filter(m -> m.timetoken > after && channels.contains(m.channel)).toList();
            if (!found.isEmpty()) {
                return envelope(found.get(found.size() - 1).timetoken, found);
            }
            Poll poll = new Poll(channels, after, new CompletableFuture<>());
            polls.add(poll);
            return poll.answer;
        }
        // GET /publish/{pubKey}/{subKey}/0/{channel}/0/{message}?store&uuid&auth: [1, "Sent", timetoken]
        if (request.is("GET", "publish", "*", "*", "0", "*", "0", "*")) {
            if (!path.get(1).equals(publishKey)) {
                throw new StandInBackend.BadRequest("Invalid Key");
            }
            String channel = channels(request, path.get(2), path.get(4)).get(0);
            JsonNode message;
            try {
                message = StandInBackend.JSON.readTree(path.get(6));
            } catch (IOException e) {
                throw new StandInBackend.BadRequest("Invalid JSON");
            }
            long timetoken = publish(channel, request.param("uuid"), message, !"0".equals(request.param("store")));
            return List.of(1, "Sent", String.valueOf(timetoken));
        }
        // GET /v3/history/sub-key/{subKey}/channel/{channels}?max&start&end&include_uuid: the newest max stored
        // messages before start (and from end on), oldest first; a channel without any is left out
        if (request.is("GET", "v3", "history", "sub-key", "*", "channel", "*")) {
            List<String> channels = channels(request, path.get(3), path.get(5));
            int max = request.intParam("max", 25);
            long start = Long.parseLong(request.param("start") == null ? "" + Long.MAX_VALUE : request.param("start"));
            long end = Long.parseLong(request.param("end") == null ? "0" : request.param("end"));
            ObjectNode answer = StandInBackend.JSON.createObjectNode().put("status", 200).put("error", false)
                    .put("error_message", "");
            ObjectNode found = answer.putObject("channels");
            for (String channel : channels) {
                List<Message> stored = messages.stream().filter(m -> m.stored && m.channel.equals(channel)
                        && m.timetoken < start && m.timetoken >= end).toList();
                ArrayNode items = StandInBackend.JSON.createArrayNode();
                for (Message m : stored.subList(Math.max(0, stored.size() - max), stored.size())) {
                    ObjectNode item = items.addObject().put("timetoken", String.valueOf(m.timetoken));
                    item.set("message", m.message);
                    if ("true".equals(request.param("include_uuid"))) {
                        item.put("uuid", m.uuid);
                    }
                }
                if (!items.isEmpty()) {
                    found.set(channel, items);
                }
            }
            return answer;
        }
        // GET /v2/presence/sub-key/{subKey}/channel/{channels}/leave: the uuid leaves the channels
        if (request.is("GET", "v2", "presence", "sub-key", "*", "channel", "*", "leave")) {
            channels(request, path.get(3), path.get(5));
            return Map.of("status", 200, "message", "OK", "action", "leave", "service", "Presence");
        }
        return null;
    }

    /**
     * Publishes a message to the channel as the uuid (stored when {@code store}), answers the subscribers that wait
     * for it, and returns its timetoken.
     */
    synchronized long publish(String channel, String uuid, JsonNode message, boolean store) {
        Message published = new Message(timetoken(), channel, uuid, message, store);
        messages.add(published);
        polls.removeIf(poll -> {
            if (!poll.channels.contains(channel)) {
                return false;
            }
            poll.answer.complete(envelope(published.timetoken, List.of(published)));
            return true;
        });
        return published.timetoken;
    }

    /** The stored messages of the channel, oldest first, each as its publisher's uuid and the message's JSON. */
    synchronized List<String> storedMessagesOf(String channel) {
        return messages.stream().filter(m -> m.stored && m.channel.equals(channel))
                .map(m -> m.uuid + " " + m.message).toList();
    }

    /** The call's channels (comma-separated), once its subscribe key and its uuid's auth key are checked. */
    private List<String> channels(StandInBackend.Request request, String subKey, String channels) {
        if (!subKey.equals(subscribeKey)) {
            throw new StandInBackend.BadRequest("Invalid Subscribe Key");
        }
        String uuid = authKeys.get(String.valueOf(request.param("auth")));
        if (uuid == null || !uuid.equals(request.param("uuid"))) {
            throw new StandInBackend.Refused(403, "Forbidden", "no auth key granted to this uuid");
        }
        return Arrays.asList(channels.split(","));
    }

    /** The next timetoken: now, and later than every one handed out. */
    private long timetoken() {
        lastTimetoken = Math.max(lastTimetoken + 1, System.currentTimeMillis() * 10_000);
        return lastTimetoken;
    }

    /** A subscribe answer: the timetoken to subscribe from next, and the messages. */
    private ObjectNode envelope(long timetoken, List<Message> found) {
        ObjectNode envelope = StandInBackend.JSON.createObjectNode();
        envelope.putObject("t").put("t", String.valueOf(timetoken)).put("r", 1);
        ArrayNode list = envelope.putArray("m");
        for (Message m : found) {
            ObjectNode item = list.addObject().put("a", "1").put("f", 0).put("i", m.uuid).put("k", subscribeKey)
                    .put("c", m.channel).put("b", m.channel);
            item.putObject("p").put("t", String.valueOf(m.timetoken)).put("r", 1);
            item.set("d", m.message);
        }
        return envelope;
    }
}
