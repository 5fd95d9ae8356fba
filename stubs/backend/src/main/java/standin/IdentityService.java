// Stands in for the identity server (identity_base_url, prefix /identity): OAuth2 sign-in with the authorization-code
// grant and refresh tokens, access tokens that are RS256-signed JWTs, and the signed-in user's own profile. There is
// no login page: the user signed in at the identity site is the seed's default user, or the one that
// StandInBackend.signInAs names. State: the clients, the users (their role per tenant and their Person, in the JSON
// names of the app's Person) and the token lifetime from data/identity.json, and the codes and refresh tokens handed
// out, kept in memory. The tokens are signed with identity-private-key.pem; its public half is the app's identity_key.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class IdentityService implements StandInBackend.Service {

    /** What a code or a refresh token was issued for; each is redeemed once. */
    private record Grant(String userId, String clientId, String redirectUri, String scope) {
    }

    /** Fields of a Person that PUT /api/v1/self replaces: the ones the profile screen edits. */
    private static final List<String> EDITABLE = List.of(
            "givenName", "familyName", "name", "nationality", "customData", "inputData");

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, JsonNode> clients = new LinkedHashMap<>();
    private final Map<String, JsonNode> roles = new LinkedHashMap<>();
    private final Map<String, ObjectNode> persons = new ConcurrentHashMap<>();
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    /** Users who have had a token, so that only a user's first token says first_oauth2_token. */
    private final Set<String> usersWithToken = ConcurrentHashMap.newKeySet();
    private final PrivateKey privateKey;
    private final PublicKey publicKey;
    private volatile String signedInUserId;
    volatile long tokenLifetimeSeconds;

    IdentityService(ObjectNode seed) throws IOException {
        for (JsonNode client : seed.get("clients")) {
            clients.put(client.get("id").asText(), client);
        }
        for (JsonNode user : seed.get("users")) {
            String id = user.get("id").asText();
            roles.put(id, user.get("roles"));
            ObjectNode person = (ObjectNode) user.get("person").deepCopy();
            persons.put(id, person.put("id", id));
        }
        signedInUserId = seed.get("defaultUserId").asText();
        tokenLifetimeSeconds = seed.get("tokenLifetimeSeconds").asLong();
        try (InputStream in = IdentityService.class.getResourceAsStream("/identity-private-key.pem")) {
            if (in == null) {
                throw new IOException("missing identity-private-key.pem");
            }
            String pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII)
                    .replaceAll("-----[A-Z ]+-----|\\s", "");
            KeyFactory rsa = KeyFactory.getInstance("RSA");
            RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
            privateKey = key;
            publicKey = rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
        } catch (GeneralSecurityException e) {
            throw new IOException("identity-private-key.pem is no PKCS#8 RSA key", e);
        }
    }

    void signInAs(String userId) {
        if (!persons.containsKey(userId)) {
            throw new IllegalArgumentException("no seeded user " + userId);
        }
        signedInUserId = userId;
    }

    @Override
    public Object handle(StandInBackend.Request request) {
        // GET /oauth/authorize?client_id&redirect_uri&response_type=code&scope&state: back to the client at once
        // with a one-time code for the user signed in here
        if (request.is("GET", "oauth", "authorize")) {
            String clientId = request.param("client_id");
            String redirectUri = request.param("redirect_uri");
            JsonNode client = clientId == null ? null : clients.get(clientId);
            if (client == null || !texts(client.get("redirectUris")).contains(redirectUri)) {
                throw new StandInBackend.Refused(400, "invalid_request",
                        "unknown client_id or redirect_uri: " + clientId + ", " + redirectUri);
            }
            String code = random();
            codes.put(code, new Grant(signedInUserId, clientId, redirectUri, request.param("scope")));
            String state = request.param("state");
            return StandInBackend.Answer.redirect(redirectUri + "?code=" + code
                    + (state == null ? "" : "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8)));
        }
        // POST /oauth/token (form, Basic auth of the client): redeems a code or a refresh token, once
        if (request.is("POST", "oauth", "token")) {
            String clientId = basicAuthClient(request);
            Map<String, List<String>> form = request.form();
            String grantType = first(form, "grant_type");
            Grant grant;
            if ("authorization_code".equals(grantType)) {
                grant = codes.remove(String.valueOf(first(form, "code")));
                if (grant != null && !grant.redirectUri.equals(first(form, "redirect_uri"))) {
                    grant = null;
                }
            } else if ("refresh_token".equals(grantType)) {
                grant = refreshTokens.remove(String.valueOf(first(form, "refresh_token")));
            } else {
                throw new StandInBackend.Refused(400, "unsupported_grant_type", "grant_type " + grantType);
            }
            if (grant == null || !grant.clientId.equals(clientId)) {
                throw new StandInBackend.Refused(400, "invalid_grant", "unknown or used " + grantType);
            }
            return token(grant);
        }
        // GET /api/v1/self: the bearer's Person
        if (request.is("GET", "api", "v1", "self")) {
            return persons.get(bearer(request));
        }
        // PUT /api/v1/self: the app sends the whole Person; its editable fields replace the stored ones
        if (request.is("PUT", "api", "v1", "self")) {
            String userId = bearer(request);
            JsonNode body;
            try {
                body = StandInBackend.JSON.readTree(request.body);
            } catch (IOException e) {
                throw new StandInBackend.BadRequest("the body is no Person: " + e.getMessage());
            }
            if (body == null || !body.isObject()) {
                throw new StandInBackend.BadRequest("the body is no Person");
            }
            // A new node, so that a GET being written out meanwhile sees the old one whole.
            ObjectNode person = persons.get(userId).deepCopy();
            for (String field : EDITABLE) {
                person.set(field, body.get(field));
            }
            persons.put(userId, person);
            return StandInBackend.Answer.EMPTY;
        }
        return null;
    }

    /**
     * The subject (user id) of the request's {@code Authorization: Bearer} token, or null when there is none or it
     * is not one of ours, or has expired.
     */
    String subjectOf(StandInBackend.Request request) {
        String authorization = request.header("Authorization");
        // The scheme's name is case-insensitive: the download jobs send the token type as issued ("bearer").
        if (authorization == null || !authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        String[] parts = authorization.substring("Bearer ".length()).trim().split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(publicKey);
            verifier.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            if (!verifier.verify(Base64.getUrlDecoder().decode(parts[2]))) {
                return null;
            }
            JsonNode claims = StandInBackend.JSON.readTree(Base64.getUrlDecoder().decode(parts[1]));
            if (claims.path("exp").asLong() <= System.currentTimeMillis() / 1000) {
                return null;
            }
            String subject = claims.path("sub").asText(null);
            return subject != null && persons.containsKey(subject) ? subject : null;
        } catch (GeneralSecurityException | IllegalArgumentException | IOException e) {
            return null;
        }
    }

    /** The bearer's user id; a missing, forged or expired token is refused 401. */
    private String bearer(StandInBackend.Request request) {
        String userId = subjectOf(request);
        if (userId == null) {
            throw new StandInBackend.Refused(401, "unauthorized", "no valid bearer token");
        }
        return userId;
    }

    /** The client id of the request's Basic auth; anything but a seeded client and its secret is refused 401. */
    private String basicAuthClient(StandInBackend.Request request) {
        String authorization = request.header("Authorization");
        if (authorization != null && authorization.startsWith("Basic ")) {
            try {
                String[] idSecret = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                        StandardCharsets.UTF_8).split(":", 2);
                JsonNode client = clients.get(idSecret[0]);
                if (client != null && idSecret.length == 2 && client.get("secret").asText().equals(idSecret[1])) {
                    return idSecret[0];
                }
            } catch (IllegalArgumentException e) {
                // not base64: refused below
            }
        }
        throw new StandInBackend.Refused(401, "unauthorized", "client authentication failed");
    }

    /** The token answer (the app's AccessToken) for a redeemed grant, with a fresh refresh token. */
    private ObjectNode token(Grant grant) {
        long now = System.currentTimeMillis() / 1000;
        long lifetime = tokenLifetimeSeconds;
        ObjectNode claims = StandInBackend.JSON.createObjectNode();
        claims.put("sub", grant.userId);
        claims.put("iat", now);
        claims.put("exp", now + lifetime);
        claims.put("scope", grant.scope);
        // One map of tenant to role; the app stores its first value as the user's role.
        ObjectNode tenantRole = claims.putArray("roles").addObject();
        JsonNode role = roles.get(grant.userId).get(String.valueOf(grant.scope));
        if (role != null) {
            tenantRole.set(grant.scope, role);
        }
        String refreshToken = random();
        refreshTokens.put(refreshToken, grant);
        ObjectNode body = StandInBackend.JSON.createObjectNode();
        body.put("access_token", jwt(claims));
        body.put("token_type", "bearer");
        body.put("refresh_token", refreshToken);
        body.put("expires_in", lifetime);
        body.put("scope", grant.scope);
        body.put("first_oauth2_token", usersWithToken.add(grant.userId));
        return body;
    }

    private String jwt(ObjectNode claims) {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        try {
            String signed = base64.encodeToString("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                    + "." + base64.encodeToString(StandInBackend.JSON.writeValueAsBytes(claims));
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(privateKey);
            signer.update(signed.getBytes(StandardCharsets.US_ASCII));
            return signed + "." + base64.encodeToString(signer.sign());
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String random() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String first(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static Set<String> texts(JsonNode array) {
        Set<String> texts = new HashSet<>();
        if (array != null) {
            array.forEach(node -> texts.add(node.asText()));
        }
        return texts;
    }

    /** The Person of the user with this id (the profile that GET /api/v1/self answers), or null. */
    ObjectNode personOf(String userId) {
        return persons.get(userId);
    }
}
