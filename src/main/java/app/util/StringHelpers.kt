/*
 * Small top-level helpers that concatenate text and numbers, append to a caller's StringBuilder,
 * fill maps, register algorithm names on a Bouncy Castle ConfigurableProvider, and evaluate short
 * Int, Long, Float and Double formulas. In the concatenating and appending helpers, a null String
 * or object shows up as the text "null" rather than failing. Builder helpers write into the
 * builder they are given, so any earlier contents stay in front and become part of the returned
 * string or registration. Several helpers register the builder's whole text and then hand back a
 * new builder, so a caller can chain one registration into the next. The file annotation exposes
 * the helpers to Java as static methods of StringHelpers.
 */
@file:JvmName("StringHelpers")

package app.util

import android.net.Uri
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import app.math.LongArrayMath

import ch.qos.logback.classic.db.names.ColumnName
import ch.qos.logback.classic.db.names.DBNameResolver

import co.nstant.`in`.cbor.model.DataItem
import co.nstant.`in`.cbor.model.UnicodeString

import com.galnonia.identity.android.IdentityAnalytics
import com.galnonia.market.model.android.ContentDescriptor
import com.pubnub.api.PubNubError

import java.io.IOException
import java.lang.reflect.Type
import java.security.GeneralSecurityException

import kotlin.jvm.internal.Ref
import kotlin.math.cos
import kotlin.math.sin

import okhttp3.CipherSuite

import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.ASN1TaggedObject
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.crypto.CipherParameters
import org.bouncycastle.crypto.digests.MD4Digest
import org.bouncycastle.crypto.digests.MD5Digest
import org.bouncycastle.crypto.digests.RIPEMD160Digest
import org.bouncycastle.crypto.digests.RIPEMD320Digest
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider
import org.bouncycastle.math.ec.ECFieldElement
import org.bouncycastle.pqc.crypto.xmss.DefaultXMSSMTOid
import org.bouncycastle.pqc.crypto.xmss.XMSSMTParameters
import org.bouncycastle.util.Arrays
import org.slf4j.Logger

// A null receiver counts as the text "null", like String.valueOf.
fun String?.lengthPlusInt(suffix: Int): Int = toString().length + suffix

// The character is given as a code point, as in String.indexOf(int).
fun String.substringAfterIndex(start: Int, offset: Int): String =
    substring((this as java.lang.String).indexOf(start) + offset)

/**
 * Reads the character before calling block, so an index outside 0 until length throws before block
 * runs.
 */
fun <R> CharSequence.invokeOnCharAt(index: Int, block: (Char) -> R): R =
    block(this[index])

/**
 * Returns the builder's whole text, not just the two new parts: a builder holding "n=" with 5 and
 * "px" gives "n=5px".
 */
fun StringBuilder.appendIntAndString(value: Int, suffix: String?): String =
    append(value).append(suffix).toString()

/**
 * The builder's full text, not just value, becomes the value registered for algorithm. The old
 * builder keeps its text, and the returned builder is a fresh one seeded with next, ready for the
 * next registration.
 */
fun StringBuilder.appendAndRegisterThenStart(
    value: String?,
    provider: ConfigurableProvider,
    algorithm: String?,
    next: String?,
): StringBuilder {
    append(value)
    provider.addAlgorithm(algorithm, toString())
    return StringBuilder().append(next)
}

fun squareAndAddFieldElements(
    element: ECFieldElement,
    first: ECFieldElement,
    second: ECFieldElement,
): ECFieldElement = element.square().add(first).add(second)

/**
 * Returns nothing, so callers read the text from the builder themselves.
 */
fun StringBuilder.appendThreeStrings(a: String?, b: String?, c: String?) {
    append(a)
        .append(b)
        .append(c)
}

/**
 * The returned text includes anything the builder held before the three appends.
 */
fun StringBuilder.appendThreeStringsAndGet(a: String?, b: String?, c: String?): String {
    appendThreeStrings(a, b, c)
    return toString()
}

fun StringBuilder.appendFourStrings(a: String?, b: String?, c: String?, d: String?) {
    append(a)
        .append(b)
        .append(c)
        .append(d)
}

fun StringBuilder.appendTwoStringsAndGet(a: String?, b: String?): String =
    append(a).append(b).toString()

fun StringBuilder.appendIntAndChar(value: Int, ch: Char): String =
    append(value).append(ch).toString()

