package app.clock.edit

import com.bumptech.glide.d_2
import nian.so.model.NianStore
import nian.so.model.queryStepById

/**
 * 加载时钟（协程版本）
 */
fun loadStepCoroutine(fragment: StepEditFragment) {
    // A missing stepId queries id 0; a null result throws below.
    fragment.step = NianStore.getInstance().queryStepById(fragment.arguments?.getLong("stepId") ?: 0)
    fragment.clockContent = d_2.l(fragment.step!!.content)
}
