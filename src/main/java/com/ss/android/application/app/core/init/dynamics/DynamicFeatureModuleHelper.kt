/*
 * Sets up the dynamic-feature installer at app start and reports what it installs. initialize
 * wires the installer's callbacks to the app's error, log, event and monitor reporters, and
 * declares dependencies between feature nodes, with the ugc_vemaker choice based on whether the
 * device lists arm64-v8a. It also sets retry timeouts and registers an app-active listener.
 * deferredInstallModulesWhenStart then requests each listed feature one second apart. On each
 * app-active event, the local model is committed, the installed features are compared with the set
 * saved last time, new ones are reported as a DynamicInstallEvent, and the current state is saved
 * for the next comparison.
 */
package com.ss.android.application.app.core.init.dynamics

import android.content.Context
import android.os.Build
import com.bytedance.framwork.core.monitor.MonitorReporter
import com.gcm.event.AppActiveEventSender
import com.google.gson.annotations.SerializedName
import com.ss.android.agilelogger.AgileLogger
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.buzz.publish.dynamicfeature.UGCDynamicFeatureHelper
import com.ss.android.common.event.EventLogger
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.InstallerCallback
import com.ss.android.commons.dynamic.installer.graph.DEFAULT_GRAPH
import com.ss.android.commons.dynamic.installer.model.InstallResult
import com.ss.android.framework.AppInit
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.network.threadpool.SSThreadPoolProvider
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.milevik.tools.dynamic.base.debug.log.LogSwitch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Random
import java.util.concurrent.Executor

/**
 * 动态化组件安装调用
 */
object DynamicFeatureModuleHelper {

  /** 动态化组件名称 */
  private val DYNAMIC_FEATURE_NAMES = arrayOf(
    "ugc_vemaker",
    "effect_lib",
    "live",
    "cronet_dynamic",
    "dynamic_business_01",
    "dynamic_business_02",
    "dynamic_business_03",
    "dynamic_business_04",
    "dynamic_business_05",
    "dynamic_business_06",
    "dynamic_business_07",
    "dynamic_business_08",
    "dynamic_business_09",
    "dynamic_business_10",
    "dynamic_business_11",
    "dynamic_business_12",
    "dynamic_business_13",
    "dynamic_business_14",
    "dynamic_business_15",
    "dynamic_business_16",
    "dynamic_business_17",
    "dynamic_business_18",
    "dynamic_business_19",
    "dynamic_business_20",
  )
  /**
   * Shared monitor for sendInstallEvent, so that concurrent app-active events cannot interleave
   * the commit with the read-compare-save of the last app state.
   */
  private val lock = Any()

  /**
   * 初始化各个动态化组件，包括初始化动态化框架，配置依赖模块
   */
  @JvmStatic
  fun initialize(appContext: Context) {
    // Runs before DynamicInstaller.init, so the log switch and debug switch are already set when
    // the installer starts.
    initDynamicTools()

    // The callback forwards each installer report to the app's own reporting; the trailing block
    // then edits the dependency graph for this installer.
    DynamicInstaller.init(object : InstallerCallback {
      override fun getContext(): Context = appContext

      override fun getExecutor(): Executor = SSThreadPoolProvider.getCommonExecutor()

      override fun onTaskFinish(data: InstallResult) {
        reportInstallResult(data, "task_finish")
      }

      override fun onTaskCreate(data: InstallResult) {
        reportInstallResult(data, "task_create")
      }

      override fun onError(tag: String, error: Exception) {
        ErrorReporter.report(error)
      }

      override fun onLog(tag: String, msg: String) {
        AgileLogger.log(tag, msg)
      }

      override fun onEvent(event: String, params: JSONObject) {
        EventLogger.onEvent(event, params)
      }

      override fun onMonitor(serviceName: String, duration: JSONObject, extra: JSONObject?) {
        MonitorReporter.reportDuration(serviceName, duration, extra)
      }

    }) {
      /** 配置依赖 */
      configureNode("ugc_vemaker") {
        // The dependency pair depends on the ABI. With arm64-v8a listed, ugc_vemaker needs
        // dynamic_business_03 and 05; otherwise it needs effect_lib and dynamic_business_04.
        if (supportsArm64()) {
          addDependencies("dynamic_business_03", "dynamic_business_05")
        } else {
          addDependencies("effect_lib", "dynamic_business_04")
        }
      }

      // live lists ugc_vemaker as a dependency, so its dependencies include the ABI-dependent pair
      // chosen above.
      configureNode("live") {
        addDependencies("dynamic_business_02", "ugc_vemaker")
      }
    }


    configureRetryIntervals()

    // 注册app active事件
    AppActiveEventSender.registerListener { sendInstallEvent() }
  }

