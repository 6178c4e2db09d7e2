/*
 * Holds one feedback type's id and name, both nullable and null by default.
 */
package com.obtafen.serviceApi

class   FeedbackFQAType  {

	 var id: String? = null
	 var name: String? = null
}
