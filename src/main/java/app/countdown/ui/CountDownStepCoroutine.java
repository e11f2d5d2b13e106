/*
 * Builds a new Step from the countdown edit form as a coroutine body. It reads the title, note,
 * content, dates, color, type index and both switches from the fragment, packs them into a
 * StepCountDownContent, and stores that and the image paths as JSON on a Step of type 706. The
 * Step is returned as the coroutine result and is not saved here. The create and invoke pair gives
 * each run its own instance bound to the caller's continuation.
 */
package app.countdown.ui;

import android.text.Editable;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import app.coroutine.base.LambdaContinuation;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import callbacks.TwoArgFunction;

import kotlin.ResultKt;

import java.util.ArrayList;
import java.util.List;

import nian.so.helper.GsonHelper;
import nian.so.model.Step;
import nian.so.model.StepCountDownContent;

import org.threeten.bp.LocalDate;

import strings.StringUtils;

public final class CountDownStepCoroutine extends LambdaContinuation implements TwoArgFunction {
    public final CountDownEditFragment viewModel;
    public final String title;

    /**
     * The title passed in is kept apart from the title input text; both are handed to
     * StepCountDownContent, this one as the third argument and the input text as the fourth.
     */
    public CountDownStepCoroutine(CountDownEditFragment countDownEditFragment, String str, Continuation serviceCacheHelper) {
        super(2, serviceCacheHelper);
        this.viewModel = countDownEditFragment;
        this.title = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation serviceCacheHelper) {
        return new CountDownStepCoroutine(this.viewModel, this.title, serviceCacheHelper);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each invocation builds a fresh copy through create, so the run has its own continuation,
        // then runs the body once with Unit.
        return ((CountDownStepCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // If the resume value is a failed result it is rethrown here, before any form field is
        // read.
        ResultKt.throwOnFailure(obj);
        Editable text = viewModel.getTitleInput().getText();

        // A missing text becomes an empty string, so the content never carries a null for this
        // field.
        String titleText = text == null ? null : text.toString();
        if (titleText == null) {
            titleText = "";
        }
        Editable text3 = viewModel.getNoteInput().getText();
        List<String> words;
        if (text3 == null) {
            // With no note text the word list is empty rather than null; otherwise the note is
            // split on the space separator.
            words = new ArrayList<>();
        } else {
            String noteText = text3.toString();
            words = StringUtils.split(noteText, new String[]{" "});
        }
        // Blank content stores -1. Otherwise the absolute parsed value is stored, so "-15" becomes
        // 15. The save click lets through only blank text or an integer.
        int costValue = StringUtils.isBlank(this.viewModel.getContentInput().getText().toString()) ? -1 : Math.abs(Integer.parseInt(this.viewModel.getContentInput().getText().toString()));
        LocalDate start_date = this.viewModel.getStartDate();
        LocalDate end_date = this.viewModel.getPickedDate();
        String color_hex = this.viewModel.getColorHex();
        int check_type_index = CountDownEditFragment.checkedTypeIndex(this.viewModel);
        boolean remind_flag = this.viewModel.getRemindSwitch().isChecked();
        boolean all_day_flag = this.viewModel.getAllDaySwitch().isChecked();
        StepCountDownContent step = new StepCountDownContent(start_date, end_date, this.title, titleText, color_hex, check_type_index, 1L, remind_flag, words, costValue, 0, all_day_flag);

        Step current = new Step();
        current.type = 706;
        // createAt is in whole seconds, and integer division drops the remainder, so 12345 ms
        // becomes 12.
        current.createAt = System.currentTimeMillis() / 1000;
        GsonHelper helper = GsonHelper.INSTANCE;
        // Content and image paths are both stored as JSON strings produced by the shared Gson
        // instance from GsonHelper.
        current.content = helper.getInstance().toJson(step);
        current.images = helper.getInstance().toJson(this.viewModel.getImagePaths());

        // The built Step is the coroutine's result; the body has no suspension point, so it
        // finishes within one call.
        return current;
    }
}
