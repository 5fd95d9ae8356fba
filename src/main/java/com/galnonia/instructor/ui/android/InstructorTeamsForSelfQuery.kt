/*
 * Defines a GraphQL query with no variables that fetches the instructorTeamsForSelf object with
 * its __typename and isInstructor fields, built on the Apollo Android runtime. Request bodies come
 * from OperationRequestBodyComposer. Responses go through SimpleOperationResponseParser, which
 * uses responseFieldMapper to build Data. Data in turn reads the nested object through the
 * reader-based invoke of InstructorTeamsForSelf. Each type's FIELDS array is shared by its reader
 * and its marshaller, so index positions must stay in step.
 */
package com.galnonia.instructor.ui.android

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

class InstructorTeamsForSelfQuery : Query<InstructorTeamsForSelfQuery.Data, InstructorTeamsForSelfQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns data unchanged, because the raw and wrapped data types are the same Data class.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Uses fixed settings: automatic persisted queries off and the full query document included; the
   * overload below differs only in using ScalarTypeAdapters.DEFAULT.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * This is the only overload that lets a caller turn on persisted queries or leave out the query
   * document.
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

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Writes the bytes into a new okio Buffer so that every parse overload ends in the
   * BufferedSource parser.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Data(it) resolves to the companion's operator invoke(reader), not to the data class
   * constructor.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

  data class Data(
    val instructorTeamsForSelf: InstructorTeamsForSelf
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(FIELDS[0], instructorTeamsForSelf.marshaller())
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("instructorTeamsForSelf", "instructorTeamsForSelf", null, false, null)
      )

      /**
       * The field is declared non-null, so the !! throws a NullPointerException if the response
       * carries a null or missing object.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
        instructorTeamsForSelf = reader.readObject<InstructorTeamsForSelf>(FIELDS[0]) { reader ->
          InstructorTeamsForSelf(reader)
        }!!
      )

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  data class InstructorTeamsForSelf(
    val __typename: String = "TeamSummary",
    val isInstructor: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      // Index 1 pairs with the reader's FIELDS[1]; reordering FIELDS would swap the string and
      // boolean slots.
      writer.writeBoolean(FIELDS[1], isInstructor)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("isInstructor", "isInstructor", null, false, null)
      )

      /**
       * Both !! throw if the server omits either field or sends null for it.
       */
      operator fun invoke(reader: ResponseReader): InstructorTeamsForSelf = InstructorTeamsForSelf(
        __typename = reader.readString(FIELDS[0])!!,
        isInstructor = reader.readBoolean(FIELDS[1])!!
      )

      fun Mapper(): ResponseFieldMapper<InstructorTeamsForSelf> = ResponseFieldMapper { invoke(it) }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "1d49a87211d630abd7e74be41da3d951979cef4b6c0c6e0157070a182be3b672"

    /**
     * trimMargin strips the leading "|" margins before minification, and both run once, when the
     * companion is initialized.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query InstructorTeamsForSelf {
          |  instructorTeamsForSelf {
          |    __typename
          |    isInstructor
          |  }
          |}
          """.trimMargin()
      )

    /**
     * The returned name matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "InstructorTeamsForSelf"
    }
  }
}
