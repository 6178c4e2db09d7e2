package com.obtafen.coreManager.contract;

import com.obtafen.serviceApi.MessageData;
import com.talbelia.fastdev.mvp.IContractView;
import com.talbelia.fastdev.mvp.IModel;
import java.util.List;

/**
 * MVP contract of the message list.
 */
public interface MessageViewContract {
    interface View extends IContractView {
        void renderMessageList(List<MessageData> messageList);
        void notFoundMessageList();
    }

    interface Model extends IModel {
        void loadMessageList(int rows, int time, int type);
    }
}
