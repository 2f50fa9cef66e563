package com.garvilor.fakecallsms;

/**
 * Choices shared between screens.
 */
public class AppConstants {

    /** The call theme chosen on CreateFakeCall: 0 and 1 ring on PhoneCall, 2 to 4 on MarshMallowActivity. */
    public static int selectedTheme;
    /** Index of the preset caller last tapped in CallList. */
    public static int selectedPositionCallList;
}
