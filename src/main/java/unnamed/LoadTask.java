package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Swaps the {@link CommandBar} content and animates its progress back down.
 */
final class LoadTask implements Runnable {

    /**
     * Reference to the {@link CommandBar} that owns this task.
     */
    private final CommandBar owner;

    /**
     * Optional icon to pass to {@link CommandBar#setContent} when this task starts.
     */
    private final Image image;

    /**
     * Optional caption to pass to {@link CommandBar#setContent} when this task starts.
     */
    private final String text;

    /**
     * Creates a new load task bound to the given {@link CommandBar}.
     *
     * @param owner CommandBar that opened this task.
     * @param icon  icon to display, may be {@code null}.
     * @param label caption to display, may be {@code null}.
     */
    LoadTask(CommandBar owner, Image icon, String label) {
        this.owner = owner;
        this.image = icon;
        this.text = label;
    }

    /**
     * Swaps the content in, fills the bar to 100%, drains it back to the earlier level,
     * restores that level, then calls {@link CommandBar#finishTask}.
     */
    public final void run() {
        // Swap in the new content immediately without waiting for a slide-out.
        CommandBar.setContent(this.owner, this.image, this.text);
        // Read after setContent and before the bar is set to 100, so this is the level the bar
        // drains back to.
        int savedProgress = CommandBar.getProgress(this.owner);

        // Fill the bar to 100%, then drain it back to the level it was at when this task started.
        CommandBar.setProgress(this.owner, 100);

        // The do-while decrements at least once, so a saved level of 100 or more still ends after
        // one tick. Each tick waits 100 ms.
        do {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                // An interrupt only cuts the pause short, and draining goes on.
                e.printStackTrace();
            }

            CommandBar.decrementProgress(this.owner);
        } while (CommandBar.getProgress(this.owner) > savedProgress);

        // Progress has dropped back to the original level; clamp to avoid going below it.
        CommandBar.setProgress(this.owner, savedProgress);
        // finishTask runs only after the saved level has been restored.
        CommandBar.finishTask(this.owner);
    }
}
