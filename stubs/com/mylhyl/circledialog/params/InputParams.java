// Stand-in for the CircleDialog library's input look: text size (sp) and initial text.
package com.mylhyl.circledialog.params;

public class InputParams {
    public int textSize = 16;
    public String text;
}
