/*
 * Sends a webpage share to WeChat, either to a chat session or to the timeline. getApi creates and
 * registers one IWXAPI on its first call and keeps it in a static field. shareToWeChat stores the
 * JSON payload statically, then a background thread parses it into static title, description, link
 * and image fields, loads a thumbnail, scales it to 96x96 and sends the request. Because all these
 * values are static, every call and its thread read and write the same state.
 */
package com.torrotro.edm.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.torrotro.edm.R;
import com.torrotro.edm.utils.ImageLoader2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatShare {

	/**
	 * Created on the first getApi call with that activity and reused for every later share.
	 */
	private static IWXAPI api;
	private static JSONObject shareData;
	private static String title;
	private static String description;
	private static String link;
	private static String imageUrl;

	public static IWXAPI getApi(Activity context) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
			api.registerApp("YOUR_WECHAT_APP_ID");
		}

		return api;
	}

	public static void shareToWeChat(final Activity context, final boolean isTimeline,
			JSONObject data) {
		// Called on the caller's thread so that api is set before the worker thread calls sendReq.
		getApi(context);
		
		shareData = data;
		// A separate thread is used because loadImageSync blocks until the image is loaded.
		new Thread() {
			public void run() {
				parseShareData();

				// 初始化一个WXWebpageObject对象
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = link;

				// 用WXWebpageObject对象初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = description;

				Bitmap thumb = ImageLoader.getInstance().loadImageSync(imageUrl);

				// When the image cannot be loaded, the bundled R.mipmap drawable is used as the
				// thumbnail.
				if (thumb == null) {
					thumb = ((BitmapDrawable) context.getResources().getDrawable(
							R.mipmap.ydmlogo)).getBitmap();
				}

				msg.setThumbImage(ImageLoader2.scaleBitmap(thumb, 96, 96));

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// transaction字段用于唯一标识一个请求
				req.transaction = "webpage" + System.currentTimeMillis();
				req.message = msg;
				// isTimeline true maps to WXSceneTimeline and false maps to WXSceneSession.
				req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				// 调用api接口发送数据到微信
				api.sendReq(req);
			}
		}.start();
	}

	/**
	 * Expects {"model": "<JSON text>"} containing title, desc, link and pic. On a missing key the
	 * error is only printed. Fields already read are updated, and the rest stay null, so nothing
	 * from an earlier share is sent.
	 */
	private static void parseShareData() {
		title = description = link = imageUrl = null;
		try {
			// "model" holds JSON as text, so it is parsed a second time into its own object.
			String model = shareData.getString("model");
			
			JSONObject modelData = new JSONObject(model);
			
			title = modelData.getString("title");
			description = modelData.getString("desc");
			link = modelData.getString("link");
			imageUrl = modelData.getString("pic");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
