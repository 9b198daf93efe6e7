// Stand-in for the CircleDialog library's list look: divider height (px), text size (sp), colour.
package com.mylhyl.circledialog.params;

public class ItemsParams {
    public int dividerHeight = 1;
    public int textSize = 18;
    public int textColor = 0xFF333333;
}
