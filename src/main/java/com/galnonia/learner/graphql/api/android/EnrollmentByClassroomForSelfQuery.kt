/*
 * Defines one GraphQL query that fetches an enrollment for a single classroom, selected by
 * classroomId, along with its final assessment summary and classroom details down to icon URIs.
 * The query object gives an Apollo client its variables, its minified query text, its operation id
 * and its name. It also composes request bodies and parses responses through Apollo helpers.
 * Parsing starts at Data.Mapper(), whose invoke reads the top-level field and passes each nested
 * object's ResponseReader to that type's companion invoke, down to Representation. Every nested
 * type reads and writes by index into its private FIELDS array, so that array's order, the
 * marshaller, the invoke and the selection set in QUERY_DOCUMENT must stay in step.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.type.AssessmentState
import com.galnonia.learner.graphql.api.android.type.CustomType
import com.galnonia.learner.graphql.api.android.type.StudentState
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser

import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * As a data class, equals and hashCode use only classroomId, so two queries for the same classroom
 * compare equal.
 */
data class EnrollmentByClassroomForSelfQuery (
  val classroomId: String
) : Query<EnrollmentByClassroomForSelfQuery.Data, EnrollmentByClassroomForSelfQuery.Data, Operation.Variables> {
  @Transient private val variablesValue: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any> {
      // Builds a fresh map on each call, so callers cannot change what later calls return.
      val result = mutableMapOf<String, Any>()
      result["classroomId"] = classroomId
      return result
    }

    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        // Writing through CustomType.ID sends the value through whatever adapter the request's
        // ScalarTypeAdapters holds for ID, which matches the ID! type declared in the query.
        writer.writeCustom("classroomId", CustomType.ID, this@EnrollmentByClassroomForSelfQuery.classroomId)
      }
    }
  }

  /**
   * The default __typename only helps code that builds instances by hand, because invoke always
   * passes the value read from the response.
   */
  data class EnrollmentByClassroomForSelf(
    val __typename: String = "Enrollment",
    val id: String,
    val percentageComplete: Double?,
    val state: StudentState,
    val finalAssessmentAvailable: Boolean,
    val finalAssessmentSummary: FinalAssessmentSummary,
    val classroom: Classroom?
  ) {
    /**
     * Writes the object back out in FIELDS order. state goes out as its rawValue, the same string
     * form that invoke reads, and a missing classroom is passed on as a null marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      // The cast is needed because FIELDS is typed Array<ResponseField>. It holds only while index
      // 1 is the entry built with forCustomType, and reordering the array would throw
      // ClassCastException here and in invoke.
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeDouble(FIELDS[2], percentageComplete)
      writer.writeString(FIELDS[3], state.rawValue)
      writer.writeBoolean(FIELDS[4], finalAssessmentAvailable)
      writer.writeObject(FIELDS[5], finalAssessmentSummary.marshaller())
      writer.writeObject(FIELDS[6], classroom?.marshaller())
    }

    companion object {
      /**
       * The fourth argument is the nullability flag and mirrors the Kotlin types: it is false for
       * __typename, id, state, finalAssessmentAvailable and finalAssessmentSummary, and true for
       * percentageComplete and classroom.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        ResponseField.forDouble("percentageComplete", "percentageComplete", null, true, null),
        ResponseField.forEnum("state", "state", null, false, null),
        ResponseField.forBoolean("finalAssessmentAvailable", "finalAssessmentAvailable", null,
            false, null),
        ResponseField.forObject("finalAssessmentSummary", "finalAssessmentSummary", null, false,
            null),
        ResponseField.forObject("classroom", "classroom", null, true, null)
      )

      fun Mapper(): ResponseFieldMapper<EnrollmentByClassroomForSelf> =
          ResponseFieldMapper.invoke { EnrollmentByClassroomForSelf(it) }

      /**
       * Reads in FIELDS order. Each !! on a required field throws NullPointerException when the
       * response carries null there, so a missing required value fails the parse instead of
       * producing a partial object.
       */
      operator fun invoke(reader: ResponseReader): EnrollmentByClassroomForSelf {
        val __typename = reader.readString(FIELDS[0])!!
        val id = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!
        val percentageComplete = reader.readDouble(FIELDS[2])
        // The required state string is converted by StudentState.safeValueOf, so how an unknown
        // value is handled is up to that method.
        val state = StudentState.safeValueOf(reader.readString(FIELDS[3])!!)
        val finalAssessmentAvailable = reader.readBoolean(FIELDS[4])!!
        val finalAssessmentSummary = reader.readObject<FinalAssessmentSummary>(FIELDS[5]) {
          FinalAssessmentSummary(it)
        }!!
        // No !! here, so a null classroom in the response becomes a null property.
        val classroom = reader.readObject<Classroom>(FIELDS[6]) { Classroom(it) }
        return EnrollmentByClassroomForSelf(__typename, id, percentageComplete, state,
            finalAssessmentAvailable, finalAssessmentSummary, classroom)
      }
    }
  }

  /**
   * Only lastSubmittedState, lastSubmittedScore and lastSubmittedScoreDisplay may be null. The
   * three flags are required.
   */
  data class FinalAssessmentSummary(
    val __typename: String = "FinalAssessmentSummary",
    val isAvailable: Boolean,
    val canResume: Boolean,
    val canReview: Boolean,
    val lastSubmittedState: AssessmentState?,
    val lastSubmittedScore: Double?,
    val lastSubmittedScoreDisplay: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeBoolean(FIELDS[1], isAvailable)
      writer.writeBoolean(FIELDS[2], canResume)
      writer.writeBoolean(FIELDS[3], canReview)
      // A null state writes a null string, which invoke reads back as null.
      writer.writeString(FIELDS[4], lastSubmittedState?.rawValue)
      writer.writeDouble(FIELDS[5], lastSubmittedScore)
      writer.writeString(FIELDS[6], lastSubmittedScoreDisplay)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("isAvailable", "isAvailable", null, false, null),
        ResponseField.forBoolean("canResume", "canResume", null, false, null),
        ResponseField.forBoolean("canReview", "canReview", null, false, null),
        ResponseField.forEnum("lastSubmittedState", "lastSubmittedState", null, true, null),
        ResponseField.forDouble("lastSubmittedScore", "lastSubmittedScore", null, true, null),
        ResponseField.forString("lastSubmittedScoreDisplay", "lastSubmittedScoreDisplay", null,
            true, null)
      )

      fun Mapper(): ResponseFieldMapper<FinalAssessmentSummary> =
          ResponseFieldMapper.invoke { FinalAssessmentSummary(it) }

      operator fun invoke(reader: ResponseReader): FinalAssessmentSummary {
        val __typename = reader.readString(FIELDS[0])!!
        val isAvailable = reader.readBoolean(FIELDS[1])!!
        val canResume = reader.readBoolean(FIELDS[2])!!
        val canReview = reader.readBoolean(FIELDS[3])!!
        val lastSubmittedState = reader.readString(FIELDS[4])?.let { AssessmentState.safeValueOf(it) }
        // Read as a plain nullable Double: 87.5 in the response gives 87.5 and null gives null.
        // The display string is read separately, so it is never derived from this number here.
        val lastSubmittedScore = reader.readDouble(FIELDS[5])
        val lastSubmittedScoreDisplay = reader.readString(FIELDS[6])
        return FinalAssessmentSummary(__typename, isAvailable, canResume, canReview, lastSubmittedState,
            lastSubmittedScore, lastSubmittedScoreDisplay)
      }
    }
  }

  /**
   * Only id, tenantId and hasCompletionCertificate are required. startDate and endDate stay as raw
   * strings and are not parsed into dates.
   */
  data class Classroom(
    val __typename: String = "Classroom",
    val id: String,
    val tenantId: String,
    val name: String?,
    val description: String?,
    val startDate: String?,
    val endDate: String?,
    val marketContentId: String?,
    val content: Content?,
    val finalAssessmentId: String?,
    val hasCompletionCertificate: Boolean,
    val chatChannelId: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeString(FIELDS[2], tenantId)
      writer.writeString(FIELDS[3], name)
      writer.writeString(FIELDS[4], description)
      writer.writeString(FIELDS[5], startDate)
      writer.writeString(FIELDS[6], endDate)
      writer.writeString(FIELDS[7], marketContentId)
      writer.writeObject(FIELDS[8], content?.marshaller())
      writer.writeString(FIELDS[9], finalAssessmentId)
      writer.writeBoolean(FIELDS[10], hasCompletionCertificate)
      writer.writeString(FIELDS[11], chatChannelId)
    }

    companion object {
      /**
       * Holds twelve entries, indexed 0 to 11 by both the marshaller and invoke. content at index
       * 8 is the only nested object.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        ResponseField.forString("tenantId", "tenantId", null, false, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("description", "description", null, true, null),
        ResponseField.forString("startDate", "startDate", null, true, null),
        ResponseField.forString("endDate", "endDate", null, true, null),
        ResponseField.forString("marketContentId", "marketContentId", null, true, null),
        ResponseField.forObject("content", "content", null, true, null),
        ResponseField.forString("finalAssessmentId", "finalAssessmentId", null, true, null),
        ResponseField.forBoolean("hasCompletionCertificate", "hasCompletionCertificate", null,
            false, null),
        ResponseField.forString("chatChannelId", "chatChannelId", null, true, null)
      )

      fun Mapper(): ResponseFieldMapper<Classroom> = ResponseFieldMapper.invoke { Classroom(it) }

      /**
       * Reads the fields in array order. The !! on __typename, id, tenantId and
       * hasCompletionCertificate makes a null value throw, while every other null passes through.
       */
      operator fun invoke(reader: ResponseReader): Classroom {
        val __typename = reader.readString(FIELDS[0])!!
        val id = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!
        val tenantId = reader.readString(FIELDS[2])!!
        val name = reader.readString(FIELDS[3])
        val description = reader.readString(FIELDS[4])
        val startDate = reader.readString(FIELDS[5])
        val endDate = reader.readString(FIELDS[6])
        val marketContentId = reader.readString(FIELDS[7])
        // Content is parsed only when present. Its reader is handed to Content.invoke, which
        // applies the same rules one level down.
        val content = reader.readObject<Content>(FIELDS[8]) { Content(it) }
        val finalAssessmentId = reader.readString(FIELDS[9])
        val hasCompletionCertificate = reader.readBoolean(FIELDS[10])!!
        val chatChannelId = reader.readString(FIELDS[11])
        return Classroom(__typename, id, tenantId, name, description, startDate, endDate, marketContentId,
            content, finalAssessmentId, hasCompletionCertificate, chatChannelId)
      }
    }
  }

  /**
   * Both children are nullable, so content with neither metadata nor icon parses as
   * Content(__typename, null, null).
   */
  data class Content(
    val __typename: String = "Content",
    val externalMetadata: ExternalMetadata?,
    val icon: Icon?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], externalMetadata?.marshaller())
      writer.writeObject(FIELDS[2], icon?.marshaller())
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("externalMetadata", "externalMetadata", null, true, null),
        ResponseField.forObject("icon", "icon", null, true, null)
      )

      fun Mapper(): ResponseFieldMapper<Content> = ResponseFieldMapper.invoke { Content(it) }

      operator fun invoke(reader: ResponseReader): Content {
        val __typename = reader.readString(FIELDS[0])!!
        val externalMetadata = reader.readObject<ExternalMetadata>(FIELDS[1]) { ExternalMetadata(it) }
        val icon = reader.readObject<Icon>(FIELDS[2]) { Icon(it) }
        return Content(__typename, externalMetadata, icon)
      }
    }
  }

  /**
   * A nullable Boolean keeps "not provided" (null) apart from an explicit false.
   */
  data class ExternalMetadata(
    val __typename: String = "ContentExternalMetadata",
    val isCourseCodeRequired: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeBoolean(FIELDS[1], isCourseCodeRequired)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("isCourseCodeRequired", "isCourseCodeRequired", null, true, null)
      )

      fun Mapper(): ResponseFieldMapper<ExternalMetadata> = ResponseFieldMapper.invoke { ExternalMetadata(it) }

      operator fun invoke(reader: ResponseReader): ExternalMetadata {
        val __typename = reader.readString(FIELDS[0])!!
        val isCourseCodeRequired = reader.readBoolean(FIELDS[1])
        return ExternalMetadata(__typename, isCourseCodeRequired)
      }
    }
  }

  /**
   * Nullable at two levels: the list itself may be null, and its entries are typed
   * Representation?.
   */
  data class Icon(
    val __typename: String = "Icon",
    val representations: List<Representation?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      // values?.forEach writes nothing when the list is null. A null entry is written through
      // writeObject(null) rather than skipped, so it keeps its position.
      writer.writeList(FIELDS[1], representations) { values, listItemWriter ->
        values?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
      }
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("representations", "representations", null, true, null)
      )

      fun Mapper(): ResponseFieldMapper<Icon> = ResponseFieldMapper.invoke { Icon(it) }

      operator fun invoke(reader: ResponseReader): Icon {
        val __typename = reader.readString(FIELDS[0])!!
        // Each entry gets its own ListItemReader, and readObject hands the nested reader to
        // Representation.invoke. A null representations field gives a null list, which is kept
        // apart from an empty one.
        val representations = reader.readList<Representation>(FIELDS[1]) { listItemReader ->
          listItemReader.readObject<Representation> { Representation(it) }
        }
        return Icon(__typename, representations)
      }
    }
  }

  data class Representation(
    val __typename: String = "IconRepresentation",
    val uri: String?
  ) {
    /**
     * Writes back the same two fields, in the same order, that invoke reads.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], uri)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("uri", "uri", null, true, null)
      )

      fun Mapper(): ResponseFieldMapper<Representation> = ResponseFieldMapper.invoke { Representation(it) }

      operator fun invoke(reader: ResponseReader): Representation {
        val __typename = reader.readString(FIELDS[0])!!
        val uri = reader.readString(FIELDS[1])
        return Representation(__typename, uri)
      }
    }
  }

  /**
   * Root of the response. Its only field is nullable, so {"enrollmentByClassroomForSelf": null}
   * parses to Data(null) instead of failing.
   */
  data class Data(
    val enrollmentByClassroomForSelf: EnrollmentByClassroomForSelf?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(FIELDS[0], enrollmentByClassroomForSelf?.marshaller())
    }

    companion object {
      /**
       * The argument map marks the classroomId argument as a reference to the operation variable
       * named "classroomId". That lets the field's arguments be resolved against variables() at
       * runtime instead of being fixed here.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("enrollmentByClassroomForSelf", "enrollmentByClassroomForSelf", mapOf("classroomId" to mapOf("kind" to "Variable",
              "variableName" to "classroomId")), true, null)
      )

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

      operator fun invoke(reader: ResponseReader): Data {
        val enrollmentByClassroomForSelf = reader.readObject<EnrollmentByClassroomForSelf>(FIELDS[0]) {
          EnrollmentByClassroomForSelf(it)
        }
        return Data(enrollmentByClassroomForSelf)
      }
    }
  }

  /**
   * These members return constants from the companion, so every instance shares one name, one id
   * and one document. Only the variables differ between instances.
   */
  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variablesValue

  /**
   * Parsing enters here. The parser uses this mapper to turn the top-level reader into Data.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  /**
   * The query's raw and wrapped data types are both Data, so the data is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Always sends the full query text and never uses automatic persisted queries, whatever adapters
   * are passed.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Same as the overload above, but uses ScalarTypeAdapters.DEFAULT, so classroomId is written
   * with the default handling for ID.
   */
  override fun composeRequestBody(): ByteString {
    val scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
    return OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
    )
  }

  /**
   * Lets the caller choose both flags. For example, withQueryDocument = false leaves
   * QUERY_DOCUMENT out of the body.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Both single-argument parse overloads use default adapters. The ByteString form wraps the bytes
   * in a Buffer and ends at the BufferedSource overload.
   */
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Every parse path ends here. Passing this operation lets the parser reach responseFieldMapper()
   * and so build Data through the mappers above.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(
    source = source,
    operation = this,
    scalarTypeAdapters = scalarTypeAdapters
  )

  companion object {
    // Returned unchanged by operationId(). It is a fixed constant, so editing QUERY_DOCUMENT does
    // not change it.
    const val OPERATION_ID: String =
        "aa4055c9ecab154077222f05cadde61c0404acee414a05e4dfaa63c07dd49a78"

    // ${'$'} produces a literal dollar sign, because Kotlin raw strings still expand templates.
    // trimMargin strips everything up to each '|', and the minified text is built once when the
    // companion is initialized. Every selection set asks for __typename because each invoke above
    // requires it with !!.
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
        |query EnrollmentByClassroomForSelf(${'$'}classroomId: ID!) {
        |  enrollmentByClassroomForSelf(classroomId: ${'$'}classroomId) {
        |    __typename
        |    id
        |    percentageComplete
        |    state
        |    finalAssessmentAvailable
        |    finalAssessmentSummary {
        |      __typename
        |      isAvailable
        |      canResume
        |      canReview
        |      lastSubmittedState
        |      lastSubmittedScore
        |      lastSubmittedScoreDisplay
        |    }
        |    classroom {
        |      __typename
        |      id
        |      tenantId
        |      name
        |      description
        |      startDate
        |      endDate
        |      marketContentId
        |      content {
        |        __typename
        |        externalMetadata {
        |          __typename
        |          isCourseCodeRequired
        |        }
        |        icon {
        |          __typename
        |          representations {
        |            __typename
        |            uri
        |          }
        |        }
        |      }
        |      finalAssessmentId
        |      hasCompletionCertificate
        |      chatChannelId
        |    }
        |  }
        |}
        """.trimMargin()
        )

    // The returned name matches the operation name written in QUERY_DOCUMENT.
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "EnrollmentByClassroomForSelf"
    }
  }
}
