/*
 * Gateway request that always uses AREA_LIST_ACTION and carries AreaListParams.
 */
package com.prisalin.android.nav.data

class AreaListRequest(appid: String, data: AreaListParams) : GatewayRequest<AreaListParams>(AREA_LIST_ACTION,appid,data){

}
