/*
 * Paints a score table over a dimmed screen, with one header row and one row per entry in
 * GameRes.players giving name, result and points. The panel's size is fixed in the constructor
 * from the player count at that moment. The constructor also starts a separate thread running a
 * DelayedConnectTask that is given this panel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 积分表屏幕类
 * 显示当前游戏参与者的积分表格，包括玩家名称、游戏结果和积分
 */
public final class ScoreTableScreen extends Panel {

    /**
     * 构造函数
     * 初始化积分表面板，计算表格尺寸并启动延迟连接任务
     */
    public ScoreTableScreen() {
        // Width is 12 character widths. Height is one header row plus one row per entry in
        // GameRes.players, each fontHeight + 5 pixels, plus 10 pixels of margin at top and bottom.
        super(GameRes.chineseCharWidth * 12, (GameRes.players.size + 1) * (GameRes.fontHeight + 5) + 20);
        (new Thread(new DelayedConnectTask(this))).start();
    }

    /**
     * 绘制积分表内容
     * 绘制背景遮罩、积分表背景、网格线和文本内容
     * @param g Graphics对象
     */
    public final void paint(Graphics g) {
        // 逐行绘制背景遮罩（水平居中）
        int i;
        // The mask image is drawn once per pixel row, at every y from 0 to screenHeight - 1,
        // centred horizontally.
        for (i = 0; i < GameCanvas.screenHeight; ++i) {
            g.drawImage(GameRes.blackMaskImage, GameCanvas.screenWidth >> 1, i, Graphics.TOP | Graphics.HCENTER);
        }

        // 绘制积分表背景（使用平铺）
        GameRes.drawTiledBox(super.x, super.y, super.width, super.height, g);

        // 绘制表格水平网格线
        for (i = 0; i < GameRes.players.size + 2; ++i) {
            // players.size + 2 lines bound the header and each player row. With 3 players and
            // fontHeight 16 the height is 104, and lines fall at y + 10, 31, 52, 73 and 94, the
            // last at height - 10.
            int lineY = super.y + 10 + (GameRes.fontHeight + 5) * i;
            for (int j = 0; j < super.width - 10; ++j) {
                // The line image is stamped once per pixel along width - 10 pixels, starting at x
                // + 5.
                g.drawImage(GameRes.lineImage, super.x + 5 + j, lineY, Graphics.TOP | Graphics.LEFT);
            }
        }

        // 绘制垂直边框线
        g.setColor(0xFF000000);
        g.drawLine(super.x + 5, super.y + 10, super.x + 5, super.y + super.height - 10);
        g.drawLine(super.x + super.width - 5, super.y + 10, super.x + super.width - 5, super.y + super.height - 10);

        // 绘制表头（名字、结果、得分）
        g.drawString("名字", super.x + GameRes.chineseCharWidth, super.y + 12, Graphics.TOP | Graphics.LEFT);
        // Columns start at 1, 6 and 9 character widths inside a panel 12 widths wide.
        g.drawString("结果", super.x + 6 * GameRes.chineseCharWidth, super.y + 12, Graphics.TOP | Graphics.LEFT);
        g.drawString("得分", super.x + 9 * GameRes.chineseCharWidth, super.y + 12, Graphics.TOP | Graphics.LEFT);

        String resultText;  // 结果文本
        for (i = 0; i < GameRes.players.size; ++i) {
            GamePlayer player = GameRes.players.get(i);  // 当前玩家
            
            // 自己的行显示为黄色，其他行为黑色
            if (GameRes.localPlayer.seat == player.seat) {
                // The colour is set again for every row, so the local player's yellow never
                // carries over to the next row.
                g.setColor(0xFFFFFF00);
            } else {
                g.setColor(0xFF000000);
            }

            // Row i's text sits 2 pixels below grid line i + 1, the same offset as the header at y
            // + 12.
            int rowY = super.y + 10 + (GameRes.fontHeight + 5) * (i + 1) + 2;  // 行Y坐标
            
            // 绘制玩家名称
            g.drawString(player.info.name, super.x + GameRes.chineseCharWidth, rowY, Graphics.TOP | Graphics.LEFT);
            
            // 绘制结果（和局/赢/输）
            if (GameRes.localPlayer.draw) {
                // A draw overrides each player's won flag.
                resultText = "和局";
            } else if (player.won) {
                resultText = "赢";
            } else {
                resultText = "输";
            }
            g.drawString(resultText, super.x + 6 * GameRes.chineseCharWidth, rowY, Graphics.TOP | Graphics.LEFT);
            
            // 绘制积分
            g.drawString(player.points + "", super.x + 9 * GameRes.chineseCharWidth, rowY, Graphics.TOP | Graphics.LEFT);
        }
    }
}
