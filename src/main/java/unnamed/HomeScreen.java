/*
 * Shows the home menu, a vertical list of five text items that can be chosen by keys or by touch,
 * with a highlight image behind the selected row. Choosing an item opens another screen, runs an
 * update check on a background thread, or asks a yes/no question whose answer returns through
 * handleAction. While the updating flag is set, the screen is masked, an animated status text is
 * drawn, and menu input is ignored. The command bar sees every key and pointer event before the
 * menu does. Ads and lifecycle registration follow activate and deactivate.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The main menu: its five items, the ad bar, the exit prompt and the update check.
 */
public final class HomeScreen extends BaseScreen implements AppHost {
   /**
    * Y of the first row, which puts the middle of the list about 50 pixels below the screen
    * centre.
    */
   private int menuTop;
   /**
    * Is 1-based, from 1 to menuCount; paint reads menuItems[selectedIndex - 1].
    */
   private int selectedIndex;
   private String[] menuLabels;
   private TextLabel[] menuItems;
   private int menuCount;
   private String exitPrompt;
   private static boolean introShown = true;
   /**
    * Is the dot-animation phase from 0 to 4, advanced once per paint while updating.
    */
   private int updateDotStep;
   public boolean updating = false;
   private CommandBar commandBar;

   public HomeScreen(int index) {
      this.selectedIndex = 1;
      this.menuLabels = new String[]{"开始游戏", "角色信息", "创建用户", "检查更新", "退出游戏"};
      this.exitPrompt = "确定退出？";
      this.updateDotStep = 0;
      // The caller's index replaces the default of 1 and must lie in 1..menuCount, or paint
      // indexes outside menuItems.
      this.selectedIndex = index;
      this.menuCount = this.menuLabels.length;
      // With a screen height of 320, a font height of 16 and 5 items, this gives 160 - 2*21 + 50 =
      // 168; rows are fontHeight+5 apart.
      this.menuTop = (GameCanvas.screenHeight >> 1) - (this.menuCount >> 1) * (GameRes.fontHeight + 5) + 50;
      this.menuItems = new TextLabel[this.menuCount];

      for(int i = 0; i < this.menuCount; ++i) {
         this.menuItems[i] = new TextLabel(this.menuLabels[i], GameRes.font, 16763904);
         // Every item's left edge sits two Chinese character widths left of the screen centre.
         this.menuItems[i].x = (GameCanvas.screenWidth >> 1) - (GameRes.chineseCharWidth << 1);
         this.menuItems[i].y = this.menuTop + (GameRes.fontHeight + 5) * i;
         this.menuItems[i].visible = true;
      }

      this.commandBar = CommandBar.create(this);
      // On devices without touch, numeric key 1 is bound to command bar entry 2.
      if (!GameCanvas.getInstance().hasPointerEvents()) {
         this.commandBar.bind(Canvas.KEY_NUM1, 2);
      }

   }

