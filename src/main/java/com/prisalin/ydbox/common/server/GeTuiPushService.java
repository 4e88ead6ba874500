/*
 * An empty subclass that inherits all of its behaviour from the push SDK's PushService.
 */
package com.prisalin.ydbox.common.server;

import com.igexin.sdk.PushService;

public class GeTuiPushService extends PushService {
}
