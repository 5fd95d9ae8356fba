/*
 * Describes one GraphQL query that fetches a page of students for an identity and tenant, with its
 * variable encoding and its response model. A query instance carries the variables, and the
 * request is built from variables(), queryDocument() and composeRequestBody(). Every parse
 * overload ends in SimpleOperationResponseParser, which uses responseFieldMapper() to read Data.
 * Parsing then descends into StudentsByIdentityIdAndTenantIdPaging, Student, PageInfo, Statistics
 * and CourseInstance. Each companion invoke reads fields by index from its own FIELDS array,
 * partly through the small reader objects, and each marshaller writes the same FIELDS back in the
 * same order.
 */
package com.galnonia.instructor.ui.android

import com.galnonia.instructor.ui.android.type.CourseState
import com.galnonia.instructor.ui.android.type.CustomType
import com.galnonia.instructor.ui.android.type.Inclusivity
import com.galnonia.instructor.ui.android.type.StudentState
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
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
 * inclusivity is the only optional variable: Input.absent() leaves it out of the request entirely,
 * while a defined Input holding null sends an explicit null. page and size are passed through
 * without any range check.
 */
data class LearnersByLearnerQuery(
  val identityId: String,
  val tenantId: String,
  val states: List<String>,
  val inclusivity: Input<Inclusivity?> = Input.absent(),
  val page: Int,
  val size: Int
) : Query<LearnersByLearnerQuery.Data, LearnersByLearnerQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Map view keyed by GraphQL variable name. inclusivity holds the enum object itself, not its
    // rawValue string, and the key is missing when the Input is absent.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["identityId"] = identityId
      result["tenantId"] = tenantId
      result["states"] = states
      if (inclusivity.defined) {
        result["inclusivity"] = inclusivity.value
      }
      result["page"] = page
      result["size"] = size
      return result
    }

    // Writes the variables into the request JSON; unlike valueMap, inclusivity is encoded as its
    // rawValue string.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        writer.writeString("identityId", identityId)
        writer.writeString("tenantId", tenantId)
        // Each state becomes one string item, in list order.
        writer.writeList("states") { listItemWriter ->
          states.forEach { value ->
            listItemWriter.writeString(value)
          }
        }
        // A defined Input with a null value writes an explicit null for inclusivity; an absent one
        // writes no inclusivity key.
        if (this@LearnersByLearnerQuery.inclusivity.defined) {
            val v = this@LearnersByLearnerQuery.inclusivity.value
            writer.writeString("inclusivity", v?.rawValue)
        }
        writer.writeInt("page", page)
        writer.writeInt("size", size)
      }
    }
  }

  /**
   * Returns the same Variables instance on every call.
   */
  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is also the exposed result type, so wrapping returns its argument unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Data(responseReader) resolves to the companion operator invoke, because the constructor takes
   * a paging object and not a reader; that invoke starts the field-by-field descent.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> {
    return ResponseFieldMapper { responseReader ->
      Data(responseReader)
    }
  }

  /**
   * Always sends the full query text and never uses automatic persisted queries; only the scalar
   * adapters come from the caller.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this@LearnersByLearnerQuery,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Same request as above, but with ScalarTypeAdapters.DEFAULT instead of caller-supplied
   * adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this@LearnersByLearnerQuery,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * The only overload where the caller chooses whether to include the query text and whether to
   * use automatic persisted queries.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
      operation = this@LearnersByLearnerQuery,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Delegates to the two-argument overload with the default scalar adapters.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  /**
   * All parse overloads end here, so the scalar adapters passed in decide how the custom id scalar
   * is decoded.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(
      source = source,
      operation = this@LearnersByLearnerQuery,
      scalarTypeAdapters = scalarTypeAdapters
  )

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * Copies the bytes into an okio Buffer so the BufferedSource overload can parse them.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Root of the response. The paging field is declared optional, so a server null leaves
   * studentsByIdentityIdAndTenantIdPaging null.
   */
  data class Data(
    val studentsByIdentityIdAndTenantIdPaging: StudentsByIdentityIdAndTenantIdPaging?
  ) : Operation.Data {
    // A null paging value makes this write a null object for FIELDS[0].
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(FIELDS[0], studentsByIdentityIdAndTenantIdPaging?.marshaller())
    }

    companion object {
      /**
       * Each argument refers to a query variable by name rather than holding a literal, so the
       * resolved arguments follow the current variable values; for example page 0 and page 1 give
       * different argument sets. The true flag marks the field as optional.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject(
          "studentsByIdentityIdAndTenantIdPaging",
          "studentsByIdentityIdAndTenantIdPaging",
          mapOf(
            "identityId" to mapOf(
              "kind" to "Variable",
              "variableName" to "identityId"
            ),
            "tenantId" to mapOf(
              "kind" to "Variable",
              "variableName" to "tenantId"
            ),
            "states" to mapOf(
              "kind" to "Variable",
              "variableName" to "states"
            ),
            "inclusivity" to mapOf(
              "kind" to "Variable",
              "variableName" to "inclusivity"
            ),
            "page" to mapOf(
              "kind" to "Variable",
              "variableName" to "page"
            ),
            "size" to mapOf(
              "kind" to "Variable",
              "variableName" to "size"
            )
          ),
          true,
          null
        )
      )

      /**
       * StudentPageReader calls StudentsByIdentityIdAndTenantIdPaging.invoke on the nested reader;
       * the nullable result matches the optional field.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val paging = readObject<StudentsByIdentityIdAndTenantIdPaging>(FIELDS[0]) { responseReader
            ->
          StudentPageReader(responseReader)
        }
        Data(paging)
      }

      /**
       * Wraps invoke as a ResponseFieldMapper for callers that need the mapper interface.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
        invoke(responseReader)
      }
    }
  }

  /**
   * One page of results: the student list plus paging metadata. __typename defaults to
   * StudentPage, but invoke always passes the value read from the response.
   */
  data class StudentsByIdentityIdAndTenantIdPaging(
    val __typename: String = "StudentPage",
    val students: List<Student?>?,
    val pageInfo: PageInfo?
  ) {
    /**
     * Writes in FIELDS order. The indices here must stay in step with invoke below, since both
     * address fields only by position.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      // StudentListWriter emits each Student through its own marshaller and writes a null entry as
      // a null item.
      writer.writeList(FIELDS[1], students, StudentListWriter)
      writer.writeObject(FIELDS[2], pageInfo?.marshaller())
    }

    companion object {
      /**
       * __typename is the only non-optional field here; the list and pageInfo may both be null.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("students", "students", null, true, null),
          ResponseField.forObject("pageInfo", "pageInfo", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): StudentsByIdentityIdAndTenantIdPaging =
          reader.run {
        // !! throws NullPointerException if __typename is missing, because FIELDS[0] is declared
        // non-optional; each class below reads __typename the same way.
        val __typename = readString(FIELDS[0])!!
        // StudentReader receives a ListItemReader for each element and opens it as an object. The
        // property type still allows null entries and a null list.
        val students = readList<Student>(FIELDS[1]) { reader ->
          StudentReader(reader)
        }
        // PageInfoReader delegates to PageInfo.invoke.
        val pageInfo = readObject<PageInfo>(FIELDS[2]) { responseReader ->
          PageInfoReader(responseReader)
        }
        StudentsByIdentityIdAndTenantIdPaging(__typename, students, pageInfo)
      }

      fun Mapper(): ResponseFieldMapper<StudentsByIdentityIdAndTenantIdPaging> =
          ResponseFieldMapper { responseReader ->
        invoke(responseReader)
      }
    }
  }

  /**
   * Paging metadata. Every numeric field is nullable and unchecked, so a totalElements of 0 or a
   * null pageNumber passes through unchanged.
   */
  data class PageInfo(
    val __typename: String = "PageInfo",
    val pageNumber: Int?,
    val totalElements: Int?,
    val size: Int?
  ) {
    /**
     * Each Int is written as it is, and a null value is written as null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeInt(FIELDS[1], pageNumber)
      writer.writeInt(FIELDS[2], totalElements)
      writer.writeInt(FIELDS[3], size)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("pageNumber", "pageNumber", null, true, null),
          ResponseField.forInt("totalElements", "totalElements", null, true, null),
          ResponseField.forInt("size", "size", null, true, null)
      )

      /**
       * Reads the four fields in FIELDS order; only __typename is forced non-null.
       */
      operator fun invoke(reader: ResponseReader): PageInfo = reader.run {
        val __typename = readString(FIELDS[0])!!
        val pageNumber = readInt(FIELDS[1])
        val totalElements = readInt(FIELDS[2])
        val size = readInt(FIELDS[3])
        PageInfo(__typename, pageNumber, totalElements, size)
      }

      fun Mapper(): ResponseFieldMapper<PageInfo> = ResponseFieldMapper { responseReader ->
        invoke(responseReader)
      }
    }
  }

  /**
   * One learner row with nested statistics and course instance; every field except __typename may
   * be null.
   */
  data class Student(
    val __typename: String = "Student",
    val id: String?,
    val identityId: String?,
    val givenName: String?,
    val familyName: String?,
    val displayName: String?,
    val emailAddress: String?,
    val statistics: Statistics?,
    val courseId: String?,
    val courseInstance: CourseInstance?
  ) {
    /**
     * Mirrors invoke field for field, including the CustomTypeField cast for id.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      // writeCustom needs the CustomTypeField subtype, so this cast depends on FIELDS[1] being
      // built with forCustomType. Moving another field into index 1 would make the cast throw
      // ClassCastException.
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeString(FIELDS[2], identityId)
      writer.writeString(FIELDS[3], givenName)
      writer.writeString(FIELDS[4], familyName)
      writer.writeString(FIELDS[5], displayName)
      writer.writeString(FIELDS[6], emailAddress)
      writer.writeObject(FIELDS[7], statistics?.marshaller())
      writer.writeString(FIELDS[8], courseId)
      writer.writeObject(FIELDS[9], courseInstance?.marshaller())
    }

    companion object {
      /**
       * The order here fixes the indices used by both invoke and marshaller, from 0 for __typename
       * to 9 for courseInstance.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, true, CustomType.ID, null),
          ResponseField.forString("identityId", "identityId", null, true, null),
          ResponseField.forString("givenName", "givenName", null, true, null),
          ResponseField.forString("familyName", "familyName", null, true, null),
          ResponseField.forString("displayName", "displayName", null, true, null),
          ResponseField.forString("emailAddress", "emailAddress", null, true, null),
          ResponseField.forObject("statistics", "statistics", null, true, null),
          ResponseField.forString("courseId", "courseId", null, true, null),
          ResponseField.forObject("courseInstance", "courseInstance", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Student = reader.run {
        val __typename = readString(FIELDS[0])!!
        // id is the GraphQL ID custom scalar, decoded to String through the scalar adapters given
        // to parse.
        val id = readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)
        val identityId = readString(FIELDS[2])
        val givenName = readString(FIELDS[3])
        val familyName = readString(FIELDS[4])
        val displayName = readString(FIELDS[5])
        val emailAddress = readString(FIELDS[6])
        // Both nested objects go through separate reader objects, which call back into
        // Statistics.invoke and CourseInstance.invoke.
        val statistics = readObject<Statistics>(FIELDS[7]) { reader ->
          StatisticsReader(reader)
        }
        val courseId = readString(FIELDS[8])
        val courseInstance = readObject<CourseInstance>(FIELDS[9]) { reader ->
          CourseInstanceReader(reader)
        }
        Student(__typename, id, identityId, givenName, familyName, displayName,
            emailAddress, statistics, courseId, courseInstance)
      }

      fun Mapper(): ResponseFieldMapper<Student> = ResponseFieldMapper { responseReader ->
        invoke(responseReader)
      }
    }
  }

  /**
   * Course instance details. startDate and endDate are kept as raw strings with no date parsing,
   * and state is mapped to CourseState.
   */
  data class CourseInstance(
    val __typename: String = "CourseInstance",
    val name: String?,
    val tenantId: String?,
    val startDate: String?,
    val endDate: String?,
    val evaluationContainerId: String?,
    val evaluationContainerVersion: Int?,
    val state: CourseState?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], name)
      writer.writeString(FIELDS[2], tenantId)
      writer.writeString(FIELDS[3], startDate)
      writer.writeString(FIELDS[4], endDate)
      writer.writeString(FIELDS[5], evaluationContainerId)
      writer.writeInt(FIELDS[6], evaluationContainerVersion)
      // The enum goes back out as its rawValue string, or as null when state is null.
      writer.writeString(FIELDS[7], state?.rawValue)
    }

    companion object {
      /**
       * state is declared with forEnum, yet it is read and written as a plain string.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("name", "name", null, true, null),
          ResponseField.forString("tenantId", "tenantId", null, true, null),
          ResponseField.forString("startDate", "startDate", null, true, null),
          ResponseField.forString("endDate", "endDate", null, true, null),
          ResponseField.forString("evaluationContainerId", "evaluationContainerId", null, true,
              null),
          ResponseField.forInt("evaluationContainerVersion", "evaluationContainerVersion", null,
              true, null),
          ResponseField.forEnum("state", "state", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): CourseInstance = reader.run {
        val __typename = readString(FIELDS[0])!!
        val name = readString(FIELDS[1])
        val tenantId = readString(FIELDS[2])
        val startDate = readString(FIELDS[3])
        val endDate = readString(FIELDS[4])
        val evaluationContainerId = readString(FIELDS[5])
        val evaluationContainerVersion = readInt(FIELDS[6])
        // Read as a plain string first; the enum conversion happens in the constructor call below.
        val state = readString(FIELDS[7])
        // Only a non-null string reaches CourseState.safeValueOf; a null state stays null.
        CourseInstance(__typename, name, tenantId, startDate, endDate, evaluationContainerId,
            evaluationContainerVersion, state?.let { CourseState.safeValueOf(it) })
      }

      fun Mapper(): ResponseFieldMapper<CourseInstance> = ResponseFieldMapper { responseReader ->
        invoke(responseReader)
      }
    }
  }

  /**
   * Learner progress. Unlike CourseInstance.state, state is required here, and the percentage and
   * score values stay strings rather than numbers.
   */
  data class Statistics(
    val __typename: String = "Statistics",
    val state: StudentState,
    val percentageCompleted: String?,
    val percentageCompletedDisplay: String?,
    val finalAssessmentScore: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      // state is non-null, so rawValue needs no safe call.
      writer.writeString(FIELDS[1], state.rawValue)
      writer.writeString(FIELDS[2], percentageCompleted)
      writer.writeString(FIELDS[3], percentageCompletedDisplay)
      writer.writeString(FIELDS[4], finalAssessmentScore)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forEnum("state", "state", null, false, null),
          ResponseField.forString("percentageCompleted", "percentageCompleted", null, true, null),
          ResponseField.forString("percentageCompletedDisplay", "percentageCompletedDisplay", null,
              true, null),
          ResponseField.forString("finalAssessmentScore", "finalAssessmentScore", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Statistics = reader.run {
        val __typename = readString(FIELDS[0])!!
        // !! makes a missing state fail the whole parse with NullPointerException instead of
        // building a Statistics without it.
        val state = readString(FIELDS[1])!!
        val percentageCompleted = readString(FIELDS[2])
        val percentageCompletedDisplay = readString(FIELDS[3])
        val finalAssessmentScore = readString(FIELDS[4])
        // The raw string is mapped through StudentState.safeValueOf before the object is built.
        Statistics(__typename, StudentState.safeValueOf(state), percentageCompleted,
            percentageCompletedDisplay, finalAssessmentScore)
      }

      fun Mapper(): ResponseFieldMapper<Statistics> = ResponseFieldMapper { responseReader ->
        invoke(responseReader)
      }
    }
  }

  companion object {
    /**
     * Returned by operationId(). As a literal constant, it stays the same when QUERY_DOCUMENT is
     * edited.
     */
    const val OPERATION_ID: String =
        "324050c5042d141c28d103bb67e6b8d7799e3629a4d3c531d13480ea280215f2"

    /**
     * trimMargin strips everything up to each leading |, and ${'$'} gives a literal $ in the raw
     * string, so $identityId is not read as a Kotlin template. The result is minified once, when
     * the companion is initialised. The selection set must list the same names as the FIELDS
     * arrays, since parsing reads exactly those.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query LearnersByLearner(${'$'}identityId: String!, ${'$'}tenantId: String!, ${'$'}states: [String!]!, ${'$'}inclusivity: Inclusivity, ${'$'}page: Int!, ${'$'}size: Int!) {
        |  studentsByIdentityIdAndTenantIdPaging(identityId: ${'$'}identityId, tenantId: ${'$'}tenantId, states: ${'$'}states, inclusivity: ${'$'}inclusivity, page: ${'$'}page, size: ${'$'}size) {
        |    __typename
        |    students {
        |      __typename
        |      id
        |      identityId
        |      givenName
        |      familyName
        |      displayName
        |      emailAddress
        |      statistics {
        |        __typename
        |        state
        |        percentageCompleted
        |        percentageCompletedDisplay
        |        finalAssessmentScore
        |      }
        |      courseId
        |      courseInstance {
        |        __typename
        |        name
        |        tenantId
        |        startDate
        |        endDate
        |        evaluationContainerId
        |        evaluationContainerVersion
        |        state
        |      }
        |    }
        |    pageInfo {
        |      __typename
        |      pageNumber
        |      totalElements
        |      size
        |    }
        |  }
        |}
      """.trimMargin())

    /**
     * name() must equal the operation name LearnersByLearner declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "LearnersByLearner"
    }
  }
}
