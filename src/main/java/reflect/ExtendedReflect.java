/*
 * Combines two other interfaces without declaring any members of its own.
 */
package reflect;

public interface ExtendedReflect extends x2.g_2, q2.l_2 {
}
