package com.tallalin.torrorix.playergroups

import model.Log2 as PlayerGroup

/**
 * Taps on the player groups list: a click picks the group, a long click opens it for renaming.
 */
interface PlayerGroupsItemListener {
    /**
     * The argument is the group shown by the row that was tapped.
     */
    fun onGroupClick(clickedPlayerGroup: PlayerGroup)

    fun onGroupLongClick(longClickedPlayerGroup: PlayerGroup)
}
