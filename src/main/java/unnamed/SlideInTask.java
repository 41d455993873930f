package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Animates the {@link CommandBar} panel vertically, swapping its content halfway.
 */
final class SlideInTask implements Runnable {

    /**
     * Reference to the {@link CommandBar} that owns this task.
     */
    private final CommandBar owner;

    /**
     * Icon to pass to {@link CommandBar#setContent} halfway through the animation.
     */
    private final Image image;

    /**
     * Caption to pass to {@link CommandBar#setContent} halfway through the animation.
     */
    private final String text;

    /**
     * Creates a new slide-in task bound to the given {@link CommandBar}.
     *
     * @param owner CommandBar that opened this task.
     * @param icon  icon to display, may be {@code null}.
     * @param label caption to display, may be {@code null}.
     */
    SlideInTask(CommandBar owner, Image icon, String label) {
        this.owner = owner;
        this.image = icon;
        this.text = label;
    }

    /**
     * Grows the panel height in equal steps until its y position reaches zero, calls
     * {@link CommandBar#setContent}, then shrinks it back and calls
     * {@link CommandBar#finishTask} when it has fully closed again.
     */
    public final void run() {
        // Step size: about a tenth of the full height.
        int step = CommandBar.getHeight(this.owner) / 10 + 1;

        // State machine: state 0 = opening, state 1 = closing.
        int state = 0;

        // The + 1 keeps step at least 1, so the panel still moves when the height is under 10. A
        // height of 30 gives step 4. Each 100 ms tick moves y by twice the step while height
        // changes by one step. The loop ends only in the closing branch, after finishTask.
        while (true) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                // An interrupt only cuts the pause short, and the animation goes on.
                e.printStackTrace();
            }

            if (state == 0) {
                CommandBar.getPanel(this.owner).height += step;
                CommandBar.getPanel(this.owner).y -= step << 1;
                if (CommandBar.getPanel(this.owner).y <= 0) {
                    // Runs once, on the first tick where y reaches or passes 0, before closing
                    // starts.
                    CommandBar.setContent(this.owner, this.image, this.text);
                    state = 1;
                }
            } else {
                CommandBar.getPanel(this.owner).height -= step;
                CommandBar.getPanel(this.owner).y += step << 1;
                if (CommandBar.getPanel(this.owner).y >= CommandBar.getHeight(this.owner)) {
                    CommandBar.finishTask(this.owner);
                    break;
                }
            }
        }
    }
}