   public final void handle(Bounds event, long time) {
      super.handle(event, time);
      // After the base handling, the event bounds are reset to the whole screen.
      event.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   public final void activate() {
      super.activate();
      // Ads and lifecycle registration last only while this screen is active; deactivate undoes
      // both.
      AppManager.startAds();
      Lifecycle.register(this);
   }

   public final void deactivate() {
      super.deactivate();
      AppManager.stopAds();
      Lifecycle.unregister(this);
   }

   public final void paintContent(Graphics g) {
      g.drawImage(GameRes.logoImage, GameCanvas.offsetX + 50, GameCanvas.offsetY + 50, 0);
      // The focus image is centred on the selected row, both horizontally and vertically.
      g.drawImage(GameRes.menuFocusImage, GameCanvas.screenWidth >> 1, this.menuItems[this.selectedIndex - 1].y + (GameRes.fontHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);

      for(int i = 0; i < this.menuCount; ++i) {
         this.menuItems[i].paintIfVisible(g);
      }

      if (this.updating) {
         // Stamps the mask image once for each of designHeight rows, centred on the screen.
         for(int i = 0; i < GameCanvas.designHeight; ++i) {
            g.drawImage(GameRes.blackMaskImage, GameCanvas.screenWidth >> 1, i, Graphics.TOP | Graphics.HCENTER);
         }

         g.setColor(-1);
         g.setFont(GameRes.font);
         String dot = "正在检查更新";
         // Steps 0 to 3 add zero to three dots and advance. Step 4 resets to 0 with no dots, so
         // the cycle spans five frames and runs at the repaint rate.
         switch(this.updateDotStep) {
         case 0:
            dot = dot + "";
            ++this.updateDotStep;
            break;
         case 1:
            dot = dot + ".";
            ++this.updateDotStep;
            break;
         case 2:
            dot = dot + "..";
            ++this.updateDotStep;
            break;
         case 3:
            dot = dot + "...";
            ++this.updateDotStep;
            break;
         default:
            this.updateDotStep = 0;
         }

         g.drawString(dot, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
      }

      // Painted last so the bar sits above the menu and the update mask.
      this.commandBar.paint(g);
   }

   /**
    * A new thread starts on every call, so the check does not block the UI thread.
    */
   public final void runUpdateCheck(boolean silent) {
      (new Thread(new UpdateTask(this, silent))).start();
   }

   public final void handleKey(int keyCode, int gameAction, boolean gameKey) {
      // The command bar gets the key first, and the menu ignores keys while updating.
      if (this.commandBar.onKeyPress(keyCode)) {
         return;
      }
      if (this.updating) {
         return;
      }
      // UP and DOWN move by one, LEFT jumps to the first item, RIGHT jumps to the last, and FIRE
      // runs the selection.
      switch(gameAction) {
      case Canvas.UP:
         --this.selectedIndex;
         break;
      case Canvas.LEFT:
         this.selectedIndex = 1;
         break;
      case Canvas.RIGHT:
         this.selectedIndex = this.menuCount;
         break;
      case Canvas.DOWN:
         ++this.selectedIndex;
         break;
      case Canvas.FIRE:
         this.executeSelected();
      default:
         break;
      }
      // Wraps around both ends, so UP on item 1 gives 0 and then 5.
      if (this.selectedIndex < 1) {
         this.selectedIndex = this.menuCount;
      } else if (this.selectedIndex > this.menuCount) {
         this.selectedIndex = 1;
      }
   }

   public final void onKeyRelease(int keyCode) {
   }

   public final void onKeyRepeat(int keyCode, int gameAction, boolean gameKey) {
      // A repeat the command bar does not take is passed to the base class.
      if (!this.commandBar.onKeyRelease(keyCode)) {
         super.onKeyRepeat(keyCode, gameAction, gameKey);
      }
   }

   public final void onPointerPress(int x, int y) {
      if (this.commandBar.onPointerPress(x, y)) {
         return;
      }
      if (this.updating) {
         return;
      }
      // The loop does not stop at the first hit, so every item containing the point is run.
      for(int i = 0; i < this.menuCount; ++i) {
         if (this.menuItems[i].contains(x, y)) {
            this.selectedIndex = i + 1;
            this.executeSelected();
         }
      }

   }

   public final void onPointerRelease(int x, int action) {
      this.commandBar.onPointerRelease(x);
   }

   private void executeSelected() {
      // Cases 1 to 3 open the game, the result screen and the character form; any other value does
      // nothing.
      switch(this.selectedIndex) {
      case 1:
         (new MainMenuScreen()).show();
         return;
      case 2:
         (new ResultScreen()).show();
         return;
      case 3:
         GameRes.midlet.setCurrent(new CreateCharacterBox());
         return;
      case 4:
         boolean silent;
         // The check is silent unless updateCheckCount is positive.
         if (GameRes.updateCheckCount > 0L) {
            silent = false;
         } else {
            silent = true;
         }

         this.runUpdateCheck(silent);
         return;
      case 5:
         // The answer to this question arrives later in handleAction.
         ConfirmDialog confirm = ConfirmDialog.show(this);
         confirm.setMessage(this.exitPrompt);
      default:
      }
   }

   public final void handleAction(TextHolder action) {
      ConfirmDialog confirm = ConfirmDialog.show(this);
      // Identifies which question was answered by comparing the dialog's message to each known
      // text by reference; only a yes answer acts.
      if (confirm.messageLabel.text == this.exitPrompt && action == ConfirmDialog.yesAnswer) {
         GameRes.midlet.exitApp();
      } else if (confirm.messageLabel.text == "存在新版本，是否下载？" && action == ConfirmDialog.yesAnswer) {
         // If there is no download address, or the platform cannot open it, a 3-second notice is
         // shown and the app stays open.
         if (UpdateStatus.downloadUrl != null) {
            try {
               // On success the app exits so the platform can handle the download.
               GameRes.midlet.platformRequest(UpdateStatus.downloadUrl);
               GameRes.midlet.exitApp();
            } catch (ConnectionNotFoundException e) {
               TimedMessageScreen.getInstance().showMessage(3000L, "暂未连接到升级服务器，需要查看新版本，请登录www.gamestudio.example");
            }
         } else {
            TimedMessageScreen.getInstance().showMessage(3000L, "暂未连接到升级服务器，需要查看新版本，请登录www.gamestudio.example");
         }
      }

   }

   public final int getWidth() {
      return GameCanvas.screenWidth;
   }

   public final int getHeight() {
      return GameCanvas.screenHeight;
   }

   /**
    * A false argument leaves the app running.
    */
   public final void exitApp(boolean confirmed) {
      if (confirmed) {
         GameRes.midlet.exitApp();
      }

   }

   public final MIDlet getMidlet() {
      return GameRes.midlet;
   }

   static boolean isIntroShown() {
      return introShown;
   }

   /**
    * Sets the flag to false whatever value is passed, and returns false.
    */
   static boolean markIntroShown(boolean value) {
      return introShown = false;
   }
}
