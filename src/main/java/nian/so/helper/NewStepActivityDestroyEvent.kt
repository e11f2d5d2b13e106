/*
 * Empty event class that carries no data; its type alone identifies it.
 */
package nian.so.helper

class NewStepActivityDestroyEvent()
