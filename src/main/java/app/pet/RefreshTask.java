/*
 * Runs one of two GameController callbacks chosen by kind: 0 calls advance(), and any other value
 * calls finish(), so one Runnable class serves both.
 */
package app.pet;

public final class RefreshTask implements Runnable {
    public final int kind;
    public final GameController controller;

    public RefreshTask(GameController controller, int i) {
        this.kind = i;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.controller.advance();
                return;
            default:
                this.controller.finish();
                return;
        }
    }
}
