package com.ss.android.buzz.event.digg

/** Posted when the user likes ([isDigg]) or un-likes item [groupId]. */
class DiggBuryEvent(val groupId: Long, val isDigg: Boolean)
