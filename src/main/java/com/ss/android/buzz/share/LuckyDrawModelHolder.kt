/*
 * Stores lucky-draw state in a preference-backed model whose keys include the current user id.
 * Most keys also include the date, so every user gets a fresh set of values for each day. The
 * holder creates the model once and only exposes the red-point flag. Because the user id and date
 * are read when the model is created, keys built later in the same process still use that first
 * user and day.
 */
package com.ss.android.buzz.share

import android.annotation.SuppressLint
import com.ss.android.buzz.account.UserAccount as UserAccountManager
import com.ss.android.framework.preference.LiveValueHolder
import java.text.SimpleDateFormat
import java.util.Date

class LuckyDrawModelHolder {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private val model: LuckyDrawModel = LuckyDrawModel()

        /**
         * Returns true until false has been stored under the key for this user and the model's
         * creation date.
         */
        fun isTodayShowRedPoint(): Boolean {
            return getModel().todayShowRedPoint.value
        }

        fun getModel(): LuckyDrawModel {
            return model
        }

        class LuckyDrawModel : LiveValueHolder() {
            /**
             * The pattern puts year, month and day into the key. Time of day is left out, so every
             * model built on the same day maps to the same daily keys.
             */
            private val dateFormat = SimpleDateFormat("yyyy:MM:dd")
            /**
             * The default is true, so a new user or a new day starts with the red point shown.
             */
            val todayShowRedPoint = BooleanProperty("key_today_show_red_point" + UserAccountManager.getInstance().getUserId() + dateFormat.format(Date(System.currentTimeMillis())), true)
            /**
             * This key has no date, so the value carries over from day to day for the same user.
             */
            private val neverShow = BooleanProperty("key_never_show" + UserAccountManager.getInstance().getUserId(), false)
            /**
             * This key is per user only, like the flag above, so the value is not reset each day.
             */
            private val lastShowTime = LongProperty("key_last_show_time" + UserAccountManager.getInstance().getUserId(), 0)

            /**
             * The daily counters start at 0 under each new date key, so a new day resets them
             * without any explicit clearing.
             */
            private val drawViewShareCount = IntProperty("key_draw_view_share_count" + UserAccountManager.getInstance().getUserId() + dateFormat.format(Date(System.currentTimeMillis())), 0)
            private val todayShareCount = IntProperty("key_today_share_count" + UserAccountManager.getInstance().getUserId() + dateFormat.format(Date(System.currentTimeMillis())), 0)
            /**
             * The draw flags and success code also start empty under each new date key.
             */
            private val todayDrawResult = BooleanProperty("key_today_draw_result" + UserAccountManager.getInstance().getUserId() + dateFormat.format(Date(System.currentTimeMillis())), false)
            private val todayEverDraw = BooleanProperty("key_today_ever_draw" + UserAccountManager.getInstance().getUserId() + dateFormat.format(Date(System.currentTimeMillis())), false)
            private val todayDrawSuccessCode = StringProperty("key_today_draw_success_code" + UserAccountManager.getInstance().getUserId() + dateFormat.format(Date(System.currentTimeMillis())), "")

            override fun getPrefName(): String {
                // The key prefixes above keep users and days apart inside this single preference
                // file.
                return "buzz__lucky_draw_model"
            }

            override fun onMigrate(i: Int) {
            }

            override fun getMigrationVersion(): Int {
                return 1
            }
        }
    }

}
