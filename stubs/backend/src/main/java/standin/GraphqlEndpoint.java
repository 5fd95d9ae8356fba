// Part of the stand-in backend: what the two GraphQL stand-ins (InstructorGraphqlService, LearnerGraphqlService) share,
// graphql-java's executable schema made from a schema file of the resources and a wiring, and the answer to a POST as
// Apollo sends it (a JSON body of query, operationName and variables) by the bearer that IdentityService checks.
package standin;

import com.fasterxml.jackson.databind.JsonNode;

import graphql.ExecutionInput;
import graphql.GraphQL;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class GraphqlEndpoint {

    private GraphqlEndpoint() {
    }

    /** The schema of the resource {@code schemaResource}, with its fields fetched as {@code wiring} says. */
    static GraphQL of(String schemaResource, RuntimeWiring wiring) {
        String schema;
        try (InputStream in = GraphqlEndpoint.class.getResourceAsStream(schemaResource)) {
            schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return GraphQL.newGraphQL(new SchemaGenerator().makeExecutableSchema(new SchemaParser().parse(schema), wiring))
                .build();
    }

    /**
     * Executes the request's query for its bearer (401 without a valid one), whose id the data fetchers read from the
     * GraphQL context as "userId"; answers data and errors.
     */
    static Object execute(GraphQL graphql, IdentityService identity, StandInBackend.Request request) {
        String userId = identity.subjectOf(request);
        if (userId == null) {
            throw new StandInBackend.Refused(401, "unauthorized", "no valid bearer token");
        }
        JsonNode body;
        try {
            body = StandInBackend.JSON.readTree(request.body);
        } catch (IOException e) {
            throw new StandInBackend.BadRequest("the body is no GraphQL request: " + e.getMessage());
        }
        if (body == null || !body.path("query").isTextual()) {
            throw new StandInBackend.BadRequest("query is required");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> variables = body.path("variables").isObject()
                ? StandInBackend.JSON.convertValue(body.get("variables"), Map.class) : Map.of();
        return graphql.execute(ExecutionInput.newExecutionInput(body.get("query").asText())
                .operationName(body.path("operationName").asText(null))
                .variables(variables)
                .graphQLContext(Map.of("userId", userId))
                .build()).toSpecification();
    }
}
