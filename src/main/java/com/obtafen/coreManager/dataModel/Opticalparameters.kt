/*
 * Groups the optical option lists (ISO, exposure, scene and white balance entries), each a
 * nullable list of model objects.
 */
package com.obtafen.coreManager.dataModel

class Opticalparameters {
    /**
     * ISO 感光度
     */
    var ISOModel: List<ISOModel>? = null

    /**
     * 曝光值
     */
    var ECModel: List<ECModel>? = null

    /**
     * 光照情景
     */
    var SceneModel: List<SceneModel>? = null

    /**
     * 白平衡
     */
    var WBDataModel: List<WBDataModel>? = null
}
