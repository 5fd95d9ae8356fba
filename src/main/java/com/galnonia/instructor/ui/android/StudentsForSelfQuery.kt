/*
 * Describes one GraphQL query that fetches a paged list of students, and turns the JSON reply into
 * typed Kotlin objects with Apollo's runtime. The outer class holds the six optional query
 * variables. It serves them two ways: as a map, and through a marshaller that writes them into the
 * request body. The request text and the operation id are constant. On a reply, parse hands the
 * bytes to Apollo's parser, which calls responseFieldMapper, and that reads from Data downward
 * through each nested type's companion invoke. Each nested type keeps a FIELDS array, and its
 * reader and marshaller index into it in the same order, so the array, both methods and the query
 * text must change together.
 */
package com.galnonia.instructor.ui.android

import com.galnonia.instructor.ui.android.type.CustomType
import com.galnonia.instructor.ui.android.type.SortDirection
import com.galnonia.instructor.ui.android.type.StudentSortProperty
import com.galnonia.instructor.ui.android.type.StudentState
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
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Each argument is an Apollo Input, and absent is the default. Only inputs whose defined flag is
 * set reach the variables map or the request. A query built with only page and size set sends just
 * those two and leaves the server's defaults for the rest.
 */
data class StudentsForSelfQuery(
  val studentStates: Input<List<StudentState>> = Input.absent(),
  val courseId: Input<String> = Input.absent(),
  val page: Input<Int> = Input.absent(),
  val size: Input<Int> = Input.absent(),
  val sortProperty: Input<StudentSortProperty> = Input.absent(),
  val sortDirection: Input<SortDirection> = Input.absent()
) : Query<StudentsForSelfQuery.Data, StudentsForSelfQuery.Data, Operation.Variables> {
  /**
   * Returns the fixed OPERATION_ID string from the companion. The id is kept exactly as written.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The query's raw Data and its wrapped result are the same type, so the parsed data passes
   * through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Returns the variables object held in a property further down. Methods only run after
   * construction, so that property is always initialized by the time this is called.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * The mapper starts the read at the root: Data's companion invoke pulls studentsForSelf, and
   * each nested invoke reads its own level in turn.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
      override fun map(responseReader: ResponseReader): Data = Data(responseReader)
  }

  override fun name(): OperationName = OPERATION_NAME

  /**
   * The parser reads the JSON body and the GraphQL errors, and calls responseFieldMapper for the
   * data part. The adapters convert custom scalars such as the ID field on Student.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into an okio Buffer, which is a BufferedSource, so byte input goes through
   * the same parse path as streamed input.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses Apollo's default scalar adapters when the caller supplies none.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * The arguments match the three-argument overload below: automatic persisted queries off, and
   * the full query text included in the body.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
      scalarTypeAdapters)

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a fresh map on every call and adds a key only for defined inputs. With page =
    // Input.optional(2) and the rest absent, the result is {"page": 2}. Enum inputs go in as enum
    // objects here, while the marshaller writes their rawValue strings.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      if (studentStates.defined) {
        result["studentStates"] = studentStates.value
      }
      if (courseId.defined) {
        result["courseId"] = courseId.value
      }
      if (page.defined) {
        result["page"] = page.value
      }
      if (size.defined) {
        result["size"] = size.value
      }
      if (sortProperty.defined) {
        result["sortProperty"] = sortProperty.value
      }
      if (sortDirection.defined) {
        result["sortDirection"] = sortDirection.value
      }
      return result
    }

    // Writes the same defined inputs as valueMap, in the same order, but through the typed writer.
    // Enums are turned into their rawValue strings so they go out as GraphQL enum names.
    override fun marshaller(): InputFieldMarshaller {
      return object : InputFieldMarshaller {
        @Throws(IOException::class)
        override fun marshal(writer: InputFieldWriter) {
          if (studentStates.defined) {
            // When the defined list is null, let yields null, so writeList gets no list writer.
            // Otherwise the ListWriter writes each StudentState by its rawValue.
            writer.writeList("studentStates", studentStates.value?.let { value ->
              object : InputFieldWriter.ListWriter {
                @Throws(IOException::class)
                override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
                  value.forEach { value_ ->
                    listItemWriter.writeString(value_.rawValue)
                  }
                }
              }
            })
          }
          if (courseId.defined) {
            writer.writeString("courseId", courseId.value)
          }
          if (page.defined) {
            writer.writeInt("page", page.value)
          }
          if (size.defined) {
            writer.writeInt("size", size.value)
          }
          if (sortProperty.defined) {
            writer.writeString("sortProperty", sortProperty.value?.rawValue)
          }
          if (sortDirection.defined) {
            writer.writeString("sortDirection", sortDirection.value?.rawValue)
          }
        }
      }
    }
  }

  /**
   * Root of the reply. It is nullable because FIELDS[0] marks studentsForSelf as optional.
   */
  data class Data(
    val studentsForSelf: StudentsForSelf?
  ) : Operation.Data {
    /**
     * Runs the read in reverse, writing the nested object back through a writer. A null
     * studentsForSelf passes a null marshaller.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeObject(FIELDS[0], studentsForSelf?.marshaller())
        }

    companion object {
      private val FIELDS = arrayOf(
        ResponseField.forObject("studentsForSelf", "studentsForSelf", mapOf<String, Any>(
          "studentStates" to mapOf(
            "kind" to "Variable",
            "variableName" to "studentStates"
          ),
          "courseId" to mapOf(
            "kind" to "Variable",
            "variableName" to "courseId"
          ),
          "page" to mapOf(
            "kind" to "Variable",
            "variableName" to "page"
          ),
          "size" to mapOf(
            "kind" to "Variable",
            "variableName" to "size"
          ),
          "sortProperty" to mapOf(
            "kind" to "Variable",
            "variableName" to "sortProperty"
          ),
          "sortDirection" to mapOf(
            "kind" to "Variable",
            "variableName" to "sortDirection"
          )
        ), true, null)
      )

      /**
       * The lambda is called only when the reply holds a non-null object, and it builds
       * StudentsForSelf from the nested reader.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val studentsForSelf = reader.readObject<StudentsForSelf>(FIELDS[0]) { reader ->
          StudentsForSelf(reader)
        }

        return Data(studentsForSelf)
      }
    }
  }

  /**
   * __typename defaults to "StudentPage", but invoke always passes the value read from the reply.
   */
  data class StudentsForSelf(
    val __typename: String = "StudentPage",
    val students: List<Student?>?,
    val pageInfo: PageInfo?
  ) {
    /**
     * Writes __typename, students and pageInfo in the order of FIELDS. The indexes 0 to 2 must
     * match the array.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeString(FIELDS[0], __typename)
          // Each list element goes through its own marshaller. A null element gives a null
          // marshaller, so the slot is kept as null.
          writer.writeList(FIELDS[1], students) { value, listItemWriter ->
          value?.forEach { value_ ->
            listItemWriter.writeObject(value_?.marshaller())
          }
          }
          writer.writeObject(FIELDS[2], pageInfo?.marshaller())
        }

    companion object {
      val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("students", "students", null, true, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): StudentsForSelf {
        // __typename is declared non-optional, so a reply without it fails here with a
        // NullPointerException instead of yielding a half-built object.
        val __typename = reader.readString(FIELDS[0])!!
        // Reads each list element as an object through Student's invoke. The list and its elements
        // may both be null, which matches List<Student?>?.
        val students = reader.readList<Student>(FIELDS[1]) { reader ->
          reader.readObject<Student> { reader ->
            Student(reader)
          }
        }
        val pageInfo = reader.readObject<PageInfo>(FIELDS[2]) { reader ->
          PageInfo(reader)
        }

        return StudentsForSelf(__typename, students, pageInfo)
      }
    }
  }

  /**
   * Every field except __typename is nullable, matching the true flags in FIELDS, so readers of a
   * Student must handle missing values.
   */
  data class Student(
    val __typename: String = "Student",
    val id: String?,
    val identityId: String?,
    val emailAddress: String?,
    val givenName: String?,
    val familyName: String?,
    val displayName: String?,
    val statistics: Statistics?,
    val courseId: String?,
    val courseInstance: CourseInstance?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeString(FIELDS[0], __typename)
          // The cast is needed because FIELDS is typed as the base ResponseField, while
          // writeCustom takes a CustomTypeField. It holds because index 1 was built with
          // forCustomType.
          writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
          writer.writeString(FIELDS[2], identityId)
          writer.writeString(FIELDS[3], emailAddress)
          writer.writeString(FIELDS[4], givenName)
          writer.writeString(FIELDS[5], familyName)
          writer.writeString(FIELDS[6], displayName)
          writer.writeObject(FIELDS[7], statistics?.marshaller())
          writer.writeString(FIELDS[8], courseId)
          writer.writeObject(FIELDS[9], courseInstance?.marshaller())
        }

    companion object {
      /**
       * Indexes 0 to 9 are shared by the marshaller and invoke, so inserting a field means
       * renumbering both.
       */
      val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, true, CustomType.ID, null),
        ResponseField.forString("identityId", "identityId", null, true, null),
        ResponseField.forString("emailAddress", "emailAddress", null, true, null),
        ResponseField.forString("givenName", "givenName", null, true, null),
        ResponseField.forString("familyName", "familyName", null, true, null),
        ResponseField.forString("displayName", "displayName", null, true, null),
        ResponseField.forObject("statistics", "statistics", null, true, null),
        ResponseField.forString("courseId", "courseId", null, true, null),
        ResponseField.forObject("courseInstance", "courseInstance", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Student {
        val __typename = reader.readString(FIELDS[0])!!
        // The ID scalar is converted to String through the scalar adapters given to parse, using
        // the CustomType.ID mapping.
        val id = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)
        val identityId = reader.readString(FIELDS[2])
        val emailAddress = reader.readString(FIELDS[3])
        val givenName = reader.readString(FIELDS[4])
        val familyName = reader.readString(FIELDS[5])
        val displayName = reader.readString(FIELDS[6])
        val statistics = reader.readObject<Statistics>(FIELDS[7]) { reader ->
          Statistics(reader)
        }
        val courseId = reader.readString(FIELDS[8])
        val courseInstance = reader.readObject<CourseInstance>(FIELDS[9]) { reader ->
          CourseInstance(reader)
        }

        return Student(__typename, id, identityId, emailAddress, givenName, familyName, displayName,
            statistics, courseId, courseInstance)
      }
    }
  }

  /**
   * state is the only non-nullable value here, apart from __typename. The percentage and score
   * fields are kept as the raw strings from the reply.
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
          // Writes the enum back as its rawValue, the same string form that invoke reads.
          writer.writeString(FIELDS[1], state.rawValue)
          writer.writeString(FIELDS[2], percentageCompleted)
          writer.writeString(FIELDS[3], percentageCompletedDisplay)
          writer.writeString(FIELDS[4], finalAssessmentScore)
        }

    companion object {
      val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("state", "state", null, false, null),
        ResponseField.forString("percentageCompleted", "percentageCompleted", null, true, null),
        ResponseField.forString("percentageCompletedDisplay", "percentageCompletedDisplay", null,
            true, null),
        ResponseField.forString("finalAssessmentScore", "finalAssessmentScore", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Statistics {
        val __typename = reader.readString(FIELDS[0])!!
        // state is required, so a missing value throws at the !!. The string is then mapped
        // through StudentState.safeValueOf.
        val state = StudentState.safeValueOf(reader.readString(FIELDS[1])!!)
        val percentageCompleted = reader.readString(FIELDS[2])
        val percentageCompletedDisplay = reader.readString(FIELDS[3])
        val finalAssessmentScore = reader.readString(FIELDS[4])

        return Statistics(__typename, state, percentageCompleted, percentageCompletedDisplay,
            finalAssessmentScore)
      }
    }
  }

  data class CourseInstance(
    val __typename: String = "CourseInstance",
    val name: String?,
    val tenantId: String?,
    val evaluationContainerId: String?,
    val evaluationContainerVersion: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeString(FIELDS[0], __typename)
          writer.writeString(FIELDS[1], name)
          writer.writeString(FIELDS[2], tenantId)
          writer.writeString(FIELDS[3], evaluationContainerId)
          // evaluationContainerVersion is the only Int in this type. A null is passed straight to
          // the writer.
          writer.writeInt(FIELDS[4], evaluationContainerVersion)
        }

    companion object {
      val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("tenantId", "tenantId", null, true, null),
        ResponseField.forString("evaluationContainerId", "evaluationContainerId", null, true, null),
        ResponseField.forInt("evaluationContainerVersion", "evaluationContainerVersion", null, true,
            null)
      )

      /**
       * Reads the five fields in FIELDS order, and only __typename is forced non-null.
       */
      operator fun invoke(reader: ResponseReader): CourseInstance {
        val __typename = reader.readString(FIELDS[0])!!
        val name = reader.readString(FIELDS[1])
        val tenantId = reader.readString(FIELDS[2])
        val evaluationContainerId = reader.readString(FIELDS[3])
        val evaluationContainerVersion = reader.readInt(FIELDS[4])

        return CourseInstance(__typename, name, tenantId, evaluationContainerId,
            evaluationContainerVersion)
      }
    }
  }

  /**
   * Paging metadata from the reply. All three counters are nullable, so code that works out page
   * counts has to handle null.
   */
  data class PageInfo(
    val __typename: String = "PageInfo",
    val totalElements: Int?,
    val pageNumber: Int?,
    val size: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeString(FIELDS[0], __typename)
          writer.writeInt(FIELDS[1], totalElements)
          writer.writeInt(FIELDS[2], pageNumber)
          writer.writeInt(FIELDS[3], size)
        }

    companion object {
      val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("totalElements", "totalElements", null, true, null),
        ResponseField.forInt("pageNumber", "pageNumber", null, true, null),
        ResponseField.forInt("size", "size", null, true, null)
      )

      /**
       * Reads totalElements, pageNumber and size as nullable Ints, in the same order as the
       * marshaller writes them.
       */
      operator fun invoke(reader: ResponseReader): PageInfo {
        val __typename = reader.readString(FIELDS[0])!!
        val totalElements = reader.readInt(FIELDS[1])
        val pageNumber = reader.readInt(FIELDS[2])
        val size = reader.readInt(FIELDS[3])

        return PageInfo(__typename, totalElements, pageNumber, size)
      }
    }
  }

  companion object {
    /**
     * Fixed identifier returned by operationId(). It is paired with QUERY_DOCUMENT below.
     */
    const val OPERATION_ID: String =
        "9fd1bdca178ffce80d8d6cfdd853625a9c5909709941dfb3924fda367e41fa47"

    /**
     * The ${'$'} sequences give a literal dollar sign, so Kotlin does not read $studentStates as a
     * template. trimMargin removes the leading bars, and minify then shortens the whitespace. The
     * field names in this text must match the names in the FIELDS arrays, because the readers look
     * values up by those names.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query StudentsForSelf(${'$'}studentStates: [StudentState!], ${'$'}courseId: String, ${'$'}page: Int, ${'$'}size: Int, ${'$'}sortProperty: StudentSortProperty, ${'$'}sortDirection: SortDirection) {
          |  studentsForSelf(studentStates: ${'$'}studentStates, courseId: ${'$'}courseId, page: ${'$'}page, size: ${'$'}size, sortProperty: ${'$'}sortProperty, sortDirection: ${'$'}sortDirection) {
          |    __typename
          |    students {
          |      __typename
          |      id
          |      identityId
          |      emailAddress
          |      givenName
          |      familyName
          |      displayName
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
          |        evaluationContainerId
          |        evaluationContainerVersion
          |      }
          |    }
          |    pageInfo {
          |      __typename
          |      totalElements
          |      pageNumber
          |      size
          |    }
          |  }
          |}
          """.trimMargin()
        )

    /**
     * Gives the operation name "StudentsForSelf", the same name declared in the query text.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
          override fun name(): String = "StudentsForSelf"
        }
  }
}
