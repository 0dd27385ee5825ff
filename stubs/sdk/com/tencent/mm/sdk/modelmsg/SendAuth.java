/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg.SendAuth), which is not served.
 * The sign-in request and its answer, which carries the code to exchange for a token.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String code;
		public String state;
	}
}
