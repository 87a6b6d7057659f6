package io.rong.imlib;

import io.rong.imlib.model.Message;

import java.util.List;

/** Part of the RongIM replacement: callbacks of sends and chat room history. */
public interface IRongCallback {

    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    interface IChatRoomHistoryMessageCallback {
        void onSuccess(List<Message> messages, long syncTime);

        void onError(RongIMClient.ErrorCode errorCode);
    }
}
