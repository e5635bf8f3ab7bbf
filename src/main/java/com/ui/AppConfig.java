package com.ui;

import com.custom.enums.AppEnum;

/**
 * All fields are public and non-final, so any code can reassign them.
 */
public class AppConfig {

    public static AppEnum appType = AppEnum.FC_CIRCLE;

    public static String packageName = "cc.evtetia.bizim";

    public static String appName = "DemoApp";

}
