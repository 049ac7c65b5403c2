package com.ss.android.framework.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler that passes each message to its listener.
 */
public class MessageHandler extends Handler {
    private final MessageListener listener;

    /** A handler on the main thread. */
    public MessageHandler(MessageListener listener) {
        this(Looper.getMainLooper(), listener);
    }

    public MessageHandler(Looper looper, MessageListener listener) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener != null) {
            listener.handleMessage(msg);
        }
    }

    public interface MessageListener {
        /** Passed on to handleMsg, which listeners may implement instead. */
        default void handleMessage(Message msg) {
            handleMsg(msg);
        }

        default void handleMsg(Message msg) {
        }
    }

    /** A listener under the name feed lists use for it. */
    public interface IHandler extends MessageListener {
    }
}
