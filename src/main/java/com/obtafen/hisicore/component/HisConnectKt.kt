package com.obtafen.hisicore.component

/**
 * Fixed IPv4 address; connect() reads its address from ConnectProvider.getIpString() instead.
 */
const val API_HOST_IP_HIS = "192.168.0.1"
