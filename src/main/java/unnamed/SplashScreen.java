/*
 * Shows a splash image that slides in from the left with a wave rippling through it, then hands
 * over to the game. The constructor reads the image into pixel arrays, builds a per-column offset
 * curve and starts its own thread; run moves the image and rebuilds the wave every 40 ms, and
 * paint draws whichever buffer fits the phase. Once the image is centred and three seconds have
 * passed, or skip is chosen, finishSplash opens the next screen once.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Screen implements Runnable {
    private int splashWidth;
    private int splashHeight;
    /**
     * One vertical offset per column, each between 0 and 20 because a cubic Bezier stays within
     * its control points.
     */
    private int[] curve;
    private int[] controlPoints;
    private int scrollX;
    private int scrollLimit;
    private int[] splashPixels;
    /**
     * The image with 10 blank rows above and below, leaving room for offsets of 0 to 20 rows; run
     * rebuilds it from splashPixels each step.
     */
    private int[] paddedPixels;
    private int[] tempBuffer = new int[5];
    private boolean running;
    private final TextLabel skipButton;
    private final TextLabel hintLabel;

    public SplashScreen() {
        super(0, 0,  GameCanvas.screenWidth, GameCanvas.screenHeight);

        this.skipButton = new TextLabel("跳过",   GameRes.font,  -1);
        this.skipButton.visible = true;
        // Since + binds tighter than >>, this is the right edge of the centred design area: 320
        // and 240 give 280, and the button sits 2 pixels inside it.
        this.skipButton.x = ( GameCanvas.screenWidth +  GameCanvas.designWidth >> 1) -  this.skipButton.width - 2;
        this.skipButton.y = ( GameCanvas.screenHeight +  GameCanvas.designHeight >> 1) -  this.skipButton.height - 2;
        this.hintLabel = new TextLabel("请先开蓝牙再进入游戏",   GameRes.font,  -1);
        this.hintLabel.x =  GameCanvas.screenWidth -  this.hintLabel.width >> 1;
        // Places the hint above the skip button with a 2-pixel gap.
        this.hintLabel.y = ( GameCanvas.screenHeight +  GameCanvas.designHeight >> 1) -  this.skipButton.height -  this.hintLabel.height - 4;
        Image image = null;

        try {
            image = Image.createImage("/splash.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.splashWidth = image.getWidth();
        this.splashHeight = image.getHeight();
        this.splashPixels = new int[this.splashWidth * this.splashHeight];
        image.getRGB(this.splashPixels, 0, this.splashWidth, 0, 0, this.splashWidth, this.splashHeight);
        this.paddedPixels = new int[this.splashWidth * (this.splashHeight + 10 * 2)];
        System.arraycopy(this.splashPixels, 0, this.paddedPixels, 10 * this.splashWidth, this.splashPixels.length);
        this.controlPoints = new int[4];
        // Both ends sit at 10, the middle of the padding, so the end columns keep their place
        // while the middle pulls toward 0 and 20.
        this.controlPoints[0] = 10;
        this.controlPoints[1] = 0;
        this.controlPoints[2] = 10 * 2;
        this.controlPoints[3] = 10;
        this.curve = new int[this.splashWidth + 1];
        float t = 0.0F;
        this.curve[0] = this.controlPoints[0];
        this.curve[this.splashWidth] = this.controlPoints[3];

        // cubic Bezier offsets for each column of the image
        for (int i = 1; i < this.splashWidth; ++i) {
            t = (float) i / (float) this.splashWidth;
            // Expanded cubic Bernstein form; a 100-wide image at column 25 has t = 0.25, giving
            // 0.421875*10 + 0 + 0.140625*20 + 0.015625*10 = 7.19, truncated to 7.
            this.curve[i] = (int) ((-t * t * t + 3.0F * t * t - 3.0F * t + 1.0F) * this.controlPoints[0] + (3.0F * t * t * t - 6.0F * t * t + 3.0F * t) * this.controlPoints[1] + (-3.0F * t * t * t + 3.0F * t * t) * this.controlPoints[2] + t * t * t * this.controlPoints[3]);
        }

        this.scrollX = 0;
        // The slide ends with the image horizontally centred: a 240-wide screen and 100-wide image
        // give 70, reached after 14 steps of 5 pixels.
        this.scrollLimit =  GameCanvas.screenWidth - this.splashWidth >> 1;
        this.running = true;
        (new Thread(this)).start();
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0,  GameCanvas.screenWidth,  GameCanvas.screenHeight);
        GameRes.drawTiledBox(0, 0,  GameCanvas.screenWidth,  GameCanvas.screenHeight, graphics);
        graphics.drawImage( GameRes.backgroundImage,  GameCanvas.offsetX,  GameCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
        // While sliding, the 20-row-taller padded buffer is drawn so the wave shows; afterwards
        // the plain image, each centred vertically.
        if (this.scrollX < this.scrollLimit) {
            graphics.drawRGB(this.paddedPixels, 0, this.splashWidth, this.scrollX,  GameCanvas.screenHeight - (this.splashHeight + 10 * 2) >> 1, this.splashWidth, this.splashHeight + 10 * 2, true);
        } else {
            graphics.drawRGB(this.splashPixels, 0, this.splashWidth, this.scrollX,  GameCanvas.screenHeight - this.splashHeight >> 1, this.splashWidth, this.splashHeight, true);
        }

        this.hintLabel.paintIfVisible(graphics);
        this.skipButton.paintIfVisible(graphics);
    }

    private void finishSplash() {
        // Clearing running first stops the animation loop and makes later skip input do nothing;
        // the key thread and the animation thread may both get here, and only the first goes on.
        synchronized (this) {
            if (!this.running) {
                return;
            }
            this.running = false;
        }
         // Without a stored character the player must create one before reaching the home screen.
         GameRes.updateCheckCount = CharacterStore.load();
         GameRes.currentCharacter = CharacterStore.loadCurrent();
        if ( GameRes.currentCharacter == null) {
             GameRes.midlet.setCurrent(new CreateCharacterBox());
        } else {
            new HomeScreen(1).show();
        }

        try {
            Class.forName("javax.bluetooth.DiscoveryAgent");
             GameRes.bluetoothSupported = true;
        } catch (ClassNotFoundException e) {
             GameRes.bluetoothSupported = false;
        }

    }

    public final void handleKey(int keyCode, int gameAction, boolean gameKey) {
        if (this.running && GameRes.isRightSoftKey(keyCode)) {
            this.finishSplash();
        }

    }

    public final void onPointerPress(int x, int y) {
        if (this.running && this.skipButton.contains(x, y)) {
            this.finishSplash();
        }

    }

    public final void run() {
        long time = 0L;
        long delay = 3000L;

        while(this.running) {
            try {
                Thread.sleep(40L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (this.scrollX < this.scrollLimit) {
                this.scrollX += 5;
                // Stamped on each slide step, so the three-second wait counts from the last one.
                time = ColorUtil.now();

                // shift each column vertically by its current curve offset
                for (int x = 0; x < this.splashWidth; ++x) {
                    // Per column: blank rows above the offset, the column copied down curve[x]
                    // rows, then blank rows to the buffer's end.
                    for (int i = 0; i < this.curve[x]; ++i) {
                        this.paddedPixels[i * this.splashWidth + x] = 0;
                    }

                    for (int i = this.curve[x]; i < this.curve[x] + this.splashHeight; ++i) {
                        this.paddedPixels[i * this.splashWidth + x] = this.splashPixels[(i - this.curve[x]) * this.splashWidth + x];
                    }

                    for (int i = this.curve[x] + this.splashHeight; i < this.splashHeight + 10 * 2; ++i) {
                        this.paddedPixels[i * this.splashWidth + x] = 0;
                    }
                }

                // rotate the curve to animate the wave
                System.arraycopy(this.curve, 0, this.tempBuffer, 0, this.tempBuffer.length);
                // Rotates the curve left by 5 entries, so each column takes the offset that was 5
                // columns to its right.
                System.arraycopy(this.curve, this.tempBuffer.length, this.curve, 0, this.curve.length - this.tempBuffer.length);
                System.arraycopy(this.tempBuffer, 0, this.curve, this.curve.length - this.tempBuffer.length, this.tempBuffer.length);
            } else {
                this.hintLabel.visible = true;
                long elapsed = ColorUtil.now() - time;
                if (elapsed >= delay) {
                    this.finishSplash();
                }
            }

            super.refresh();
        }

    }
}
