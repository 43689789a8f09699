package com.pelnotra.audioplayers.Lockmodule.uses;

import pinlock.PinBaseActivity;
import pinlock.PinController;

public class CustomPinActivity extends PinBaseActivity {

    // Gives outside code access to the activity's pin controller
    public static PinController getPinController(CustomPinActivity customPinActivity) {
        return customPinActivity.pinController;
    }
}
