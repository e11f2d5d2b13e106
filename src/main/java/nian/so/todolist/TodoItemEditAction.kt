/*
 * Event object naming an edit action code, the step's id and, optionally, the step.
 */
package nian.so.todolist

import nian.so.model.Step

data class TodoItemEditAction(val type: Int, val stepId: Long, val step: Step? = null)
