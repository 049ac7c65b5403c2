/*
 * Resolves implementations of a service type from two sources: a fixed, index-ordered table in
 * newInstance, followed by per-type sets of keyed factories. Callers use instanceIterator,
 * getOrThrow or getOrNull. The iterator walks a flat index from 0; indices below getInstanceCount
 * map to newInstance slots, and higher indices map to factories in insertion order. Each resolved
 * object is cached per type and index in singleInstances or multiInstances, so later lookups
 * return that same object. Every cache read and write happens under this object's monitor, and a
 * slot whose class fails to load is recorded as null and skipped.
 */
package com.bytedance.i18n.registry

import com.bytedance.i18n.flutter.business.FlutterBusinessServiceImpl
import com.bytedance.i18n.flutter.business.service.DefaultFlutterBusinessService
import com.bytedance.i18n.flutter.business.service.FlutterBusinessService
import com.bytedance.i18n.flutter.plugins.channel.api.ChannelHandler
import com.bytedance.i18n.flutter.plugins.channel.api.DefaultChannelHandler
import com.bytedance.i18n.flutter.plugins.gateway.api.DefaultGatewayApiHandler
import com.bytedance.i18n.flutter.plugins.gateway.api.GatewayApiHandler
import com.bytedance.ttnet_wrapper.cronet.CronetInitProvider
import com.ss.android.antisec.AntiSecHandler
import com.ss.android.antisec.AntiSecImpl
import com.ss.android.application.app.core.init.module.IModuleInitAdapter
import com.ss.android.application.app.coupon.data.CouponRefParser
import com.ss.android.application.app.debug.init.DebugModuleInit
import com.ss.android.application.app.events.data.EventsRefParser
import com.ss.android.application.app.feedback.init.FeedBackMoudleInit
import com.ss.android.application.app.football.cards.FootballMatchFeedCardParser
import com.ss.android.application.app.football.cards.FootballViewHolderFactory
import com.ss.android.application.app.football.cards.ViewHolderFactory
import com.ss.android.application.app.handler.SchemaHandlerServiceImpl
import com.ss.android.application.app.mainpage.init.BottomTabMainModuleInit
import com.ss.android.application.app.mainpage.init.FollowModuleInit
import com.ss.android.application.app.mine.locale.init.LocalModuleInit
import com.ss.android.application.app.nativeprofile.init.NativeProfileModuleInit
import com.ss.android.application.app.opinions.init.OpinionModuleInit
import com.ss.android.application.app.schema.service.api.SchemaHandlerService
import com.ss.android.application.app.search.init.SearchModuleInit
import com.ss.android.application.article.article.parser.CardDataParser
import com.ss.android.application.article.feed.holder.recommend.RecommendUserCardParser
import com.ss.android.application.article.detail.init.DetailModuleInit
import com.ss.android.application.article.detail.newdetail.topic.init.TopicModuleInit
import com.ss.android.application.article.favor.init.FavorModuleInit
import com.ss.android.application.article.feed.service.FeedServiceFactory
import com.ss.android.application.article.feed.service.MileVikModuleServiceImpl
import com.ss.android.application.article.history.init.HistoryModuleInit
import com.ss.android.application.article.liked.init.LikedModuleInit
import com.ss.android.application.article.local.CityModuleInit
import com.ss.android.application.article.music.ugc.MusicUgcHelper
import com.ss.android.application.article.notification.init.NotificationModuleInit
import com.ss.android.application.article.share.ShareProvider2
import com.ss.android.application.article.share.ShareSettings
import com.ss.android.application.article.share.core.ShareActionService
import com.ss.android.application.article.share.core.ShareExecutor
import com.ss.android.application.article.share.core.ShortUrlService
import com.ss.android.application.article.subscribe.init.SubscribeModuleInit
import com.ss.android.application.social.account.AccountService
import com.ss.android.application.social.impl.ShareSettingsImpl
import com.ss.android.application.social.share.ShareActionServiceImpl
import com.ss.android.application.social.share.ShareExecutorImpl
import com.ss.android.application.social.share.ShortUrlServiceImpl
import com.ss.android.application.social.whatsapp.WhatsAppShareProvider
import com.ss.android.application.ugc.PublishMarkerImpl
import com.ss.android.application.ugc.ShareContent
import com.ss.android.article.pagenewark.bootstrap.NavigatorProvider
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.exporter.NullUgcFileExporter
import com.ss.android.article.ugc.exporter.UgcFileExporter
import com.ss.android.article.ugc.init.UgcUploadModuleInit
import com.ss.android.article.ugc.base2.UgcBase
import com.ss.android.article.ugc.service.UgcService
import com.ss.android.article.ugc.service.UgcUploadService
import com.ss.android.buzz.account.AccountServiceImpl
import com.ss.android.buzz.audio.AudioService
import com.ss.android.buzz.audio.AudioServiceImpl
import com.ss.android.buzz.live.LiveEntry
import com.ss.android.buzz.live.NoOpLiveEntry
import com.ss.android.buzz.publish.PublishMarker
import com.ss.android.common.util.UtilsServiceImpl
import com.ss.android.commons.business.dynamic.flutter.business.channel.BusinessChannelHandler
import com.ss.android.commons.business.dynamic.flutter.business.gateways.api.BusinessGatewayApiHandler
import com.ss.android.cronet.dynamic.CronetInitHelper
import com.ss.android.framework.image.statictics.LoadStatisticsImpl
import com.ss.android.framework.imageloader.base.ImageLoaderInitializer
import com.ss.android.framework.imageloader.base.db.ContextProvider
import com.ss.android.framework.imageloader.base.statistics.LoadStatistics
import com.ss.android.framework.imageloader.glideloader.GlideLoaderInitializer
import com.ss.android.framework.loader.db.ContextProviderImpl
import com.ss.android.framework.statistic.StatisticsServiceImpl
import com.ss.android.lockscreen.wrapper.LockScreenServiceImpl
import com.ss.android.framework.statistic.ExceptionReporterImpl
import com.ss.android.uilib.base.IExceptionReporter
import com.ss.android.uilib.base.StatisticsService
import com.ss.android.utils.UtilsService
import com.ss.android.widget.webview.NoOpWebWidgetHook
import com.ss.android.widget.webview.WebWidgetHook
import com.ss.i18n.android.whatsapp.share.WhatsAppShareProvider as WhatsAppShareChannel
import com.ss.i18n.android.whatsapp.share.WhatsAppShareHandler
import com.ss.i18n.share.handler.BaseShareHandler
import com.ss.i18n.share.handler.ShareChannel
import com.ss.lockscreen.api.LockScreenService

