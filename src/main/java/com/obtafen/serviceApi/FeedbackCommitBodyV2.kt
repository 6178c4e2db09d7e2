/*
 * Same feedback body as FeedbackCommitBody, but type_id and product_id are Ints.
 */
package com.obtafen.serviceApi

data class FeedbackCommitBodyV2(
	var type_id:Int,
	var product_id:Int,
	var email:String,
	var content:String,
	var image:String? = null
) :BaseRequest()
