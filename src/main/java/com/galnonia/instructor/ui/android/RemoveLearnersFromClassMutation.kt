/*
 * Sends a GraphQL mutation that unregisters students from a course and reads back each student's
 * id and new state. The constructor values become the operation's variables through
 * variablesValue, and composeRequestBody writes them together with QUERY_DOCUMENT. The reply goes
 * through parse, SimpleOperationResponseParser and responseFieldMapper into Data.invoke.
 * Data.invoke reads the unregisterStudents list and builds each entry with
 * UnregisterStudent.invoke. The query text, the variable names and the FIELDS arrays must stay in
 * step with one another.
 */
package com.galnonia.instructor.ui.android

import com.galnonia.instructor.ui.android.type.CustomType
import com.galnonia.instructor.ui.android.type.StudentState
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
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

data class RemoveLearnersFromClassMutation(
        val courseId: String,
        val studentIds: List<String>
) : Mutation<RemoveLearnersFromClassMutation.Data,
        RemoveLearnersFromClassMutation.Data, Operation.Variables> {
  
  
  override fun operationId(): String = OPERATION_ID
  
  override fun queryDocument(): String = QUERY_DOCUMENT
  
  override fun name(): OperationName = OPERATION_NAME
  
  override fun variables(): Operation.Variables = variablesValue

  override fun responseFieldMapper(): ResponseFieldMapper<
          RemoveLearnersFromClassMutation.Data> = ResponseFieldMapper.invoke {
    RemoveLearnersFromClassMutation.Data(reader = it)
  }
  
  /**
   * Data is both the parsed and the wrapped type, so the value passes through unchanged, null
   * included.
   */
  override fun wrapData(data: RemoveLearnersFromClassMutation.Data?):
          RemoveLearnersFromClassMutation.Data? = data
  
  
  data class Data(
    val unregisterStudents: List<UnregisterStudent?>?
  ) : Operation.Data  {
    
    
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      writer ->
      
      writer.writeList(FIELDS[0], unregisterStudents) { items, listItemWriter ->
        items?.forEach {
          // A null student is written as a null object, since it?.marshaller() yields null.
          listItemWriter.writeObject(it?.marshaller())
        }
      }
    }
    
    companion object {
      /**
       * The argument map ties the field's arguments to the variables named courseId and studentIds
       * in valueMap and the query. The true marks the list as nullable. Readers and writers reach
       * this entry as index 0.
       */
      private val FIELDS = arrayOf(
        ResponseField.forList(
          "unregisterStudents",
          "unregisterStudents",
          mapOf(
            "courseId" to mapOf(
              "kind" to "Variable",
              "variableName" to "courseId"
            ),
            "studentIds" to mapOf(
              "kind" to "Variable",
              "variableName" to "studentIds"
            )
          ),
          true,
          null
        )
      )
      
      operator fun invoke(reader: ResponseReader): RemoveLearnersFromClassMutation.Data {
        // A missing list stays null, and each entry is read as an object, so a null element stays
        // null in the list.
        val unregisterStudents: List<UnregisterStudent?>? = reader.readList(FIELDS[0]) {
          it.readObject { responseReader ->
            UnregisterStudent.invoke(responseReader)
          }
        }
  
        return RemoveLearnersFromClassMutation.Data(
          unregisterStudents = unregisterStudents
        )
      }

      fun Mapper(): ResponseFieldMapper<RemoveLearnersFromClassMutation.Data> = ResponseFieldMapper.invoke {
        reader -> RemoveLearnersFromClassMutation.Data.invoke(reader)
      }
    }
  }
  
  data class UnregisterStudent(
    val __typename: String = "UpdatedStudentState",
    val id: String,
    val state: StudentState?
  )  {
  
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      writer ->
      
      writer.writeString(FIELDS[0], __typename)
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeString(FIELDS[2], state?.rawValue)
    }
  
    companion object {
      /**
       * marshaller and invoke both depend on this order: 0 is the typename, 1 is the id and 2 is
       * the state. The id is the ID custom scalar and is handled as a String.
       */
      private val FIELDS = arrayOf(
        ResponseField.forString(
          "__typename",
          "__typename",
          null,
          false,
          null
        ),
        ResponseField.forCustomType(
          "id",
          "id",
          null,
          false,
          CustomType.ID,
          null
        ),
        ResponseField.forEnum(
          "state",
          "state",
          null,
          true,
          null
        )
      )
    
      operator fun invoke(reader: ResponseReader): UnregisterStudent {
        // __typename and id are non-null here, so a reply that lacks either one throws
        // NullPointerException instead of building a partial student.
        val __typename: String = reader.readString(FIELDS[0])!!
        val id: String = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!
        // The state arrives as its raw enum string. Only a present value goes through
        // StudentState.safeValueOf, and an absent one stays null.
        val state: StudentState? = reader.readString(FIELDS[2])?.let {
          StudentState.safeValueOf(it)
        }
      
      
        return UnregisterStudent(
          __typename = __typename,
          id = id,
          state = state
        )
      }
    
      fun Mapper(): ResponseFieldMapper<UnregisterStudent> = ResponseFieldMapper.invoke {
        reader -> UnregisterStudent.invoke(reader)
      }
    }
  }
  
  @Transient
  private val variablesValue: Operation.Variables = object : Operation.Variables() {
    
    override fun valueMap(): Map<String, Any?> = mapOf(
      "courseId" to courseId,
      "studentIds" to studentIds
    )
  
    override fun marshaller(): InputFieldMarshaller {
      // courseId goes out as a plain String and each student id as the ID custom scalar, matching
      // the String! and [ID!]! declarations in QUERY_DOCUMENT.
      return InputFieldMarshaller.invoke { writer ->
        writer.writeString("courseId", courseId)
        writer.writeList("studentIds") { listItemWriter ->
          studentIds.forEach { listItemWriter.writeCustom(CustomType.ID, it) }
        }
      }
    }
  }
  
  companion object {
    /**
     * Identifies this exact document to the server: the SHA-256 of QUERY_DOCUMENT. Change both
     * together.
     */
    const val OPERATION_ID: String =
            "6cfcac5c1fc4dd6f6712a6c131984d87d8a075416de4c3bd1988ffa47427e776"
    /**
     * The \$ escapes stop Kotlin from reading the GraphQL variables as string templates. minify
     * then compacts the whitespace.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "mutation RemoveLearnersFromClass(\$courseId: String!, \$studentIds: [ID!]!) {\n" +
      "  unregisterStudents(courseId: \$courseId, studentIds: \$studentIds) {\n" +
      "    __typename\n" +
      "    id\n" +
      "    state\n" +
      "  }\n" +
      "}"
    )
    
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String  = "RemoveLearnersFromClass"
    }
  }
  
  override fun parse(source: BufferedSource):
      Response<RemoveLearnersFromClassMutation.Data> = parse(source, ScalarTypeAdapters.DEFAULT)
  
  /**
   * Every parse overload ends here, and the forms without adapters pass
   * ScalarTypeAdapters.DEFAULT.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<RemoveLearnersFromClassMutation.Data> = SimpleOperationResponseParser.parse(source,
      this, scalarTypeAdapters)
  
  override fun parse(byteString: ByteString):
      Response<RemoveLearnersFromClassMutation.Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)
  
  /**
   * The bytes are copied into a new okio Buffer so that the BufferedSource path can read them.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<RemoveLearnersFromClassMutation.Data> = parse(Buffer().write(byteString),
      scalarTypeAdapters)
  
  /**
   * Both short forms send the full query text and turn off automatic persisted queries. Only the
   * three-argument form lets the caller choose.
   */
  override fun composeRequestBody(): ByteString  = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
  
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString  =
      OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )
  
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString  = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
  )
}