/**
 * Runs the three LongArrayMath calls in this fixed order, handing each only its own arrays.
 */
fun combineFieldArrays(
    a: LongArray,
    f0: LongArray,
    f1: LongArray,
    f2: LongArray,
    f3: LongArray,
    f4: LongArray,
    f5: LongArray,
) {
    LongArrayMath.combine(a, f0, f1)
    LongArrayMath.transform(f2, f3)
    LongArrayMath.convert(f4, f5)
}

/**
 * Capacity only presizes the buffer, so longer text still fits, and a negative capacity throws
 * NegativeArraySizeException; ("pre", 7) gives "pre7".
 */
fun buildStringWithCapacityInt(capacity: Int, prefix: String?, suffix: Int): String =
    StringBuilder(capacity)
        .append(prefix)
        .append(suffix)
        .toString()

/**
 * Looks up the suite by its Java name and stores it under key, which may differ from name; an
 * existing entry for key is replaced. The suite is also returned so the caller can keep it.
 */
fun putCipherSuiteInLinkedMap(name: String, suites: LinkedHashMap<Any?, Any?>, key: String?): CipherSuite {
    val cipherSuite = CipherSuite.forJavaName(name)
    suites[key] = cipherSuite
    return cipherSuite
}

/**
 * Same as putCipherSuiteInLinkedMap, but for any mutable map, whose own ordering then applies.
 */
fun putCipherSuiteInMap(name: String, suites: MutableMap<Any?, Any?>, key: String?): CipherSuite {
    val cipherSuite = CipherSuite.forJavaName(name)
    suites[key] = cipherSuite
    return cipherSuite
}

fun newBuilderTwoStrings(a: String?, b: String?): StringBuilder = StringBuilder().append(a).append(b)

fun concatTwoStrings(a: String?, b: String?): String = a + b

/**
 * Integer division truncates toward zero after the product: (7, 3, 4, 1) gives 21 / 4 = 5, then 6.
 * A c of zero throws ArithmeticException, and a product outside the Int range wraps before the
 * division.
 */
fun multiplyDivideAdd(a: Int, b: Int, c: Int, d: Int): Int =
    ((a * b) / c) + d

/**
 * a is in radians: (0, 5, 2) gives 5 * 0 + 2 = 2.
 */
fun sineMultiplyAdd(a: Double, b: Double, c: Double): Double =
    b * sin(a) + c

/**
 * a is in radians: (0, 3, 10) gives 10 - 1 * 3 = 7.
 */
fun cosineSubtract(a: Double, b: Double, c: Double): Double =
    c - cos(a) * b

fun concatStringInt(a: String?, b: Int): String = a + b

/**
 * The left operand is a String, so number is appended as text rather than added: ("id", 4, "x")
 * gives "id4x".
 */
fun concatStringIntString(value: String?, number: Int, suffix: String?): String = value + number + suffix

/**
 * Replaces any value already under key with a new empty list and returns that same list, so items
 * the caller adds later are visible through the map.
 */
fun putNewListInLinkedMap(map: LinkedHashMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map[key] = list
    return list
}

fun putNewListInMap(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map[key] = list
    return list
}

fun concatThreeStrings(a: String?, b: String?, c: String?): String = a + b + c

fun appendIoExceptionMessage(ioe: IOException, builder: StringBuilder): String =
    builder.append(ioe.message).toString()

/**
 * Uses the exception's toString, which includes its class name as well as its message; a null
 * exception gives "null".
 */
fun concatStringIoException(value: String?, ioe: IOException?): String =
    value + ioe

fun appendClassNameWithSuffix(clazz: Class<*>, builder: StringBuilder, suffix: String?): String =
    builder.append(clazz.name).append(suffix).toString()

/**
 * Unlike appendClassNameWithSuffix, this returns nothing. It uses the binary name, so nested
 * classes appear with "$".
 */
fun appendClassNameThenSuffix(clazz: Class<*>, builder: StringBuilder, suffix: String?) {
    builder.append(clazz.name)
    builder.append(suffix)
}

/**
 * The simple name appears twice: Foo with " -> " and "" gives "Foo -> Foo". An anonymous class has
 * an empty simple name.
 */
