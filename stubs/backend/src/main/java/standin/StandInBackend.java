// Stands in for the servers the app talks to (src/main/res/values/base_urls.xml): one JDK HTTP server on
// 127.0.0.1, one path prefix per service. Each service keeps its state in memory, seeded from a JSON file in
// data/. A path that no service serves answers 404 with the error body the app reads (ApiError).
package standin;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInBackend {

    /** The data files carry comments (the ids the app must agree with). */
    static final ObjectMapper JSON = new ObjectMapper().enable(JsonParser.Feature.ALLOW_COMMENTS);

    /**
     * One service under its path prefix: answers a request with a JSON body (or the bytes of a PNG image, or an
     * {@link Answer}), or null when it has no such resource. A long-poll answers a CompletableFuture that the service
     * completes with the body once it has something to say; while it waits, the call does not count as in flight.
     */
    interface Service {
        Object handle(Request request);
    }

    /**
     * A request as a service sees it: method, path segments after the service prefix, query parameters, headers
     * (names in any case) and body.
     */
    static final class Request {
        final String method;
        final List<String> path;
        final Map<String, List<String>> query;
        final Headers headers;
        final byte[] body;

        Request(String method, List<String> path, Map<String, List<String>> query) {
            this(method, path, query, new Headers(), new byte[0]);
        }

        Request(String method, List<String> path, Map<String, List<String>> query, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        /** The body's fields when it is form-encoded (application/x-www-form-urlencoded). */
        Map<String, List<String>> form() {
            return query(new String(body, StandardCharsets.UTF_8));
        }

        /** True when this is {@code method} on a path of this shape; "*" matches any one segment. */
        boolean is(String method, String... shape) {
            if (!this.method.equals(method) || path.size() != shape.length) {
                return false;
            }
            for (int i = 0; i < shape.length; i++) {
                if (!shape[i].equals("*") && !shape[i].equals(path.get(i))) {
                    return false;
                }
            }
            return true;
        }

        String param(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> params(String name) {
            return query.getOrDefault(name, List.of());
        }

        /** An integer parameter, or {@code fallback} when absent; anything else is the client's error. */
        int intParam(String name, int fallback) {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                return fallback;
            }
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new BadRequest(name + " must be a number: " + value);
            }
        }
    }

    /** Thrown by a service for a request it cannot take; answered 400. */
    static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    /** Thrown by a service to refuse a request with its own status and ApiError {@code error} value. */
    static final class Refused extends RuntimeException {
        final int status;
        final String error;

        Refused(int status, String error, String message) {
            super(message);
            this.status = status;
            this.error = error;
        }
    }

    /** An answer other than a JSON body: a redirect, a 200 that the app reads as Void, a page or a file. */
    static final class Answer {
        static final Answer EMPTY = new Answer(200, null, null, null);

        final int status;
        final String location;
        final String contentType;
        final byte[] bytes;

        private Answer(int status, String location, String contentType, byte[] bytes) {
            this.status = status;
            this.location = location;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        static Answer redirect(String location) {
            return new Answer(302, location, null, null);
        }

        /** A body that is not JSON: a web page, a file. */
        static Answer content(String contentType, byte[] bytes) {
            return new Answer(200, null, contentType, bytes);
        }

        /** A web page, for a browser or a web view. */
        static Answer page(String html) {
            return content("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        /** The file name that a downloaded file is saved under (Content-Disposition), or null. */
        String fileName;

        /** A file to save, under the name given. */
        static Answer attachment(String contentType, byte[] bytes, String fileName) {
            Answer answer = content(contentType, bytes);
            answer.fileName = fileName;
            return answer;
        }

        /** No answer at all: the connection drops, as on a network that fails after the request arrived. */
        static final Answer LOST = new Answer(0, null, null, null);
    }

    private final HttpServer server;
    private boolean verbose;
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastAnswered;
    private IdentityService identity;
    private PushService push;
    private ValidatorService validator;
    private LibraryService library;
    private InstructorGraphqlService instructor;
    private PerformanceAssessmentService performance;
    private LearningActivitiesService learningActivities;
    private CoursesService courses;
    private PubNubService pubNub;
    private FormsService forms;

    private StandInBackend(HttpServer server) {
        this.server = server;
    }

    /** Starts the backend on 127.0.0.1:{@code port}, every service seeded afresh from its data file. */
    public static StandInBackend start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StandInBackend backend = new StandInBackend(server);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            MarketsService markets = new MarketsService(seed("markets.json"), base + "/icons");
            backend.serve("/markets", markets);
            backend.serve("/icons", new IconsService(markets.iconIds));
            backend.serve("/tenancy", new TenancyService(seed("tenancy.json"), base + "/tenancy"));
            backend.identity = new IdentityService(seed("identity.json"));
            backend.serve("/identity", backend.identity);
            markets.reviews = new ReviewsService(seed("markets.json"), markets, backend.identity);
            backend.push = new PushService(seed("push.json"), backend.identity);
            backend.serve("/push", backend.push);
            backend.serve("/product-site", new SiteService(seed("site.json")));
            backend.validator = new ValidatorService(seed("validator.json"), backend.identity,
                    base + "/gateway/api/lstt/validator");
            backend.serve("/gateway/api/lstt/validator", backend.validator);
            backend.serve("/markets/api/v2/search", new SearchService(seed("search.json"), markets));
            markets.filters = new FilterService(seed("filters.json"), markets);
            SubscriptionsService subscriptions = new SubscriptionsService(seed("subscriptions.json"), markets,
                    backend.identity);
            backend.serve("/markets/api/v2/subscriptions", subscriptions);
            backend.serve("/markets/api/v2/notifications",
                    new NewsService(seed("news.json"), markets, subscriptions, backend.identity));
            backend.library = new LibraryService(seed("library.json"), markets, backend.identity, base + "/content-files");
            backend.serve("/markets/api/v2/library", backend.library::library);
            backend.serve("/markets/api/v2/revisions", backend.library::revisions);
            backend.serve("/content-files", backend.library::file);
            backend.instructor = new InstructorGraphqlService(seed("instructor.json"), backend.identity);
            backend.serve("/instructor", backend.instructor);
            backend.performance = new PerformanceAssessmentService(seed("performance-assessment.json"), backend.identity);
            backend.serve("/performance-assessment", backend.performance);
            backend.learningActivities = new LearningActivitiesService(seed("learning-activities.json"), backend.identity);
            backend.serve("/learning-activities", backend.learningActivities);
            backend.courses = new CoursesService(seed("courses.json"), markets, backend.identity);
            backend.library.courses = backend.courses;
            backend.serve("/gateway/api/learning", backend.courses::gateway);
            backend.serve("/course-registration", backend.courses::registrationStatus);
            backend.serve("/course-progress", backend.courses::progress);
            backend.serve("/assessments", backend.courses::assessment);
            backend.serve("/learner/graphql", new LearnerGraphqlService(backend.courses, backend.identity));
            backend.pubNub = new PubNubService(seed("pubnub.json"));
            backend.serve("/pubnub", backend.pubNub);
            backend.serve("/chat", new ChatAccessService(backend.pubNub, backend.identity));
            backend.forms = new FormsService(seed("forms.json"), backend.identity, base + "/forms");
            backend.serve("/forms", backend.forms);
            backend.serve("", request -> null);
            server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * When the backend last finished answering (System.currentTimeMillis()), or now while it is answering: a test's
     * host waits for the app's calls to be answered.
     */
    public long lastActive() {
        return inFlight.get() > 0 ? System.currentTimeMillis() : lastAnswered;
    }

    public void close() {
        server.stop(0);
    }

    /** The seeded user (by id, the tokens' subject) whom the next sign-in (authorize) signs in. */
    public void signInAs(String userId) {
        identity.signInAs(userId);
    }

    /** The lifetime of the access tokens issued from now on, in seconds. */
    public void setTokenLifetimeSeconds(long seconds) {
        identity.tokenLifetimeSeconds = seconds;
    }

    /** The device tokens registered for push messages by the user with this id. */
    public List<String> devicesOf(String userId) {
        return push.devicesOf(userId);
    }

    /** The user's military email validation state, as the validator answers it (none, pending, current, expired). */
    public String validationStateOf(String userId) {
        return validator.stateOf(userId);
    }

    /** Publishes the next revision of the catalogue's content with this id (its file and revisions carry it). */
    public void publishRevision(String contentId) {
        library.publishRevision(contentId);
    }

    /** The content ids in the library of the user with this id, as the server holds it. */
    public List<String> libraryOf(String userId) {
        return library.libraryOf(userId);
    }

    /** The state of an enrollment (a learner in a class) at the instructor service, or null once removed. */
    public String enrollmentState(String enrollmentId) {
        return instructor.enrollmentState(enrollmentId);
    }

    /** The attempt state submitted for the enrollment on the assessment, or null. */
    public String assessmentAttemptOf(String assessmentId, String enrollmentId) {
        return performance.attemptOf(assessmentId, enrollmentId);
    }

    /** The checklist ids of the responses held for the enrollment on the assessment. */
    public List<String> checklistResponsesOf(String assessmentId, String enrollmentId) {
        return performance.responsesOf(assessmentId, enrollmentId);
    }

    /** Submits the enrollment's attempt on the assessment as another device does, so later responses conflict. */
    public void submitAssessmentAttempt(String assessmentId, String enrollmentId, String attemptState) {
        performance.submitAttempt(assessmentId, enrollmentId, attemptState);
    }

    /** The reading activities that the learning activities service holds for the user, each as its text fields. */
    public List<Map<String, String>> activitiesOf(String userId) {
        return learningActivities.activitiesOf(userId);
    }

    /** The next batch of learning activities is answered 500 and not kept. */
    public void failNextActivitiesBatch() {
        learningActivities.failNextBatch();
    }

    /** The classroom ids of the enrollments of the user with this id, as the server holds them. */
    public List<String> enrollmentsOf(String userId) {
        List<String> classrooms = new ArrayList<>();
        courses.enrollmentsOf(userId).forEach(e -> classrooms.add(e.classroom.get("id").asText()));
        return classrooms;
    }

    /** The progress per node (elements, chapters, course) of the user in the classroom, as the server holds it. */
    public Map<String, Double> courseProgressOf(String userId, String classroomId) {
        return new LinkedHashMap<>(courses.enrollmentOf(userId, classroomId).progress);
    }

    /**
     * Another user (by id, the chat's uuid) publishes a chat message to the PubNub channel, as the app does:
     * {"displayName", "payload"}, stored.
     */
    public void publishChatMessage(String channel, String userId, String displayName, String text) {
        pubNub.publish(channel, userId, JSON.createObjectNode().put("displayName", displayName).put("payload", text),
                true);
    }

    /** The stored messages of the PubNub channel, oldest first, each as "{uuid} {message JSON}". */
    public List<String> chatMessagesOf(String channel) {
        return pubNub.storedMessagesOf(channel);
    }

    /** The form instances that the user with this id submitted, in the order the forms server took them. */
    public List<Map<String, Object>> formInstancesOf(String userId) {
        return forms.instancesOf(userId);
    }

    /** The forms server takes the next instance submitted to it, but the connection drops before its answer. */
    public void loseNextFormsAnswer() {
        forms.loseNextAnswer = true;
    }

    public static void main(String[] args) {
        StandInBackend backend = start(8089);
        backend.verbose = true;
        System.out.println("Stand-in backend on http://127.0.0.1:8089 (stop with Ctrl-C)");
    }

    static ObjectNode seed(String file) throws IOException {
        try (InputStream in = StandInBackend.class.getResourceAsStream("/data/" + file)) {
            if (in == null) {
                throw new IOException("missing data file data/" + file);
            }
            return (ObjectNode) JSON.readTree(in);
        }
    }

    private void serve(String prefix, Service service) {
        // The bare prefix also takes a request for the prefix itself (GET /markets/api/v2/library).
        server.createContext(prefix.isEmpty() ? "/" : prefix, exchange -> {
            inFlight.incrementAndGet();
            CompletableFuture<?> longPoll = null;
            try {
                String raw = exchange.getRequestURI().getRawPath().substring(prefix.length());
                List<String> path = new ArrayList<>();
                for (String segment : raw.split("/")) {
                    if (!segment.isEmpty()) {
                        path.add(URLDecoder.decode(segment, StandardCharsets.UTF_8));
                    }
                }
                Request request = new Request(exchange.getRequestMethod(), path,
                        query(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders(),
                        exchange.getRequestBody().readAllBytes());
                String what = exchange.getRequestMethod() + " " + exchange.getRequestURI();
                Object body;
                try {
                    body = service.handle(request);
                } catch (BadRequest e) {
                    reply(exchange, 400, error(400, "Bad Request", e.getMessage(), what));
                    return;
                } catch (Refused e) {
                    reply(exchange, e.status, error(e.status, e.error, e.getMessage(), what));
                    return;
                } catch (RuntimeException e) {
                    reply(exchange, 500, error(500, "Internal Server Error", String.valueOf(e), what));
                    return;
                }
                if (body instanceof CompletableFuture) {
                    longPoll = (CompletableFuture<?>) body;
                } else if (body == null) {
                    reply(exchange, 404, error(404, "Not Found", "No resource at " + what, what));
                } else {
                    reply(exchange, 200, body);
                }
            } finally {
                lastAnswered = System.currentTimeMillis();
                inFlight.decrementAndGet();
                if (longPoll == null) {
                    exchange.close();
                } else {
                    longPoll.thenAccept(body -> answerLater(exchange, body));
                }
            }
        });
    }

    /** Answers a long-poll with the body its service completed it with (the client may have gone meanwhile). */
    private void answerLater(HttpExchange exchange, Object body) {
        try (exchange) {
            reply(exchange, 200, body);
        } catch (IOException e) {
            // the client closed the poll
        } finally {
            lastAnswered = System.currentTimeMillis();
        }
    }

    /** The body the app reads as ApiError. */
    private static Map<String, Object> error(int status, String error, String developerMessage, String what) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", error);
        body.put("userMessage", status == 404 ? "Not found." : "The request could not be completed.");
        body.put("developerMessage", developerMessage);
        body.put("requestId", UUID.randomUUID().toString());
        body.put("status", status);
        return body;
    }

    private void reply(HttpExchange exchange, int status, Object body) throws IOException {
        if (body == Answer.LOST) {
            // Closing the exchange without headers closes the connection.
            return;
        }
        if (body instanceof Answer) {
            Answer answer = (Answer) body;
            status = answer.status;
            if (answer.location != null) {
                exchange.getResponseHeaders().set("Location", answer.location);
            }
            if (answer.fileName != null) {
                exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + answer.fileName + "\"");
            }
            if (answer.bytes != null) {
                exchange.getResponseHeaders().set("Content-Type", answer.contentType);
                exchange.sendResponseHeaders(status, answer.bytes.length);
                exchange.getResponseBody().write(answer.bytes);
            } else {
                exchange.sendResponseHeaders(status, -1);
            }
        } else {
            boolean image = body instanceof byte[];
            byte[] bytes = image ? (byte[]) body : JSON.writeValueAsBytes(body);
            exchange.getResponseHeaders().set("Content-Type", image ? "image/png" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        }
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] nameValue = pair.split("=", 2);
            String name = URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8);
            String value = nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "";
            query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return query;
    }
}
