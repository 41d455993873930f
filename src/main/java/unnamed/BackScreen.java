package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for screens that show a standard back button and a confirm-exit dialog.
 *
 * @see BaseScreen
 */
public abstract class BackScreen extends BaseScreen {

    /**
     * "Back" button that prompts the player to confirm leaving the room.
     */
    private TextButton backButton;

    public BackScreen() {
        // Bottom-right corner.
        this.backButton = new TextButton("返回", GameRes.font);
        this.backButton.visible = true;
        // Same bottom-right placement as the back button in RoomScreen.
        this.backButton.x = ((GameCanvas.screenWidth + GameCanvas.designWidth) / 2) - 2 - this.backButton.width;
        this.backButton.y = ((GameCanvas.screenHeight + GameCanvas.designHeight) / 2) - 2 - this.backButton.height;
    }

    public void paintContent(Graphics canvas) {
        // Reset the translate so the back button always draws at the true bottom-right corner.
        canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
        this.backButton.paintIfVisible(canvas);
    }

    /**
     * Records the result for the local player if still waiting: unless {@code draw} is set, every
     * player's won flag is set from {@code won}, their points and records are updated and the local
     * record is saved. Then shows the score table.
     *
     * @param draw when true, no player records are updated.
     * @param won  given to the local player; players in other seats get the opposite.
     */
    public static void recordResult(boolean draw, boolean won) {
        // waiting is cleared before any other work, so a later call skips the recording and only
        // shows the score table.
        if (GameRes.localPlayer.waiting) {
            // Only act if the player is still waiting, prevents acting twice.
            GameRes.localPlayer.waiting = false;
            GameRes.localPlayer.draw = draw;

            if (!draw) {
                GameRes.localPlayer.won = won;

                // Players in other seats get the opposite flag of the local player.
                for (int i = 0; i < GameRes.players.size; i++) {
                    GamePlayer player = GameRes.players.get(i);
                    // Entries sharing the local seat keep won, and all others get the opposite.
                    // info is read for every entry, so each must have one when this runs.
                    if (player.seat != GameRes.localPlayer.seat) {
                        player.won = !won;
                    }

                    // A win adds 1 to wins and to score. Otherwise losses gains 1 and score loses
                    // 1. Example: two wins and one loss give wins +2, losses +1 and score +1.
                    if (player.won) {
                        player.points = 1;
                        player.info.wins += 1L;
                        player.info.score += player.points;
                    } else {
                        player.points = -1;
                        player.info.losses += 1L;
                        player.info.score += player.points;
                    }
                }

                // Only the local player's record is saved here.
                CharacterStore.save(GameRes.localPlayer.info);
            }
        }

        // Always show the score table.
        ScoreTableScreen resultScreen = new ScoreTableScreen();
        resultScreen.show();
    }

    /**
     * When the confirm dialog answers yes on a "Exit Room?" prompt, leaves the room.
     *
     * @param componentHit component that triggered the action.
     */
    public final void handleAction(TextHolder componentHit) {
        // Leaving needs both a yes answer and the exit prompt. The prompt text is compared by
        // reference, as in RoomScreen.
        if (componentHit == ConfirmDialog.yesAnswer) {
            ConfirmDialog backDialog = ConfirmDialog.show(this);
            if (backDialog.messageLabel.text == "确定退出房间？") {
                GameRes.localPlayer.quit(true);
            }
        }
    }

    /**
     * Intercepts the right soft key to open the exit confirmation.
     *
     * @param keyCode key code.
     * @param gameAction abstract game action.
     * @param gameKey    whether the key is one of the game keys.
     */
    public void handleKey(int keyCode, int gameAction, boolean gameKey) {
        if (GameRes.isRightSoftKey(keyCode)) {
            ConfirmDialog backDialog = ConfirmDialog.show(this);
            backDialog.setMessage("确定退出房间？");
        }
    }

    /**
     * Intercepts the back button.
     *
     * @param x coordinate on the X axis.
     * @param y coordinate on the Y axis.
     */
    public void onPointerPress(int x, int y) {
        if (this.backButton.contains(x, y)) {
            ConfirmDialog backDialog = ConfirmDialog.show(this);
            backDialog.setMessage("确定退出房间？");
        }
    }
}
