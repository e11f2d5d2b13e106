package app.dream.ui3;

/**
 * Step fragment whose refresh and data-change callbacks are empty, so they do nothing.
 */
public class NoOpStepListener extends BaseStepFragment {

    @Override
    public void onRefreshDataAndView() {
    }

    @Override
    public void notifyStepDataSetChanged() {
    }
}