fun appendSimpleNamePair(clazz: Class<*>, builder: StringBuilder, middle: String?, suffix: String?): String =
    builder.append(clazz.simpleName)
        .append(middle)
        .append(clazz.simpleName)
        .append(suffix)
        .toString()

/**
 * Uses the runtime class, so a subclass instance reports the subclass name.
 */
fun appendObjectClassName(obj: Any, builder: StringBuilder): String =
    builder.append(obj.javaClass.name).toString()

fun appendObjectClassNameWithSuffix(obj: Any, builder: StringBuilder, suffix: String?): String =
    builder.append(obj.javaClass.name).append(suffix).toString()

fun concatFourStrings(a: String?, b: String?, c: String?, d: String?): String = a + b + c + d

fun concatFiveStrings(a: String?, b: String?, c: String?, d: String?, e: String?): String = a + b + c + d + e

fun appendExceptionMessage(ex: Exception, builder: StringBuilder): String =
    builder.append(ex.message).toString()

fun concatStringException(value: String?, ex: Exception?): String =
    value + ex

/**
 * Appends toString rather than message, so the class name is always present even when the message
 * is null.
 */
fun appendExceptionToString(ex: Exception, builder: StringBuilder): String =
    builder.append(ex.toString()).toString()

/**
 * A null message is appended as "null".
 */
fun appendClassCastMessage(ex: ClassCastException, builder: StringBuilder): String =
    builder.append(ex.message).toString()

fun appendIllegalArgumentMessage(ex: IllegalArgumentException, builder: StringBuilder): String =
    builder.append(ex.message).toString()

fun appendGeneralSecurityMessage(ex: GeneralSecurityException, builder: StringBuilder): String =
    builder.append(ex.message).toString()

/**
 * Each multiply-add helper wraps silently on overflow; (2, 3, 4, 5) gives 15 here.
 */
fun multiplyAddInts(a: Int, b: Int, c: Int, d: Int): Int = a * b + c + d
fun multiplyAddLongs(a: Long, b: Long, c: Long, d: Long): Long = a * b + c + d
/**
 * Multiplies after the add: (2, 3, 1, 4) gives (6 + 1) * 4 = 28.
 */
fun multiplyAddMultiplyLongs(a: Long, b: Long, c: Long, d: Long): Long = (a * b + c) * d
fun sumFourInts(a: Int, b: Int, c: Int, d: Int): Int = a + b + c + d

/**
 * Here the builder's whole text, including the oid, is the key and algorithm is the value, which
 * is the reverse order of appendAndRegisterThenStart.
 */
fun appendOidAndRegister(builder: StringBuilder, oid: ASN1ObjectIdentifier?, provider: ConfigurableProvider, algorithm: String?) {
    builder.append(oid).also { provider.addAlgorithm(it.toString(), algorithm) }
}

@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
fun putXmssmtOid(oid: Int, params: String?, map: HashMap<Any?, Any?>, key: String?) {
    // Stores a new object on each call, replacing any earlier one under key.
    map[key] = DefaultXMSSMTOid(oid, params)
}

/**
 * Uses the builder's text as the key, as appendOidAndRegister does, then returns a new builder
 * starting with className; the old builder keeps its text.
 */
fun appendOidAndRegisterPair(builder: StringBuilder, oid: ASN1ObjectIdentifier?, provider: ConfigurableProvider, algorithm: String?, className: String?): StringBuilder {
    builder.append(oid)
    provider.addAlgorithm(builder.toString(), algorithm)
    return StringBuilder().append(className)
}

/**
 * intern returns a pooled instance for equal identifiers, so repeated calls with the same string
 * give the same object.
 */
fun internOid(value: String): ASN1ObjectIdentifier = ASN1ObjectIdentifier(value).intern()

fun registerAlgorithmAndStartBuilder(provider: ConfigurableProvider, algorithm: String?, className: String?, next: String?): StringBuilder {
    provider.addAlgorithm(algorithm, className)
    return StringBuilder().append(next)
}

/**
 * The returned builder is empty and unrelated to either registration.
 */
fun registerAlgorithmAndReturnBuilder(provider: ConfigurableProvider, algorithm: String?, algorithmReg: String?, otherAlgorithm: String?, className: String?): StringBuilder {
    provider.addAlgorithm(algorithm, algorithmReg)
    provider.addAlgorithm(otherAlgorithm, className)
    return StringBuilder()
}

/**
 * The concatenation happens only after the registration, and a null part shows up as "null".
 */
