/*
 * Keeps the step display styles with their selection flags and a fixed set of sample steps for
 * previewing them. The constructor adds two styles, none selected, then turns each of the five
 * sample texts into a Step wrapped with a placeholder dream. updateSelected and getSelectedId both
 * work on the same style objects that styles exposes.
 */
package nian.so.view

import nian.so.helper.StepWithDream
import nian.so.helper.getStepType
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.wrapStepWithDream
import org.threeten.bp.LocalDate

class StepStyleStore {

    private val styleList: ArrayList<StepStyleInfo> = ArrayList()
    /**
     * Returns styleList itself, so callers see the flags that updateSelected changes.
     */
    val styles: List<StepStyleInfo>
        get() = styleList

    val steps: MutableList<StepWithDream> = ArrayList()

    private val contents = arrayListOf(
        "石蒜（學名：Lycoris radiata，种加詞「radiata」意為「放射狀的」），又名紅花石蒜、龍爪花、山烏毒、老鴉蒜、彼岸花、莉可莉絲、曼珠沙華，是石蒜屬下的一種多年生草本植物。",
        "鹤望兰属（学名：Strelitzia）又名天堂鸟属，是姜目鹤望兰科的一个属。该属共有5种[1]，原产自南非洲。",
        "「海芋」，港澳称为「海芋」，台湾称为「蘭嶼姑婆芋」（學名：Alocasia macrorrhizos），為天南星科海芋屬植物，是常见观赏植物，原出東南亞及澳洲原始森林，亦見諸華南及蘭嶼等地。",
        "桔梗（学名：Platycodon grandiflorus），别名包袱花、铃铛花、僧帽花，道拉基 （韓語：도라지）为桔梗科桔梗属的唯一一個物種，生长在中国、朝鲜半岛、日本和西伯利亚东部。",
        "芦苇（学名：Phragmites communis），又稱普通蘆葦（common reed），是生长于沼泽、河沿、海滩等湿地的一种禾本科植物，遍布于全世界温带和热带地区，芦苇属的植物大约有 10 种，有的分类学家认为芦苇是芦苇属的唯一种类。"
    )

    init {
        styleList.add(StepStyleInfo(1, "默认", false))
        styleList.add(StepStyleInfo(2, "极简", false))

        // Sample steps shown as style previews
        val dates = HashSet<LocalDate>()
        for (i in 0 until contents.size) {
            val step = Step()
            // Adding the index gives each sample a distinct createAt, which is also reused as its
            // id.
            step.createAt = System.currentTimeMillis() / 1000 + i
            step.content = contents[i]
            step.dreamId = 0
            step.id = step.createAt
            step.type = getStepType(step.content ?: "", null, "", "")
            step.updateAt = System.currentTimeMillis() / 1000
            step.tooBig = (step.content?.length ?: 0) > 160

            val dream = Dream().apply {
                name = "nian"
            }
            // One date set is shared across all five wrap calls.
            steps.add(wrapStepWithDream(step, dream, dates, false))
        }

    }

    fun updateSelected(id: Int) {
        styleList.forEach {
            // Keeps a single selection: the matching id becomes true and every other style false,
            // and an unknown id clears them all.
            it.selected = it.id == id
        }
    }

    fun getSelectedId(): List<Int> {
        return styleList.filter { it.selected }.map { it.id }
    }
}