object ComponentRegistry {

  /**
   * Factory identified by its key: providers with equal keys are equal, so a LinkedHashSet in
   * factories holds at most one provider per key (the first one added), in insertion order.
   */
  abstract class KeyedProvider<out T : Any> {
    /**
     * Called lazily by getMultiInstance when its position is first resolved; the result is then
     * cached in multiInstances.
     */
    abstract fun create(): T

    /**
     * Sole basis of equals and hashCode, so it needs a stable equals and hashCode of its own.
     */
    abstract val key: Any

    override fun hashCode(): Int = key.hashCode()

    /**
     * Against anything that is not a provider this compares key with null, which is false because
     * key is non-null.
     */
    override fun equals(other: Any?): Boolean = key == (other as? KeyedProvider<*>)?.key
  }

  /**
   * Per type, objects built by newInstance, stored at their newInstance index; a null entry marks
   * a slot whose class failed to load.
   */
  private val singleInstances = mutableMapOf<Class<*>, MutableList<Any?>>()

  /**
   * Per type, objects built by factories, appended in resolution order; position i holds factory i
   * when factories are resolved from the lowest index upward.
   */
  private val multiInstances = mutableMapOf<Class<*>, MutableList<Any>>()

  /**
   * Per type, keyed providers consulted only after the newInstance slots are used up, in insertion
   * order.
   */
  private val factories = mutableMapOf<Class<*>, LinkedHashSet<KeyedProvider<*>>>()

