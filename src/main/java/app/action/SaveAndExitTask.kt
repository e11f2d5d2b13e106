/*
 * Saves the tag-group screen's edits off the main thread, then confirms and closes the screen. It
 * reads the fragment's tags and dreams lists as they stand when run is called. Each dream's menu
 * is serialized into sExt2 and saved, and the config's tag list is replaced with the fragment's
 * tags.
 */
package app.action

import nian.so.helper.gone
import nian.so.helper.visible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig
import nian.so.model.updateDream
import nian.so.recent.DreamTag
import toast.ToastUtil

/**
 * 保存标签分组信息并退出的任务类
 *
 * 主要功能：
 * 1. 将标签分组信息保存到数据库中
 * 2. 更新每个节点(Dream)的扩展字段(sExt2)
 * 3. 更新全局配置中的标签信息
 * 4. 显示保存结果并关闭当前Activity
 *
 * @param fragment 标签分组Fragment实例，包含需要保存的数据
 */
class SaveAndExitTask(private val fragment: TagGroupFragment) {

    /**
     * 执行保存任务
     * 该方法为挂起函数，在协程中执行
     */
    suspend fun run() {
        // This runs in the caller's context before the IO switch, so it touches the view on the
        // calling thread.
        fragment.progressBar.visible()

        withContext(Dispatchers.IO) {
            val tags = arrayListOf<DreamTag>()

            // 判断是否有标签，没有标签则只保存节点
            if (fragment.tags.isEmpty()) {
                // With no tags, every dream is still saved once, and the config below receives an
                // empty tag list.
                fragment.dreams.forEach { menu ->
                    menu.dream.sExt2 = GsonHelper.getInstance().toJson(menu.menu)
                    NianStore.getInstance().updateDream(menu.dream)
                }
            } else {
                // 遍历所有标签，找出包含该标签的节点
                fragment.tags.forEach { tag ->
                    tags.add(tag)
                    val dreamIds = arrayListOf<Long>()
                    // This loop sits inside the tag loop, so with 3 tags each dream is serialized
                    // and saved 3 times.
                    fragment.dreams.forEach { menu ->
                        if (menu.menu.tags.contains(tag.name)) {
                            dreamIds.add(menu.dream.id)
                        }
                        menu.dream.sExt2 = GsonHelper.getInstance().toJson(menu.menu)
                        NianStore.getInstance().updateDream(menu.dream)
                    }
                }
            }
            // 更新全局配置
            val config = NianStore.getInstance().queryGlobalConfig()
            config.dreamTags = tags
            NianStore.getInstance().updateConfig(config)
        }
        // This is reached only after the IO block returns; if that block throws, the bar stays
        // visible and the activity stays open.
        fragment.progressBar.gone()
        ToastUtil.showToast(0, "保存成功")
        fragment.activity?.finish()

    }
}
