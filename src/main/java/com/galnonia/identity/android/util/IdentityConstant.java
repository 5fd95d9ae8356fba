/*
 * Holds a PEM-encoded public key as a compile-time string constant. Annotations limit the constant
 * to code inside this library.
 */
package com.galnonia.identity.android.util;

import androidx.annotation.RestrictTo;

/**
 * RestrictTo is checked only by lint, so to the runtime the class and field stay public.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class IdentityConstant {

    /**
     * The base64 body sits on one line, with a single newline after the header and another before
     * the footer. Those header and footer lines and both newlines have to be stripped before the
     * body is base64-decoded.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final String PUBLIC_KEY = "-----BEGIN PUBLIC KEY-----\n" +
            "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAmKz1t5QClhEOpNmMqEu0" +
            "0zuFV6kbrnWOL1OjzQg2Npe+pRS5cGQrVROPCah0ErbgpQ5+YH6b6ADgRFN96cM8" +
            "uJq1WdnQdJEStMUuqMlPDCColrPWgRgHndOIXdEFrVd+UkECO7Jj1fbshh3Puxvn" +
            "Bxl1YAj6Cd1IlSAnpFbBX55dsz76XjPkMIUi4UgsHt2STVcT2tUswILKnLAYPR0R" +
            "hc7jnSCMWGGSoMoj5/lMA9SctdlwVHSactY32ULLvZIjDwSzKWsPyNdeHl6ShQM+" +
            "IgBU3e16kqcl2kxZD1+zjeR+ytDginUPmGOF14SW22+YbR3M9+vI0g5qmpqCI4Ad" +
            "GKMlvwYz9JYVW9P8Gq8Sn1huwMrJQREyHQPQjBOSHTLDworvQPf9Cu62pKEtCS85" +
            "PiYEvKdLUYmZi1cdBKnibA8+wd1niyo/nrgRXISFeHBoExsZJkm6EQsRtJ9sLoob" +
            "Z/2gfElcws6z+HOFOUuopcsPv721WKA7XkF2jwsU8oVaImOK9LVr3V7eIKSKVX7h" +
            "qVhxFT9Nd5brwZHlT7lS28wgycGXqctE7eyOOZbQD8Sy/ogVf4mnP9xY8gjA16+n" +
            "PkbPKCZOPri49MpVipnAQ/DuNuhAtxhxvhFacYNP45rLCLbGyTzcRxcLzNkT75v5" +
            "0aESUHj12n/b9bzrtxdQ+N8CAwEAAQ==" +
            "\n" +
            "-----END PUBLIC KEY-----";
}
