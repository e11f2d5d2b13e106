/*
 * Builds confetti settings for the owner fragment: kind 0 yields the colour list, and every other
 * kind yields a list of Party presets coloured by owner.cardViewLazy. The result of invoke is
 * typed Any, so callers must cast it to the list type that matches the kind they passed.
 */
package app.dream.ui3

import java.util.concurrent.TimeUnit
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.Rotation
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.core.models.Size

/**
 * Supplies the owner's confetti colours (kind 0) or one of its confetti presets (other kinds).
 */
class StatsSeriesSupplier(
    private val owner: AnniversaryFragment,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // When the owner shows no items, four fixed colour values are used instead.
        0 -> if (owner.shownItems.isNotEmpty()) owner.shownItems else listOf(0xfce18a, 0xff726d, 0xf4306d, 0xb48def)
        // A single burst in all directions from the horizontal centre, 0.3 of the way down, using
        // a 600 ms emitter capped at 100 particles.
        1 -> listOf(
            Party(
                spread = 360,
                speed = 0.0f,
                maxSpeed = 30.0f,
                colors = owner.cardViewLazy.value,
                position = Position.Relative(0.5, 0.3),
                emitter = Emitter(600L, TimeUnit.MILLISECONDS).max(100)
            )
        )
        2 -> {
            val party = Party(
                angle = 270,
                spread = 45,
                speed = 30.0f,
                maxSpeed = 50.0f,
                size = listOf(Size.SMALL, Size.LARGE),
                colors = owner.cardViewLazy.value,
                timeToLive = 3000L,
                position = Position.Relative(0.5, 1.0),
                rotation = Rotation(),
                emitter = Emitter(100L, TimeUnit.MILLISECONDS).max(30)
            )
            // Four parties fire upward from the bottom centre. The copies keep the base angle,
            // sizes, colours, lifetime and position but change spread, speeds and emitter caps,
            // for example 10 particles at speed 55 to 65.
            listOf(
                party,
                party.copy(
                    spread = 10,
                    speed = 55.0f,
                    maxSpeed = 65.0f,
                    emitter = Emitter(600L, TimeUnit.MILLISECONDS).max(10)
                ),
                party.copy(
                    spread = 120,
                    speed = 50.0f,
                    maxSpeed = 60.0f,
                    emitter = Emitter(600L, TimeUnit.MILLISECONDS).max(40)
                ),
                party.copy(
                    spread = 10,
                    speed = 65.0f,
                    maxSpeed = 65.0f,
                    emitter = Emitter(600L, TimeUnit.MILLISECONDS).max(10)
                )
            )
        }
        // Two streams, one from the middle of each side edge, each emitting 30 particles per
        // second for 4 seconds.
        3 -> {
            val party = Party(
                angle = -45,
                spread = 30,
                speed = 10.0f,
                maxSpeed = 30.0f,
                colors = owner.cardViewLazy.value,
                position = Position.Relative(0.0, 0.5),
                emitter = Emitter(4L, TimeUnit.SECONDS).perSecond(30)
            )
            // The copy starts at the right edge, and its angle of -45 minus 90, which is -135,
            // mirrors the left stream's direction.
            listOf(
                party,
                // Same party mirrored to the other side
                party.copy(
                    angle = party.angle - 90,
                    position = Position.Relative(1.0, 0.5)
                )
            )
        }
        else -> listOf(
            Party(
                angle = 90,
                spread = 360,
                speed = 0.0f,
                maxSpeed = 15.0f,
                colors = owner.cardViewLazy.value,
                position = Position.Relative(0.0, 0.0).between(Position.Relative(1.0, 0.0)),
                emitter = Emitter(3L, TimeUnit.SECONDS).perSecond(100)
            )
        )
    }
}
