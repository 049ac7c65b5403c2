/*
 * Builds the debug screen's list of four fixed rows. Each bind reads the process-wide PushSettings
 * singleton, so a switch always shows the current value, and flipping it writes straight back into
 * that setting. The Google row depends on the account client passed to setAccountClient, which
 * rebinds only that row; until a client arrives, the row reads as unavailable. Every row uses the
 * same view type, so any holder can be rebound to any row, and each bind method resets the
 * listeners and switch visibility it does not use.
 */
package com.ss.android.application.app.debug;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.debug.dynamics.DebugDynamicsActivity;
import com.ss.android.application.app.debug.gcm.PushSettings;
import com.ss.android.application.social.account.client.google.GoogleAccountClient;
import com.ss.android.article.master.R;

/**
 * The rows of the debug screen: one switch per push debug setting, the state of Google
 * sign-in, then a row that opens the dynamic features screen.
 */
public class DebugAdapter extends RecyclerView.Adapter<DebugAdapter.ItemHolder> {
    /**
     * These constants are adapter positions, so the bound position picks the row directly, and
     * ROW_COUNT must stay one more than the largest of them.
     */
    private static final int ROW_PUSH_FILTER = 0;
    private static final int ROW_MULTI_REACH_FILTER = 1;
    private static final int ROW_GOOGLE_SIGN_IN = 2;
    private static final int ROW_DYNAMICS = 3;
    private static final int ROW_COUNT = 4;

    private final Context context;
    private GoogleAccountClient accountClient;

    public DebugAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only the Google row is rebound, so its text follows the new client without redrawing the
     * switch rows.
     */
    public void setAccountClient(GoogleAccountClient accountClient) {
        this.accountClient = accountClient;
        notifyItemChanged(ROW_GOOGLE_SIGN_IN);
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.debug_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        PushSettings.SettingsManager settings = PushSettings.SettingsManager.getInstance();
        switch (position) {
            case ROW_PUSH_FILTER:
                holder.bindSwitch(R.string.debug_disable_push_filter, settings.disablePushFilter);
                break;
            case ROW_MULTI_REACH_FILTER:
                holder.bindSwitch(R.string.debug_disable_multi_reach_filter, settings.disableMultiReachFilter);
                break;
            case ROW_DYNAMICS:
                holder.bindLink(R.string.debug_dynamics, DebugDynamicsActivity.class);
                break;
            // Position 2 (ROW_GOOGLE_SIGN_IN) lands here. With no client set yet, or with Play
            // Services absent, it shows the unavailable text.
            default:
                boolean available = accountClient != null && accountClient.isPlayServicesAvailable();
                holder.bindText(available ? R.string.debug_google_sign_in_available
                        : R.string.debug_google_sign_in_unavailable);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return ROW_COUNT;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final SwitchCompat toggle;

        ItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.debug_item_title);
            toggle = itemView.findViewById(R.id.debug_item_switch);
        }

        /**
         * The switch shows the setting and writes each change back to it.
         */
        void bindSwitch(int titleRes, PushSettings.BooleanSetting setting) {
            title.setText(titleRes);
            // The listener has to come off before setChecked, because on a recycled holder the old
            // listener would copy this row's value into the previous row's setting.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(setting.getValue());
            toggle.setVisibility(View.VISIBLE);
            toggle.setOnCheckedChangeListener((button, checked) -> setting.setValue(checked));
            // A tap anywhere on the row flips the switch, which fires the listener above and so
            // stores the new value.
            itemView.setOnClickListener(v -> toggle.toggle());
        }

        /**
         * A row that opens another debug screen.
         */
        void bindLink(int titleRes, Class<?> screen) {
            bindText(titleRes);
            itemView.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), screen)));
        }

        void bindText(int titleRes) {
            title.setText(titleRes);
            // Clearing both handlers stops a holder that last showed a switch row from still
            // toggling that row's setting.
            toggle.setOnCheckedChangeListener(null);
            toggle.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
        }
    }
}
