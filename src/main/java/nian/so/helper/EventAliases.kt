package nian.so.helper

// Events of nian.so.event under the names that some posters and subscribers import from here;
// each is the same class, so EventBus delivers them alike.
typealias AddDreamTitleSettingEvent = nian.so.event.AddDreamTitleSettingEvent
typealias MainFabLongClickEvent = nian.so.event.MainFabLongClickEvent
typealias MoneyInfoUpdateEvent = nian.so.event.MoneyInfoUpdateEvent
typealias VideoSelectedDeleteEvent = nian.so.event.VideoSelectedDeleteEvent
