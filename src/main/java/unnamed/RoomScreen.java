package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Pre-game room screen.
 *
 * @see BaseScreen
 * @see AppHost
 */
public final class RoomScreen extends BaseScreen implements AppHost {

    /**
     * Image drawn on the first player's slot while it is occupied.
     */
    private Image blackWaitImage;

    /**
     * Ready indicator image drawn on a player's slot once they have readied up.
     */
    private Image readyImage;

    /**
     * Image drawn on the other players' slots while they are occupied.
     */
    private Image whiteWaitImage;

    /**
     * Placeholder image drawn on slots that are currently empty.
     */
    private Image waitingImage;

    /**
     * "Ready" button - visible while the local player is not ready, hides when pressed.
     */
    private TextButton readyButton;

    /**
     * "Cancel Ready" button that replaces readyButton after the local player readies up.
     */
    private TextButton cancelReadyButton;

    /**
     * "Start Game" button - only visible for the host.
     */
    private TextButton startButton;

    /**
     * "Back" button that asks for confirmation before leaving this room.
     */
    private TextButton backButton;

    /**
     * The ad bar across the top of the screen.
     */
    private CommandBar commandBar;

    /**
     * Pixel positions for each slot's avatar, as {@code {x, y}} pairs.
     */
    private int[][] seatPositions = new int[][] {{22, 140}, {176, 140}};

    /**
     * Pixel positions for each slot's player name caption, as {@code {x, y}} pairs.
     */
    private int[][] nameLabelPositions = new int[][] {{30, 190}, {184, 190}};

    /**
     * Pixel positions for each slot's ready indicator image, as {@code {x, y}} pairs.
     */
    private int[][] readyMarkPositions = new int[][] {{73, 155}, {154, 155}};

