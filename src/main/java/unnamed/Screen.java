package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 组件基类
 * 所有UI组件的基类，提供坐标、尺寸、焦点管理和事件处理
 */
public abstract class Screen implements Updatable {

    // 保持父Screen标志（为true时，show()方法会记住来源屏幕）
    public boolean keepParent;

    public int x;  // X坐标
    public int y;  // Y坐标

    public int width;  // 宽度

    public int height;  // 高度

    public BaseScreen screen;  // 归属的Screen实例

    public boolean focusable;  // 是否可获得焦点（false=不可获得焦点）

    private boolean active;  // 是否处于激活状态

    private long lastTime;  // 最后一次事件的时间戳

    public Screen parent;  // 父Screen引用（由show()方法记录）

    /**
     * 构造函数
     * @param x X坐标
     * @param y Y坐标
     * @param width 宽度
     * @param height 高度
     */
    public Screen(int x, int y, int width, int height) {
        this.keepParent = false;
        this.focusable = false;

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * 绘制组件（抽象方法，由子类实现）
     * @param g Graphics对象
     */
    protected abstract void paint(Graphics g);

    /**
     * 显示此组件
     * 将当前Screen设置为此组件，如果keepParent为true则会记住父Screen
     */
    public final void show() {
        // 如果已经在显示此组件，直接返回
        if (GameCanvas.instance.currentScreen == this) {
            return;
        }

        // The early return above stops a repeated show() from recording this widget as its own
        // parent.
        if (this.keepParent) {
            // This must be read before setScreen replaces currentScreen.
            this.parent = GameCanvas.instance.currentScreen;
        }

        GameCanvas.instance.setScreen(this);
    }

    /**
     * 刷新此组件的显示
     * 如果当前正在显示此组件，则重新绘制整个屏幕
     */
    public final void refresh() {
        if (GameCanvas.instance.currentScreen == this) {
            // Repaints a fixed 480 x 700 area from the origin rather than this widget's bounds,
            // and only while this widget is the current screen.
            GameCanvas.instance.repaint(0, 0, 480, 700);
        }
    }

    /**
     * 处理原始事件（子类可重写）
     * @param type 事件类型
     * @param current 更新后的时间戳
     */
    public void handle(Bounds type, long current) {
        // getTime() returns the value stored here, so overrides must call super to keep it
        // current.
        this.lastTime = current;
    }

    /**
     * 按键释放事件回调（可选实现）
     * @param keyCode 释放的键码
     */
    protected void onKeyRelease(int keyCode) {
    }

    // 处理按键（可选实现）
    protected void handleKey(int keyCode, int gameAction, boolean gameKey) {
    }

    // 重复的FIRE游戏键不再转发给handleKey
    protected void onKeyRepeat(int keyCode, int gameAction, boolean gameKey) {
        // Only repeats of the FIRE game key stop here. Repeats of any other key still reach
        // handleKey, with the flag passed on.
        if (gameKey && gameAction == Canvas.FIRE) {
            return;
        }

        this.handleKey(keyCode, gameAction, gameKey);
    }

    // 指针释放事件回调（可选实现）
    protected void onPointerRelease(int x, int y) {

    }

    /**
     * 指针按下事件回调（可选实现）
     * @param x 点击X坐标
     * @param y 点击Y坐标
     */
    protected void onPointerPress(int x, int y) {
    }

    /**
     * 检查组件是否处于激活状态
     * @return true表示已激活，false表示未激活
     */
    public final boolean isReady() {
        return this.active;
    }

    /**
     * 获取最后一次事件的时间戳
     * @return 最后一次事件的时间戳
     */
    public final long getTime() {
        return this.lastTime;
    }

    /**
     * 激活组件
     * 设置active为true
     */
    public void activate() {
        this.active = true;
    }

    /**
     * 停用组件
     * 设置active为false
     */
    public void deactivate() {
        this.active = false;
    }

}
