/*
 * Asks the camera's getsdstate.cgi endpoint for the SD card state and turns the reply into an
 * SDCard. The request goes through HisConnect's httpProtocol and converter, and the HisResponse
 * code decides whether the body is parsed at all. Parsing into SDStateBean runs on Dispatchers.IO.
 * Every failure path ends in SDCard(false), except coroutine cancellation and a null baseUrl.
 */
package com.obtafen.hisicore.component

import android.util.Log
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.hisiApi.bean.SDStateBean
import com.obtafen.hisicore.core.Hi3559NetStringParser
import com.obtafen.hisicore.model.HisResponse
import com.obtafen.hisicore.model.SUCCESS
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SDCardHelper {
    private const val TAG = "SDCardHelper"
    suspend fun checkSDCard(): SDCard {
        // checkNotNull sits outside the try, so a null baseUrl throws IllegalStateException to the
        // caller instead of returning SDCard(false).
        val requestRouter = checkNotNull(HisConnect.baseUrl) + "getsdstate.cgi"
        Log.i(TAG, "getActiveWorkMode requestRouter = $requestRouter")
        try {
            HisConnect.httpProtocol.getAsync(requestRouter, HisConnect.convert).await().let {
                // A null response and any code other than SUCCESS both count as no usable card.
                if (it?.code != SUCCESS) {
                    return SDCard(false)
                }
                return withContext(Dispatchers.IO) {
                    val stateString: String = it.content
                    Log.i(TAG, "checkSDCard:\n${stateString}\n")
                    val parseResultToBean =
                        Hi3559NetStringParser.parseResultToBean(stateString, SDStateBean::class.java)
                    parseResultToBean?.let {
                        val sdState = it.sdstate
                        val total = it.total
                        val used = it.used
                        // The constructor flag is true only for SDOK and SDFULL.
                        val card = SDCard(
                            sdState == "SDOK" || sdState == "SDFULL"
                        )
                        card.total = total
                        card.used = used
                        // For example, SDFULL gives flag true and status 5, SDERROR gives flag
                        // false and status 6, and any unlisted string gives flag false and status
                        // 0.
                        card.sdcardStatus = when (sdState) {
                            "SDFULL" -> 5
                            "SDOK" -> 1
                            "SDERROR" -> 6
                            else -> 0
                        }
                        Log.i(
                            TAG,
                            "checkSDCard SDStateBean:\n$it\n | \n${card}=${card}"
                        )
                        return@withContext card
                    }
                    // Reached when the parser returns null.
                    return@withContext SDCard(false)
                }
            }
        } catch (ex: CancellationException) {
            // Rethrown so the generic catch below does not turn a cancelled coroutine into an
            // ordinary SDCard(false) result.
            throw ex
        } catch (ex: Exception) {
            Log.i(TAG, "checkSDCard Exception:${ex}")
            return SDCard(false)
        }
    }
}
