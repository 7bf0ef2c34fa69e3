/*
 * A result whose success check can be forced true through the constructor, otherwise falling back
 * to the base r_code 0 check.
 */
package app.api.response;

public class ForcedUpdateResult extends BaseResult {
    private boolean forced = false;

    public ForcedUpdateResult() {
    }

    public ForcedUpdateResult(boolean forced) {
        this.forced = forced;
    }

    @Override
    public boolean isSuccess() {
        return forced || super.isSuccess();
    }
}
