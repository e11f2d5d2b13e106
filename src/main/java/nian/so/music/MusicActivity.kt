/*
 * Hosts the local music screen: it binds to the music service, places a MusicHomeFragment in
 * rootView and relays service events to registered listeners. Once the service connects, a
 * broadcast receiver is registered for the player's state actions. Each broadcast becomes the
 * matching callback on this activity, which forwards it to every entry in
 * mMusicServiceEventListeners. The receiverRegistered flag keeps registration and unregistration
 * paired across connect, disconnect and destroy. Back presses unwind the fragment back stack
 * first, then close the home fragment's open panels, and only then leave the screen.
 */
package nian.so.music

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import butterknife.ButterKnife
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nian.so.helper.BlackFilePickEvent
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.view.BaseDefaultActivity
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class MusicActivity : BaseDefaultActivity(), IMusicServiceEventListener {

    /**
     * Tag under which the home fragment is added, so onDestroy can find it again.
     */
    private var fragmentTag = "MusicHomeFragment"

    /**
     * Reads the "tag" extra written by newIntent, falling back to an empty string when it is
     * absent.
     */
    private val tag: String
        get() {
            return intent.getStringExtra("tag") ?: ""
        }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_center)
        ButterKnife.bind(this)
        setStatusBarColor()
        initAppBar("")
        // The returned token is kept for unbindFromService in onDestroy. Connection callbacks go
        // to this activity's own onServiceConnected and onServiceDisconnected, which register the
        // receiver and notify listeners.
        serviceToken = MusicPlayerRemote.bindToService(this, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                this@MusicActivity.onServiceConnected()
            }

            override fun onServiceDisconnected(name: ComponentName) {
                this@MusicActivity.onServiceDisconnected()
            }
        })

        // On recreation the fragment manager restores the existing home fragment, so it is only
        // added on a fresh start; adding it again would put a second copy in rootView.
        if (savedInstanceState == null) {
            val fragment = MusicHomeFragment()
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            transaction.replace(R.id.rootView, fragment, fragmentTag)
            transaction.commit()
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        // State has already been saved by this point, which is why the removal uses
        // commitAllowingStateLoss instead of commit.
        val fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
        if (null != fragment) {
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }

        MusicPlayerRemote.unbindFromService(serviceToken)
        // The flag prevents a second unregister when onServiceDisconnected has already removed the
        // receiver.
        if (receiverRegistered) {
            unregisterReceiver(musicStateReceiver)
            receiverRegistered = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up button goes through the same back handling, so it also pops the stack or
            // closes an open panel before the screen is left.
            android.R.id.home -> {
                onBackPressed()
                return super.onOptionsItemSelected(item)
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Order matters: a back-stack entry is popped first. Otherwise the player panel is collapsed
     * if open, then the directory panel. The default handling runs only when none of these
     * applies.
     */
    override fun onBackPressed() {
        val count = supportFragmentManager.backStackEntryCount
        if (count > 0) {
            supportFragmentManager.popBackStack()
            return
        }
        val fragment = supportFragmentManager.findFragmentById(R.id.rootView)
        val fragment1 = fragment as? MusicHomeFragment
        if (null != fragment1) {
            val panelExpand = fragment1.isPanelExpand()
            val panelExpand_2 = fragment1.isPanelExpand2()
            if (panelExpand) {
                fragment1.collapsePanel()
                return
            }
            if (panelExpand_2) {
                fragment1.collapsePanel2()
                return
            }
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 135 is handled, and the picked URI is published on
        // the event bus as a BlackFilePickEvent. The result intent must carry a URI, since the
        // non-null cast throws otherwise.
        if (resultCode == Activity.RESULT_OK && requestCode == 135) {
            val parse = data?.data as Uri
            EventBus.getDefault().post(
                BlackFilePickEvent(
                    file = parse
                )
            )
        }
    }

    /**
     * Listeners receive every service event this activity gets. The list allows duplicates and is
     * iterated directly, so a listener must not add or remove listeners from inside a callback.
     */
    private val mMusicServiceEventListeners = ArrayList<IMusicServiceEventListener>()

    /**
     * Null is ignored; adding the same listener twice makes it receive each event twice.
     */
    fun addMusicServiceEventListener(listenerI: IMusicServiceEventListener?) {
        if (listenerI != null) {
            mMusicServiceEventListeners.add(listenerI)
        }
    }

    /**
     * Removes one occurrence of the listener; null is ignored.
     */
    fun removeMusicServiceEventListener(listenerI: IMusicServiceEventListener?) {
        if (listenerI != null) {
            mMusicServiceEventListeners.remove(listenerI)
        }
    }

    override fun onServiceConnected() {
        // The receiver is registered once per connection. A repeated connect callback while it is
        // registered only notifies the listeners again.
        if (!receiverRegistered) {
            musicStateReceiver = MusicStateReceiver(this@MusicActivity)

            val filter = IntentFilter()
            filter.addAction("sa.nian.so.playstatechanged")
            filter.addAction("sa.nian.so.shufflemodechanged")
            filter.addAction("sa.nian.so.repeatmodechanged")
            filter.addAction("sa.nian.so.metachanged")
            filter.addAction("sa.nian.so.queuechanged")
            filter.addAction("sa.nian.so.mediastorechanged")
            filter.addAction("sa.nian.sofavoritestatechanged")
            // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
            // from other apps are not delivered to it.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(musicStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(musicStateReceiver, filter)
            }

            receiverRegistered = true
        }

        mMusicServiceEventListeners.forEach {
            it.onServiceConnected()
        }
    }

    override fun onServiceDisconnected() {
        // Clearing the flag here lets the next onServiceConnected register a fresh receiver.
        if (receiverRegistered) {
            unregisterReceiver(musicStateReceiver)
            receiverRegistered = false
        }

        mMusicServiceEventListeners.forEach {
            it.onServiceDisconnected()
        }
    }

    override fun onQueueChanged() {
        mMusicServiceEventListeners.forEach {
            it.onQueueChanged()
        }
    }

    /**
     * This is also reached for the favourite-state action, so listeners refresh song metadata when
     * a favourite flag changes.
     */
    override fun onPlayingMetaChanged() {
        mMusicServiceEventListeners.forEach {
            it.onPlayingMetaChanged()
        }
        lifecycleScope.launch(Dispatchers.IO) {
        }
    }

    override fun onPlayStateChanged() {
        mMusicServiceEventListeners.forEach {
            it.onPlayStateChanged()
        }
    }

    override fun onRepeatModeChanged() {
        mMusicServiceEventListeners.forEach {
            it.onRepeatModeChanged()
        }
    }

    override fun onShuffleModeChanged() {
        mMusicServiceEventListeners.forEach {
            it.onShuffleModeChanged()
        }
    }

    override fun onMediaStoreChanged() {
        mMusicServiceEventListeners.forEach {
            it.onMediaStoreChanged()
        }
    }

    private var serviceToken: MusicPlayerRemote.ServiceToken? = null
    private var musicStateReceiver: MusicStateReceiver? = null
    private var receiverRegistered: Boolean = false

    /**
     * Holds the activity weakly so the registered receiver does not keep it alive; once the
     * activity is gone, broadcasts are ignored.
     */
    private class MusicStateReceiver(activity: MusicActivity) : BroadcastReceiver() {

        private val reference: WeakReference<MusicActivity> = WeakReference(activity)
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val activity = reference.get()
            if (activity != null && action != null) {
                // Maps each action from the filter in onServiceConnected to a callback; unknown
                // actions do nothing.
                when (action) {
                    "sa.nian.so.playstatechanged" -> activity.onPlayStateChanged()
                    "sa.nian.so.shufflemodechanged" -> activity.onShuffleModeChanged()
                    "sa.nian.so.repeatmodechanged" -> activity.onRepeatModeChanged()
                    "sa.nian.so.metachanged" -> activity.onPlayingMetaChanged()
                    "sa.nian.so.queuechanged" -> activity.onQueueChanged()
                    "sa.nian.so.mediastorechanged" -> activity.onMediaStoreChanged()
                    "sa.nian.sofavoritestatechanged" -> activity.onPlayingMetaChanged()
                    else -> {
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Builds the launch intent. The tag defaults to empty and is read back through the tag
         * property.
         */
        fun newIntent(activity: Activity, tag: String = ""): Intent {
            val intent = Intent(activity, MusicActivity::class.java)
            intent.putExtra("tag", tag)
            return intent
        }
    }
}
