/*
 * Extends CallableMember with function modifier queries such as inline, infix and suspend.
 */
package reflect;

public interface MemberFunction extends CallableMember, e2.a_2 {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
