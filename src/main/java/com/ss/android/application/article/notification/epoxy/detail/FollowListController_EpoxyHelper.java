package com.ss.android.application.article.notification.epoxy.detail;

import com.airbnb.epoxy.ControllerHelper;
import com.ss.android.application.article.notification.epoxy.list.FooterModel;

/**
 * The helper Epoxy looks up for FollowListController (hand-kept, as generated ones are): before
 * each build it gives the controller a new footer model, id -1.
 */
public class FollowListController_EpoxyHelper extends ControllerHelper<FollowListController> {
    private final FollowListController controller;

    public FollowListController_EpoxyHelper(FollowListController controller) {
        this.controller = controller;
    }

    @Override
    public void resetAutoModels() {
        controller.footer = new FooterModel();
        controller.footer.id(-1);
        setControllerToStageTo(controller.footer, controller);
    }
}
