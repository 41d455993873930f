/*
 * Paints a horizontal bar whose upper half is a vertical color gradient and whose lower half is a
 * solid fill in the background color. The gradient rows are first blended over the background
 * color, weighted by the alpha of each color. The blended rows are cached in gradientColors and
 * rebuilt only when the half-height changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Paints a gradient blended over the background color in the upper half and a solid background fill below.
public final class GradientBar extends Painter {
   private int bgColor;
   private int startColor;
   private int endColor;
   /**
    * Holds one opaque, already-blended color per gradient row; its length equals the height of the
    * last gradient drawn.
    */
   private int[] gradientColors;

   public GradientBar(int backgroundColor, int gradientStartColor, int gradientEndColor) {
      this.bgColor = backgroundColor;
      this.startColor = gradientStartColor;
      this.endColor = gradientEndColor;
   }

   public final void paint(int x, int y, int width, int height, Graphics g) {
      // Lowering width by one lets drawLine's inclusive end land on the last column; fillRect adds
      // the one back.
      width--;
      // An odd height gives its extra row to the fill, so height 7 draws 3 gradient rows and 4
      // fill rows starting at y+3.
      int fillHeight = height - (height >> 1);
      height >>= 1;
      if (this.gradientColors == null || this.gradientColors.length != height) {
         this.gradientColors = ColorUtil.gradient(this.startColor, this.endColor, height);
         int bgA = this.bgColor >>> 24;
         int bgR = this.bgColor >>> 16 & 0xFF;
         int bgG = this.bgColor >>> 8 & 0xFF;
         int bgB = this.bgColor & 0xFF;

         for(int i = 0; i < this.gradientColors.length; i++) {
            int a = this.gradientColors[i] >>> 24;
            int r = this.gradientColors[i] >>> 16 & 0xFF;
            int gc = this.gradientColors[i] >>> 8 & 0xFF;
            int b = this.gradientColors[i] & 0xFF;
            // Takes the alpha-weighted average of each channel in 8-bit fixed point: with a=255,
            // r=200, bgA=255 and bgR=0, (51000<<8)/510 = 25600, which is 100<<8.
            int ar = (a * r << 8) / (bgA + a) + (bgA * bgR << 8) / (bgA + a);
            int ag = (a * gc << 8) / (bgA + a) + (bgA * bgG << 8) / (bgA + a);
            int ab = (a * b << 8) / (bgA + a) + (bgA * bgB << 8) / (bgA + a);
            // Places each shifted channel back into RGB position and forces full alpha.
            int newColor = -16777216 | ar << 8 & 16711680 | ag & '\uff00' | ab >>> 8;
            this.gradientColors[i] = newColor;
         }
      }

      for(int i = 0; i < this.gradientColors.length; i++) {
         g.setColor(this.gradientColors[i]);
         g.drawLine(x, y + i, x + width, y + i);
      }

      g.setColor(this.bgColor);
      g.fillRect(x, y + height, width + 1, fillHeight);
   }
}
