/*
 * Turns PEM text into an RSA PublicKey. A regex splits the text into header tag and body, and the
 * tag must be exactly PUBLIC KEY. The body is Base64-decoded to DER bytes and parsed as an X.509
 * SubjectPublicKeyInfo by the RSA KeyFactory. Bad framing, a wrong tag or an unparsable key raise
 * IllegalArgumentException. A missing RSA algorithm or a charset error raise RuntimeException.
 */
package com.galnonia.zenvonia.android.api.auth;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility to read a PublicKey from a PEM file.
 */
public class PublicKeyReader {
    /**
     * DOTALL lets the middle group span the line breaks inside the Base64 body.
     */
    public static final Pattern pemPattern = Pattern.compile(
            "-----BEGIN (.*)-----(.*)-----END (.*)-----", Pattern.DOTALL
    );

    public static PublicKey readPublicKey(String pemPublicKey)
    {
        // Trimming lets surrounding whitespace pass, since matches() requires the whole string to
        // fit the pattern. A null argument fails here.
        Matcher m = pemPattern.matcher(pemPublicKey.trim());

        if (!m.matches())
        {
            throw new IllegalArgumentException("String is not PEM encoded data");
        }

        String tag = m.group(1);
        // Only the X.509 form is accepted, so a PKCS#1 "RSA PUBLIC KEY" block is rejected.
        if (!tag.equals("PUBLIC KEY"))
        {
            throw new IllegalArgumentException("Must be of type PUBLIC KEY");
        }

        byte[] contents;
        String encoded = m.group(2);
        try
        {
            Charset ascii = Charset.forName("UTF-8");
            CharsetEncoder encoder = ascii.newEncoder();
            ByteBuffer utfEncodedData = encoder.encode(CharBuffer.wrap(encoded));
            // Only limit() bytes are copied, because the encoder's backing array can be longer
            // than the encoded content.
            contents = new byte[utfEncodedData.limit()];
            System.arraycopy(utfEncodedData.array(), 0, contents, 0, utfEncodedData.limit());
        }
        catch (CharacterCodingException ex)
        {
            throw new RuntimeException(ex);
        }

        // Invalid Base64 makes Android's decoder throw IllegalArgumentException.
        byte[] der = Base64.decode(contents, Base64.NO_WRAP);

        try
        {
            KeyFactory publicKeyFactory = KeyFactory.getInstance("RSA");
            // Malformed DER, or a key that is not RSA, gives InvalidKeySpecException, which is
            // reported below as invalid input.
            return publicKeyFactory.generatePublic(new X509EncodedKeySpec(der));
        }
        catch (NoSuchAlgorithmException e1)
        {
            throw new RuntimeException(e1);
        }
        catch (InvalidKeySpecException ex)
        {
            throw new IllegalArgumentException("The supplied key is invalid", ex);
        }
    }
}
