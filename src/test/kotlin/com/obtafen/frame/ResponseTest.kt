/*
 * Checks the two result wrappers. LoadResponse is a sealed set of states that describe matches
 * without an else branch. Response's factories fill in status, data, code and message.
 */
package com.obtafen.frame

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ResponseTest {

    /**
     * With no else branch, a new LoadResponse subtype stops this file compiling until describe
     * handles it.
     */
    private fun describe(response: LoadResponse<List<String>>): String = when (response) {
        is LoadResponse.Loading -> "loading"
        is LoadResponse.HideLoading -> "hide"
        is LoadResponse.Success -> "success ${response.getData()} ${response.code}"
        is LoadResponse.Failed -> "failed ${response.code} ${response.getMsg()}"
    }

    @Test
    fun loadResponseStatesCarryTheirDataAndErrors() {
        assertEquals("loading", describe(LoadResponse.Loading()))
        assertEquals("hide", describe(LoadResponse.HideLoading()))
        // The code passed in, −1, comes back unchanged.
        assertEquals("success [a] -1", describe(LoadResponse.Success(listOf("a"), -1)))
        val failed = LoadResponse.Failed<List<String>>(errorCode = 401, errorMsg = "token expired")
        assertEquals("failed 401 token expired", describe(failed))
        // A failure carries no data.
        assertNull(failed.data)
    }

    @Test
    fun responseFactoriesSetStatusCodeAndMessage() {
        // success sets the code to 200 and the message to "SUCCESS".
        val ok = Response.success("data")
        assertEquals(listOf(Status.SUCCESS, "data", 200, "SUCCESS"), listOf(ok.status, ok.data, ok.code, ok.msg))
        // error leaves data null and keeps the given code and message.
        val error = Response.error(500, "server")
        assertEquals(listOf(Status.ERROR, null, 500, "server"), listOf(error.status, error.data, error.code, error.msg))
        assertEquals(Status.LOADING, Response.loading().status)
    }
}
