package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Animates the {@link CommandBar} progress up to 100% and back, swapping its content at the top.
 */
final class ProgressTask implements Runnable {

    /**
     * Reference to the {@link CommandBar} that owns this task.
     */
    private final CommandBar owner;

    /**
     * Optional icon to pass to {@link CommandBar#setContent} when progress reaches 100%.
     */
    private final Image image;

    /**
     * Optional caption to pass to {@link CommandBar#setContent} when progress reaches 100%.
     */
    private final String text;

    /**
     * Creates a new progress task bound to the given {@link CommandBar}.
     *
     * @param owner CommandBar that opened this task.
     * @param icon  icon to display when the bar fully fills, may be {@code null}.
     * @param label caption to display when the bar fully fills, may be {@code null}.
     */
    ProgressTask(CommandBar owner, Image icon, String label) {
        this.owner = owner;
        this.image = icon;
        this.text = label;
    }

    /**
     * Animates the bar from the current progress to 100%, calls
     * {@link CommandBar#setContent} at full progress, then drains the bar
     * back to the original level before calling {@link CommandBar#finishTask}.
     */
    public final void run() {
        // Remember where progress was when this task starts so we can drain back to it.
        int earlierProgress = CommandBar.getProgress(this.owner);

        // State 0: grow to 100%. State 1: drain back to the starting level.
        int state = 0;

        // Each tick waits 100 ms and moves the bar by one increment or decrement. The loop ends
        // only in the draining branch.
        while (true) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                // An interrupt only cuts the pause short, and the animation goes on.
                e.printStackTrace();
            }

            if (state == 0) {
                CommandBar.incrementProgress(this.owner);
                // setContent runs once, on the first tick that reaches 100 or more, and then the
                // task switches to draining.
                if (CommandBar.getProgress(this.owner) >= 100) {
                    CommandBar.setContent(this.owner, this.image, this.text);
                    state = 1;
                }
            } else {
                CommandBar.decrementProgress(this.owner);
                // earlierProgress was read before any change, so the bar returns to where the task
                // found it.
                if (CommandBar.getProgress(this.owner) <= earlierProgress) {
                    // Progress is back to the original level; clamp to avoid over-decrementing.
                    CommandBar.setProgress(this.owner, earlierProgress);
                    // finishTask runs only after the starting level has been restored.
                    CommandBar.finishTask(this.owner);
                    break;
                }
            }
        }
    }
}
