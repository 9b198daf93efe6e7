package com.garteria.app;

import com.garteria.app.device.DeviceFragment;
import com.garteria.app.device.DisplayDevicesActivity;

/**
 * The home screen: the device list in its home page mode.
 */
public class YjMainActivity extends DisplayDevicesActivity {
    {
        type = DeviceFragment.DeviceFragmentType.HOMEPAGE;
    }
}
