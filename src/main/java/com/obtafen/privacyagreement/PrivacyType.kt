/*
 * Product categories whose lowercase value fills the type parameter of the policy URLs.
 */
package com.obtafen.privacyagreement

/**
 * @describe:隐私政策类型
 */
enum class PrivacyType(val value: String) {
    HEALTH("health"),
    HOME("home"),
    CAMERA_WITHOUT_BLUETOOTH("camerawithoutbluetooth"),
    CAMERA_WITH_BLUETOOTH("camerawithbluetooth")
}
