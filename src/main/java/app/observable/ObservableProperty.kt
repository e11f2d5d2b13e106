/*
 * Holds a delegated property's value and lets subclasses veto or react to each assignment:
 * setValue asks beforeChange with the old and new values, stores the new value only when it
 * returns true, then calls afterChange.
 */
package app.observable

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 接口 [ReadWriteProperty] 的基本实现类，可用于创建 Kotlin 的可观察属性。
 *
 * 该委托保存属性值；每次赋值前调用 [beforeChange]，返回 false 时不修改值；修改后调用 [afterChange]。
 *
 * @param initialValue 属性的初始值。
 */
public abstract class ObservableProperty<T>(initialValue: T) : ReadWriteProperty<Any?, T> {

    private var value = initialValue

    public open fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean = true

    public abstract fun afterChange(property: KProperty<*>, oldValue: T, newValue: T)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val oldValue = this.value
        // A false return leaves the stored value as it is and skips afterChange as well.
        if (!beforeChange(property, oldValue, value)) {
            return
        }

        this.value = value
        afterChange(property, oldValue, value)
    }

    override fun toString(): String {
        return "ObservableProperty(value=$value)"
    }
}