  /**
   * Lazy iterator over every implementation of c. hasNext resolves and caches the object at the
   * current index, and next reads it back and advances. Call hasNext before next: next asserts
   * non-null with !!, so it throws NullPointerException past the end.
   */
  @JvmStatic
  fun <T : Any> instanceIterator(c: Class<T>): Iterator<T> {
    return object : Iterator<T> {
      private var index = 0

      override fun hasNext(): Boolean {
        // Inside the fixed range the answer comes from this try; the factory check below is
        // reached only once index has passed getInstanceCount.
        if(index < getInstanceCount(c)) {
          return try {
            resolve(c, index) != null
          } catch (e: NoClassDefFoundError) {
            synchronized(ComponentRegistry) {
              ComponentRegistry
              .`singleInstances`
              .getOrPut(c){ mutableListOf() }
              .add(null) // placeholder keeps the cached indices aligned
            }
            // The recursion checks the next slot. For example, with a count of 4 and slot 1
            // failing, the check moves to index 2. Index stays advanced, so next() returns slot 2.
            index++
            hasNext() // try next one
          }
        }
        // Past the fixed slots: with a count of 4, index 4 asks resolve for factory 0. This
        // returns false once the factories run out.
        return resolve(c, index) != null
      }

      override fun next(): T {
        // Reads the object that hasNext already resolved and cached, then advances; any failed
        // slots were already stepped over by hasNext.
        return resolve(c, index++)!!
      }
    }
  }

  /**
   * Returns the first implementation that resolves, which is newInstance slot 0 when its class
   * loads. Throws NoSuchElementException when no slot or factory yields an object.
   */
  @JvmStatic
  @Throws(Exception::class)
  fun <T : Any> getOrThrow(c: Class<T>): T {
    return instanceIterator(c).asSequence().first()
  }

  /**
   * Same lookup as getOrThrow, but any Exception, including the empty case, becomes null; a catch
   * of Exception does not stop an Error.
   */
  @JvmStatic
  fun <T : Any> getOrNull(c: Class<T>): T? {
    return try {
      instanceIterator(c).asSequence().first()
    } catch (e: Exception) {
      null
    }
  }

  /**
   * Checks the cache first, then creates. The lock is this object, the same monitor as the
   * placeholder write in instanceIterator, so two threads resolving one index cannot both create
   * and store an object.
   */
  private fun <T : Any> resolve(type: Class<T>, index: Int): T? = synchronized(this) {
    getFromCache(type, index) ?: loadInstance(type, index)
  }

  /**
   * Maps a flat index onto the two sources. Below getInstanceCount it builds that slot with
   * newInstance; otherwise it uses factory number index minus the count. The new object is cached
   * before it is returned.
   */
  private fun <T : Any> loadInstance(type: Class<T>, index: Int): T? {
    if (index < getInstanceCount(type)) {
      return newInstance(type, index)?.also {
        ComponentRegistry
          .`singleInstances`
          .getOrPut(type){ mutableListOf() }
          .apply {
            // Replaces any existing entry, such as a null placeholder, so the slot keeps its
            // index. List.add(index, …) needs at least index entries already present, which
            // resolving indices in order from 0 provides.
            if(index < this.size) removeAt(index)
            add(index, it)
          }
      }
    }

    // Example: CardDataParser has 4 fixed slots, so index 5 gives multiIndex 1. That is the second
    // provider if at least two are registered; otherwise the result is null.
    val multiIndex = index - getInstanceCount(type)
    if (multiIndex < (ComponentRegistry.`factories`[type]?.size ?: 0)) {
      // Appended rather than placed at a position, so positions in multiInstances match factory
      // numbers only when factories are resolved in ascending order.
      return getMultiInstance(type, index - getInstanceCount(type))?.also {
        ComponentRegistry
          .`multiInstances`
          .getOrPut(type){ mutableListOf() }
          .add(it)
      }
    }
    // Reached past both ranges, or for a type with no fixed slots and no factories.
    return null
  }

