/** Stand-in for the Getui push SDK's GTCmdMessage: a command result, used only as a parameter type. */
package com.igexin.sdk.message;

public class GTCmdMessage {

    public GTCmdMessage() {
    }
}
