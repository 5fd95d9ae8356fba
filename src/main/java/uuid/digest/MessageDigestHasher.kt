package uuid.digest

import com.benasher44.uuid.UuidHasher

import java.security.MessageDigest

/**
 * Adapts a [MessageDigest] to the [UuidHasher] interface
 * for name-based UUID generation
 */
internal class MessageDigestHasher(algorithmName: String, override val version: Int) : UuidHasher {
    private val messageDigest = MessageDigest.getInstance(algorithmName)
    override fun update(input: ByteArray) = messageDigest.update(input)
    /**
     * digest() also resets the MessageDigest, so the same hasher can hash the next name.
     */
    override fun digest(): ByteArray = messageDigest.digest()
}
