/*
 * Order record with an Int uid plus order id, device and pack name strings.
 */
package com.obtafen.usermodule.bean

class OrderBean(var uid:Int,var order_id:String,var device:String,var pack_name:String)
