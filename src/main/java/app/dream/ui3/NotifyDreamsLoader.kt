/*
 * Resolves the six dream slots that the quick-entry fragment shows, each backed by its own stored
 * id, then renders them and wires up taps. Every slot follows the same steps: read the stored id,
 * look it up only if it is positive, and fall back to a placeholder when the lookup gives nothing.
 * A fallback also rewrites the stored id to -1, so a dream that is gone is not looked up again.
 * All six slots are set before showDreams runs, so it never sees a null slot.
 */
package app.dream.ui3

import nian.so.helper.getUserNotifyDreamId
import nian.so.helper.setUserNotifyDreamId
import nian.so.helper.getUserNotifyCopyDreamId
import nian.so.helper.setUserNotifyCopyDreamId
import nian.so.helper.getUserNotifyTileDreamId
import nian.so.helper.setUserNotifyTileDreamId
import nian.so.helper.getUserNotifyWebDreamId
import nian.so.helper.setUserNotifyWebDreamId
import nian.so.helper.getUserNotifyPetDreamId
import nian.so.helper.setUserNotifyPetDreamId
import nian.so.helper.getUserNotifyRemoteDreamId
import nian.so.helper.setUserNotifyRemoteDreamId
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryDreamById

class NotifyDreamsLoader(private val host: QuickEntryFragment) {
    fun run() {
        // Each slot falls back to a placeholder dream with id -1 when nothing is stored
        var notifyId = getUserNotifyDreamId(host.requireActivity())
        // Ids of 0 or below skip the lookup, so a slot already set on the host keeps its old
        // dream. Only a null slot gets the placeholder.
        if (notifyId > 0) {
            host.dreamOne = NianStore.getInstance().queryDreamById(notifyId)
        }
        // This is reached both when no id is stored and when the stored id names a dream the store
        // no longer returns, for example id 42 after that dream is removed.
        if (host.dreamOne == null) {
            val dream = Dream()
            setUserNotifyDreamId(host.requireActivity(), -1L)
            dream.id = -1L
            // The first slot's placeholder carries its own label, while slots two to six share
            // another one.
            dream.name = "首页"
            host.dreamOne = dream
        }

        notifyId = getUserNotifyCopyDreamId(host.requireActivity())
        if (notifyId > 0) {
            host.dreamTwo = NianStore.getInstance().queryDreamById(notifyId)
        }
        if (host.dreamTwo == null) {
            val dream = Dream()
            setUserNotifyCopyDreamId(host.requireActivity(), -1L)
            dream.id = -1L
            dream.name = "默认"
            host.dreamTwo = dream
        }

        notifyId = getUserNotifyTileDreamId(host.requireActivity())
        if (notifyId > 0) {
            host.dreamThree = NianStore.getInstance().queryDreamById(notifyId)
        }
        if (host.dreamThree == null) {
            val dream = Dream()
            setUserNotifyTileDreamId(host.requireActivity(), -1L)
            dream.id = -1L
            dream.name = "默认"
            host.dreamThree = dream
        }

        notifyId = getUserNotifyWebDreamId(host.requireActivity())
        if (notifyId > 0) {
            host.dreamFour = NianStore.getInstance().queryDreamById(notifyId)
        }
        if (host.dreamFour == null) {
            val dream = Dream()
            setUserNotifyWebDreamId(host.requireActivity(), -1L)
            dream.id = -1L
            dream.name = "默认"
            host.dreamFour = dream
        }

        notifyId = getUserNotifyPetDreamId(host.requireActivity())
        if (notifyId > 0) {
            host.dreamFive = NianStore.getInstance().queryDreamById(notifyId)
        }
        if (host.dreamFive == null) {
            val dream = Dream()
            setUserNotifyPetDreamId(host.requireActivity(), -1L)
            dream.id = -1L
            dream.name = "默认"
            host.dreamFive = dream
        }

        notifyId = getUserNotifyRemoteDreamId(host.requireActivity())
        if (notifyId > 0) {
            host.dreamSix = NianStore.getInstance().queryDreamById(notifyId)
        }
        if (host.dreamSix == null) {
            val dream = Dream()
            setUserNotifyRemoteDreamId(host.requireActivity(), -1L)
            dream.id = -1L
            dream.name = "默认"
            host.dreamSix = dream
        }

        // A slot's image and name share one listener code. Slot one uses code 1 and slot six uses
        // code 2, while slots two to five use codes 3 to 6 in order.
        host.showDreams()
        host.imageOne.setOnClickListener(BelmeTraClickListener(host, 1))
        (host.nameOne).setOnClickListener(BelmeTraClickListener(host, 1))
        host.imageTwo.setOnClickListener(BelmeTraClickListener(host, 3))
        (host.nameTwo).setOnClickListener(BelmeTraClickListener(host, 3))
        host.imageThree.setOnClickListener(BelmeTraClickListener(host, 4))
        (host.nameThree).setOnClickListener(BelmeTraClickListener(host, 4))
        host.imageFour.setOnClickListener(BelmeTraClickListener(host, 5))
        (host.nameFour).setOnClickListener(BelmeTraClickListener(host, 5))
        host.imageFive.setOnClickListener(BelmeTraClickListener(host, 6))
        (host.nameFive).setOnClickListener(BelmeTraClickListener(host, 6))
        host.imageSix.setOnClickListener(BelmeTraClickListener(host, 2))
        (host.nameSix).setOnClickListener(BelmeTraClickListener(host, 2))
    }
}
