/*
 * Text watcher that forwards the trimmed editor text to the edit history, throttled by a single
 * static timestamp shared across all instances.
 */
package app.dream.ui2;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.text.StringsKt;

public final class DebouncedTextWatcher implements TextWatcher {
    public static final DebouncedTextWatcher instance = new DebouncedTextWatcher();
    public static long lastTime = System.currentTimeMillis();

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    // Records the trimmed, non-blank text at most once per second.
    @Override
    public final void afterTextChanged(Editable editable) {
        long currentTimeMillis = System.currentTimeMillis();
        String content = StringsKt.trim((CharSequence) String.valueOf(editable)).toString();
        // Uses <=, so an edit exactly 1000 ms after the last record is also dropped, as is any
        // edit within a second of class load; dropped edits are not retried later.
        if (currentTimeMillis - lastTime <= 1000 || StringsKt.isBlank(content)) {
            return;
        }
        EditHistory.addRecord(content);
        // Advances only after a record, so skipped edits do not extend the wait.
        lastTime = currentTimeMillis;
    }
}
