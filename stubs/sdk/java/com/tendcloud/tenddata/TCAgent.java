/** Stand-in for the TalkingData analytics SDK's TCAgent: keeps the settings it is given and sends nothing. */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static boolean LOG_ON;

    private static Context appContext;
    private static boolean reportUncaughtExceptions;

    private TCAgent() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setReportUncaughtExceptions(boolean b) {
        reportUncaughtExceptions = b;
    }
}
