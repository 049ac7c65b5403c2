/*
 * Single-method callback through which a CardAction reaches whatever handles it.
 */
package com.ss.android.milevik.card.listener;

import com.ss.android.milevik.card.model.CardAction;

public interface CardActionListener {
    void handleAction(CardAction action);
}
