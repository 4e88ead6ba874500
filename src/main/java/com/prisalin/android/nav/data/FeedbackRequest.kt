/*
 * Gateway request that always uses FEEDBACK_ACTION and carries FeedbackParams.
 */
package com.prisalin.android.nav.data

class FeedbackRequest(appid: String, data: FeedbackParams) : GatewayRequest<FeedbackParams>(FEEDBACK_ACTION,appid,data){

}