  /**
   * Copies the provider set to a list to pick by position; LinkedHashSet keeps insertion order, so
   * position 0 is the first provider added. Returns null when the type has no set or the position
   * is out of range; each call runs create() anew.
   */
  private fun <T : Any> getMultiInstance(type: Class<T>, index: Int): T? {
    return ComponentRegistry
      .`factories`[type]
      ?.toList()
      ?.getOrNull(index)
      ?.create() as? T
  }

  /**
   * Checks the fixed-slot cache at index, then the factory cache at index minus the count. Inside
   * the fixed range that second index is negative and getOrNull yields null, so a null placeholder
   * leads on to loadInstance.
   */
  private fun <T : Any> getFromCache(type: Class<T>, index: Int): T? {
    return getCachedAt(type, index, ComponentRegistry.`singleInstances`)
        ?: getCachedAt(type, index - getInstanceCount(type), ComponentRegistry.`multiInstances`)
  }

  /**
   * getOrNull returns null for a negative or too-large index, and the safe call returns null when
   * the type has no list.
   */
  private fun <T : Any> getCachedAt(type: Class<T>, index: Int, cache: Map<Class<*>, List<*>>): T? {
    return cache[type]?.getOrNull(index) as? T
  }

  /**
   * Fixed table: for each known type, index selects one implementation, built fresh on every call
   * without touching the caches. An index outside the branches, or an unknown type, yields null.
   * Branch order is the order instanceIterator yields. The branch count per type must equal
   * getInstanceCount: a larger count stops iteration early, and a smaller one leaves branches
   * unreachable.
   */
  @JvmStatic
  fun <T : Any> newInstance(type: Class<T>, index: Int): T? {
        // Eighteen module initializers, indices 0 to 17, matching the count of 18;
        // instanceIterator yields them in this order.
        if (type == `IModuleInitAdapter`::class.java) {
            when (index) {
                 0 -> return `BottomTabMainModuleInit`() as T
                 1 -> return `FollowModuleInit`() as T
                 2 -> return `DebugModuleInit`() as T
                 3 -> return `SearchModuleInit`() as T
                 4 -> return `LocalModuleInit`() as T
                 5 -> return `NativeProfileModuleInit`() as T
                 6 -> return `DetailModuleInit`() as T
                 7 -> return `TopicModuleInit`() as T
                 8 -> return `CityModuleInit`() as T
                 9 -> return `NotificationModuleInit`() as T
                10 -> return `LikedModuleInit`() as T
                11 -> return `HistoryModuleInit`() as T
                12 -> return `FavorModuleInit`() as T
                13 -> return `MileVikModuleServiceImpl`() as T
                14 -> return `OpinionModuleInit`() as T
                15 -> return `FeedBackMoudleInit`() as T
                16 -> return `SubscribeModuleInit`() as T
                17 -> return `UgcUploadModuleInit`() as T
              else -> return null
            }
        }
        // Four card parsers, indices 0 to 3, matching the count of 4.
        if (type == `CardDataParser`::class.java) {
            when (index) {
                 0 -> return `EventsRefParser`() as T
                 1 -> return `CouponRefParser`() as T
                 2 -> return `FootballMatchFeedCardParser`() as T
                 3 -> return `RecommendUserCardParser`() as T
              else -> return null
            }
        }
        // Single-branch types like this one have a count of 1. getOrThrow returns this
        // implementation, or a factory-provided one if its class cannot be loaded.
        if (type == `SchemaHandlerService`::class.java) {
            when (index) {
                 0 -> return `SchemaHandlerServiceImpl`() as T
              else -> return null
            }
        }
        if (type == `ViewHolderFactory`::class.java) {
            when (index) {
                 0 -> return `FootballViewHolderFactory`() as T
              else -> return null
            }
        }
        if (type == `NavigatorProvider`::class.java) {
            when (index) {
                 0 -> return `FeedServiceFactory`() as T
              else -> return null
            }
        }
        if (type == `LockScreenService`::class.java) {
            when (index) {
                 0 -> return `LockScreenServiceImpl`() as T
              else -> return null
            }
        }
        if (type == `UgcBase`::class.java) {
            when (index) {
                 0 -> return `MusicUgcHelper`() as T
              else -> return null
            }
        }
        if (type == `ShareSettings`::class.java) {
            when (index) {
                 0 -> return `ShareSettingsImpl`() as T
              else -> return null
            }
        }
        if (type == `ShareExecutor`::class.java) {
            when (index) {
                 0 -> return `ShareExecutorImpl`() as T
              else -> return null
            }
        }
        if (type == `ShareActionService`::class.java) {
            when (index) {
                 0 -> return `ShareActionServiceImpl`() as T
              else -> return null
            }
        }
        if (type == `ShareProvider2`::class.java) {
            when (index) {
                 // This WhatsAppShareProvider is the class imported from the social package.
                 0 -> return `WhatsAppShareProvider`() as T
              else -> return null
            }
        }
        if (type == `ShortUrlService`::class.java) {
            when (index) {
                 0 -> return `ShortUrlServiceImpl`() as T
              else -> return null
            }
        }
        if (type == `UgcDependencies`::class.java) {
            when (index) {
                 0 -> return `ShareContent`() as T
              else -> return null
            }
        }
        if (type == `PublishMarker`::class.java) {
            when (index) {
                 0 -> return `PublishMarkerImpl`() as T
              else -> return null
            }
        }
        if (type == `AudioService`::class.java) {
            when (index) {
                 0 -> return `AudioServiceImpl`() as T
              else -> return null
            }
        }
        if (type == `UtilsService`::class.java) {
            when (index) {
                 0 -> return `UtilsServiceImpl`() as T
              else -> return null
            }
        }
        if (type == `ContextProvider`::class.java) {
            when (index) {
                 0 -> return `ContextProviderImpl`() as T
              else -> return null
            }
        }
        if (type == `StatisticsService`::class.java) {
            when (index) {
                 0 -> return `StatisticsServiceImpl`() as T
              else -> return null
            }
        }
        if (type == `AccountService`::class.java) {
            when (index) {
                 0 -> return `AccountServiceImpl`() as T
              else -> return null
            }
        }
        if (type == `LoadStatistics`::class.java) {
            when (index) {
                 0 -> return `LoadStatisticsImpl`() as T
              else -> return null
            }
        }
        if (type == `ImageLoaderInitializer`::class.java) {
            when (index) {
                 0 -> return `GlideLoaderInitializer`() as T
              else -> return null
            }
        }
        if (type == `BaseShareHandler`::class.java) {
            when (index) {
                 0 -> return `WhatsAppShareHandler`() as T
              else -> return null
            }
        }
        if (type == `ShareChannel`::class.java) {
            when (index) {
                 // The alias names the share library's class that has the same simple name as the
                 // one used for ShareProvider2.
                 0 -> return `WhatsAppShareChannel`() as T
              else -> return null
            }
        }
        if (type == `CronetInitProvider`::class.java) {
            when (index) {
                 0 -> return `CronetInitHelper`() as T
              else -> return null
            }
        }
        // Two handlers: the business one at index 0 is what getOrThrow returns. The default one at
        // index 1 is reached by iterating, or when index 0 cannot be loaded.
        if (type == `GatewayApiHandler`::class.java) {
            when (index) {
                 0 -> return `BusinessGatewayApiHandler`() as T
                 1 -> return `DefaultGatewayApiHandler`() as T
              else -> return null
            }
        }
        // Same two-slot ordering as the gateway handlers: business first, default second.
        if (type == `ChannelHandler`::class.java) {
            when (index) {
                 0 -> return `BusinessChannelHandler`() as T
                 1 -> return `DefaultChannelHandler`() as T
              else -> return null
            }
        }
        // Same two-slot ordering: business implementation first, default second.
        if (type == `FlutterBusinessService`::class.java) {
            when (index) {
                 0 -> return `FlutterBusinessServiceImpl`() as T
                 1 -> return `DefaultFlutterBusinessService`() as T
              else -> return null
            }
        }
        if (type == `LiveEntry`::class.java) {
            when (index) {
                 0 -> return `NoOpLiveEntry`() as T
              else -> return null
            }
        }
        if (type == `UgcService`::class.java) {
            when (index) {
                 // The implementation is a class nested under UgcService itself.
                 0 -> return UgcService.DefaultUgcService() as T
              else -> return null
            }
        }
        if (type == `UgcUploadService`::class.java) {
            when (index) {
                 0 -> return UgcUploadService.DefaultUgcUploadService() as T
              else -> return null
            }
        }
        if (type == `UgcFileExporter`::class.java) {
            when (index) {
                 0 -> return `NullUgcFileExporter`() as T
              else -> return null
            }
        }
        if (type == `WebWidgetHook`::class.java) {
            when (index) {
                 0 -> return `NoOpWebWidgetHook`() as T
              else -> return null
            }
        }
        if (type == `AntiSecHandler`::class.java) {
            when (index) {
                 0 -> return `AntiSecImpl`() as T
              else -> return null
            }
        }
        if (type == `IExceptionReporter`::class.java) {
            when (index) {
                 0 -> return `ExceptionReporterImpl`() as T
              else -> return null
            }
        }
    // Reached only for types with no branch above. getInstanceCount returns 0 for them, so every
    // index goes to the factories.
    return null
  }

