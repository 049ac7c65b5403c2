/*
 * TypeToken subclass that passes TopicTipsSetting as the generic type for Gson.
 */
package com.ss.android.buzz.topictips.settings

import com.google.gson.reflect.TypeToken

class TopicTipsSettingToken: TypeToken<TopicTipsSetting>()
