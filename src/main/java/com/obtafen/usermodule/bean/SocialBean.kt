/*
 * Holds uri and action pairs for five services, each defaulting to null, so callers may pass any
 * subset by name or none at all.
 */
package com.obtafen.usermodule.bean

class SocialBean
constructor(var youtubeUri: String? = null,
                                   var youtubeAction: String? = null, var instagramUri: String? = null, var instagramAction: String? = null,
                                   var twitterUri: String? = null, var twitterAction: String? = null,
                                   var facebookUri: String? = null, var facebookAction: String? = null,
                                   var googleUri: String? = null, var googleAction: String? = null)