  /**
   * Number of fixed newInstance slots per type. It is the boundary between fixed slots and factory
   * positions in every index calculation, and it must stay in step with the branches of
   * newInstance.
   */
  @JvmStatic
  fun <T : Any> getInstanceCount(type: Class<T>): Int {
    if (type == `IModuleInitAdapter`::class.java) {
        // Covers newInstance indices 0 to 17; factory positions for this type start at index 18.
        return 18
    }
    if (type == `CardDataParser`::class.java) {
        return 4
    }
    if (type == `SchemaHandlerService`::class.java) {
        return 1
    }
    if (type == `ViewHolderFactory`::class.java) {
        return 1
    }
    if (type == `NavigatorProvider`::class.java) {
        return 1
    }
    if (type == `LockScreenService`::class.java) {
        return 1
    }
    if (type == `UgcBase`::class.java) {
        return 1
    }
    if (type == `ShareSettings`::class.java) {
        return 1
    }
    if (type == `ShareExecutor`::class.java) {
        return 1
    }
    if (type == `ShareActionService`::class.java) {
        return 1
    }
    if (type == `ShareProvider2`::class.java) {
        return 1
    }
    if (type == `ShortUrlService`::class.java) {
        return 1
    }
    if (type == `UgcDependencies`::class.java) {
        return 1
    }
    if (type == `PublishMarker`::class.java) {
        return 1
    }
    if (type == `AudioService`::class.java) {
        return 1
    }
    if (type == `UtilsService`::class.java) {
        return 1
    }
    if (type == `ContextProvider`::class.java) {
        return 1
    }
    if (type == `StatisticsService`::class.java) {
        return 1
    }
    if (type == `AccountService`::class.java) {
        return 1
    }
    if (type == `LoadStatistics`::class.java) {
        return 1
    }
    if (type == `ImageLoaderInitializer`::class.java) {
        return 1
    }
    if (type == `BaseShareHandler`::class.java) {
        return 1
    }
    if (type == `ShareChannel`::class.java) {
        return 1
    }
    if (type == `CronetInitProvider`::class.java) {
        return 1
    }
    if (type == `GatewayApiHandler`::class.java) {
        // This type and the next two each have two slots, matching their two-branch lists in
        // newInstance.
        return 2
    }
    if (type == `ChannelHandler`::class.java) {
        return 2
    }
    if (type == `FlutterBusinessService`::class.java) {
        return 2
    }
    if (type == `LiveEntry`::class.java) {
        return 1
    }
    if (type == `UgcService`::class.java) {
        return 1
    }
    if (type == `UgcUploadService`::class.java) {
        return 1
    }
    if (type == `UgcFileExporter`::class.java) {
        return 1
    }
    if (type == `WebWidgetHook`::class.java) {
        return 1
    }
    if (type == `AntiSecHandler`::class.java) {
        return 1
    }
    if (type == `IExceptionReporter`::class.java) {
        return 1
    }
     // Unlisted types have no fixed slots, so index n maps straight to factory n.
     return 0
  }

}
