/*
 * Defines a typed GraphQL query on the Apollo Android runtime that fetches one page of students
 * for a course instance, filtered by student states, along with paging info. A caller builds the
 * query from four variables, and the private variables object serializes them into the request
 * body through composeRequestBody. On the way back, parse hands the response to
 * SimpleOperationResponseParser, which calls responseFieldMapper. Each nested data class then
 * builds itself in its companion invoke, reading fields by RESPONSE_FIELDS index. Each marshaller
 * writes the same fields by the same indices, so a type's RESPONSE_FIELDS, invoke and marshaller
 * must change together.
 */
package com.galnonia.instructor.ui.android

import com.galnonia.instructor.ui.android.type.CourseState
import com.galnonia.instructor.ui.android.type.CustomType
import com.galnonia.instructor.ui.android.type.StudentState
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
 * Data serves as both the data and wrapped-data type. As a data class, equals and hashCode cover
 * only the four constructor variables, so queries with equal id, states, page and size compare
 * equal.
 */
data class LearnersByCourseInstanceQuery(
  val id: String,
  val states: List<StudentState>,
  val page: Int,
  val size: Int
) : Query<LearnersByCourseInstanceQuery.Data, LearnersByCourseInstanceQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is already the result type, so wrapping is the identity and null stays null.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * The parser passes the root reader here, and Data's invoke walks the tree from courseInstance
   * downward.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
    Data(responseReader)
  }

  /**
   * Passes autoPersistQueries false and withQueryDocument true, so the body carries the full query
   * text with the variables.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      composeRequestBody(false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString =
      composeRequestBody(ScalarTypeAdapters.DEFAULT)

  /**
   * Copies the bytes into an okio Buffer so that the BufferedSource overload does the actual
   * parsing.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * All parse overloads end here, and Data is built through responseFieldMapper.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data>
      = parse(byteString, ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = autoPersistQueries,
          withQueryDocument = withQueryDocument,
          scalarTypeAdapters = scalarTypeAdapters
      )

  override fun name(): OperationName = OPERATION_NAME

  data class Data(val courseInstance: CourseInstance?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      // A null courseInstance is passed on as null, matching its optional field definition.
      it.writeObject(RESPONSE_FIELDS[0], courseInstance?.marshaller())
    }

    companion object {
      /**
       * Binds the field's id argument to the operation variable named id; the true argument marks
       * the field as optional.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject(
          "courseInstance", "courseInstance",
          mapOf(Pair("id", mapOf(Pair("kind", "Variable"),
            Pair("variableName", "id")))
          ), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // readObject returns null when the field is null, so the lambda runs only for a present
        // object.
        val courseInstance = readObject<CourseInstance>(RESPONSE_FIELDS[0]) { reader ->
          CourseInstance(reader)
        }

        Data(courseInstance)
      }

      /**
       * Gives the same mapping as invoke, wrapped as a ResponseFieldMapper.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
        Data(responseReader)
      }
    }
  }

  data class CourseInstance(
    val __typename: String = "CourseInstance",
    val studentPage: StudentPage?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeObject(RESPONSE_FIELDS[1], studentPage?.marshaller())
    }

    companion object {
      /**
       * The argument is named studentStates but takes the variable states, so renaming either side
       * means editing this map and QUERY_DOCUMENT together.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("studentPage", "studentPage",
          mapOf(Pair("studentStates", mapOf(Pair("kind", "Variable"),
            Pair("variableName", "states"))),
            Pair("page", mapOf(Pair("kind", "Variable"),
            Pair("variableName", "page"))),
            Pair("size", mapOf(Pair("kind", "Variable"),
            Pair("variableName", "size")))
          ), true, null)
      )

      operator fun invoke(reader: ResponseReader): CourseInstance = reader.run {
        // __typename is declared non-optional, so a null value throws through !! rather than
        // falling back to the constructor default.
        val typename = readString(RESPONSE_FIELDS[0])!!

        val studentPage = readObject<StudentPage>(RESPONSE_FIELDS[1]) { reader ->
          StudentPage(reader)
        }

        CourseInstance(typename, studentPage)
      }

      fun Mapper(): ResponseFieldMapper<CourseInstance> = ResponseFieldMapper { responseReader ->
        CourseInstance(responseReader)
      }
    }
  }

  /**
   * Both the list and its entries are nullable.
   */
  data class StudentPage(
    val __typename: String = "StudentPage",
    val students: List<Student?>?,
    val pageInfo: PageInfo?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      // The lambda iterates only a non-null list and writes one object per entry, including null
      // entries, so list positions are kept.
      it.writeList(RESPONSE_FIELDS[1], students) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
      it.writeObject(RESPONSE_FIELDS[2], pageInfo?.marshaller())
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("students", "students", null, true, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): StudentPage = reader.run {
        val typename = readString(RESPONSE_FIELDS[0])!!

        // Each list item is read as an object and built by Student's invoke.
        val students = readList<Student>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<Student> { reader ->
            Student(reader)
          }
        }

        val pageInfo = readObject<PageInfo>(RESPONSE_FIELDS[2]) { reader ->
          PageInfo(reader)
        }

        StudentPage(typename, students, pageInfo)
      }

      fun Mapper(): ResponseFieldMapper<StudentPage> = ResponseFieldMapper { responseReader ->
        StudentPage(responseReader)
      }
    }
  }

  /**
   * Every field except __typename is nullable. A present statistics object still requires its
   * state.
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
    val courseInstance: CourseInstance1?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      // id is a custom ID scalar, so it is written through the scalar adapters using the
      // CustomTypeField cast.
      it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
      it.writeString(RESPONSE_FIELDS[2], identityId)
      it.writeString(RESPONSE_FIELDS[3], emailAddress)
      it.writeString(RESPONSE_FIELDS[4], givenName)
      it.writeString(RESPONSE_FIELDS[5], familyName)
      it.writeString(RESPONSE_FIELDS[6], displayName)
      it.writeObject(RESPONSE_FIELDS[7], statistics?.marshaller())
      it.writeString(RESPONSE_FIELDS[8], courseId)
      it.writeObject(RESPONSE_FIELDS[9], courseInstance?.marshaller())
    }

    companion object {
      /**
       * Slot 1 must stay a forCustomType field, because the casts in marshaller and invoke throw
       * ClassCastException on any other ResponseField.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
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

      operator fun invoke(reader: ResponseReader): Student = reader.run {
        val typename = readString(RESPONSE_FIELDS[0])!!

        // The ID scalar is decoded through the configured adapters and returned as a String.
        val id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)

        val identityId = readString(RESPONSE_FIELDS[2])

        val emailAddress = readString(RESPONSE_FIELDS[3])

        val givenName = readString(RESPONSE_FIELDS[4])

        val familyName = readString(RESPONSE_FIELDS[5])

        val displayName = readString(RESPONSE_FIELDS[6])

        // If statistics is present but its state is null, Statistics' invoke throws, which fails
        // the read of this student.
        val statistics = readObject<Statistics>(RESPONSE_FIELDS[7]) { reader ->
          Statistics(reader)
        }

        val courseId = readString(RESPONSE_FIELDS[8])

        // CourseInstance1 is a separate class from the top-level CourseInstance because it selects
        // name, tenantId and state instead of studentPage.
        val courseInstance = readObject<CourseInstance1>(RESPONSE_FIELDS[9]) { reader ->
          CourseInstance1(reader)
        }

        Student(typename, id, identityId,
                emailAddress, givenName, familyName,
                displayName, statistics, courseId, courseInstance)
      }

      fun Mapper(): ResponseFieldMapper<Student> = ResponseFieldMapper { responseReader ->
        Student(responseReader)
      }
    }
  }

  /**
   * state is the only required field besides __typename. The percentage and score values stay
   * strings and are never parsed.
   */
  data class Statistics(
    val __typename: String = "Statistics",
    val state: StudentState,
    val percentageCompleted: String?,
    val percentageCompletedDisplay: String?,
    val finalAssessmentScore: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      // The enum is written as its rawValue string, the same form that invoke reads.
      it.writeString(RESPONSE_FIELDS[1], state.rawValue)
      it.writeString(RESPONSE_FIELDS[2], percentageCompleted)
      it.writeString(RESPONSE_FIELDS[3], percentageCompletedDisplay)
      it.writeString(RESPONSE_FIELDS[4], finalAssessmentScore)
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("state", "state", null, false, null),
        ResponseField.forString("percentageCompleted", "percentageCompleted", null, true, null),
        ResponseField.forString("percentageCompletedDisplay", "percentageCompletedDisplay", null, true, null),
        ResponseField.forString("finalAssessmentScore", "finalAssessmentScore", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Statistics = reader.run {
        val typename = readString(RESPONSE_FIELDS[0])!!

        // The value is read as a plain string, and !! throws on null before any enum conversion.
        val state = readString(RESPONSE_FIELDS[1])!!

        val percentageCompleted = readString(RESPONSE_FIELDS[2])

        val percentageCompletedDisplay = readString(RESPONSE_FIELDS[3])

        val finalAssessmentScore = readString(RESPONSE_FIELDS[4])

        // The raw string is converted with StudentState.safeValueOf, so that method decides what
        // an unrecognized server value becomes.
        Statistics(typename, StudentState.safeValueOf(state), percentageCompleted,
                   percentageCompletedDisplay, finalAssessmentScore)
      }

      fun Mapper(): ResponseFieldMapper<Statistics> = ResponseFieldMapper { responseReader ->
        Statistics(responseReader)
      }
    }
  }

  data class CourseInstance1(
    val __typename: String = "CourseInstance",
    val name: String?,
    val tenantId: String?,
    val state: CourseState?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeString(RESPONSE_FIELDS[1], name)
      it.writeString(RESPONSE_FIELDS[2], tenantId)
      it.writeString(RESPONSE_FIELDS[3], state?.rawValue)
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("tenantId", "tenantId", null, true, null),
        ResponseField.forEnum("state", "state", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): CourseInstance1 = reader.run {
        val typename = readString(RESPONSE_FIELDS[0])!!

        val name = readString(RESPONSE_FIELDS[1])

        val tenantId = readString(RESPONSE_FIELDS[2])

        val state = readString(RESPONSE_FIELDS[3])

        // state is optional here, so let keeps null when the field is absent, unlike the required
        // Statistics.state.
        CourseInstance1(typename, name, tenantId, state?.let { CourseState.safeValueOf(it) })
      }

      fun Mapper(): ResponseFieldMapper<CourseInstance1> = ResponseFieldMapper { responseReader ->
        CourseInstance1(responseReader)
      }
    }
  }

  /**
   * Holds paging values as the server returned them. All three are nullable and none is computed
   * locally.
   */
  data class PageInfo(
    val __typename: String = "PageInfo",
    val pageNumber: Int?,
    val totalElements: Int?,
    val size: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], pageNumber)
      it.writeInt(RESPONSE_FIELDS[2], totalElements)
      it.writeInt(RESPONSE_FIELDS[3], size)
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("pageNumber", "pageNumber", null, true, null),
        ResponseField.forInt("totalElements", "totalElements", null, true, null),
        ResponseField.forInt("size", "size", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): PageInfo = reader.run {
        val typename = readString(RESPONSE_FIELDS[0])!!

        val pageNumber = readInt(RESPONSE_FIELDS[1])

        val totalElements = readInt(RESPONSE_FIELDS[2])

        val size = readInt(RESPONSE_FIELDS[3])

        PageInfo(typename, pageNumber, totalElements, size)
      }

      fun Mapper(): ResponseFieldMapper<PageInfo> = ResponseFieldMapper { responseReader ->
        PageInfo(responseReader)
      }
    }
  }

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
      // id is written through the ID custom scalar adapter, matching the ID! variable type in the
      // query.
      it.writeCustom("id", CustomType.ID, id)
      // Each state is written as its rawValue. An empty states list is sent as an empty list,
      // which the non-null list type [StudentState!]! allows.
      it.writeList("states") { listItemWriter ->
        states.forEach { value ->
          listItemWriter.writeString(value.rawValue)
        }
      }
      // page and size go out unchecked: for example, page 0 and size 20 are sent as exactly 0 and
      // 20.
      it.writeInt("page", page)
      it.writeInt("size", size)
    }

    // Unlike marshaller, this map holds the StudentState enums themselves rather than their raw
    // strings.
    override fun valueMap(): Map<String, Any> = mapOf(
      Pair("id", id),
      Pair("states", states),
      Pair("page", page),
      Pair("size", size)
    )
  }

  companion object {
    const val OPERATION_ID: String =
        "1c85f6f301f63f4f81903d1e23be9aa4cee4f31e71d7b8e9365ec27d7204a319"

    /**
     * ${'$'} produces a literal dollar sign inside the raw string, where a bare $ would start a
     * template. trimMargin strips the bars, and minify collapses the whitespace.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query LearnersByCourseInstance(${'$'}id: ID!, ${'$'}states: [StudentState!]!, ${'$'}page: Int!, ${'$'}size: Int!) {
        |  courseInstance(id: ${'$'}id) {
        |    __typename
        |    studentPage(studentStates: ${'$'}states, page: ${'$'}page, size: ${'$'}size) {
        |      __typename
        |      students {
        |        __typename
        |        id
        |        identityId
        |        emailAddress
        |        givenName
        |        familyName
        |        displayName
        |        statistics {
        |          __typename
        |          state
        |          percentageCompleted
        |          percentageCompletedDisplay
        |          finalAssessmentScore
        |        }
        |        courseId
        |        courseInstance {
        |          __typename
        |          name
        |          tenantId
        |          state
        |        }
        |      }
        |      pageInfo {
        |        __typename
        |        pageNumber
        |        totalElements
        |        size
        |      }
        |    }
        |  }
        |}
      """.trimMargin()
    )

    /**
     * The name equals the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "LearnersByCourseInstance"
    }
  }
}
