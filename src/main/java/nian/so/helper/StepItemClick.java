package nian.so.helper;

import java.util.List;

import nian.so.model.Step;

/**
 * Every callback takes a Step except toBelmeTraActivity, which needs a StepWithDream. onExpand
 * and onRootClick also receive extra strings.
 */
public interface StepItemClick {

    void onTopClick(Step step);

    void toStepShareCardActivity(Step item);

    void shareStepActivity(Step item);

    void toEditStepActivity(Step item);

    void onItemDelete(Step item);

    void onItemLine(Step item);

    void onExpand(int position, Step item, List<String> list);

    void onReply(Step item);

    void toBelmeTraActivity(StepWithDream item);

    void onRootClick(Step step, List<String> steps);

    void copyTextToClipboard(Step step);

    void onSpeak(Step step);


}
