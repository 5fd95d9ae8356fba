/*
 * Defines a GraphQL query that fetches one page of a team's course instances, with per-state
 * student counts and paging info, and maps the JSON reply into nested immutable data classes. The
 * query holds teamId, page and size, and exposes them through the variables object when the
 * request body is composed. Parsing runs from parse into SimpleOperationResponseParser, which uses
 * responseFieldMapper to call Data.invoke. Each invoke reads its FIELDS and hands nested objects
 * down to the next class's invoke. Each marshaller writes the same FIELDS back in the same order,
 * so the FIELDS arrays, reader code, writer code and QUERY_DOCUMENT must stay in step.
 */
package com.galnonia.instructor.ui.android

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
 * As a data class, two queries with equal teamId, page and size compare equal. The type arguments
 * make the wrapped data type the same as the parsed Data.
 */
data class CourseInstancesSummaryByTeamIdQuery(
  val teamId: String,
  val page: Int,
  val size: Int
) : Query<CourseInstancesSummaryByTeamIdQuery.Data, CourseInstancesSummaryByTeamIdQuery.Data, Operation.Variables> {
  /**
   * Returns the fixed OPERATION_ID, which does not depend on the variable values, so every
   * instance of this query shares it.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Composes the body with autoPersistQueries off and the full query document included, using the
   * supplied adapters for custom scalars such as the ID field.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  /**
   * Same as the overload above, but it always uses ScalarTypeAdapters.DEFAULT.
   */
  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

  /**
   * Lets the caller choose both flags; the two shorter overloads fix them to false and true.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
          OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun variables(): Operation.Variables = variables

  /**
   * Identity mapping, because the operation's data type and the caller-facing type are both Data.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * The parser calls this mapper on the top-level data object, and the call cascades into the
   * nested invoke functions.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  /**
   * Every parse overload ends here. The ByteString forms wrap the bytes in a new okio Buffer, and
   * the forms without adapters pass ScalarTypeAdapters.DEFAULT.
   */
  override fun parse(source: BufferedSource,
      scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(source, this,
      scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString,
      scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a fresh map on each call; for example, teamId "t1", page 2 and size 20 give
    // {teamId=t1, page=2, size=20}.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("teamId", teamId)
      put("page", page)
      // The qualifier is needed because inside apply the receiver is the MutableMap. Its own size
      // property would otherwise shadow the query's, and the map's current entry count (2) would
      // be stored instead.
      put("size", this@CourseInstancesSummaryByTeamIdQuery.size)
    }

    // Writes the same three variables with typed writers; the names must match the $teamId, $page
    // and $size declarations in QUERY_DOCUMENT.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        writer.writeString("teamId", teamId)
        writer.writeInt("page", page)
        writer.writeInt("size", size)
      }
    }
  }

  /**
   * One student-state bucket within a course instance. __typename defaults to StateSummary only
   * when the object is built in code; invoke always passes the value read from the response.
   */
  data class StateSummary(
    val __typename: String = "StateSummary",
    val state: StudentState,
    val numberOfStudents: Int?,
    val percentageOfTotal: Double?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { 
      it.writeString(FIELDS[0], __typename)
      // Writes the enum as its rawValue string, the reverse of the safeValueOf lookup in invoke.
      it.writeString(FIELDS[1], state.rawValue)
      it.writeInt(FIELDS[2], numberOfStudents)
      it.writeDouble(FIELDS[3], percentageOfTotal)
    }

    companion object {
      /**
       * The index order here is the contract for both marshaller and invoke. The fourth argument
       * marks optionality, so only __typename and state are required.
       */
      private val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false,  null),
        ResponseField.forEnum("state", "state", null, false, null),
        ResponseField.forInt("numberOfStudents", "numberOfStudents", null, true,  null),
        ResponseField.forDouble("percentageOfTotal", "percentageOfTotal", null, true,  null)
      )
      
      fun Mapper(): ResponseFieldMapper<StateSummary> = ResponseFieldMapper {
        invoke(it)
      }
      
      /**
       * Reads fields in FIELDS order. The !! on __typename and state throws NullPointerException
       * if the response lacks them, while the two counts stay nullable.
       */
      operator fun invoke(reader: ResponseReader): StateSummary {
        val __typename = reader.readString(FIELDS[0])!!
        val state = reader.readString(FIELDS[1])!!.let{ StudentState.safeValueOf(it) }
        val numberOfStudents = reader.readInt(FIELDS[2])
        val percentageOfTotal = reader.readDouble(FIELDS[3])
        return StateSummary(
          __typename = __typename,
          state = state,
          numberOfStudents = numberOfStudents,
          percentageOfTotal = percentageOfTotal
        )
      }
    }
  }

  /**
   * One course instance with its state breakdown. Every field except __typename is nullable,
   * mirroring the optional flags in FIELDS.
   */
  data class CourseInstance(
    val __typename: String = "CourseInstance",
    val id: String?,
    val tenantId: String?,
    val name: String?,
    val description: String?,
    val startDate: String?,
    val endDate: String?,
    val stateSummaries: List<StateSummary?>?,
    val totalStudents: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { 
      it.writeString(FIELDS[0], __typename)
      // id is declared as the custom ID scalar, so the field must be cast to CustomTypeField and
      // written through the scalar adapters, not as a plain string.
      it.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      it.writeString(FIELDS[2], tenantId)
      it.writeString(FIELDS[3], name)
      it.writeString(FIELDS[4], description)
      it.writeString(FIELDS[5], startDate)
      it.writeString(FIELDS[6], endDate)
      // A null list is passed straight to writeList. Null entries inside the list are passed on as
      // null marshallers, so list positions are kept.
      it.writeList(FIELDS[7], stateSummaries) { value, listItemWriter -> value?.forEach { value ->
        listItemWriter.writeObject(value?.marshaller())
      } }
      it.writeInt(FIELDS[8], totalStudents)
    }

    companion object {
      private val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false,  null),
        ResponseField.forCustomType("id", "id", null, true, CustomType.ID,  null),
        ResponseField.forString("tenantId", "tenantId", null, true,  null),
        ResponseField.forString("name", "name", null, true,  null),
        ResponseField.forString("description", "description", null, true,  null),
        ResponseField.forString("startDate", "startDate", null, true,  null),
        ResponseField.forString("endDate", "endDate", null, true,  null),
        ResponseField.forList("stateSummaries", "stateSummaries", null, true,  null),
        ResponseField.forInt("totalStudents", "totalStudents", null, true,  null)
      )
      
      fun Mapper(): ResponseFieldMapper<CourseInstance> = ResponseFieldMapper {
        invoke(it)
      }
      
      operator fun invoke(reader: ResponseReader): CourseInstance {
        val __typename = reader.readString(FIELDS[0])!!
        // The String type argument relies on the adapter for CustomType.ID yielding a String.
        val id = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)
        val tenantId = reader.readString(FIELDS[2])
        val name = reader.readString(FIELDS[3])
        val description = reader.readString(FIELDS[4])
        val startDate = reader.readString(FIELDS[5])
        val endDate = reader.readString(FIELDS[6])
        // Reads each list item as a nested object built by StateSummary.invoke. The lambda's
        // reader parameter shadows the outer one, so the per-item reader is the one used.
        val stateSummaries = reader.readList<StateSummary>(FIELDS[7]) { reader ->
          reader.readObject<StateSummary> {
            StateSummary(it)
          }
        }
        val totalStudents = reader.readInt(FIELDS[8])
        return CourseInstance(
          __typename = __typename,
          id = id,
          tenantId = tenantId,
          name = name,
          description = description,
          startDate = startDate,
          endDate = endDate,
          stateSummaries = stateSummaries,
          totalStudents = totalStudents
        )
      }
    }
  }

  /**
   * Paging metadata returned alongside the page. All three numbers are nullable, so callers must
   * handle their absence.
   */
  data class PageInfo(
    val __typename: String = "PageInfo",
    val totalElements: Int?,
    val pageNumber: Int?,
    val size: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { 
      it.writeString(FIELDS[0], __typename)
      it.writeInt(FIELDS[1], totalElements)
      it.writeInt(FIELDS[2], pageNumber)
      it.writeInt(FIELDS[3], size)
    }

    companion object {
      private val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false,  null),
        ResponseField.forInt("totalElements", "totalElements", null, true,  null),
        ResponseField.forInt("pageNumber", "pageNumber", null, true,  null),
        ResponseField.forInt("size", "size", null, true,  null)
      )
      
      fun Mapper(): ResponseFieldMapper<PageInfo> = ResponseFieldMapper {
        invoke(it)
      }
      
      operator fun invoke(reader: ResponseReader): PageInfo {
        val __typename = reader.readString(FIELDS[0])!!
        val totalElements = reader.readInt(FIELDS[1])
        val pageNumber = reader.readInt(FIELDS[2])
        val size = reader.readInt(FIELDS[3])
        return PageInfo(
          __typename = __typename,
          totalElements = totalElements,
          pageNumber = pageNumber,
          size = size
        )
      }
    }
  }

  /**
   * One page of course instances plus its PageInfo. A missing list stays null, which is distinct
   * from an empty list.
   */
  data class CourseInstancesPage(
    val __typename: String = "CourseInstancesPage",
    val courseInstances: List<CourseInstance?>?,
    val pageInfo: PageInfo?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { 
      it.writeString(FIELDS[0], __typename)
      it.writeList(FIELDS[1], courseInstances) { value, listItemWriter -> value?.forEach { value ->
        listItemWriter.writeObject(value?.marshaller())
      } }
      // Passes null when pageInfo is absent, so the field is still written.
      it.writeObject(FIELDS[2], pageInfo?.marshaller())
    }

    companion object {
      private val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false,  null),
        ResponseField.forList("courseInstances", "courseInstances", null, true,  null),
        ResponseField.forObject("pageInfo", "pageInfo",  null, true,  null)
      )
      
      fun Mapper(): ResponseFieldMapper<CourseInstancesPage> = ResponseFieldMapper {
        invoke(it)
      }
      
      operator fun invoke(reader: ResponseReader): CourseInstancesPage {
        val __typename = reader.readString(FIELDS[0])!!
        // Uses the same nested-list pattern as stateSummaries: each element is read as an object
        // and built by CourseInstance.invoke.
        val courseInstances = reader.readList<CourseInstance>(FIELDS[1]) { reader ->
          reader.readObject<CourseInstance> {
            CourseInstance(it)
          }
        }
        val pageInfo = reader.readObject<PageInfo>(FIELDS[2]) {
          PageInfo(it)
        }
        return CourseInstancesPage(
          __typename = __typename,
          courseInstances = courseInstances,
          pageInfo = pageInfo
        )
      }
    }
  }

  /**
   * Result for the team. __typename defaults to CourseInstancesSummary, not the class name; invoke
   * replaces it with the value read from the response.
   */
  data class CourseInstancesSummaryByTeamId(
    val __typename: String = "CourseInstancesSummary",
    val courseInstancesPage: CourseInstancesPage?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { 
      it.writeString(FIELDS[0], __typename)
      it.writeObject(FIELDS[1], courseInstancesPage?.marshaller())
    }

    companion object {
      /**
       * The argument map mirrors the query text. page and size refer to the operation variables by
       * name, while sortProperty and sortDirection are fixed literals, so every request sorts by
       * name ascending.
       */
      private val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false,  null),
        ResponseField.forObject("courseInstancesPage", "courseInstancesPage", mapOf(
          "page" to mapOf(
            "kind" to "Variable",
            "variableName" to "page"
          ),
          "size" to mapOf(
            "kind" to "Variable",
            "variableName" to "size"
          ),
          "sortProperty" to "name",
          "sortDirection" to "ascending"
        ), true,  null)
      )
      
      fun Mapper(): ResponseFieldMapper<CourseInstancesSummaryByTeamId> = ResponseFieldMapper {
        invoke(it)
      }
      
      operator fun invoke(reader: ResponseReader): CourseInstancesSummaryByTeamId {
        val __typename = reader.readString(FIELDS[0])!!
        val courseInstancesPage = reader.readObject<CourseInstancesPage>(FIELDS[1]) {
          CourseInstancesPage(it)
        }
        return CourseInstancesSummaryByTeamId(
          __typename = __typename,
          courseInstancesPage = courseInstancesPage
        )
      }
    }
  }

  /**
   * Root of the response tree; its marshaller and invoke start the descent through every nested
   * class.
   */
  data class Data(
    val courseInstancesSummaryByTeamId: CourseInstancesSummaryByTeamId?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { 
      it.writeObject(FIELDS[0], courseInstancesSummaryByTeamId?.marshaller())
    }

    companion object {
      /**
       * teamId is bound to the operation variable. The field is nullable, so a reply without it
       * gives Data with a null summary.
       */
      private val FIELDS = arrayOf(
        ResponseField.forObject("courseInstancesSummaryByTeamId", "courseInstancesSummaryByTeamId", mapOf(
          "teamId" to mapOf(
            "kind" to "Variable",
            "variableName" to "teamId"
          )
        ), true,  null)
      )
      
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
        invoke(it)
      }
      
      operator fun invoke(reader: ResponseReader): Data {
        val courseInstancesSummaryByTeamId = reader.readObject<CourseInstancesSummaryByTeamId>(FIELDS[0]) {
          CourseInstancesSummaryByTeamId(it)
        }
        return Data(
          courseInstancesSummaryByTeamId = courseInstancesSummaryByTeamId
        )
      }
    }
  }

  companion object {
    /**
     * Returned unchanged by operationId for every instance of this query.
     */
    const val OPERATION_ID: String =
        ("8220ac34d8a2f64b8d8e796a8ab8be924a43e076de9a1807c4cc9b0fcc03dc36")

    /**
     * Minified once when the companion loads. The selection order matches the FIELDS arrays above,
     * and the \$ escapes stop Kotlin from treating $teamId as a string template.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          "query CourseInstancesSummaryByTeamId(\$teamId: String!, \$page: Int!, \$size: Int!) {\n"
          + "  courseInstancesSummaryByTeamId(teamId: \$teamId) {\n"
          + "    __typename\n"
          + "    courseInstancesPage(page: \$page, size: \$size, sortProperty: name, sortDirection: ascending) {\n"
          + "      __typename\n"
          + "      courseInstances {\n"
          + "        __typename\n"
          + "        id\n"
          + "        tenantId\n"
          + "        name\n"
          + "        description\n"
          + "        startDate\n"
          + "        endDate\n"
          + "        stateSummaries {\n"
          + "          __typename\n"
          + "          state\n"
          + "          numberOfStudents\n"
          + "          percentageOfTotal\n"
          + "        }\n"
          + "        totalStudents\n"
          + "      }\n"
          + "      pageInfo {\n"
          + "        __typename\n"
          + "        totalElements\n"
          + "        pageNumber\n"
          + "        size\n"
          + "      }\n"
          + "    }\n"
          + "  }\n"
          + "}"
          )

    /**
     * The name reported by name(); it matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "CourseInstancesSummaryByTeamId"
    }
  }
}
