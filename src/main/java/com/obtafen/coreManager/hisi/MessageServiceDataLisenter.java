/*
 * Declares a single callback that receives one SyncStateMessage per call; implementations are
 * registered with HisiMessageReceiverManager.
 */
package com.obtafen.coreManager.hisi;

import com.obtafen.hisiApi.bean.SyncStateMessage;

public interface MessageServiceDataLisenter {

  void callbackDevMessageServiceData(SyncStateMessage messageData);
}