  /**
   * 初始化动态化相关工具
   */
  private fun initDynamicTools() {
    // Both tools are enabled only when UGC_DYNAMIC_ENABLED is on; otherwise the logger and debug
    // switch keep their existing settings.
    if (AppConfig.UGC_DYNAMIC_ENABLED) {
      LogSwitch.setLogger(LogSwitchCallback())
      DynamicInstaller.debugSwitch.setEnabled(true)
    }
  }

  /**
   * 配置轮询间隔
   */
  private fun configureRetryIntervals() {
    // With the flag off, DEFAULT_GRAPH is left unconfigured and keeps whatever timeouts it already
    // has.
    if (!AppConfig.UGC_DYNAMIC_ENABLED) {
      return
    }
    DEFAULT_GRAPH.configure {
      // The long timeout comes from the wait-retry interval and the short one from the fail-retry
      // interval; both are read as stored and widened to Long milliseconds.
      longTimeoutMillis = (DynamicFeatureLocalModel.getInstance().mWaitRetryInterval.value.toLong())
      shortTimeoutMillis = (DynamicFeatureLocalModel.getInstance().mFailRetryInterval.value.toLong())
    }
  }

  /**
   * 在app启动阶段，安装动态化组件
   */
  @JvmStatic
  fun deferredInstallModulesWhenStart() {
    // Each call creates a fresh scope that is not tied to any lifecycle. Calling this twice
    // launches two independent install sequences.
    CoroutineScope(ThreadPool.dispatcher).launch {
      // install calls are issued in array order. With 24 names and a one-second delay after each,
      // the last request starts about 23 s after the first.
      DYNAMIC_FEATURE_NAMES.forEach {
        DynamicInstaller.install(it)
        // 添加初始化安装 1s interval
        kotlinx.coroutines.delay(1000)
      }
    }
  }

  /**
   * Called from both onTaskCreate and onTaskFinish with the same result handling, so one failed
   * task can be sampled twice.
   */
  private fun reportInstallResult(result: InstallResult, tag: String) {
    val featureList = result.installFeatureList
    if (!result.isSuccess) {
      // The message carries the feature list and the deferred flag; the installer's exception is
      // attached as the cause.
      val msg = "$featureList install Fail; is Deferred: ${result.isDeferred}"
      // nextInt(10000) yields 0..9999 and the threshold is 10000 * 0.0001 = 1.0, so only 0
      // passes: about 1 in 10000 failures is reported as a warning. Successful results are never
      // reported.
      if (Random().nextInt(10000) < 10000 * 0.0001f) {
        ErrorReporter.reportWarning(Exception(msg, result.exception))
      }
    }
  }

  /**
   * 上报组件安装结果事件
   */
  private fun sendInstallEvent() {
    // runCatching catches a failure from commit, saveLastAppState or flush and sends it to
    // ErrorReporter instead of ending the coroutine with it.
    CoroutineScope(ThreadPool.dispatcher).launch {
      kotlin.runCatching {
        synchronized(lock) {
          DynamicFeatureLocalModel.getInstance().commit()
          saveLastAppState()
        }
        // flush runs outside the lock, after the local state has been committed and the last-state
        // snapshot updated.
        DynamicInstaller.flush()
      }.onFailure {
        ErrorReporter.report(it)
      }
    }
  }

