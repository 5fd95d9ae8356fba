/*
 * Builds a GraphQL query that fetches one page of enrollments, together with the typed model of
 * its answer, on Apollo's runtime API. A caller creates the query with page, size,
 * includeCompleted and an optional states filter. variables() and its marshaller turn these into
 * request variables, and composeRequestBody packs them with the minified query text. A response
 * goes through parse, which hands the bytes to Apollo's parser with responseFieldMapper. That
 * mapper starts at Data, and each nested class's invoke reads its own fields and calls the invoke
 * of the class below it, while each marshaller writes the same fields back in FIELDS order.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.type.AssessmentState
import com.galnonia.learner.graphql.api.android.type.CustomType
import com.galnonia.learner.graphql.api.android.type.StudentState
import com.apollographql.apollo.api.Input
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
 * The four constructor values are the query's variables. states defaults to Input.absent(), which
 * leaves the argument out of the request entirely, while page, size and includeCompleted are
 * always sent. Equality and hashing of two queries cover only these four values, because
 * variableValues is not a constructor property.
 */
data class EnrollmentsForSelfPagingQuery(
  val states: Input<List<String>> = Input.absent(),
  val page: Int,
  val size: Int,
  val includeCompleted: Boolean
) : Query<EnrollmentsForSelfPagingQuery.Data, EnrollmentsForSelfPagingQuery.Data, Operation.Variables> {
  /**
   * Built once per instance, it reads the constructor properties whenever valueMap or marshaller
   * runs. The Transient mark keeps the field out of JVM serialization.
   */
  @Transient
  private val variableValues: Operation.Variables = object : Operation.Variables() {
    // Gives the variables as a plain map. Example: page 2, size 20, includeCompleted false with
    // states absent gives {page=2, size=20, includeCompleted=false}; with states set to
    // listOf("a"), the map also holds states=[a].
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // Only a defined Input adds the key. A defined Input holding null adds states=null, which is
      // not the same as leaving the key out.
      if (states.defined) { result["states"] = states.value }
      result["page"] = page
      result["size"] = size
      result["includeCompleted"] = includeCompleted
      return result
    }
    // Writes the same variables as valueMap through Apollo's typed writer, in the order states,
    // page, size, includeCompleted. This is what puts them into the request body.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        if (states.defined) {
          // When states is defined but its value is null, the let yields null and writeList gets a
          // null writer, so the variable goes out as null. Otherwise each string is written as one
          // list item.
          writer.writeList("states", states.value?.let { value ->
            InputFieldWriter.ListWriter { listItemWriter ->
              value.forEach { item -> listItemWriter.writeString(item) }
            }
          })
        }
        writer.writeInt("page", page)
        writer.writeInt("size", size)
        writer.writeBoolean("includeCompleted", includeCompleted)
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data serves as both the raw and the wrapped result type, so no conversion is needed.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variableValues

  override fun name(): OperationName = OPERATION_NAME

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * Every parse overload ends here. SimpleOperationResponseParser reads the JSON and builds Data
   * through responseFieldMapper, and the given adapters turn custom scalars such as ID into Kotlin
   * values.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Copies the bytes into an okio Buffer so the ByteString path reuses the stream parser.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * The two short overloads never ask for persisted queries and always include the query text. The
   * first uses the default scalar adapters and the second uses the caller's.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Lets the caller choose whether the body asks for a persisted query and whether it carries the
   * query text. OPERATION_ID identifies the operation when the text is left out.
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
   * Entry point of response mapping: the reader sits on the top-level data object, and Data.invoke
   * walks the rest of the tree.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
    Data.invoke(reader)
  }

  /**
   * Root of the response. enrollmentsForSelfPaging is nullable, so a null field in the answer
   * gives a Data holding null rather than an error.
   */
  data class Data(
    val enrollmentsForSelfPaging: EnrollmentsForSelfPaging?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(FIELDS[0], enrollmentsForSelfPaging?.marshaller())
    }

    companion object {
      /**
       * Declares the field with its four arguments bound to the operation variables of the same
       * names, so Apollo resolves them against the values that were sent.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("enrollmentsForSelfPaging", "enrollmentsForSelfPaging", mapOf<String, Any>("states" to mapOf<String, Any>("kind" to "Variable", "variableName" to "states"), "page" to mapOf<String, Any>("kind" to "Variable", "variableName" to "page"), "size" to mapOf<String, Any>("kind" to "Variable", "variableName" to "size"), "includeCompleted" to mapOf<String, Any>("kind" to "Variable", "variableName" to "includeCompleted")), true, null)
      )

      /**
       * Reads the single nested object; the lambda runs only when the field is present and not
       * null.
       */
      operator fun invoke(reader: ResponseReader): Data {
        return Data(
          enrollmentsForSelfPaging = reader.readObject<EnrollmentsForSelfPaging>(FIELDS[0]) { reader ->
            EnrollmentsForSelfPaging.invoke(reader)
          }

        )
      }

      /**
       * Each nested class has a Mapper helper like this one, which wraps invoke so the class can
       * be handed to Apollo wherever a ResponseFieldMapper is expected.
       */
      fun Mapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper { reader -> invoke(reader) }
      }
    }
  }

  /**
   * One page of results: the enrollments on it and the pageInfo describing the page, both
   * nullable.
   */
  data class EnrollmentsForSelfPaging(
    val __typename: String = "EnrollmentPage",
    val enrollments: List<Enrollment>?,
    val pageInfo: PageInfo?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      // Writes enrollments as a list of nested objects. A null list is passed on to writeList
      // unchanged, and the forEach then does nothing.
      writer.writeList(FIELDS[1], enrollments) { value, listItemWriter ->
        value?.forEach { item ->
          listItemWriter.writeObject(item.marshaller())
        }
      }
      writer.writeObject(FIELDS[2], pageInfo?.marshaller())
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("enrollments", "enrollments", null, true, null),
          ResponseField.forObject("pageInfo", "pageInfo", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): EnrollmentsForSelfPaging {
        // __typename is declared non-nullable in FIELDS, and the non-null assertion throws if the
        // response lacks it.
        val __typename = reader.readString(FIELDS[0])!!
        // Each list element is read as an Enrollment object, and the trailing map asserts that
        // every element is non-null, so a single null entry makes the whole parse throw. A null
        // list stays null.
        val enrollments = reader.readList<Enrollment>(FIELDS[1]) { reader ->
          reader.readObject<Enrollment> { reader ->
            Enrollment.invoke(reader)
          }
        }?.map { it!! }
        // pageInfo carries the server's counters for this page unchanged; nothing here derives
        // page counts from them.
        val pageInfo = reader.readObject<PageInfo>(FIELDS[2]) { reader ->
          PageInfo.invoke(reader)
        }
        return EnrollmentsForSelfPaging(
          __typename = __typename, 
          enrollments = enrollments, 
          pageInfo = pageInfo
        )
      }

      fun Mapper(): ResponseFieldMapper<EnrollmentsForSelfPaging> {
        return ResponseFieldMapper { reader -> invoke(reader) }
      }
    }
  }

  /**
   * Paging numbers as returned: totalElements, number and size are all nullable Ints, read and
   * written without checks.
   */
  data class PageInfo(
    val __typename: String = "PageInfo",
    val totalElements: Int?,
    val number: Int?,
    val size: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeInt(FIELDS[1], totalElements)
      writer.writeInt(FIELDS[2], number)
      writer.writeInt(FIELDS[3], size)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("totalElements", "totalElements", null, true, null),
          ResponseField.forInt("number", "number", null, true, null),
          ResponseField.forInt("size", "size", null, true, null)
      )

      /**
       * Reads the four fields by their FIELDS index. readInt gives null for a missing or null
       * value, which the nullable properties accept.
       */
      operator fun invoke(reader: ResponseReader): PageInfo {
        val __typename = reader.readString(FIELDS[0])!!
        val totalElements = reader.readInt(FIELDS[1])
        val number = reader.readInt(FIELDS[2])
        val size = reader.readInt(FIELDS[3])
        return PageInfo(
          __typename = __typename, 
          totalElements = totalElements, 
          number = number, 
          size = size
        )
      }

      fun Mapper(): ResponseFieldMapper<PageInfo> {
        return ResponseFieldMapper { reader -> invoke(reader) }
      }
    }
  }

  /**
   * One enrollment. id, state, finalAssessmentAvailable and finalAssessmentSummary are required,
   * so invoke throws if any of them is null in the response, while percentageComplete and
   * classroom may be null.
   */
  data class Enrollment(
    val __typename: String = "Enrollment",
    val id: String,
    val percentageComplete: Double?,
    val state: StudentState,
    val finalAssessmentAvailable: Boolean,
    val finalAssessmentSummary: FinalAssessmentSummary,
    val classroom: Classroom?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      // id is declared as the custom scalar ID, so it goes through the scalar adapters. The cast
      // to CustomTypeField relies on index 1 being the forCustomType entry and fails if that entry
      // becomes another kind.
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeDouble(FIELDS[2], percentageComplete)
      // The enum is written as its raw server string, the reverse of the safeValueOf call in
      // invoke.
      writer.writeString(FIELDS[3], state.rawValue)
      writer.writeBoolean(FIELDS[4], finalAssessmentAvailable)
      writer.writeObject(FIELDS[5], finalAssessmentSummary.marshaller())
      writer.writeObject(FIELDS[6], classroom?.marshaller())
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
          ResponseField.forDouble("percentageComplete", "percentageComplete", null, true, null),
          ResponseField.forEnum("state", "state", null, false, null),
          ResponseField.forBoolean("finalAssessmentAvailable", "finalAssessmentAvailable", null, false, null),
          ResponseField.forObject("finalAssessmentSummary", "finalAssessmentSummary", null, false, null),
          ResponseField.forObject("classroom", "classroom", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Enrollment {
        val __typename = reader.readString(FIELDS[0])!!
        // The adapter for CustomType.ID converts the value, which is then asserted non-null.
        val id = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!
        val percentageComplete = reader.readDouble(FIELDS[2])
        // state is required, so the raw string is asserted non-null before
        // StudentState.safeValueOf maps it.
        val state = StudentState.safeValueOf(reader.readString(FIELDS[3])!!)
        val finalAssessmentAvailable = reader.readBoolean(FIELDS[4])!!
        // The summary object is required, so a null or missing object throws here, unlike
        // classroom below.
        val finalAssessmentSummary = reader.readObject<FinalAssessmentSummary>(FIELDS[5]) { reader ->
          FinalAssessmentSummary.invoke(reader)
        }!!
        val classroom = reader.readObject<Classroom>(FIELDS[6]) { reader ->
          Classroom.invoke(reader)
        }
        return Enrollment(
          __typename = __typename, 
          id = id, 
          percentageComplete = percentageComplete, 
          state = state, 
          finalAssessmentAvailable = finalAssessmentAvailable, 
          finalAssessmentSummary = finalAssessmentSummary, 
          classroom = classroom
        )
      }

      fun Mapper(): ResponseFieldMapper<Enrollment> {
        return ResponseFieldMapper { reader -> invoke(reader) }
      }
    }
  }

  /**
   * Classroom details. Only id, tenantId and hasCompletionCertificate are required, and the dates
   * stay as plain strings with no parsing.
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
      // Same custom-scalar cast as in Enrollment; index 1 must stay the ID field.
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
          ResponseField.forBoolean("hasCompletionCertificate", "hasCompletionCertificate", null, false, null),
          ResponseField.forString("chatChannelId", "chatChannelId", null, true, null)
      )

      /**
       * Reads all twelve fields by FIELDS index. The three required ones use non-null assertions
       * and throw on null, and the rest pass through as null.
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
        val content = reader.readObject<Content>(FIELDS[8]) { reader ->
          Content.invoke(reader)
        }
        val finalAssessmentId = reader.readString(FIELDS[9])
        val hasCompletionCertificate = reader.readBoolean(FIELDS[10])!!
        val chatChannelId = reader.readString(FIELDS[11])
        return Classroom(
          __typename = __typename, 
          id = id, 
          tenantId = tenantId, 
          name = name, 
          description = description, 
          startDate = startDate, 
          endDate = endDate, 
          marketContentId = marketContentId, 
          content = content, 
          finalAssessmentId = finalAssessmentId, 
          hasCompletionCertificate = hasCompletionCertificate, 
          chatChannelId = chatChannelId
        )
      }

      fun Mapper(): ResponseFieldMapper<Classroom> {
        return ResponseFieldMapper { reader -> invoke(reader) }
      }
    }
  }

  /**
   * Content block of a classroom. externalMetadata and icon may both be null and are built only
   * when present.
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

      operator fun invoke(reader: ResponseReader): Content {
        val __typename = reader.readString(FIELDS[0])!!
        val externalMetadata = reader.readObject<ExternalMetadata>(FIELDS[1]) { reader ->
          ExternalMetadata.invoke(reader)
        }
        val icon = reader.readObject<Icon>(FIELDS[2]) { reader ->
          Icon.invoke(reader)
        }
        return Content(
          __typename = __typename, 
          externalMetadata = externalMetadata, 
          icon = icon
        )
      }

      fun Mapper(): ResponseFieldMapper<Content> {
        return ResponseFieldMapper { reader -> invoke(reader) }
      }
    }
  }

  /**
   * A single optional flag plus the type name. A null isCourseCodeRequired stays null and is not
   * turned into false.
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

      operator fun invoke(reader: ResponseReader): ExternalMetadata {
        val __typename = reader.readString(FIELDS[0])!!
        val isCourseCodeRequired = reader.readBoolean(FIELDS[1])
        return ExternalMetadata(
          __typename = __typename, 
          isCourseCodeRequired = isCourseCodeRequired
        )
      }

      fun Mapper(): ResponseFieldMapper<ExternalMetadata> {
        return ResponseFieldMapper { reader -> invoke(reader) }
      }
    }
  }

  /**
   * Unlike enrollments, representations keeps null elements: the element type is nullable and no
   * assertion is applied.
   */
  data class Icon(
    val __typename: String = "Icon",
    val representations: List<Representation?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      // A null element is written as a null object through item?.marshaller(), so a list read with
      // gaps is written back with the same gaps.
      writer.writeList(FIELDS[1], representations) { value, listItemWriter ->
        value?.forEach { item ->
          listItemWriter.writeObject(item?.marshaller())
        }
      }
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("representations", "representations", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Icon {
        val __typename = reader.readString(FIELDS[0])!!
        // readObject on a null list item yields null, and that null stays in the list.
        val representations = reader.readList<Representation>(FIELDS[1]) { reader ->
          reader.readObject<Representation> { reader ->
            Representation.invoke(reader)
          }
        }
        return Icon(
          __typename = __typename, 
          representations = representations
        )
      }

      fun Mapper(): ResponseFieldMapper<Icon> {
        return ResponseFieldMapper { reader -> invoke(reader) }
      }
    }
  }

  /**
   * One icon variant; uri is optional and kept as the raw string.
   */
  data class Representation(
    val __typename: String = "IconRepresentation",
    val uri: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], uri)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("uri", "uri", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Representation {
        val __typename = reader.readString(FIELDS[0])!!
        val uri = reader.readString(FIELDS[1])
        return Representation(
          __typename = __typename, 
          uri = uri
        )
      }

      fun Mapper(): ResponseFieldMapper<Representation> {
        return ResponseFieldMapper { reader -> invoke(reader) }
      }
    }
  }

  /**
   * Summary of the final assessment. The three flags are required and throw on null, while the
   * last submitted state, score and display text may all be null.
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
      // A null state writes null; otherwise the enum's raw string is written.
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
          ResponseField.forString("lastSubmittedScoreDisplay", "lastSubmittedScoreDisplay", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): FinalAssessmentSummary {
        val __typename = reader.readString(FIELDS[0])!!
        val isAvailable = reader.readBoolean(FIELDS[1])!!
        val canResume = reader.readBoolean(FIELDS[2])!!
        val canReview = reader.readBoolean(FIELDS[3])!!
        // The let skips safeValueOf when the field is null, so a missing submission state stays
        // null instead of becoming an enum value.
        val lastSubmittedState = reader.readString(FIELDS[4])?.let{ AssessmentState.safeValueOf(it) }
        val lastSubmittedScore = reader.readDouble(FIELDS[5])
        val lastSubmittedScoreDisplay = reader.readString(FIELDS[6])
        return FinalAssessmentSummary(
          __typename = __typename, 
          isAvailable = isAvailable, 
          canResume = canResume, 
          canReview = canReview, 
          lastSubmittedState = lastSubmittedState, 
          lastSubmittedScore = lastSubmittedScore, 
          lastSubmittedScoreDisplay = lastSubmittedScoreDisplay
        )
      }

      fun Mapper(): ResponseFieldMapper<FinalAssessmentSummary> {
        return ResponseFieldMapper { reader -> invoke(reader) }
      }
    }
  }

  companion object {
    /**
     * Fixed identifier returned by operationId.
     */
    const val OPERATION_ID: String = "3f45c9569d94dbf8a851822374938ecfc561b8efcf8103702c5a5e1d131f2d01"

    /**
     * The raw string uses ${'$'} so that variable markers such as $states stay literal in Kotlin.
     * QueryDocumentMinifier collapses the layout whitespace once, when the companion is
     * initialized. The selections must stay in step with the FIELDS arrays of the nested classes,
     * because the reader looks fields up by those names.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        query EnrollmentsForSelfPaging(${'$'}states: [String!], ${'$'}page: Int!, ${'$'}size: Int!, ${'$'}includeCompleted: Boolean!) {
          enrollmentsForSelfPaging(states: ${'$'}states, page: ${'$'}page, size: ${'$'}size, includeCompleted: ${'$'}includeCompleted) {
            __typename
            enrollments {
              __typename
              id
              percentageComplete
              state
              finalAssessmentAvailable
              finalAssessmentSummary {
                __typename
                isAvailable
                canResume
                canReview
                lastSubmittedState
                lastSubmittedScore
                lastSubmittedScoreDisplay
              }
              classroom {
                __typename
                id
                tenantId
                name
                description
                startDate
                endDate
                marketContentId
                content {
                  __typename
                  externalMetadata {
                    __typename
                    isCourseCodeRequired
                  }
                  icon {
                    __typename
                    representations {
                      __typename
                      uri
                    }
                  }
                }
                finalAssessmentId
                hasCompletionCertificate
                chatChannelId
              }
            }
            pageInfo {
              __typename
              totalElements
              number
              size
            }
          }
        }
      """.trimIndent()
    )

    /**
     * The name must match the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "EnrollmentsForSelfPaging"
    }
  }
}
