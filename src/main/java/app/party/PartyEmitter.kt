/*
 * Pairs a Party with its creation time, a ParticleSystem built from the party's emitter and screen
 * density, and a particle list.
 */
package app.party

import app.emitter.ParticleSystem
import android.content.res.Resources

class PartyEmitter(val party: Party) {
    val startTime = System.currentTimeMillis()
    val active = true
    val emitter = ParticleSystem(party.emitter, Resources.getSystem().displayMetrics.density)
    val particles = arrayListOf<Particle>()
}
