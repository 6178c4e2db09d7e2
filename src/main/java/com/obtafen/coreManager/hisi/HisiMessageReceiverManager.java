/*
 * Keeps one process-wide list of MessageServiceDataLisenter callbacks. The single instance is
 * created lazily through a holder class, and the list itself is created only on the first add, so
 * getMessageServiceDataLisenter returns null until a receiver has been added.
 */
package com.obtafen.coreManager.hisi;

import java.util.ArrayList;
import java.util.List;

public class HisiMessageReceiverManager {

  private static class HisiMessageReceiverManagerHolder {
    private static final HisiMessageReceiverManager INSTANCE = new HisiMessageReceiverManager();
  }

  /**
   * Null until the first addMessageReceiver call; duplicates are kept, because ArrayList.add does
   * not check for them.
   */
  private List<MessageServiceDataLisenter> messageServiceDataLisenterList;

  public static HisiMessageReceiverManager getInstance() {
    return HisiMessageReceiverManagerHolder.INSTANCE;
  }

  public void addMessageReceiver(MessageServiceDataLisenter messageServiceDataLisenter) {
    if (messageServiceDataLisenterList == null) {
      messageServiceDataLisenterList = new ArrayList<>();
    }
    messageServiceDataLisenterList.add(messageServiceDataLisenter);
  }

  public void removeMessageReceiver(MessageServiceDataLisenter messageServiceDataLisenter) {
    if (messageServiceDataLisenterList == null || messageServiceDataLisenterList.size() == 0) {
      return;
    }
    // Removes only the first equal entry, so a receiver added twice must be removed twice before
    // it stops appearing.
    messageServiceDataLisenterList.remove(messageServiceDataLisenter);
  }

  public List<MessageServiceDataLisenter> getMessageServiceDataLisenter() {
    // Returns the live list or null, so changes made through it change the registry itself.
    return messageServiceDataLisenterList;
  }
}
