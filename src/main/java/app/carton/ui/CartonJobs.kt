package app.carton.ui

import nian.so.helper.AppHelpers
import nian.so.carton.Carton
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryStepById
import nian.so.model.queryStepByType

/**
 * The store work behind CartonShowRepo: a carton category is a step of type 723 whose content is
 * a Carton in JSON; its items are steps of type 725 whose lExt1 is the category's id.
 */
class LoadCartonJob(private val id: Long) {
    /** The category with this step id, or null when there is none or its name is blank. */
    operator fun invoke(): Carton? {
        val step = NianStore.getInstance().queryStepById(id) ?: return null
        if (step.type != 723) return null
        return AppHelpers.parseCarton(step.content).takeIf { it.n.isNotBlank() }
    }
}

class FindCartonJob(private val name: String) {
    /** The category that has this name, or null. */
    operator fun invoke(): Carton? = NianStore.getInstance().queryStepByType(723)
        .map { AppHelpers.parseCarton(it.content) }
        .firstOrNull { it.n == name }
}

class InsertCartonJob(private val name: String) {
    /** Stores a new category with this name and returns its step id. */
    operator fun invoke(): Long {
        val now = System.currentTimeMillis() / 1000
        val step = Step().apply {
            createAt = now
            updateAt = now
            content = GsonHelper.getInstance().toJson(Carton(name))
            type = 723
        }
        return NianStore.getInstance().insertStep(step)
    }
}

suspend fun LoadCartonAction(id: Long): Carton? = CartonShowRepo().LoadCartonAction(id)

suspend fun InsertCartonStepJob(name: String) = CartonShowRepo().InsertCartonStepJob(name)

/**
 * Copies the item with step id [sid] into a new item of the same category, placed first (one
 * below the smallest iExt1 there, as StepCreator places a new item).
 */
fun InsertMinStepJob(repo: CartonShowRepo, sid: Long): Long {
    val store = NianStore.getInstance()
    val step = store.queryStepById(sid) ?: return -1L
    val min = store.queryStepByType(725).filter { it.lExt1 == step.lExt1 }.minOfOrNull { it.iExt1 } ?: 0
    val now = System.currentTimeMillis() / 1000
    val copy = Step().apply {
        createAt = now
        updateAt = now
        content = step.content
        type = 725
        lExt1 = step.lExt1
        iExt1 = min - 1
    }
    return store.insertStep(copy)
}
