/*
 * Handles clicks on CartonEditFragment2's controls by kind. Kinds 0, 1, 5 and any other value open
 * the date picker with codes 3, 4, 1 and 2. Kind 3 shows a help dialog, and kind 4 opens the tag
 * selection sheet. Kind 2 saves: it checks the name, price and the two date pairs in order and
 * stops with a toast at the first failure, then launches either an update or a create coroutine on
 * the fragment.
 */
package app.carton.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.core.CommonHelpers
import androidx.appcompat.app.AlertDialog
import nian.so.helper.AppHelpers
import kotlinx.coroutines.launch
import app.toast.Toasts
import nian.so.R
import nian.so.helper.colorButtons

class ItemEditClickListener
    (val owner: CartonEditFragment2, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                owner.showDatePicker(3)
            }
            1 -> {
                owner.showDatePicker(4)
            }
            2 -> {
                // The name is the only required field; a name made only of spaces counts as empty.
                if (owner.titleEditText.text.toString().trim().isBlank()) {
                    Toasts.show(0, "需填写名称")
                    return
                }
                // The price comes from the R.id.num_edit view, found through CommonHelpers.
                val priceText = CommonHelpers.getTrimmedText(
                    CommonHelpers.findView(owner, R.id.num_edit, "findViewById(...)") as EditText
                )

                // An empty price is allowed; a filled one has to be a number
                if (!priceText.isBlank()) {
                    try {
                        priceText.toDouble()
                    } catch (e: Exception) {
                        // For example, "12.5" passes, while "12,5" or "abc" throws; the save then
                        // stops with a format toast.
                        e.printStackTrace()
                        Toasts.show(0, "价格格式错误")
                        return
                    }
                }

                // parseLocalDate can return null, and a null date skips the ordering check it
                // belongs to.
                val startDate =
                    AppHelpers.parseLocalDate(owner.startDateView.text.toString())
                val endDate =
                    AppHelpers.parseLocalDate(owner.endDateView.text.toString())
                val useStartDate =
                    AppHelpers.parseLocalDate(owner.useStartView.text.toString())
                val useEndDate =
                    AppHelpers.parseLocalDate(owner.useEndView.text.toString())

                // Equal dates are rejected too, because the check uses >=. If either date in this
                // pair is missing, no check is done.
                if (startDate != null && endDate != null && startDate >= endDate) {
                    Toasts.show(0, "生产日期需小于截止日期")
                    return
                }
                // The use pair is checked separately from the production pair, so one pair can be
                // empty while the other is checked.
                if (useStartDate != null && useEndDate != null && useStartDate >= useEndDate) {
                    Toasts.show(0, "开始日期需小于结束日期")
                    return
                }
                val id = owner.cartonId

                // A positive cartonId means the item already exists and is updated; zero or a
                // negative id creates a new one.
                if (id > 0) {
                    owner.launch { UpdateStepCoroutine(owner) }
                } else {
                    owner.launch { CreateStepCoroutine(owner) }
                }
            }
            3 -> {
                val showDesc = "说明:\n" +
                        "属性中只有「名称」是必填的；\n" +
                        "\n" +
                        "生产和截止（保质期/有效期）日期为一组，" +
                        "开始使用（开封）和结束使用日期为一组，" +
                        "填有截止日期和结束使用日期的项，" +
                        "在「提醒」列表中会有过期/临期提示(30日内)，" +
                        "这四个日期全部是选填的，长按日期可以清除；\n" +
                        "\n" +
                        "标签适合填可枚举的，如" +
                        "体积容积（1L/2L/3L）、尺码尺寸（S/M/L）、季节（春夏秋冬）、数量（1罐/2盒）等等，" +
                        "标签个数不限，但是在首页列表上最多展示10个。\n" +
                        "\n" +
                        "关于默认排序：\n" +
                        "全部显示下，按创建时间排序，会受排序选择器的影响；\n" +
                        "分类显示下，按照该分类下手动排序，会受排序选择器的影响；\n" +
                        "提醒按照过截止期、临截止期、临结束期排序，不受排序选择器影响。\n" +
                        "\n" +
                        "↓ 含义: 时间上，新到旧；价格上，大到小\n" +
                        "↑ 含义: 时间上，旧到新；价格上，小到大"
                val builder = AlertDialog.Builder(owner.requireContext(), R.style.SmallTitleDialog)
                builder.setCancelable(true)
                builder.setMessage(showDesc)
                builder.setNegativeButton("知道了", null)
                val dialog = builder.create()
                // colorButtons is applied to the created dialog before it is shown.
                dialog.colorButtons().show()
            }
            4 -> {
                // The tag sheet receives the fragment's stepId under the key "id" and is shown on
                // the child fragment manager with the tag "tagSelect".
                val id: Long = owner.stepId
                val tagFrag = TagGridFragment()
                val bundle = Bundle()
                bundle.putLong("id", id)
                tagFrag.arguments = bundle
                tagFrag.show(owner.childFragmentManager, "tagSelect")
            }
            5 -> {
                // Kind 5 and the else branch open the picker with codes 1 and 2, after codes 3 and
                // 4 for kinds 0 and 1.
                owner.showDatePicker(1)
            }
            else -> {
                owner.showDatePicker(2)
            }
        }
    }
}
