/*
 * Gateway response type whose wrapped body data is an AppletDTO.
 */
package com.prisalin.tinyappsdk.remote.response

class ScanAppletResponse : GatewayResponse<WtResponse<AppletDTO>>()
