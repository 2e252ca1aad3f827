/* Stand-in for the offer-wall ad SDK (no registry serves it): show opens the wall with an ACTION_VIEW intent. */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GameFeatAppController {
	public static void show(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://ads.example/offerwall")));
	}
}
