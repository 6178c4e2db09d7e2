/*
 * Passes the given base URL to HttpClient.setBaseUrl as its only setup step.
 */
package com.net.rxhttp

object HttpClientInit {
  fun init(baseUrl: String) {
    HttpClient.setBaseUrl(baseUrl)
  }
}
