// Stands in for the market API's user library and revisions (markets_base_url + /api/v2/library and /api/v2/revisions,
// registered under those longer prefixes beside MarketsService) and for the host of the content files that the
// library hands out (prefix /content-files). State: each user's library (content ids, the bearer token's subject,
// checked by IdentityService), kept in memory and empty at start; the catalogue's contents (MarketsService), which
// carry where their file is (contentUri) and their unpacked size (explodedSize, from data/library.json); the files in
// data/files/. A book or course is served as a zip built from the files that library.json lists for it, its
// book.json carrying the content's current revision as its version and absolute URLs for its chapter media.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class LibraryService {

    /** The file name extension and media type of a content's file, by content type (as ContentDownloadJob names them). */
    private static final Map<String, String[]> FILES = Map.of(
            "book", new String[]{".zip", "application/zip"},
            "course", new String[]{".zip", "application/zip"},
            "pdf", new String[]{".pdf", "application/pdf"},
            "form", new String[]{".json", "application/json"},
            "audio", new String[]{".mp3", "audio/mpeg"},
            "video", new String[]{".mp4", "video/mp4"});

    private final MarketsService markets;
    private final IdentityService identity;
    private final String filesBaseUrl;
    /** The files of each book or course zip, by external content id, as listed in library.json. */
    private final Map<String, List<String>> bundles = new ConcurrentHashMap<>();
    /** Each user's library: content ids in the order added. */
    private final Map<String, Set<String>> libraries = new ConcurrentHashMap<>();
    /** The courses, whose enrolled users may download the course's content too (set by StandInBackend). */
    CoursesService courses;

    LibraryService(ObjectNode seed, MarketsService markets, IdentityService identity, String filesBaseUrl) {
        this.markets = markets;
        this.identity = identity;
        this.filesBaseUrl = filesBaseUrl;
        seed.get("bundles").fields().forEachRemaining(bundle -> {
            List<String> files = new ArrayList<>();
            bundle.getValue().forEach(file -> files.add(file.asText()));
            bundles.put(bundle.getKey(), files);
        });
        for (ObjectNode content : markets.contentsById().values()) {
            String[] file = FILES.get(content.path("type").asText());
            if (file != null) {
                content.put("contentUri", filesBaseUrl + "/" + content.get("externalContentId").asText() + file[0]);
            }
            JsonNode size = seed.path("explodedSizes").get(content.get("id").asText());
            if (size != null) {
                content.put("explodedSize", size.asLong());
            }
        }
    }

    /** Under /markets/api/v2/library: the bearer's library (UserLibrary), adding and removing a content. */
    Object library(StandInBackend.Request request) {
        Set<String> own = libraries.computeIfAbsent(bearer(request), k -> new LinkedHashSet<>());
        synchronized (own) {
            // GET /api/v2/library: the user's contents
            if (request.is("GET")) {
                ObjectNode body = StandInBackend.JSON.createObjectNode();
                ArrayNode contents = body.putArray("contents");
                own.forEach(id -> contents.add(markets.contentsById().get(id)));
                body.put("count", own.size());
                body.put("totalContentCount", own.size());
                return body;
            }
            // POST /api/v2/library/contents/{contentId}: adds a content of the catalogue (again: no change)
            if (request.is("POST", "contents", "*")) {
                String id = request.path.get(1);
                if (!markets.contentsById().containsKey(id)) {
                    return null;
                }
                own.add(id);
                return StandInBackend.Answer.EMPTY;
            }
            // DELETE /api/v2/library/contents/{contentId}: removes it from the user's library
            if (request.is("DELETE", "contents", "*")) {
                return own.remove(request.path.get(1)) ? StandInBackend.Answer.EMPTY : null;
            }
        }
        return null;
    }

    /** Under /markets/api/v2/revisions: GET ?ids=a,b,c, the current revision (RevisionContainer) of each known content. */
    Object revisions(StandInBackend.Request request) {
        if (!request.is("GET")) {
            return null;
        }
        ObjectNode body = StandInBackend.JSON.createObjectNode();
        ArrayNode revisions = body.putArray("revisionList");
        String ids = request.param("ids");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            ObjectNode content = markets.contentsById().get(id.trim());
            if (content != null) {
                revisions.addObject().put("id", content.get("id").asText())
                        .put("revision", content.path("revision").asInt());
            }
        }
        return body;
    }

    /**
     * Under /content-files: GET /{externalContentId}.{ext} (the content's file) or /{externalContentId}/media/{name}
     * (a book's chapter media), for a bearer whose library holds that content or who is enrolled in a course that
     * teaches it; a file it does not have is not found.
     */
    Object file(StandInBackend.Request request) {
        if (!request.method.equals("GET") || request.path.isEmpty() || request.path.stream().anyMatch(s -> s.startsWith("."))) {
            return null;
        }
        String userId = bearer(request);
        String first = request.path.get(0);
        String externalId = request.path.size() == 1 && first.contains(".") ? first.substring(0, first.lastIndexOf('.')) : first;
        ObjectNode content = markets.contentsById().values().stream()
                .filter(c -> externalId.equals(c.path("externalContentId").asText())).findFirst().orElse(null);
        if (content == null) {
            return null;
        }
        if (!libraries.getOrDefault(userId, Set.of()).contains(content.get("id").asText())
                && (courses == null || !courses.enrolledIn(userId, content.get("id").asText()))) {
            throw new StandInBackend.Refused(403, "forbidden", "the content is not in the user's library");
        }
        String name = String.join("/", request.path);
        String type = request.path.size() == 1 ? FILES.get(content.path("type").asText())[1] : "video/mp4";
        List<String> bundle = bundles.get(externalId);
        byte[] bytes = request.path.size() == 1 && bundle != null ? zip(externalId, bundle, content) : read(name);
        return bytes == null ? null : StandInBackend.Answer.content(type, bytes);
    }

    /** Publishes the next revision of a content: the revisions and the content's file from now on carry it. */
    void publishRevision(String contentId) {
        ObjectNode content = markets.contentsById().get(contentId);
        content.put("revision", content.path("revision").asInt() + 1);
    }

    /** The content ids in the user's library. */
    List<String> libraryOf(String userId) {
        Set<String> own = libraries.getOrDefault(userId, Set.of());
        synchronized (own) {
            return new ArrayList<>(own);
        }
    }

    /** The zip of a book or course: its files, book.json with the content's revision and absolute media URLs. */
    private byte[] zip(String externalId, List<String> files, ObjectNode content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Set<String> folders = new HashSet<>();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String file : files) {
                // A folder's own entry comes before its files: the app unpacks into the folders it has made.
                for (int slash = file.indexOf('/'); slash > 0; slash = file.indexOf('/', slash + 1)) {
                    if (folders.add(file.substring(0, slash + 1))) {
                        zip.putNextEntry(new ZipEntry(file.substring(0, slash + 1)));
                        zip.closeEntry();
                    }
                }
                byte[] bytes = read(externalId + "/" + file);
                if (file.equals("book.json")) {
                    ObjectNode book = (ObjectNode) StandInBackend.JSON.readTree(bytes);
                    book.put("version", content.path("revision").asInt());
                    for (JsonNode chapter : book.path("chapters")) {
                        for (JsonNode media : chapter.path("media")) {
                            String path = media.get("url").asText();
                            ((ObjectNode) media).put("url", filesBaseUrl + "/" + externalId + "/" + path)
                                    .put("contentLength", read(externalId + "/" + path).length);
                        }
                    }
                    bytes = StandInBackend.JSON.writeValueAsBytes(book);
                }
                zip.putNextEntry(new ZipEntry(file));
                zip.write(bytes);
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A file of data/files, or null. */
    private static byte[] read(String name) {
        try (InputStream in = LibraryService.class.getResourceAsStream("/data/files/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The bearer's user id; a missing, forged or expired token is refused 401. */
    private String bearer(StandInBackend.Request request) {
        String userId = identity.subjectOf(request);
        if (userId == null) {
            throw new StandInBackend.Refused(401, "unauthorized", "no valid bearer token");
        }
        return userId;
    }
}
