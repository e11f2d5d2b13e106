package nian.so.template

import d.a_2

/**
 * As a data class, equality and copy() cover both fields.
 */
@a_2
data class TemplateItem(
    val a: String,
    val b: String
)
