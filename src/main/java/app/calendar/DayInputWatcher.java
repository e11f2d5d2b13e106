/*
 * Reads a day count from a text field after each edit and, when the number is in the allowed
 * range, starts a save on the settings fragment through CoroutineLauncher. When index is 0 the
 * allowed range is 2 to 10 and the save is a SaveT1Dispatch; for any other index the range is 24
 * to 40 and the save is a SaveT2Dispatch. The before-change and on-change callbacks do nothing, so
 * all the work happens in afterTextChanged.
 */
package app.calendar;

import android.text.Editable;
import android.text.TextWatcher;

import scope.CoroutineLauncher;

/**
 * 入力された日数を検証し、範囲内なら反映処理を起動する。
 */
public final class DayInputWatcher implements TextWatcher {
  /**
   * Chooses which field this watcher checks: 0 selects the short range, and any other value
   * selects the long range.
   */
  public final int index;
  public final MenstruationSettingsFragment presenter;

  public DayInputWatcher(MenstruationSettingsFragment p, int index) {
    this.index = index;
    this.presenter = p;
  }

  private final void ignoreFirstBefore(int start, int count, int after, CharSequence charSequence) {}

  private final void ignoreSecondBefore(int start, int count, int after, CharSequence charSequence) {}

  private final void ignoreFirstChange(int start, int before, int count, CharSequence charSequence) {}

  private final void ignoreSecondChange(int start, int before, int count, CharSequence charSequence) {}

  @Override
  public final void afterTextChanged(Editable s) {
    String text;
    MenstruationSettingsFragment fragment;

    switch (index) {
      case 0:
        // A null Editable or null text becomes the empty string, which fails to parse and leaves
        // the fallback value in place.
        if (s == null || (text = s.toString()) == null) {
          text = "";
        }
        fragment = this.presenter;
        fragment.getClass();
        // The fallback 4 lies inside 2 to 10, so empty or non-numeric text still launches a save
        // of 4.
        int value = 4;
        try {
          value = Integer.parseInt(text);
        } catch (Exception e) {
          // 数値でなければ既定値のまま
        }
        final int newLength = value;

        // The upper bound is exclusive: "10" saves, while "11" or "1" is dropped without any
        // message.
        if (2 <= newLength && newLength < 11) {
          CoroutineLauncher.launch(
              fragment,
              null,
              new SaveT1Dispatch(fragment, newLength, null),
              3
          );
        }
        return;
      default:
        if (s == null || (text = s.toString()) == null) {
            text = "";
        }
        fragment = this.presenter;
        fragment.getClass();
        // The fallback 28 lies inside 24 to 40, so empty or non-numeric text saves 28.
        int value2 = 28;
        try {
          value2 = Integer.parseInt(text);
        } catch (Exception e) {
          // 数値でなければ既定値のまま
        }
        final int newLengthTwo = value2;

        // For example, "40" launches the save and "41" does nothing.
        if (24 <= newLengthTwo && newLengthTwo < 41) {
          CoroutineLauncher.launch(
              fragment,
              null,
              new SaveT2Dispatch(fragment, newLengthTwo, null),
              3
          );
        }
        return;
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    switch (this.index) {
      case 0:
      default:
    }
  }

  @Override
  public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    switch (this.index) {
      case 0:
      default:
    }
  }
}
