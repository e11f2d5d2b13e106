/*
 * Wraps a `Throwable` as a `Serializable` value whose equality and hash follow the wrapped
 * exception.
 */
package app.types

import java.io.Serializable

class ErrorResult(val exception: Throwable) : Serializable {
    override fun equals(other: Any?): Boolean = other is ErrorResult && exception == other.exception
    override fun hashCode(): Int = exception.hashCode()
    override fun toString(): String = "Failure($exception)"
}
