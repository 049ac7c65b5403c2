/*
 * Loads a football match detail by id. onLoadFootballMatchDetailInfo starts a coroutine on the
 * main dispatcher, which awaits getMatchDetailInfo on the IO dispatcher and posts the result to
 * matchDetailLiveData. Cancelling the shared job in onCleared cancels any load still waiting when
 * the ViewModel is cleared.
 */
package com.ss.android.application.app.football.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.api.ApiResponse
import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel
import com.ss.android.application.app.football.service.FootballMatchServiceImpl
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.network.threadpool.ThreadPool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class FootballMatchDetailViewModel : ViewModel() {
    val matchDetailLiveData = MutableLiveData<FootballMatchDetail>()
    val loadingLiveData = MutableLiveData<Boolean>()

    private val job = Job()
    private val scope = CoroutineScope(job.plus(ThreadPool.mainDispatcher()))
    fun onLoadFootballMatchDetailInfo(matchId: String) {
        scope.launch {
            matchDetailLiveData.postValue(getMatchDetailInfo(matchId))
        }
    }

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }

    companion object {
        /**
         * A null response leaves the detail at its defaults. A parsed response sets the data and
         * marks success only when that data is non-null. Any exception is reported and its message
         * is stored as the error message.
         */
        suspend fun getMatchDetailInfo(matchId: String): FootballMatchDetail =
            CoroutineScope(ThreadPool.ioDispatcher()).async {
                val params = HashMap<String, String>()
                params["id"] = matchId
                val detail = FootballMatchDetail()
                try {
                    val json = FootballMatchServiceImpl.getInstance().getMatchDetail(params)
                    if (json != null) {
                        // The TypeToken keeps the generic argument, so Gson parses data as a
                        // FootballMatchFeedCardItemModel.
                        val apiResponse: ApiResponse<FootballMatchFeedCardItemModel> =
                            com.ss.android.utils.GsonProvider.getGson().fromJson(
                                json,
                                object : TypeToken<ApiResponse<FootballMatchFeedCardItemModel>>() {}.type
                            )
                        detail.setData(apiResponse.data)
                        detail.setSuccess(apiResponse.data != null)
                    }
                } catch (e: Exception) {
                    ErrorReporter.reportException(e)
                    detail.setErrorMessage(e.message)
                }
                detail
            }.await()
    }
}
