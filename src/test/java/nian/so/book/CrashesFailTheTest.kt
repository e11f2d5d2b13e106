package nian.so.book

import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import java.util.Collections

/**
 * The app's crash handler ends the process on an uncaught exception, which takes the whole test JVM down with it.
 * Under this rule an exception left uncaught on any thread (a failed coroutine, a background job) fails the test
 * that caused it instead (nian.so.TestApp only prints one left on another thread).
 */
class CrashesFailTheTest : TestRule {
    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            val uncaught = Collections.synchronizedList(mutableListOf<Throwable>())
            Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.add(e) }
            try {
                base.evaluate()
            } catch (failure: Throwable) {
                uncaught.forEach { failure.addSuppressed(it) }
                throw failure
            }
            uncaught.firstOrNull()?.let { throw AssertionError("uncaught exception", it) }
        }
    }
}
