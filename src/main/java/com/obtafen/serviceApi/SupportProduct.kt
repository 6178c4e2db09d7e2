/*
 * Mutable holder for a product's id, model and name, all nullable.
 */
package com.obtafen.serviceApi

class SupportProduct {
    var id: String? = null
    var model: String? = null
    var name: String? = null
}