fun registerAlgorithmAndConcat(provider: ConfigurableProvider, algorithm: String?, algorithmReg: String?, prefix: String?, className: String?): String {
    provider.addAlgorithm(algorithm, algorithmReg)
    return prefix + className
}

/**
 * Uses the addAlgorithm overload that also takes an oid; the returned builder starts with
 * className.
 */
fun registerOidAlgorithmAndReturnBuilder(provider: ConfigurableProvider, algorithm: String?, oid: ASN1ObjectIdentifier?, algorithmReg: String?, className: String?): StringBuilder {
    provider.addAlgorithm(algorithm, oid, algorithmReg)
    return StringBuilder().append(className)
}

/**
 * The class name is joined before the call, so a null prefix registers text that starts with
 * "null".
 */
fun registerConcatenatedOidAlgorithm(prefix: String?, className: String?, provider: ConfigurableProvider, algorithm: String?, oid: ASN1ObjectIdentifier?) {
    provider.addAlgorithm(algorithm, oid, prefix + className)
}

/**
 * The key is a nullable boxed Int, so a null key is stored like any other.
 */
fun putXmssmtParameters(height: Int, layers: Int, identifier: ASN1ObjectIdentifier?, map: HashMap<Any?, Any?>, key: Int?) {
    map[key] = XMSSMTParameters(height, layers, identifier)
}

/**
 * Writes in argument order, so when two keys are equal the later value wins: equal firstKey and
 * secondKey leave second.
 */
fun putFourInts(
    first: Int,
    map: HashMap<Any?, Any?>,
    firstKey: String?,
    second: Int,
    secondKey: String?,
    third: Int,
    thirdKey: String?,
    fourth: Int,
    fourthKey: String?,
) {
    map[firstKey] = first
    map[secondKey] = second
    map[thirdKey] = third
    map[fourthKey] = fourth
}

/**
 * The resolver turns name into column text before suffix is appended.
 */
fun appendColumnName(resolver: DBNameResolver, name: ColumnName, builder: StringBuilder, suffix: String?) {
    builder.append(resolver.getColumnName(name))
    builder.append(suffix)
}

fun appendParametersClassName(parameters: CipherParameters, builder: StringBuilder): String =
    builder.append(parameters.javaClass.name).toString()

/**
 * getObjectAt throws for an index outside the sequence. The clone means writes to the result do
 * not reach the octets array the octet string returned.
 */
fun cloneOctetStringAt(sequence: ASN1Sequence, index: Int): ByteArray = Arrays.clone(ASN1OctetString.getInstance(sequence.getObjectAt(index)).octets)
/**
 * Logs the builder's whole text, so anything it already held becomes part of the warning.
 */
fun appendAndLogWarning(builder: StringBuilder, a: String?, b: String?, tag: String?) {
    builder.append(a).append(b)
    Log.w(tag, builder.toString())
}
/**
 * The registered value is the builder's whole text. The returned builder is new and empty, and the
 * old builder keeps its text.
 */
fun appendAndRegisterOidAlgorithm(builder: StringBuilder, a: String?, provider: ConfigurableProvider, algorithm: String?, oid: ASN1ObjectIdentifier?): StringBuilder {
    builder.append(a)
    provider.addAlgorithm(algorithm, oid, builder.toString())
    return StringBuilder()
}
/**
 * Sums with wrapping Int addition, rotates the 32 bits left by shift, then adds addend. A sum of
 * 0x80000001 rotated by 1 gives 3 before addend is added.
 */
fun md5DigestAndAdd(a: Int, b: Int, c: Int, digest: MD5Digest, shift: Int, addend: Int): Int = Integer.rotateLeft(a + b + c, shift) + addend
fun ripemd160HashTriple(a: Int, b: Int, c: Int, digest: RIPEMD160Digest, shift: Int, addend: Int): Int = Integer.rotateLeft(a + b + c, shift) + addend
fun ripemd320HashTriple(a: Int, b: Int, c: Int, digest: RIPEMD320Digest, shift: Int, addend: Int): Int = Integer.rotateLeft(a + b + c, shift) + addend
/**
 * The registered text includes whatever the builder held before prefix and suffix were appended.
 */
