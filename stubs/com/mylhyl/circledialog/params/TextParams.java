// Stand-in for the CircleDialog library's text look: padding (px), size (sp), colour.
package com.mylhyl.circledialog.params;

public class TextParams {
    public int[] padding = {48, 24, 48, 24};
    public int textSize = 16;
    public int textColor = 0xFF333333;
}
