// Stands in for the tenancy user-configuration API (tenancy_user_configuration_base_url, prefix /tenancy): the user
// fields a tenant asks its users to fill in, which the home screen loads at start (GetUserFieldsResponse, read with
// Jackson), and the options of the picker fields, served at each field's domain URL (DomainItemList). State:
// data/tenancy.json, kept in memory.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashMap;
import java.util.Map;

class TenancyService implements StandInBackend.Service {

    private final Map<String, ObjectNode> tenantFields = new LinkedHashMap<>();
    private final Map<String, ObjectNode> domains = new LinkedHashMap<>();

    TenancyService(ObjectNode seed, String baseUrl) {
        for (JsonNode tenant : seed.get("tenants")) {
            ObjectNode fields = (ObjectNode) tenant.get("fields").deepCopy();
            // A field's "domainName" becomes the "domain" URL the app loads the field's options from.
            for (JsonNode group : fields) {
                for (JsonNode field : group) {
                    JsonNode domainName = ((ObjectNode) field).remove("domainName");
                    if (domainName != null) {
                        ((ObjectNode) field).put("domain", baseUrl + "/domains/" + domainName.asText());
                    }
                }
            }
            tenantFields.put(tenant.get("id").asText(), fields);
        }
        seed.get("domains").fields().forEachRemaining(domain -> domains.put(domain.getKey(),
                StandInBackend.JSON.createObjectNode().set("items", domain.getValue())));
    }

    @Override
    public Object handle(StandInBackend.Request request) {
        // GET /api/v1/tenants/{tenantId}/fields: the tenant's standard, custom and input fields
        if (request.is("GET", "api", "v1", "tenants", "*", "fields")) {
            return tenantFields.get(request.path.get(3));
        }
        // GET /domains/{name}/: the options of a picker field
        if (request.is("GET", "domains", "*")) {
            return domains.get(request.path.get(1));
        }
        return null;
    }
}
