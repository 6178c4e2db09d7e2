/*
 * Four string fields for an apply entry, with status stored as text rather than a number.
 */
package com.obtafen.usermodule.bean

class ProductApplyBean(var apply_id: String, var product_name: String, var product_line: String, var status: String)
