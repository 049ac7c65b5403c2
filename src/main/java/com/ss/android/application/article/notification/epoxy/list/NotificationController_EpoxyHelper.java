package com.ss.android.application.article.notification.epoxy.list;

import com.airbnb.epoxy.ControllerHelper;

/**
 * The helper Epoxy looks up for NotificationController (hand-kept, as generated ones are): before
 * each build it gives the controller a new footer model, id -1.
 */
public class NotificationController_EpoxyHelper extends ControllerHelper<NotificationController> {
    private final NotificationController controller;

    public NotificationController_EpoxyHelper(NotificationController controller) {
        this.controller = controller;
    }

    @Override
    public void resetAutoModels() {
        controller.footer = new FooterModel();
        controller.footer.id(-1);
        setControllerToStageTo(controller.footer, controller);
    }
}
