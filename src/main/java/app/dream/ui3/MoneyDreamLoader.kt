package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import android.text.TextUtils
import kotlinx.coroutines.withContext
import nian.so.helper.ImageHelper
import nian.so.helper.loadImage
import nian.so.view.NewMoneyDreamA

suspend fun NewMoneyDreamA.loadMoneyDream() {
    // The menu load on Dispatchers.IO finishes before the fields are filled, so dreamMenu is ready
    // below.
    withContext(Dispatchers.IO) { LoadMoneyDreamMenuCoroutine(this@loadMoneyDream, null).invokeSuspend(Unit) }

    dream?.also {
        amountEdit.setText(it.name ?: "")
        // Cursor moves to the end of the loaded name.
        amountEdit.setSelection(amountEdit.length())
        mDescInput.setText(it.desc ?: "")

        if (!TextUtils.isEmpty(it.image)) {
            image = it.image!!
            loadImage(imageLeft, image)
        }

        // background keeps its earlier value when the dream has no background; the view is
        // loaded either way.
        if (!TextUtils.isEmpty(it.background)) {
            background = it.background!!
        }
        imageRight.loadImage(background, option = ImageHelper.optionOfRoundCorner12)

    }

    applyMoneyTheme()
    dreamMenu?.also {
        it.moneyBy
    } ?: applyMoneyTheme()
}
