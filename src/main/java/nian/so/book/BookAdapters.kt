/*
 * Constants for the book list's row view types and the action codes carried by BookNoteClick.
 */
package nian.so.book

const val BookDetailTypeBody = 1
const val BookDetailTypeBottom = 2

const val ItemBookDreamStepCreate = 0
const val ItemBookDreamStepClick = 1
const val ItemBookDreamStepMore = 2
const val ItemBookDreamStepScroll = 3
