/*
 * Shows the current character's name, wins, losses and total score as four rows of caption and
 * value labels, plus a return button in the bottom-right corner. The constructor lays every widget
 * out once and leaves the value texts empty. activate fills the values in from
 * GameRes.currentCharacter each time the screen is activated, and paintContent draws all nine
 * widgets. The right soft key or a tap on the return button leaves by showing a new HomeScreen(2).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 战绩屏幕类
 * 显示玩家个人信息（名称、胜利、失败、总分）和返回按钮
 */
public final class ResultScreen extends BaseScreen {

    private TextLabel scoreValue;  // 总分
    private TextLabel scoreLabel;  // "总的分数:"标签
    private TextLabel lossesValue;  // 失败次数
    private TextLabel lossesLabel;  // "输的次数:"标签
    private TextLabel winsValue;  // 胜利次数
    private TextLabel winsLabel;  // "赢的次数:"标签
    private TextLabel nameValue;  // 角色名称
    private TextLabel nameLabel;  // "角色名称:"标签
    private TextButton returnButton;  // 返回按钮

    /**
     * 构造函数
     * 初始化所有UI元素（标签和按钮）
     */
    public ResultScreen() {
        // 初始化返回按钮
        this.returnButton = new TextButton("返回", GameRes.font);
        this.returnButton.visible = true;
        // (screenWidth + designWidth) / 2 is the right (or bottom) edge of a design-sized area
        // centred on the screen, and the button sits 2 pixels inside that corner. For example,
        // with a screen and design width of 240 the button's x is 240 - 2 - width.
        this.returnButton.x = (GameCanvas.screenWidth + GameCanvas.designWidth) / 2 - 2 - this.returnButton.width;  // 右下角
        this.returnButton.y = (GameCanvas.screenHeight + GameCanvas.designHeight) / 2 - 2 - this.returnButton.height;

        // 初始化"角色名称:"标签
        this.nameLabel = new TextLabel("角色名称:", GameRes.font, -13312);
        this.nameLabel.visible = true;
        // Captions start three Chinese character widths left of the screen centre and values start
        // two widths right of it, so each caption has five character widths before its value.
        this.nameLabel.x = (GameCanvas.screenWidth >> 1) - GameRes.chineseCharWidth * 3;
        // Rows are spaced fontHeight + 10 apart around the vertical centre: name two rows up, wins
        // one row up, losses at the centre and score one row down. With screenHeight 320 and
        // fontHeight 16 they land at y = 108, 134, 160 and 186.
        this.nameLabel.y = (GameCanvas.screenHeight >> 1) - 2 * (GameRes.fontHeight + 10);

        // 初始化角色名称值标签
        this.nameValue = new TextLabel("", GameRes.font, -13312);
        this.nameValue.visible = true;
        this.nameValue.x = (GameCanvas.screenWidth >> 1) + (GameRes.chineseCharWidth << 1);
        this.nameValue.y = (GameCanvas.screenHeight >> 1) - 2 * (GameRes.fontHeight + 10);

        // 初始化"赢的次数:"标签
        this.winsLabel = new TextLabel("赢的次数:", GameRes.font, -13312);
        this.winsLabel.visible = true;
        this.winsLabel.x = (GameCanvas.screenWidth >> 1) - GameRes.chineseCharWidth * 3;
        this.winsLabel.y = (GameCanvas.screenHeight >> 1) - (GameRes.fontHeight + 10);

        // 初始化胜利次数值标签
        this.winsValue = new TextLabel("", GameRes.font, -13312);
        this.winsValue.visible = true;
        this.winsValue.x = (GameCanvas.screenWidth >> 1) + (GameRes.chineseCharWidth << 1);
        this.winsValue.y = (GameCanvas.screenHeight >> 1) - (GameRes.fontHeight + 10);

        // 初始化"输的次数:"标签
        this.lossesLabel = new TextLabel("输的次数:", GameRes.font, -13312);
        this.lossesLabel.visible = true;
        this.lossesLabel.x = (GameCanvas.screenWidth >> 1) - GameRes.chineseCharWidth * 3;
        this.lossesLabel.y = GameCanvas.screenHeight >> 1;

        // 初始化失败次数值标签
        this.lossesValue = new TextLabel("", GameRes.font, -13312);
        this.lossesValue.visible = true;
        this.lossesValue.x = (GameCanvas.screenWidth >> 1) + (GameRes.chineseCharWidth << 1);
        this.lossesValue.y = GameCanvas.screenHeight >> 1;

        // 初始化"总的分数:"标签
        this.scoreLabel = new TextLabel("总的分数:", GameRes.font, -13312);
        this.scoreLabel.visible = true;
        this.scoreLabel.x = (GameCanvas.screenWidth >> 1) - GameRes.chineseCharWidth * 3;
        this.scoreLabel.y = (GameCanvas.screenHeight >> 1) + (GameRes.fontHeight + 10);

        // 初始化总分值标签
        this.scoreValue = new TextLabel("", GameRes.font, -13312);
        this.scoreValue.visible = true;
        this.scoreValue.x = (GameCanvas.screenWidth >> 1) + (GameRes.chineseCharWidth << 1);
        this.scoreValue.y = (GameCanvas.screenHeight >> 1) + (GameRes.fontHeight + 10);
    }

    /**
     * 激活屏幕（显示时调用）
     * 更新所有标签的文本内容为当前角色的信息
     */
    public final void activate() {
        // Values are read from GameRes.currentCharacter on every activation, after
        // super.activate(), so they show the character as it is when the screen appears. A null
        // currentCharacter throws a NullPointerException here.
        super.activate();

        // 更新角色信息文本
        this.nameValue.setText(GameRes.currentCharacter.name);
        // Numbers become strings by concatenation with an empty string, and setText then
        // re-measures each label's width and height.
        this.winsValue.setText(GameRes.currentCharacter.wins + "");
        this.lossesValue.setText(GameRes.currentCharacter.losses + "");
        this.scoreValue.setText(GameRes.currentCharacter.score + "");
    }

    /**
     * 绘制屏幕内容
     * 绘制所有标签和按钮
     * @param g Graphics对象
     */
    public final void paintContent(Graphics g) {
        this.nameLabel.paintIfVisible(g);
        this.nameValue.paintIfVisible(g);
        this.winsLabel.paintIfVisible(g);
        this.winsValue.paintIfVisible(g);
        this.lossesLabel.paintIfVisible(g);
        this.lossesValue.paintIfVisible(g);
        this.scoreLabel.paintIfVisible(g);
        this.scoreValue.paintIfVisible(g);
        this.returnButton.paintIfVisible(g);
    }

    /**
     * 处理键盘事件
     * 右软键返回主菜单
     */
    public final void handleKey(int keyCode, int gameAction, boolean gameKey) {
        // 右软键返回主菜单
        if (GameRes.isRightSoftKey(keyCode)) {
            // Both the right soft key and a tap on the return button build a new
            // HomeScreen(2) rather than going back to a kept parent.
            new HomeScreen(2).show();
            return;
        }
        // Every other key is ignored.
        return;
    }

    /**
     * 处理指针按下事件
     * @param x 指针X坐标
     * @param y 指针Y坐标
     */
    protected final void onPointerPress(int x, int y) {
        // Only a press inside the return button's bounds navigates, and presses anywhere else do
        // nothing.
        if (this.returnButton.contains(x, y)) {
            new HomeScreen(2).show();
            return;
        }
        return;
    }
}