fun StringBuilder.appendTwoAndRegisterThenReset(
    prefix: String?,
    suffix: String?,
    provider: ConfigurableProvider,
    algorithm: String?,
): StringBuilder {
    append(prefix).append(suffix).apply {
        provider.addAlgorithm(algorithm, toString())
    }
    return StringBuilder()
}
/**
 * The same rotation with no added term. rotateLeft uses only the low five bits of shift.
 */
fun md4DigestAndAdd(a: Int, b: Int, c: Int, digest: MD4Digest, shift: Int): Int = Integer.rotateLeft(a + b + c, shift)
/**
 * Two-term form: (1, 2, shift 4, addend 5) gives 3 rotated to 48, plus 5, which is 53.
 */
fun ripemd160HashPair(a: Int, b: Int, digest: RIPEMD160Digest, shift: Int, addend: Int): Int =
    Integer.rotateLeft(a + b, shift) + addend
fun ripemd320HashPair(a: Int, b: Int, digest: RIPEMD320Digest, shift: Int, addend: Int): Int =
    Integer.rotateLeft(a + b, shift) + addend
fun appendClassName(clazz: Class<*>, builder: StringBuilder): String = builder.append(clazz.name).toString()
/**
 * Ints are appended as decimal text: ("a", 1, "b", 2, "c") gives "a1b2c".
 */
fun buildMixedFiveParts(a: String?, b: Int, c: String?, d: Int, e: String?): StringBuilder =
    StringBuilder().append(a).append(b).append(c).append(d).append(e)
fun concatMixedFiveParts(a: String?, b: Int, c: String?, d: Int, e: String?): String =
    buildMixedFiveParts(a, b, c, d, e).toString()
fun buildStringIntString(value: String?, number: Int, suffix: String?): StringBuilder =
    StringBuilder().append(value).append(number).append(suffix)
fun concatStringType(value: String?, type: Type?): String = value + type
fun concatStringOid(value: String?, oid: ASN1ObjectIdentifier?): String = value + oid
fun concatStringOidString(value: String?, oid: ASN1ObjectIdentifier?, suffix: String?): String = value + oid + suffix
/**
 * A boolean appends as "true" or "false".
 */
fun StringBuilder.appendBooleanAndString(prefix: Boolean, suffix: String?): String =
    append(prefix).append(suffix).toString()
fun StringBuilder.appendAndRegisterAlgorithm(prefix: String?, provider: ConfigurableProvider, algorithm: String?) {
    append(prefix)
    provider.addAlgorithm(algorithm, toString())
}
/**
 * Wraps v in a DER sequence and adds it to aSchemeParams. The returned vector is new and empty; it
 * is not v.
 */
fun addSequenceToVector(v: ASN1EncodableVector, aSchemeParams: ASN1EncodableVector): ASN1EncodableVector {
    aSchemeParams.add(DERSequence(v))
    return ASN1EncodableVector()
}
fun concatStringLongString(prefix: String?, value: Long, suffix: String?): String =
    prefix + value + suffix
fun concatStringLong(value: String?, other: Long): String =
    value + other
/**
 * ("x", 1, "y", 2) gives "x1y2"; the ints are never summed.
 */
fun concatStringIntStringInt(base: String?, first: Int, middle: String?, suffix: Int): String =
    base + first + middle + suffix
/**
 * The returned ref's element starts as null.
 */
@Suppress("UNUSED_PARAMETER")
fun newObjectRef(result: Any?): Ref.ObjectRef<Any?> = Ref.ObjectRef()
/**
 * noImpl returns Nothing, so this call never completes normally.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")
fun callNoImpl(): KotlinNothingValueException = kotlinx.coroutines.flow.noImpl()
fun buildThreeStrings(a: String?, b: String?, c: String?): StringBuilder = newBuilderTwoStrings(a, b).append(c)
fun buildStringWithCapacityThreeParts(capacity: Int, a: String?, b: String?, c: String?): String =
    StringBuilder(capacity).append(a).append(b).append(c).toString()
fun concatStringClass(value: String?, clazz: Class<*>?): String =
    value + clazz
/**
 * Wraps the key as a CBOR text string, so only text-string keys match; returns null when no such
 * key exists.
 */
fun getCborItemByKey(cbor: String?, map: co.nstant.`in`.cbor.model.Map): DataItem? =
    map[UnicodeString(cbor)]
/**
 * Adds before scaling, with Int wraparound: "a" hashes to 97, so ("a", 3, 2) gives (97 + 3) * 2 =
 * 200.
 */
