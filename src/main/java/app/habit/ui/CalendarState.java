/*
 * Holds one calendar page's state: month and date start at today's values from the system clock,
 * while the lists and tag map start empty for callers to fill; index and limit never change after
 * construction.
 */
package app.habit.ui;

import java.util.ArrayList;
import java.util.HashMap;

import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;

public final class CalendarState {
   public final int index;
   public YearMonth month;
   public LocalDate date;
   public final ArrayList items;
   public final ArrayList notes;
   public final ArrayList marks;
   public final HashMap tagMap;
   public final int limit;

   public CalendarState(int index) {
      this.index = index;
      month = YearMonth.now();
      date = LocalDate.now();
      items = new ArrayList();
      notes = new ArrayList();
      marks = new ArrayList();
      tagMap = new HashMap();
      limit = 42;
   }
}
