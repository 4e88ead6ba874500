// Stand-in for the GeTui push SDK command result message (no member is read by the app).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
