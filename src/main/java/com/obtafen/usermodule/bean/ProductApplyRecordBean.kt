/*
 * Has the same four string fields as ProductApplyBean but is a separate, unrelated type.
 */
package com.obtafen.usermodule.bean

class ProductApplyRecordBean(var apply_id: String, var product_name: String, var product_line: String, var status: String)
