/*
 * Precomputes a straight path between two points as steps positions, using coordinates scaled by
 * 100 to reduce rounding. Each advance call moves one step and either stops at the last position
 * or wraps to 0 when looping, and currentX and currentY read the position at the current step. The
 * ofSteps and ofEnd factories build paths that carry only step counts and flags, without position
 * arrays.
 */
package unnamed;

public final class Path {

    public int scale = 100;
    public int steps;
    /* number of steps to animation to destination */
    public int currentStep;
    
    public boolean looping;
    public boolean finished;
    public boolean paused;
    public int startX,  startY,  endX,  endY;
    public int[] xPositions,  yPositions;

    /**
     * n must be at least 1. With 0, computePositions divides by zero.
     */
    public Path(int x1, int y1, int x2, int y2, int n, boolean repeat) {
        steps = n;

        startX = x1;
        startY = y1;
        endX = x2;
        endY = y2;

        this.looping = repeat;
        this.finished = false;
        this.paused = false;

        // split the path
        computePositions();
    }

    /**
     * Position arrays are not built here, so currentX and currentY need a path made by the public
     * constructor.
     */
    private Path(int n, boolean repeat) {
        steps = n;
        this.looping = false;
        this.paused = false;
        this.finished = repeat;
        this.currentStep = 0;
    }

    public static Path ofSteps(int distance) {
        return new Path(distance, false);
    }

    public static Path ofEnd() {
        return new Path(0, true);
    }

    /**
     * Compute the positions in scaled integers to reduce rounding of values.
     */
    private void computePositions() {
        this.xPositions = new int[this.steps];
        this.yPositions = new int[this.steps];

        // For example, from x 0 to 10 in 4 steps: the delta is 10*100/4 = 250, giving 0, 2, 5 and
        // then 7 for the last slot, which the end pinning below replaces with 10.
        int xDelta = (this.endX - this.startX) * this.scale / this.steps;
        int yDelta = (this.endY - this.startY) * this.scale / this.steps;

        for (int i = 0; i < this.steps; i++) {
            this.xPositions[i] = (this.startX * this.scale + xDelta * i) / this.scale;
            this.yPositions[i] = (this.startY * this.scale + yDelta * i) / this.scale;
        }

        // The ends are pinned to the exact coordinates, whatever the integer division rounded them
        // to.
        this.xPositions[0] = this.startX;
        this.yPositions[0] = this.startY;

        this.xPositions[this.steps - 1] = this.endX;
        this.yPositions[this.steps - 1] = this.endY;

        this.currentStep = 0;
    }

    public final boolean isAtEnd() {
        if (finished) {
            return false;
        }
        return (this.currentStep == this.steps - 1);

    }

    public final void jumpToEnd() {
        this.currentStep = this.steps - 1;
    }

    public final boolean advance() {
        if (!this.paused) {
            // Once on the last step, a non-looping path stays there on further calls.
            if (this.currentStep + 1 >= this.steps) {
                if (this.looping) {
                    this.currentStep = 0;
                }
            } else {
                this.currentStep++;
            }
        }

        return isAtEnd();
    }

    /**
     * Returns X position of the current step.
     */
    public final int currentX() {
        return currentXValue();
    }

    public final int currentXValue() {
        return this.xPositions[this.currentStep];
    }

    public final int currentY() {
        return currentYValue();
    }

    public final int currentYValue() {
        return this.yPositions[this.currentStep];
    }
}
