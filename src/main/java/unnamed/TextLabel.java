/*
 * Holds text with a font and colour, measures it in setText into width and height, and paints it
 * one line at a time. With a positive maxWidth the text is first wrapped by GraphicsUtil.wrapText.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 文本标签组件类
 * 用于显示文本内容，支持单行和多行文本
 * 支持文本自动换行功能
 */
public final class TextLabel extends Widget {

    private String[] lines;  // 多行文本数组（用于换行显示）
    public String text;  // 文本内容
    private Font font;  // 字体
    private int color;  // 文本颜色
    private int maxWidth;  // 最大宽度（用于限制文本宽度，超过则自动换行）

    public TextLabel(String text, Font font, int color) {
        // A maxWidth of -1 means no wrapping.
        this(text, font, color, -1);
    }

    public TextLabel(String text, Font font, int color, int maxWidth) {
        super(0, 0);
        this.maxWidth = maxWidth;

        this.font = font;
        this.color = color;

        setText(text);
    }

    public final void setText(String text) {
        this.text = text;

        // 如果文本为null，清空所有属性
        if (this.text == null) {
            // A null text leaves lines null, so drawContent draws nothing and the label measures 0
            // by 0.
            lines = null;
            height = 0;
            width = 0;
            return;
        }

        // 不限制宽度：单行显示
        if (maxWidth <= 0) {
            lines = new String[]{this.text};
            width = font.stringWidth(this.text);
            height = font.getHeight();
            return;
        }

        // 限制宽度：自动换行
        lines = GraphicsUtil.wrapText(this.text, maxWidth, font);
        
        // 如果换行后只有一行，按单行处理
        if (lines.length <= 1) {
            width = font.stringWidth(this.text);
            height = font.getHeight();
            return;
        }

        // 计算宽度和高度
        // 宽度为第一行的宽度（假设第一行最长）
        width = this.font.stringWidth(lines[0]);
        // 高度为所有行的高度总和（每行之间间隔2像素）
        height = (this.font.getHeight() + 2) * lines.length - 2;
    }

    /**
     * 绘制文本内容
     * 逐行绘制所有文本行
     */
    protected final void drawContent(Graphics g) {
        if (lines != null) {
            g.setColor(color);
            g.setFont(font);
            
            // This 2-pixel gap matches setText's height rule, where n lines take n * (fontHeight +
            // 2) - 2 pixels. For example, three 12-pixel lines take 40 pixels.
            int lineHeight = font.getHeight() + 2;  // 行高（包含2像素间隔）
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], x, y + lineHeight * i, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
