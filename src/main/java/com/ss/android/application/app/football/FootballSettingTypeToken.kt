/*
 * Anonymous-style TypeToken subclass that captures List<FootballHashtag> so Gson can deserialize
 * the stored setting.
 */
package com.ss.android.application.app.football

import com.google.gson.reflect.TypeToken

class FootballSettingTypeToken : TypeToken<List<FootballHashtag>>()
