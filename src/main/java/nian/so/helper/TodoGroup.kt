/*
 * Mutable data holder with two integers plus separate open and close string lists.
 */
package nian.so.helper

data class TodoGroup(var divide: Int, var opens: ArrayList<String>, var closes: ArrayList<String>, var expand: Int)