    /**
     * Builds the room for the host or a joining player. isFresh true sets up a new room; false
     * keeps the slot pool and seated players and only rebuilds the ready flags and the ready
     * count.
     */
    public RoomScreen(boolean isHost, boolean isFresh) {
        // Load all room images from resource path.
        try {
            // If any load throws, this image and the ones after it stay null. The exception is
            // only printed, so construction carries on.
            this.readyImage = Image.createImage("/ready.png");
            this.blackWaitImage = Image.createImage("/blackWait.png");
            this.whiteWaitImage = Image.createImage("/whiteWait.png");
            this.waitingImage = Image.createImage("/waiting.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Layout: back button at bottom-right, ready buttons at bottom-left, start button at bottom-left.
        this.backButton = new TextButton("返回", GameRes.font);
        this.backButton.visible = true;
        // Right edge of the design area centred on the screen, less a 2 px margin. With a screen
        // width of 320 and a design width of 240: (320 + 240) / 2 - 2 = 278, minus the button
        // width.
        this.backButton.x = ((GameCanvas.screenWidth + GameCanvas.designWidth) / 2) - 2 - this.backButton.width;
        this.backButton.y = ((GameCanvas.screenHeight + GameCanvas.designHeight) / 2) - 2 - this.backButton.height;
        this.readyButton = new TextButton("准备", GameRes.font);
        // Left edge of the centred design area plus 2 px: (320 - 240) / 2 + 2 = 42. Ready, Cancel
        // Ready and Start share this rectangle, so for a given role the code keeps at most one of
        // them visible.
        this.readyButton.x = ((GameCanvas.screenWidth - GameCanvas.designWidth) / 2) + 2;
        this.readyButton.y = ((GameCanvas.screenHeight + GameCanvas.designHeight) / 2) - 2 - this.readyButton.height;
        this.cancelReadyButton = new TextButton("取消准备", GameRes.font);
        this.cancelReadyButton.x = ((GameCanvas.screenWidth - GameCanvas.designWidth) / 2) + 2;
        this.cancelReadyButton.y = ((GameCanvas.screenHeight + GameCanvas.designHeight) / 2) - 2 - this.cancelReadyButton.height;
        this.startButton = new TextButton("开始游戏", GameRes.font);
        this.startButton.x = ((GameCanvas.screenWidth - GameCanvas.designWidth) / 2) + 2;
        this.startButton.y = ((GameCanvas.screenHeight + GameCanvas.designHeight) / 2) - 2 - this.startButton.height;

        // Offset all slot positions by the canvas centring offset.
        for (int i = 0; i < this.seatPositions.length; i++) {
            // These arrays are instance fields created with each screen, so the offset is added
            // once per screen and never accumulates.
            this.seatPositions[i][0] += GameCanvas.offsetX;
            this.seatPositions[i][1] += GameCanvas.offsetY;
        }

        for (int i = 0; i < this.nameLabelPositions.length; i++) {
            this.nameLabelPositions[i][0] += GameCanvas.offsetX;
            this.nameLabelPositions[i][1] += GameCanvas.offsetY;
        }

        for (int i = 0; i < this.readyMarkPositions.length; i++) {
            this.readyMarkPositions[i][0] += GameCanvas.offsetX;
            this.readyMarkPositions[i][1] += GameCanvas.offsetY;
        }

        // Host-specific setup: reset the slot pool and seat the local player.
        if (isHost) {
            if (isFresh) {
                GameRes.room.reset();
                // playerCount counts seated players, so the host alone makes it 1. Slot 0 is marked
                // taken for the host.
                GameRes.room.playerCount = 1;
                GameRes.room.slotFree[0] = false;
                GameRes.localPlayer.info = GameRes.currentCharacter;
                GameRes.localPlayer.clearState();
                GameRes.localPlayer.slot = 0;
                GameRes.localPlayer.seat = GameRes.room.nextId();
                // The local seat becomes entry 0 of the list, so paintContent draws it with
                // blackWaitImage.
                GameRes.players.clear();
                GameRes.players.add(GameRes.localPlayer);
                GameRes.localPlayer.startHost();
                if (GameRes.singlePlayer) {
                    (new CommandScreen(false)).takeSeat(0);
                }
            }

            // Runs for fresh and non-fresh entry alike. The host always counts as ready and only
            // gets the Start button.
            GameRes.localPlayer.ready = true;
            this.startButton.visible = true;
        } else {
            // Joining players start with the Ready button. Cancel Ready stays hidden because
            // widgets start invisible.
            this.readyButton.visible = true;
        }

        if (!isFresh) {
            // The ready count is rebuilt from zero. Every remote entry is marked ready and counted.
            // A local non-host is set back to not ready to match its visible Ready button, and a
            // local host keeps its flag. Example: host plus one remote player gives readyCount 1,
            // which equals playerCount - 1 when playerCount is 2.
            GameRes.room.readyCount = 0;

            for (int i = 0; i < GameRes.players.size; i++) {
                GamePlayer entry = GameRes.players.get(i);
                if (entry.local) {
                    if (!entry.host) {
                        entry.ready = false;
                    }
                } else {
                    entry.ready = true;
                    GameRes.room.readyCount++;
                }
            }
        }

        this.commandBar = CommandBar.create(this);
        if (!GameCanvas.getInstance().hasPointerEvents()) {
            // Only bound when the canvas reports no pointer events.
            this.commandBar.bind(Canvas.KEY_NUM1, 2);
        }
    }

    /**
     * Called when this screen becomes the active screen and registers it
     * with the lifecycle.
     */
    public final void activate() {
        super.activate();
        // Paired with the stop and unregister calls in deactivate.
        AppManager.startAds();
        Lifecycle.register(this);
    }

    /**
     * Called when this screen is no longer active and removes it from the lifecycle.
     */
    public final void deactivate() {
        super.deactivate();
        AppManager.stopAds();
        Lifecycle.unregister(this);
    }

    /**
     * Forwards the event and sets its bounds to the full screen.
     *
     * @param event current event.
     * @param param current tick value.
     */
    public final void handle(Bounds event, long param) {
        super.handle(event, param);
        // This is set after super.handle, so the event carries full-screen bounds on return.
        event.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Draws the room art, seat avatars, name labels, ready marks, and all active buttons.
     * Slots occupied by a player show their image, name, and ready indicator.
     * Empty slots show the waiting placeholder image.
     *
     * @param canvas graphics context.
     */
    public final void paintContent(Graphics canvas) {
        DeviceRecord peer = null;
        // 0xFFCC00 in 0xRRGGBB form, used for the name captions.
        canvas.setColor(16763904);
        canvas.setFont(GameRes.font);

        // Draw occupied slots.
        for (int i = 0; i < GameRes.players.size; i++) {
            GamePlayer seatEntry = GameRes.players.get(i);
            if ((peer = seatEntry.info) != null) {
                // The image is chosen by list position, with entry 0 getting blackWaitImage. The
                // positions are chosen by slot, so slot must be 0 or 1 to index the position
                // arrays.
                canvas.drawImage(i == 0 ? this.blackWaitImage : this.whiteWaitImage, this.seatPositions[seatEntry.slot][0], this.seatPositions[seatEntry.slot][1], Graphics.TOP | Graphics.LEFT);
                canvas.drawString(peer.name, this.nameLabelPositions[seatEntry.slot][0], this.nameLabelPositions[seatEntry.slot][1], Graphics.TOP | Graphics.LEFT);
            }

            // Draw ready checkmark if this player has readied up.
            if (seatEntry.ready) {
                // Drawn for every entry whose ready flag is set, even one without info. An anchor
                // of 0 is treated as TOP | LEFT.
                canvas.drawImage(this.readyImage, this.readyMarkPositions[seatEntry.slot][0], this.readyMarkPositions[seatEntry.slot][1], 0);
            }
        }

        // Draw placeholder images for slots that are still empty.
        for (int i = GameRes.players.size; i < GameRes.room.slotCount; i++) {
            // Assumes slots 0 to size - 1 are the occupied ones and the rest are empty. The
            // position arrays hold two slots, so slotCount must not exceed 2.
            canvas.drawImage(this.waitingImage, this.seatPositions[i][0], this.seatPositions[i][1], Graphics.TOP | Graphics.LEFT);
        }

        // Draw the versus image in the centre.
        canvas.drawImage(GameRes.vsImage, 105 + GameCanvas.offsetX, 150 + GameCanvas.offsetY, 0);
        // The host sees Start and everyone else sees Ready or Cancel Ready. Buttons are drawn
        // after the seats, so they sit on top.
        this.backButton.paintIfVisible(canvas);
        if (!GameRes.localPlayer.host) {
            this.readyButton.paintIfVisible(canvas);
            this.cancelReadyButton.paintIfVisible(canvas);
        } else {
            this.startButton.paintIfVisible(canvas);
        }

        this.commandBar.paint(canvas);
    }

    /**
     * Starts the game if enough players are ready, otherwise shows a message
     * explaining why it cannot start.
     */
    private void startGame() {
        if (ColorUtil.isSuspended()) {
            return;
        }

        SlotPool room = GameRes.room;
        boolean canStart = false;

        // All players except the host must be ready.
        if (room.playerCount >= 2 && room.playerCount <= room.slotFree.length && room.readyCount == room.playerCount - 1) {
            canStart = true;
        }

        if (canStart) {
            GameRes.localPlayer.startGame();
        } else {
            TimedMessageScreen msgScreen = new TimedMessageScreen();
            String message;
            // Checked in the same order as the start rule: a lone player first, then missing ready
            // players. Anything else, such as readyCount above playerCount - 1, gets the generic
            // message.
            if (GameRes.room.playerCount == 1) {
                message = "一个人不能开始游戏";
            } else if (GameRes.room.readyCount < GameRes.room.playerCount - 1) {
                message = "请所有玩家都准备好";
            } else {
                message = "暂时不能开始游戏";
            }

            // Show a 3 second timed message.
            msgScreen.showMessage(3000L, message);
        }
    }

    /**
     * Intercepts soft keys to handle back navigation and ready toggling.
     *
     * @param keyCode key code.
     * @param gameAction abstract game action.
     * @param gameKey    whether the key is one of the game keys.
     */
    public final void handleKey(int keyCode, int gameAction, boolean gameKey) {
        // The bar gets the key first, and a consumed key never reaches the soft-key handling.
        if (this.commandBar.onKeyPress(keyCode)) {
            return;
        }

        if (GameRes.isRightSoftKey(keyCode)) {
            ConfirmDialog backDialog = ConfirmDialog.show(this);
            backDialog.setMessage("确定退出房间？");
        } else if (GameRes.isLeftSoftKey(keyCode)) {
            // For a guest the left soft key toggles ready; for the host it tries to start.
            if (!GameRes.localPlayer.host) {
                // Ready and Cancel Ready are swapped together so exactly one stays visible, and
                // setReady follows the button just hidden.
                if (this.readyButton.visible) {
                    // Toggle the ready state.
                    this.readyButton.visible = false;
                    this.cancelReadyButton.visible = true;
                    GameRes.localPlayer.setReady(true);
                } else if (this.cancelReadyButton.visible) {
                    this.readyButton.visible = true;
                    this.cancelReadyButton.visible = false;
                    GameRes.localPlayer.setReady(false);
                }
            } else {
                // Host pressed start game.
                this.startGame();
            }
        }
    }

    /**
     * Releases a held soft-key touch region when its key is physically released.
     *
     * @param keyCode key code.
     */
    public final void onKeyRelease(int keyCode) {
        this.commandBar.onPointerRelease(keyCode);
    }

    /**
     * Forwards keys to the command bar first, the rest are sent to the base class handler.
     *
     * @param keyCode key code.
     * @param gameAction abstract game action, passed on to the base class handler.
     * @param gameKey    flag passed on to the base class handler.
     */
    public final void onKeyRepeat(int keyCode, int gameAction, boolean gameKey) {
        // While suspended, key events are dropped before the bar sees them.
        if (ColorUtil.isSuspended()) {
            return;
        }

        if (this.commandBar.onKeyRelease(keyCode)) {
            return;
        }

        super.onKeyRepeat(keyCode, gameAction, gameKey);
    }

    /**
     * Handles touch presses on all buttons and the back confirmation dialog.
     *
     * @param x coordinate on the X axis.
     * @param y coordinate on the Y axis.
     */
    protected final void onPointerPress(int x, int y) {
        if (this.commandBar.onPointerPress(x, y)) {
            return;
        }

        // The back button is tested first, so a tap inside it never reaches the other buttons.
        // Visibility is tested before each hit test because the hidden buttons share the same
        // rectangle.
        if (this.backButton.contains(x, y)) {
            ConfirmDialog backDialog = ConfirmDialog.show(this);
            backDialog.setMessage("确定退出房间？");
        } else if (!GameRes.localPlayer.host) {
            if (this.readyButton.visible && this.readyButton.contains(x, y)) {
                this.readyButton.visible = false;
                this.cancelReadyButton.visible = true;
                GameRes.localPlayer.setReady(true);
            } else if (this.cancelReadyButton.visible && this.cancelReadyButton.contains(x, y)) {
                this.readyButton.visible = true;
                this.cancelReadyButton.visible = false;
                GameRes.localPlayer.setReady(false);
            }
        } else if (this.startButton.visible && this.startButton.contains(x, y)) {
            this.startGame();
        }
    }

    /**
     * Handles released taps by passing them on to the command bar.
     *
     * @param x coordinate on the X axis.
     * @param y coordinate on the Y axis.
     */
    public final void onPointerRelease(int x, int y) {
        this.commandBar.onPointerRelease(x);
    }

    /**
     * Handles the callback from the confirm dialog. If the player confirms
     * leaving the room, switches screens and leaves the room.
     *
     * @param target component that triggered the action.
     */
    public final void handleAction(TextHolder target) {
        ConfirmDialog backDialog = ConfirmDialog.show(this);
        // == compares references, so only the same String object matches. The literal is interned,
        // so it is the same object as the identical literal passed to setMessage in this class.
        // Both the prompt text and a yes answer are required; anything else does nothing.
        if (backDialog.messageLabel.text == "确定退出房间？" && target == ConfirmDialog.yesAnswer) {
            // Switch screens, send the leave command and finish leaving on a background thread.
            (new HomeScreen(1)).show();
            GameRes.localPlayer.broadcast("7");
            (new Thread(new DelayedRoomRefreshTask(this))).start();
        }
    }

    /**
     * Returns the width of the display for this screen.
     *
     * @return int with the width of the display.
     */
    public final int getWidth() {
        return GameCanvas.screenWidth;
    }

    /**
     * Returns the height of the display for this screen.
     *
     * @return int with the height of the display.
     */
    public final int getHeight() {
        return GameCanvas.screenHeight;
    }

    /**
     * Leaves the application when the parameter is true.
     *
     * @param close whether to exit the application.
     */
    public final void exitApp(boolean close) {
        // A false argument does nothing.
        if (close) {
            GameRes.midlet.exitApp();
        }
    }

    /**
     * Returns the MIDlet instance that is currently running.
     *
     * @return Midlet that is currently running.
     */
    public final MIDlet getMidlet() {
        return GameRes.midlet;
    }
}