fun hashCodeScaled(a: String, b: Int, c: Int): Int =
    (a.hashCode() + b) * c
inline fun appendSequenceSize(sequence: ASN1Sequence, sb: StringBuilder): String =
    sb.append(sequence.size()).toString()

fun appendTagNumber(tagged: ASN1TaggedObject, sb: StringBuilder): String =
    sb.append(tagged.tagNo).toString()

/**
 * After a and b are appended, the builder's whole text is registered as the value for c; the
 * builder keeps that text.
 */
fun StringBuilder.appendTwoAndRegisterAlgorithm(a: String?, b: String?, provider: ConfigurableProvider, c: String?) {
    append(a).append(b).also { builder ->
        provider.addAlgorithm(c, builder.toString())
    }
}

/**
 * Produces lowercase hex without leading zeros, and negatives appear as unsigned 32-bit values:
 * 255 gives "ff" and -1 gives "ffffffff".
 */
fun appendHexInt(v: Int, builder: StringBuilder): String =
    builder.append(Integer.toHexString(v)).toString()

fun appendHexAndSuffix(v: Int, builder: StringBuilder, suffix: String?) {
    builder.append(Integer.toHexString(v))
    builder.append(suffix)
}

/**
 * Shifts, then scales, then offsets: (5, 1, 2, 3) gives 4 * 2 + 3 = 11.
 */
fun scaleMultiplyOffset(a: Float, subtract: Float, factor: Float, offset: Float): Float =
    (a - subtract) * factor + offset

fun concatStringUri(s: String?, uri: Uri?): String = s + uri

fun concatStringObject(s: String?, obj: Any?): String = s + obj

/**
 * The text starts with a space, and an unset adapter or layout manager prints as "null".
 */
fun RecyclerView.appendRecyclerViewDescription(builder: StringBuilder): String =
    builder.append(" $this, adapter:$adapter, layout:$layoutManager, context:$context").toString()

fun newBuilderFrom(value: String?): StringBuilder = StringBuilder().append(value)

fun newBuilderWithCapacity(
    size: Int,
    value: String?,
): StringBuilder = StringBuilder(size).append(value)

/**
 * Divides rather than multiplies: (5, 1, 2, 3) gives 4 / 2 + 3 = 5. A c of zero gives infinity or
 * NaN instead of throwing.
 */
fun scaleAndOffset(a: Float, b: Float, c: Float, d: Float): Float =
    (a - b) / c + d

fun concatStringFragmentString(prefix: String?, fragment: Fragment?, suffix: String?): String = prefix + fragment + suffix

/**
 * The count is joined as decimal text after msg, so a null msg logs as "null" followed by the
 * number.
 */
fun logWarningWithInt(msg: String?, count: Int, tag: String?) {
    Log.w(tag, msg + count)
}

fun logDebugWithInt(msg: String?, count: Int, tag: String?) {
    Log.d(tag, msg + count)
}

/**
 * Copies the first size elements as format arguments. A size past the array length pads with nulls
 * that format as "null", and a negative size throws. Formatting uses the default locale: ["a", 1]
 * with size 2 and "%s-%d" gives "a-1".
 */
@Suppress("UNUSED_PARAMETER")
fun Array<Any?>.formatArgsChecked(size: Int, format: String, expression: String?): String =
    String.format(format, *java.util.Arrays.copyOf(this, size))

fun logDebugMessage(msg: String?, value: String?, logger: com.google.firebase.crashlytics.internal.Logger) {
    logger.d(msg + value)
}

/**
 * The exception is joined through its toString, so the logger receives one string and no
 * throwable.
 */
fun logErrorException(msg: String?, ex: Exception?, log: Logger) {
    log.error(msg + ex)
}

fun buildPubNubError(code: Int, msg: String?): PubNubError = PubNubError.builder()
    .errorCode(code)
    .message(msg)
    .build()

fun logWarningMessage(msg: String?, detail: String?, tag: String?) {
    Log.w(tag, msg + detail)
}

/**
 * Sets the market content id from descriptor, then builds and sends the event in the same chain.
 */
fun sendContentEvent(descriptor: ContentDescriptor, builder: IdentityAnalytics.StandardEventBuilder) {
    builder.setContentMarketId(descriptor.marketContentId)
        .buildAndSendEvent()
}
