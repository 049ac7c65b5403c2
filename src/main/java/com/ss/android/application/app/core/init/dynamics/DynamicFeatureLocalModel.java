package com.ss.android.application.app.core.init.dynamics;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ss.android.framework.preference.LiveValueHolder;
import java.util.ArrayList;
import java.util.List;

/**
 * Locally stored state of the dynamic features: retry intervals of the installer and the features
 * installed at the last app start.
 */
public class DynamicFeatureLocalModel extends LiveValueHolder {

  private static final DynamicFeatureLocalModel INSTANCE = new DynamicFeatureLocalModel();

  /** Wait before retrying a pending install, in ms (15 minutes). */
  public final LongProperty mWaitRetryInterval = new LongProperty("wait_retry_interval", 15 * 60 * 1000L);

  /** Wait before retrying a failed install, in ms (5 minutes). */
  public final LongProperty mFailRetryInterval = new LongProperty("fail_retry_interval", 5 * 60 * 1000L);

  public final ObjectProperty<DynamicFeatureState> mLastAppDFState =
      new ObjectProperty<>(
          "last_app_df_state",
          new DynamicFeatureState(),
          new TypeTokenProvider<DynamicFeatureState>() {
            @Override
            public TypeToken<DynamicFeatureState> getTypeToken() {
              return new TypeToken<DynamicFeatureState>() {};
            }
          });

  public static DynamicFeatureLocalModel getInstance() {
    return INSTANCE;
  }

  @Override
  public String getPrefName() {
    return "dynamic_feature_local_model";
  }

  @Override
  public int getMigrationVersion() {
    return 0;
  }

  @Override
  public void onMigrate(int oldVersion) {}

  /** Writes every value set so far to disk before returning. */
  public void commit() {
    getPrefs().edit().commit();
  }

  /** The app version and the features installed when it ran. */
  public static class DynamicFeatureState {
    @SerializedName("version_code")
    public int mVersionCode;

    @SerializedName("installed_features")
    public List<String> mInstalledFeatures = new ArrayList<>();
  }
}
