package com.obtafen.serviceApi

import java.io.Serializable

/**
 * Common parent of the request bodies sent to the platform. It adds no fields of its own, so a
 * body is serialized with exactly the fields its subclass declares.
 */
open class BaseRequest : Serializable
