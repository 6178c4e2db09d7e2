/*
 * Request body for submitting feedback: ids are strings, image is optional and defaults to null,
 * and the class extends BaseRequest.
 */
package com.obtafen.serviceApi

data class FeedbackCommitBody(
	var type_id:String,
	var product_id:String,
	var email:String,
	var content:String,
	var image:String? = null
) :BaseRequest(){

}
