/*
 * Holds the service, token, checklist id and response so that creating one checklist response can
 * be awaited later; the call's result is passed back typed as Any?.
 */
package app.checklist.sync

import com.galnonia.identity.android.AccessToken
import com.galnonia.identity.android.api.client.ApiClient
import com.galnonia.instructor.ui.android.service.PerformanceAssessmentService
import com.galnonia.performance.assessment.api.android.api.ChecklistResponseControllerApi
import com.galnonia.performance.assessment.api.android.model.CreateChecklistResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreateChecklistResponseSuspendLambda(
    private val service: PerformanceAssessmentService,
    private val token: AccessToken,
    private val checklistId: String,
    private val response: CreateChecklistResponse
) {

    // Sends the checklist response to the API on the IO dispatcher
    suspend operator fun invoke(): Any? = withContext(Dispatchers.IO) {
        // The client and controller are rebuilt on each invocation, so the base URL and token are
        // read at call time, and the five trailing optional arguments are sent as null.
        getApiClient(service).createService(
            ChecklistResponseControllerApi::class.java,
            token.accessToken
        ).createChecklistResponse(
            checklistId,
            response,
            null,
            null,
            null,
            null,
            null
        )
    }
}

private fun getApiClient(service: PerformanceAssessmentService) =
    ApiClient(service.baseUrl)
