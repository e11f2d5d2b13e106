/*
 * Click listener whose fixed type picks one event to post on the default EventBus; type 0 posts
 * nothing, and the handlers subscribed to each event do the work.
 */
package app.habit.ui;

import android.view.View;

import org.greenrobot.eventbus.EventBus;
import nian.so.event.CalendarBottomSheetPanelState;
import nian.so.event.MainMenuEmptyEvent;
import nian.so.event.SearchScopeUpdateEvent;
import nian.so.event.ShareCardEvent;
import nian.so.event.ShareCardInfo;
import nian.so.event.VideoSelectedDeleteEvent;
import nian.so.sharecard.ShareCardActivity;
import nian.so.view.MainA;

public final class MenuClickListener implements View.OnClickListener {
   public final int type;

   public MenuClickListener(int type) {
      this.type = type;
   }

   private final void ignoreClick(View view) {
   }

   @Override
   public final void onClick(View view) {
      switch (type) {
         case 0:
            break;
         case 1: {
            // Type 1 breaks out of the switch rather than returning, which has the same effect
            // since nothing follows the switch.
            ShareCardInfo info = new ShareCardInfo(1, 0, null);
            EventBus.getDefault().post(new ShareCardEvent(info));
            break;
         }
         // Types 2 to 4 post a search scope one less than the type, so type 3 posts scope 2.
         case 2:
            EventBus.getDefault().post(new SearchScopeUpdateEvent(1));
            return;
         case 3:
            EventBus.getDefault().post(new SearchScopeUpdateEvent(2));
            return;
         case 4:
            EventBus.getDefault().post(new SearchScopeUpdateEvent(3));
            return;
         case 5: {
            EventBus.getDefault().post(new MainMenuEmptyEvent());
            return;
         }
         case 6:
            EventBus.getDefault().post(new CalendarBottomSheetPanelState());
            return;
         // Every type outside 0 to 6, including negative ones, posts a delete event with an empty
         // string.
         default:
            EventBus.getDefault().post(new VideoSelectedDeleteEvent(""));
            return;
      }
   }
}