  /**
   * 保存上一次app启动时依赖组件
   */
  private fun saveLastAppState() {
    // The previous snapshot must be read here, before it is overwritten at the end of this method;
    // the new state is saved whether or not an event is reported.
    val lastAppDFState = DynamicFeatureLocalModel.getInstance().mLastAppDFState.value
    val currAppDFState = DynamicFeatureLocalModel.DynamicFeatureState()
    currAppDFState.mVersionCode = AppInit.versionCode
    currAppDFState.mInstalledFeatures = DynamicInstaller.getInstalledFeatures()

    // Only features added since the last snapshot count. Removed features never appear, so an
    // uninstall alone triggers no event.
    val installFeatureList =
      diffInstalledFeatures(currAppDFState, lastAppDFState)

    //本次有组件安装，再上报
    if (installFeatureList.isNotEmpty()) {
      EventReporter.report(DynamicInstallEvent().apply {
        setLastInstalledFeatures(lastAppDFState.mInstalledFeatures.toString())
        setCurrInstalledFeatures(currAppDFState.mInstalledFeatures.toString())
        setInstallFeatures(installFeatureList.toString())
        setLastVersionCode(lastAppDFState.mVersionCode)
        setCurrVersionCode(currAppDFState.mVersionCode)
        // Worked example: last 100 and current 101 gives 1. An equal version or a downgrade gives
        // 0.
        setIsUpgrade((currAppDFState.mVersionCode > lastAppDFState.mVersionCode).booleanToInt())
        setUgcInstallTrace(UGCDynamicFeatureHelper.prefs.installMarkPref.value)
      })
    }
    //这个是实现保存上一次app启动时依赖组件
    DynamicFeatureLocalModel.getInstance().mLastAppDFState.value = currAppDFState
  }

  /**
   * 返回两次安装的不同组件
   * @param current 本次安装状态
   * @param last 上次安装状态
   */
  private fun diffInstalledFeatures(current: DynamicFeatureLocalModel.DynamicFeatureState, last: DynamicFeatureLocalModel.DynamicFeatureState): List<String> {
    // Worked example: last [a, b] and current [b, c] yields [c]. The order follows the current
    // list, and a duplicate in the current list is added each time it appears.
    val currentInstallFeatures = current.mInstalledFeatures
    val lastInstalledFeatures = last.mInstalledFeatures
    val installFeatureList = mutableListOf<String>()
    currentInstallFeatures.forEach {
      if (!lastInstalledFeatures.contains(it)) {
        installFeatureList.add(it)
      }
    }
    return installFeatureList
  }

  /**
   * From Lollipop on, the platform's full ABI list is used; before that, only the primary and
   * secondary CPU ABI fields are returned.
   */
  fun getSupportedAbis(): Array<String> {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Build.SUPPORTED_ABIS
    } else {
      arrayOf(Build.CPU_ABI, Build.CPU_ABI2)
    }
  }

  /**
   * From Lollipop on, only the 64-bit ABI list is searched; older devices fall back to the
   * combined list from getSupportedAbis.
   */
  fun supportsArm64(): Boolean {
    val abis = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Build.SUPPORTED_64_BIT_ABIS
    } else {
      getSupportedAbis()
    }
    return abis.contains("arm64-v8a")
  }

  /**
   * Member extension, so callers need DynamicFeatureModuleHelper in scope to use it: true maps to
   * 1 and false to 0.
   */
  fun Boolean.booleanToInt(): Int {
    return if (this) 1 else 0
  }

  /**
   * Event payload whose private fields are serialized under their SerializedName keys. Strings
   * default to empty and numbers to 0 until the setters fill them.
   */
  class DynamicInstallEvent : StatisticEvent2() {

    @SerializedName("last_installed_features")
    private var lastInstalledFeatures: String = ""

    @SerializedName("curr_installed_features")
    private var currInstalledFeatures: String = ""

    @SerializedName("install_features")
    private var installFeatures: String = ""

    @SerializedName("last_version_code")
    private var lastVersionCode: Int = 0

    @SerializedName("curr_version_code")
    private var currVersionCode: Int = 0

    @SerializedName("is_upgrade")
    private var isUpgrade: Int = 0

    @SerializedName("ugc_install_trace")
    private var ugcInstallTrace: Int = 0

    fun setLastInstalledFeatures(lastInstalledFeatures: String) {
      this.lastInstalledFeatures = lastInstalledFeatures
    }

    fun setCurrInstalledFeatures(currInstalledFeatures: String) {
      this.currInstalledFeatures = currInstalledFeatures
    }

    fun setInstallFeatures(installFeatures: String) {
      this.installFeatures = installFeatures
    }

    fun setLastVersionCode(lastVersionCode: Int) {
      this.lastVersionCode = lastVersionCode
    }

    fun setCurrVersionCode(currVersionCode: Int) {
      this.currVersionCode = currVersionCode
    }

    fun setIsUpgrade(isUpgrade: Int) {
      this.isUpgrade = isUpgrade
    }

    fun setUgcInstallTrace(ugcInstallTrace: Int) {
      this.ugcInstallTrace = ugcInstallTrace
    }

    /**
     * Event name under which the payload is reported.
     */
    override fun getTagName(): String {
      return "dynamic_feature_install_collector"
    }
  }
}
