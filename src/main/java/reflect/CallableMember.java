/*
 * Describes a reflectively callable member: calling by position or by a parameter map, and
 * inspecting signature, visibility and modality.
 */
package reflect;

import java.util.List;
import java.util.Map;

public interface CallableMember extends x2.a_2 {
    Object call(Object... args);

    Object callBy(Map map);

    List getParameters();

    x2.h_2 getReturnType();

    List getTypeParameters();

    x2.i_2 getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();
}
