/*
 * Posting this event tells CardCaptureService to stop; value goes unread.
 */
package nian.so.calendar

class CardCaptureServiceEvent(val value: Int = 0)
