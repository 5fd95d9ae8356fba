/*
 * Defines one GraphQL query that fetches a page of the caller's current courses, using a page
 * number and page size as inputs. It also turns the JSON response into nested Kotlin objects.
 * Requests go out through variables() and the composeRequestBody overloads, which combine
 * QUERY_DOCUMENT, OPERATION_ID and the two integer variables. Responses come back through the
 * parse overloads into SimpleOperationResponseParser, which calls responseFieldMapper. That mapper
 * starts a chain of companion invoke operators: Data, then CurrentCoursesForSelf, then
 * CourseInstance and PageInfo, then StateSummary. Each nested type has a private FIELDS array that
 * both its reader and its marshaller index by position, so those indices must stay in step with
 * each other and with the selection set in QUERY_DOCUMENT.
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
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Being a data class, equality and hashCode cover only page and size. Two queries asking for the
 * same page and size therefore compare equal, while the variables object below is left out.
 */
data class CurrentCoursesForSelfQuery(val page: Int, val size: Int) : Query<CurrentCoursesForSelfQuery.Data, CurrentCoursesForSelfQuery.Data, Operation.Variables> {
    /**
     * Marked transient so Java serialization of a query instance skips this anonymous Variables
     * object. Data-class equality never looks at it because it is not a constructor parameter.
     */
    @Transient
    private val variableValues: Operation.Variables = object : Operation.Variables() {
        // Builds a new map on each call from the current constructor values. The keys "page" and
        // "size" must match the $page and $size names declared in QUERY_DOCUMENT. For example,
        // page 2 and size 20 give {page=2, size=20}.
        override fun valueMap(): Map<String, Any> {
            val result = mutableMapOf<String, Any>()
            result["page"] = page
            result["size"] = size
            return result
        }

        // Writes the same two integers as valueMap, under the same names, for the request body's
        // variables section. A name that differed here from the document's declaration would leave
        // that variable unset on the server.
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller {
                writer -> writer.writeInt("page", page)
                writer.writeInt("size", size)
            }
        }
    }

    /**
     * Returns the fixed identifier that the request composer uses when automatic persisted queries
     * are requested.
     */
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Data serves as both the raw and the wrapped type, so wrapping returns its argument
     * unchanged, including null.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun variables(): Operation.Variables = variableValues

    /**
     * Entry point the response parser uses for the root object. Data(responseReader) resolves to
     * the companion's invoke operator, not to the primary constructor.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper { responseReader -> Data(responseReader) }
    }

    /**
     * The full overload passes both flags through. The two shorter overloads below fix
     * autoPersistQueries to false and withQueryDocument to true, so the whole query text is always
     * sent. The shortest one also falls back to ScalarTypeAdapters.DEFAULT.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
            operation = this, autoPersistQueries = autoPersistQueries, withQueryDocument = withQueryDocument, scalarTypeAdapters = scalarTypeAdapters)

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
            operation = this, autoPersistQueries = false, withQueryDocument = true, scalarTypeAdapters = scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
            operation = this, autoPersistQueries = false, withQueryDocument = true, scalarTypeAdapters = ScalarTypeAdapters.DEFAULT)

    /**
     * Passes this operation to the parser so that it can read the response with
     * responseFieldMapper and resolve field arguments against variables().
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun parse(source: BufferedSource) = parse(source, ScalarTypeAdapters.DEFAULT)

    /**
     * Copies the bytes into a fresh okio Buffer, which is a BufferedSource, and hands it to the
     * stream overload above. All four parse overloads therefore end in the same parser call.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return parse(Buffer().write(byteString), scalarTypeAdapters)
    }

    override fun parse(byteString: ByteString): Response<Data> {
        return parse(byteString, ScalarTypeAdapters.DEFAULT)
    }

    /**
     * Data from the response after executing this GraphQL operation
     */
    data class Data(
            val currentCoursesForSelf: CurrentCoursesForSelf?
    ) : Operation.Data {
        /**
         * Writes the single root field. When currentCoursesForSelf is null the writer receives a
         * null marshaller and records the field as null.
         */
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller {
                writer ->
                writer.writeObject(FIELDS[0], currentCoursesForSelf?.marshaller())
            }
        }

        companion object {
            /**
             * The argument map uses "kind" to "Variable" entries, so the field's page and size
             * arguments are looked up from the operation variables by name rather than taken as
             * literals. The fourth argument, true, marks the field as optional, so a null value is
             * accepted.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forObject(
                            "currentCoursesForSelf",
                            "currentCoursesForSelf",
                            mapOf(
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
                            null)
            )

            /**
             * readObject calls the lambda with a nested reader only when the field holds an
             * object. A null field yields null without building CurrentCoursesForSelf.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                        currentCoursesForSelf = reader.readObject(FIELDS[0]) {
                            reader -> CurrentCoursesForSelf(reader)
                        }
                )
            }

            /**
             * Wraps invoke as a ResponseFieldMapper, for callers that need a mapper object rather
             * than a direct call.
             */
            fun Mapper(): ResponseFieldMapper<Data> {
                return ResponseFieldMapper { reader -> invoke(reader) }
            }
        }
    }

    /**
     * Defaults __typename only for hand-built instances. When read from a response, the value
     * always comes from the reader.
     */
    data class CurrentCoursesForSelf(
            val __typename: String = "CourseInstancesPage",
            val courseInstances: List<CourseInstance?>?,
            val pageInfo: PageInfo?
    ) {
        /**
         * Fields are written in FIELDS order. A null courseInstances list skips the loop. A null
         * element inside the list is still written as a null list entry, so list positions are
         * preserved.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller {
                writer ->
                writer.writeString(FIELDS[0], __typename)
                writer.writeList(FIELDS[1], courseInstances) { value, listItemWriter ->
                    if(value != null) {
                        for(courseInstance in  value) {
                            listItemWriter.writeObject(courseInstance?.marshaller())
                        }
                    }
                }
                writer.writeObject(FIELDS[2], pageInfo?.marshaller())
            }
        }

        companion object {
            /**
             * __typename is the only entry marked non-optional (false). The other two may be null,
             * which matches the nullable constructor types.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forList("courseInstances", "courseInstances", null, true, null),
                    ResponseField.forObject("pageInfo", "pageInfo", null, true, null)
            )

            /**
             * The !! on __typename throws a NullPointerException if the response lacks that field.
             * Each list item is read through its own nested readObject call, and an item that is
             * null in the response stays null in the list.
             */
            operator fun invoke(reader: ResponseReader): CurrentCoursesForSelf {
                return CurrentCoursesForSelf(
                        __typename = reader.readString(FIELDS[0])!!,
                        courseInstances = reader.readList(FIELDS[1]) { reader -> reader.readObject{ reader -> CourseInstance(reader) } },
                        pageInfo = reader.readObject(FIELDS[2]) { reader -> PageInfo(reader) }
                )
            }

            fun Mapper(): ResponseFieldMapper<CurrentCoursesForSelf> {
                return ResponseFieldMapper { reader -> invoke(reader) }
            }
        }
    }

    /**
     * Every field except __typename is nullable, to match the optional flags in FIELDS. id is kept
     * as a String even though it is declared through the ID custom type.
     */
    data class CourseInstance(
            val __typename: String = "CourseInstance",
            val id: String?,
            val courseCode: String?,
            val tenantId: String?,
            val name: String?,
            val description: String?,
            val startDate: String?,
            val endDate: String?,
            val stateSummaries: List<StateSummary?>?,
            val totalStudents: Int?,
            val chatChannelId: String?,
            val evaluationContainerId: String?,
            val evaluationContainerVersion: Int?,
            val state: CourseState?
    ) {
        /**
         * Writes the fourteen fields in FIELDS order. id goes through writeCustom with the
         * CustomTypeField cast, so the ID scalar adapter is applied. state is written as its
         * rawValue string, or null when state is null.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller {
                writer ->
                writer.writeString(FIELDS[0], __typename)
                writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
                writer.writeString(FIELDS[2], courseCode)
                writer.writeString(FIELDS[3], tenantId)
                writer.writeString(FIELDS[4], name)
                writer.writeString(FIELDS[5], description)
                writer.writeString(FIELDS[6], startDate)
                writer.writeString(FIELDS[7], endDate)
                // A null stateSummaries list writes nothing inside the block. Null summaries
                // within a non-null list are written as null entries.
                writer.writeList(FIELDS[8], stateSummaries) { value, listItemWriter ->
                    if(value != null) {
                        for (stateSummary in value) {
                            listItemWriter.writeObject(stateSummary?.marshaller())
                        }
                    }
                }
                writer.writeInt(FIELDS[9], totalStudents)
                writer.writeString(FIELDS[10], chatChannelId)
                writer.writeString(FIELDS[11], evaluationContainerId)
                writer.writeInt(FIELDS[12], evaluationContainerVersion)
                writer.writeString(FIELDS[13], state?.rawValue)
            }
        }

        companion object {
            /**
             * Positions 0 to 13 are referenced by number in both invoke and marshaller. Inserting
             * or reordering an entry means updating both places, as well as the query text.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forCustomType(
                            "id",
                            "id",
                            null,
                            true,
                            CustomType.ID,
                            null),
                    ResponseField.forString("courseCode", "courseCode", null, true, null),
                    ResponseField.forString("tenantId", "tenantId", null, true, null),
                    ResponseField.forString("name", "name", null, true, null),
                    ResponseField.forString("description", "description", null, true, null),
                    ResponseField.forString("startDate", "startDate", null, true, null),
                    ResponseField.forString("endDate", "endDate", null, true, null),
                    ResponseField.forList("stateSummaries", "stateSummaries", null, true, null),
                    ResponseField.forInt("totalStudents", "totalStudents", null, true, null),
                    ResponseField.forString("chatChannelId", "chatChannelId", null, true, null),
                    ResponseField.forString("evaluationContainerId", "evaluationContainerId", null, true, null),
                    ResponseField.forInt("evaluationContainerVersion", "evaluationContainerVersion", null, true, null),
                    ResponseField.forEnum("state", "state", null, true, null)
            )

            /**
             * id is read through the custom-type adapter and then cast to String?. state is
             * converted with CourseState.safeValueOf only when the raw string is non-null, so a
             * missing state stays null.
             */
            operator fun invoke(reader: ResponseReader): CourseInstance {
                return CourseInstance(
                        __typename = reader.readString(FIELDS[0])!!,
                        id = reader.readCustomType<Any>(FIELDS[1] as ResponseField.CustomTypeField) as String?,
                        courseCode = reader.readString(FIELDS[2]),
                        tenantId = reader.readString(FIELDS[3]),
                        name = reader.readString(FIELDS[4]),
                        description = reader.readString(FIELDS[5]),
                        startDate = reader.readString(FIELDS[6]),
                        endDate = reader.readString(FIELDS[7]),
                        stateSummaries = reader.readList(FIELDS[8]) {
                            // This lambda parameter shadows the outer reader. Each StateSummary is
                            // built from the nested reader for its own list element.
                            reader -> reader.readObject { reader -> StateSummary(reader) }
                        },
                        totalStudents = reader.readInt(FIELDS[9]),
                        chatChannelId = reader.readString(FIELDS[10]),
                        evaluationContainerId = reader.readString(FIELDS[11]),
                        evaluationContainerVersion = reader.readInt(FIELDS[12]),
                        state = reader.readString(FIELDS[13])?.let { CourseState.safeValueOf(it) }
                )
            }

            fun Mapper(): ResponseFieldMapper<CourseInstance> {
                return ResponseFieldMapper { reader -> invoke(reader) }
            }
        }
    }

    /**
     * Information about the page
     */
    data class PageInfo(
            val __typename: String = "PageInfo",
            val totalElements: Int?,
            val pageNumber: Int?,
            val size: Int?
    ) {
        /**
         * Writes __typename followed by the three paging integers, at the same indices that invoke
         * reads.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller {
                writer ->
                writer.writeString(FIELDS[0], __typename)
                writer.writeInt(FIELDS[1], totalElements)
                writer.writeInt(FIELDS[2], pageNumber)
                writer.writeInt(FIELDS[3], size)
            }
        }

        companion object {
            /**
             * Every paging field is optional, so a response may omit totalElements, pageNumber or
             * size without failing to parse.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forInt("totalElements", "totalElements", null, true, null),
                    ResponseField.forInt("pageNumber", "pageNumber", null, true, null),
                    ResponseField.forInt("size", "size", null, true, null)
            )

            /**
             * The !! on __typename is the only point where a missing value throws. The integers
             * pass through as null when absent.
             */
            operator fun invoke(reader: ResponseReader): PageInfo {
                return PageInfo(
                        __typename = reader.readString(FIELDS[0])!!,
                        totalElements = reader.readInt(FIELDS[1]),
                        pageNumber = reader.readInt(FIELDS[2]),
                        size = reader.readInt(FIELDS[3])
                )
            }

            fun Mapper(): ResponseFieldMapper<PageInfo> {
                return ResponseFieldMapper { reader -> invoke(reader) }
            }
        }
    }

    /**
     * Unlike the other nested types, state here is non-nullable, which matches the false
     * (required) flag on its FIELDS entry.
     */
    data class StateSummary(
            val __typename: String = "StateSummary",
            val state: StudentState,
            val numberOfStudents: Int?,
            val percentageOfTotal: Double?
    ) {
        /**
         * state.rawValue needs no null check because state cannot be null. percentageOfTotal goes
         * through writeDouble, and a null value is written as null.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller {
                writer ->
                writer.writeString(FIELDS[0], __typename)
                writer.writeString(FIELDS[1], state.rawValue)
                writer.writeInt(FIELDS[2], numberOfStudents)
                writer.writeDouble(FIELDS[3], percentageOfTotal)
            }
        }

        companion object {
            /**
             * The state enum is marked required (false), while the two counts are optional.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forEnum("state", "state", null, false, null),
                    ResponseField.forInt("numberOfStudents", "numberOfStudents", null, true, null),
                    ResponseField.forDouble("percentageOfTotal", "percentageOfTotal", null, true, null)
            )

            /**
             * Both __typename and the state string are unwrapped with !!, so a response missing
             * either one throws a NullPointerException before StudentState.safeValueOf is reached.
             */
            operator fun invoke(reader: ResponseReader): StateSummary {
                return StateSummary(
                        __typename = reader.readString(FIELDS[0])!!,
                        state = reader.readString(FIELDS[1])!!.let { StudentState.safeValueOf(it) },
                        numberOfStudents = reader.readInt(FIELDS[2]),
                        percentageOfTotal = reader.readDouble(FIELDS[3])
                )
            }

            fun Mapper(): ResponseFieldMapper<StateSummary> {
                return ResponseFieldMapper { reader -> invoke(reader) }
            }
        }
    }


    companion object {
        /**
         * name() on the query returns this object, whose name matches the operation name written
         * in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "CurrentCoursesForSelf"
            }
        }

        const val OPERATION_ID: String = "cf76accde118eebb1c6871f811556ecfc4f4eb3d0c26f14c95b4aa23136d8528"

        /**
         * Minified once, when the companion is initialized, and then reused by queryDocument() and
         * request composition. The $page and $size variables are declared Int!, which matches the
         * non-null Int constructor parameters. Each selected field here must have a matching
         * FIELDS entry in the corresponding nested type.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                "query CurrentCoursesForSelf(\$page: Int!, \$size: Int!) {\n" +
                        "  currentCoursesForSelf(page: \$page, size: \$size) {\n" +
                        "    __typename\n" +
                        "    courseInstances {\n" +
                        "      __typename\n" +
                        "      id\n" +
                        "      courseCode\n" +
                        "      tenantId\n" +
                        "      name\n" +
                        "      description\n" +
                        "      startDate\n" +
                        "      endDate\n" +
                        "      stateSummaries {\n" +
                        "        __typename\n" +
                        "        state\n" +
                        "        numberOfStudents\n" +
                        "        percentageOfTotal\n" +
                        "      }\n" +
                        "      totalStudents\n" +
                        "      chatChannelId\n" +
                        "      evaluationContainerId\n" +
                        "      evaluationContainerVersion\n" +
                        "      state\n" +
                        "    }\n" +
                        "    pageInfo {\n" +
                        "      __typename\n" +
                        "      totalElements\n" +
                        "      pageNumber\n" +
                        "      size\n" +
                        "    }\n" +
                        "  }\n" +
                        "}"
        )
    }
}
