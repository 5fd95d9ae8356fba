// Stands in for the tenancy user-configuration API (tenancy_user_configuration_base_url, prefix /tenancy): the user
// fields a tenant asks its users to fill in, which the home screen loads at start (GetUserFieldsResponse, read with
// Jackson). State: data/tenancy.json, kept in memory.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashMap;
import java.util.Map;

class TenancyService implements StandInBackend.Service {

    private final Map<String, ObjectNode> tenantFields = new LinkedHashMap<>();

    TenancyService(ObjectNode seed) {
        for (JsonNode tenant : seed.get("tenants")) {
            tenantFields.put(tenant.get("id").asText(), (ObjectNode) tenant.get("fields").deepCopy());
        }
    }

    @Override
    public Object handle(StandInBackend.Request request) {
        // GET /api/v1/tenants/{tenantId}/fields: the tenant's standard, custom and input fields
        if (request.is("GET", "api", "v1", "tenants", "*", "fields")) {
            return tenantFields.get(request.path.get(3));
        }
        return null;
    }
}
