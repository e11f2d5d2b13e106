/*
 * Shows a settings screen with one submit button; a tap sets up a bubble that can be expanded from
 * a conversation-style notification. A single Person is built, then a high-importance channel is
 * created if it is missing, then a long-lived dynamic shortcut carrying that Person and launching
 * MainA is published. Last, a MessagingStyle notification is posted that names the shortcut by id
 * and carries BubbleMetadata whose PendingIntent opens BubbleActivity. The channel and the
 * shortcut are created before the notify call, so both exist when the notification refers to them.
 */
package nian.so.tools

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Person
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import nian.so.bubble.BubbleActivity
import nian.so.view.BaseDefaultFragment
import nian.so.view.MainA

import sa.nian.so.R

class DreamBubbleConfigFragment : BaseDefaultFragment() {

    companion object {
        const val KEY_ID = "dreamId"
        /**
         * Puts the id into the arguments Bundle under KEY_ID, so it survives fragment recreation;
         * callers that pass nothing store -1L.
         */
        fun newInstance(
            dreamId: Long = -1L
        ): DreamBubbleConfigFragment {
            val fragment = DreamBubbleConfigFragment()
            fragment.arguments = Bundle().apply {
                putLong(KEY_ID, dreamId)
            }
            return fragment
        }
    }


    private val CHANNEL_BUBBLE_ID = "nian_bubble"
    private val CHANNEL_BUBBLE_NAME = "念记本泡"
    private val CHANNEL_BUBBLE_DESC = "nian 的快速入口"
    /**
     * Request code for the bubble PendingIntent; because the code and target stay the same and
     * FLAG_UPDATE_CURRENT is used, repeat taps update one PendingIntent instead of creating new
     * ones.
     */
    private val REQUEST_BUBBLE = 2
    /**
     * Fixed id, so each tap replaces the earlier bubble notification instead of adding another.
     */
    private val notifyId = 2101508

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater
            .inflate(R.layout.fragment_dream_bubble_config, container, false)
    }

    /**
     * The click path calls showNotification, which uses API 30 calls such as
     * createWithAdaptiveBitmapContentUri and this BubbleMetadata.Builder constructor.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "记本气泡设置")
        view.findViewById<View>(R.id.submit).setOnClickListener {
            // The same Person goes into both the shortcut and the notification, so they describe
            // one conversation.
            val person = Person.Builder().setName("记本气泡").setImportant(true).build()
            setUpNotificationChannels()
            val shortcut = createShortCut(requireContext(), person)
            showNotification(shortcut, person, true)
        }
    }

    /**
     * 创建快捷方式
     *
     * To opt into bubbles, an app needs to associate the shortcut with your notification.
     * @param context 上下文
     * @param person 当前 person 对象
     * @return 快捷方式 info
     */
    private fun createShortCut(context: Context, person: Person): ShortcutInfo {
        val icon = Icon.createWithBitmap(
            BitmapFactory.decodeResource(
                context.resources,
                R.drawable.ic_launcher_pet31
            )
        )
        val target = Intent(context, MainA::class.java).setAction(Intent.ACTION_VIEW)
        // The id is fixed, so publishing it again on a later tap updates the existing dynamic
        // shortcut instead of adding a second one; setLongLived and setPerson mark it as a
        // conversation shortcut.
        val shortcut =
            ShortcutInfo.Builder(context, "dream_bubble_id").setActivity(
                ComponentName(
                    context,
                    MainA::class.java
                )
            ).setShortLabel("记本气泡")
                .setIcon(icon)
                .setLongLived(true)
                .setIntent(target)
                .setPerson(person)
                .build()
        // The !! throws if the system returns no ShortcutManager.
        ContextCompat.getSystemService(context, ShortcutManager::class.java)!!
            .addDynamicShortcuts(listOf(shortcut))
        return shortcut
    }

    /**
     * 设置通知 channels
     */
    private fun setUpNotificationChannels() {
        val context = requireContext()
        val notificationManager = ContextCompat.getSystemService(
            context,
            NotificationManager::class.java
        )!!
        // The channel is only created when missing, so later taps leave an existing channel, and
        // any user changes to it, untouched.
        if (notificationManager.getNotificationChannel(CHANNEL_BUBBLE_ID) == null) {
            val channel = NotificationChannel(
                CHANNEL_BUBBLE_ID,
                CHANNEL_BUBBLE_NAME, NotificationManager.IMPORTANCE_HIGH
            )
            channel.description =
                CHANNEL_BUBBLE_DESC
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * 显示本地渠道气泡
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun showNotification(shortCut: ShortcutInfo, person: Person, fromUser: Boolean) {
        // Builds an android.resource URI from the package authority and a mipmap name, used as the
        // bubble's icon.
        val icon = Icon.createWithAdaptiveBitmapContentUri(
            Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://sa.nian.so/mipmap/ic_launcher_pet1"
            )
        )
        val bubbleIntent = PendingIntent.getActivity(
            context,
            REQUEST_BUBBLE,
            Intent(context, BubbleActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val metadata = Notification.BubbleMetadata.Builder(
            bubbleIntent,
            icon
        ).setDesiredHeight(resources.getDimensionPixelSize(R.dimen.bubble_height))
            .apply {
                // 用户主动触发时直接展开气泡，并且不再显示通知
                if (fromUser) {
                    setAutoExpandBubble(true)
                    setSuppressNotification(true)
                }
            }.build()

        // 消息

        val timeStamp = System.currentTimeMillis()

        // The message category, the shortcut id, the added person and MessagingStyle together make
        // this a conversation notification that the system can show as a bubble.
        val builder =
            Notification.Builder(requireContext(), CHANNEL_BUBBLE_ID)
                .setBubbleMetadata(metadata)
                .setContentTitle("记本气泡")
                .setShortcutId(shortCut.id)
                .setSmallIcon(R.drawable.ic_outline_bubble_chart_24)//设置通知小ICON
                .setCategory(Notification.CATEGORY_MESSAGE)
                .addPerson(person)
                .setStyle(
                    Notification.MessagingStyle(person).addMessage(
                        Notification.MessagingStyle.Message(
                            "可展开为记本气泡",
                            timeStamp,
                            person
                        )
                    ).setGroupConversation(false)
                )
        val notificationManager =
            ContextCompat.getSystemService(requireContext(), NotificationManager::class.java)!!
        notificationManager.notify(
            notifyId,
            builder.build()
        )
    }

    /**
     * 判断是否允许显示为气泡
     */
    private fun canBubble(): Boolean {
        val context = requireContext()
        val notificationManager = ContextCompat.getSystemService(
            context,
            NotificationManager::class.java
        )!!
        val channel = notificationManager.getNotificationChannel(CHANNEL_BUBBLE_ID)
        // Returns true if bubbles are allowed for the whole app, or if the channel exists and
        // allows them; with app bubbles off and no channel, the result is false.
        return notificationManager.areBubblesAllowed() || channel?.canBubble() == true
    }
}
