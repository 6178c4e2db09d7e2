/*
 * Wraps one mutable device string, which is non-null, so callers must supply a value.
 */
package com.obtafen.usermodule.bean

class DeviceBean(var device: String)
