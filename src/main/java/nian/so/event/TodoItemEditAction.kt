/*
 * Holds an integer type and step id, plus an optional Step that defaults to null.
 */
package nian.so.event

import nian.so.model.Step

data class TodoItemEditAction(val type:Int,val stepId:Long,val step:Step? = null)
