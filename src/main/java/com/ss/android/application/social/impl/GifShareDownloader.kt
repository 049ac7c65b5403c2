/*
 * Downloads a watermarked gif for sharing, within a time limit, and turns the saved file into a
 * content Uri, while recording start and result events in the caller's EventParamHelper.
 * downloadShareGifAsync sends a start event and runs the download as a child job. It polls that
 * job until it finishes, then maps the file to a Uri. Each known failure is recorded with a
 * duration and an error message, then rethrown as a GifShareException with a cause code. Caller
 * cancellation passes through without a result event.
 */
package com.ss.android.application.social.impl

import android.app.Activity
import android.net.Uri
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.social.fetcher.WaterMarkGifFetcher
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.event.send
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.share.ShareException
import com.ss.android.utils.file.AppFileProvider
import com.ss.android.utils.kit.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

// Downloads a watermarked gif for sharing and reports the share events.
object GifShareDownloader {
    /**
     * Suspends until the Uri is ready or throws GifShareException. The caller's eventHelper is
     * changed in place with uri, duration, result and err_msg params.
     */
    suspend fun downloadShareGifAsync(activity: Activity, uri: String, eventHelper: EventParamHelper): Uri {
        val startTime = System.currentTimeMillis()
        Logger.debug("GifShareDownloader", "start time ------->$startTime")
        eventHelper.addParam("uri", uri)
        // Every path after this start event, except cancellation of the caller, sends exactly one ShareResultEvent. Success sends it
        // inside the timeout block, and each catch branch sends it before rethrowing.
        send(BuzzEvents.ShareStartEvent(eventHelper), BaseApplication.getInst())
        try {
            // 600000 ms is ten minutes. When it runs out, withTimeout throws
            // TimeoutCancellationException, which is a subclass of CancellationException. Its
            // catch must therefore stay above the plain CancellationException branch, or timeouts
            // would be rethrown with no result event.
            return withTimeout(600000L) {
                // The download is a child of the timeout scope, so the timeout or a cancelled
                // caller cancels it. Its failure surfaces from the timeout block.
                val file = async {
                    // A null from the fetcher becomes WaterMarkGifUrlNotFoundException, so this
                    // case gets its own err_msg instead of falling into the catch-all.
                    val waterMarkGifInfo = WaterMarkGifFetcher.getSingleGifUrl(uri)
                            ?: throw WaterMarkGifUrlNotFoundException()

                    // The saved file is named from the fetched info's uri, so a uri of abc is
                    // saved as abc.gif.
                    return@async GifFileSaver.save(activity, waterMarkGifInfo.downloadUrl, "${waterMarkGifInfo.uri}.gif")
                }

                // 周期性(300ms)检查gif是否下载完成，完成后再取结果
                while (!file.isCompleted) {
                    delay(300);
                }

                // The duration is taken once the download finishes, before the Uri lookup, so it
                // covers fetch and save time only.
                eventHelper.addParam("duration", System.currentTimeMillis() - startTime)

                // The loop has already waited, so await returns the file at once or rethrows the
                // download's failure into the catches below. A null Uri becomes
                // FileUriNotFoundException.
                AppFileProvider.getUri(activity, file.await())?.also { fileUri ->
                    eventHelper.addParam("result", "success")
                    send(BuzzEvents.ShareResultEvent(eventHelper), BaseApplication.getInst())
                } ?: throw FileUriNotFoundException()
            }
        } catch (e: TimeoutCancellationException) {
            val endTime = System.currentTimeMillis()
            Logger.debug("GifShareDownloader", "------timeout-------endTime---$endTime")
            val duration = endTime - startTime
            Logger.debug("GifShareDownloader", "------duration------$duration")
            eventHelper.addParam("duration", duration)
            eventHelper.addParam("result", "fail")
            eventHelper.addParam("err_msg", "download timeout")
            send(BuzzEvents.ShareResultEvent(eventHelper), BaseApplication.getInst())
            throw GifShareException(ShareException.DOWNLOAD_GIF_TIMEOUT, e.toString())
        } catch (e: GifDownloadFileNotExistException) {
            eventHelper.addParam("duration", System.currentTimeMillis() - startTime)
            eventHelper.addParam("result", "fail")
            eventHelper.addParam("err_msg", "gif download file not exist")
            send(BuzzEvents.ShareResultEvent(eventHelper), BaseApplication.getInst())
            throw GifShareException(ShareException.NO_GIF_SHARE_DOWNLOAD_URL, "gif download file not exist")
        } catch (e: WaterMarkGifUrlNotFoundException) {
            eventHelper.addParam("duration", System.currentTimeMillis() - startTime)
            eventHelper.addParam("result", "fail")
            eventHelper.addParam("err_msg", "server share gif downloadUrl is empty")
            send(BuzzEvents.ShareResultEvent(eventHelper), BaseApplication.getInst())
            throw GifShareException(ShareException.NO_GIF_SHARE_DOWNLOAD_URL, "server share gif downloadUrl is empty")
        } catch (e: FileUriNotFoundException) {
            eventHelper.addParam("duration", System.currentTimeMillis() - startTime)
            eventHelper.addParam("result", "fail")
            eventHelper.addParam("err_msg", "gif file uri not exist")
            send(BuzzEvents.ShareResultEvent(eventHelper), BaseApplication.getInst())
            throw GifShareException(ShareException.NO_GIF_SHARE_DOWNLOAD_URL, "gif file uri not exist")
        } catch (e: CancellationException) {
            // Rethrown untouched so the Throwable branch below never reports a caller cancellation
            // as a failed share.
            throw e
        } catch (e: Throwable) {
            // This catch-all branch records the exception's toString as err_msg and wraps it with
            // the same text.
            eventHelper.addParam("duration", System.currentTimeMillis() - startTime)
            eventHelper.addParam("err_msg", e.toString())
            eventHelper.addParam("result", "fail")
            send(BuzzEvents.ShareResultEvent(eventHelper), BaseApplication.getInst())
            throw GifShareException(ShareException.NO_VIDEO_SHARE_DOWNLOAD_URL, e.toString())
        }
    }
}
