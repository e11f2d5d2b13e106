/*
 * Holds one template row for the list: its step id, title and content.
 */
package app.template

data class TemplateShow(val stepId: Long, val title: String, val content: String)
