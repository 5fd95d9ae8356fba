// Stands in for the product's web site (product_site_base_url, prefix /product-site): the pages that the app opens
// in its web view, such as the privacy policy from the More tab. State: data/site.json, a page per path.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class SiteService implements StandInBackend.Service {

    private final Map<String, String> pages = new LinkedHashMap<>();

    SiteService(ObjectNode seed) {
        JsonNode seeded = seed.get("pages");
        for (Iterator<String> paths = seeded.fieldNames(); paths.hasNext(); ) {
            String path = paths.next();
            pages.put(path, seeded.get(path).asText());
        }
    }

    @Override
    public Object handle(StandInBackend.Request request) {
        // GET /{page}: the page as HTML (the app's own query parameters, such as navigation=disabled, are its own)
        String page = request.method.equals("GET") ? pages.get(String.join("/", request.path)) : null;
        return page == null ? null : StandInBackend.Answer.page(page);
    }
}
