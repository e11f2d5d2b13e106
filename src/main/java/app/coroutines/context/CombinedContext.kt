/*
 * Holds a coroutine context as a chain of nodes, each pairing one outer element with the context
 * to its left. Lookup, removal, folding and equality walk this chain; plus rebuilds it one element
 * at a time.
 */
package app.coroutines.context

import java.io.Serializable

/**
 * A coroutine context made of one [element] and the context to its [left].
 */
public class CombinedContext(
    /**
     * The element contained in this combined context.
     */
    public val element: CoroutineElement,
    /**
     * The left part of this combined context.
     */
    public val left: CoroutineContext
) : CoroutineContext, Serializable {

    /**
     * Adds each element of context in turn: an element with the same key is removed first, so the
     * new one replaces it, and any ContextKeyObject element is moved back to the outermost place,
     * where get meets it first.
     */
    override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyContext) this else
            context.fold(this) { acc, element ->
                val removed = acc.minusKey(element.key)
                if (removed === EmptyContext) element else {
                    val interceptor = removed[ContextKeyObject]?.let { it as ContinuationInterceptor }
                    if (interceptor == null) CombinedContext(element, removed) else {
                        val left = removed.minusKey(ContextKeyObject)
                        if (left === EmptyContext) CombinedContext(interceptor, element)
                        else CombinedContext(interceptor, CombinedContext(element, left))
                    }
                }
            }

    /**
     * Folds the left side first, so operation sees the innermost element first and this node's
     * element last.
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineElement) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun get(key: ContextKey<*>): CoroutineElement? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) cur = next else return next[key]
        }
    }

    /**
     * Gives back this very object when the key is absent, so plus and other callers can detect no
     * change by identity; a lone remaining element is returned bare rather than as a node.
     */
    override fun minusKey(key: ContextKey<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false
        // both chains must hold the same number of elements
        var otherSize = 2
        var otherCur: CombinedContext = other
        while (true) {
            otherCur = otherCur.left as? CombinedContext ?: break
            otherSize++
        }
        var size = 2
        var cur: CombinedContext = this
        while (true) {
            cur = cur.left as? CombinedContext ?: break
            size++
        }
        if (otherSize != size) return false
        // every element of this context must be found in the other one
        cur = this
        while (true) {
            if (other[cur.element.key] != cur.element) return false
            val next = cur.left
            if (next is CombinedContext) cur = next else {
                next as CoroutineElement
                return other[next.key] == next
            }
        }
    }

    /**
     * Sums all element hashes, so element order does not change it, in line with equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    /**
     * CombinedContext(B, A) prints as "[A, B]", since fold reaches the innermost element first.
     */
    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"

}
