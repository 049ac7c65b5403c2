/*
 * Declares only types: an AndroidInjector subcomponent and its factory, which turns an activity
 * instance into the injector that fills its @Inject members.
 */
package com.ss.android;

import com.ss.android.application.app.block.list.BlockUserListActivity;

import dagger.android.AndroidInjector;

/** The subcomponent that injects BlockUserListActivity (AppComponentImpl keys its factory by BlockUserListActivity.class). */
public abstract class BlockUserListActivityModule {
    /**
     * Private, so the abstract holder is never made; it only scopes the interfaces.
     */
    private BlockUserListActivityModule() {
    }

    public interface BlockUserListActivitySubcomponent extends AndroidInjector<BlockUserListActivity> {
        interface Factory extends AndroidInjector.Factory<BlockUserListActivity> {
            @Override
            BlockUserListActivitySubcomponent create(BlockUserListActivity instance);
        }
    }
}
