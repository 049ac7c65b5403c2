package com.ss.android.application.article.share.event

import com.ss.android.buzz.model.ActionModel

/**
 * Posted on the EventBus when a share panel item that carries an action (a WhatsApp contact) is
 * shared to.
 */
class ShareActionItemEvent(val actionModel: ActionModel?)
