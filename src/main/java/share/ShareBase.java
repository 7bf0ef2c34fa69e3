/*
 * A common base for share providers: it holds the activity, a main-thread handler and the share
 * type, and gives empty defaults for release, results, new intents and the item list. Subclasses
 * add their items to the list from createItems and set their app ID in initAppId.
 * shareAfterLoading shows a wait dialog and fetches a channel config, passing the answer through
 * DismissCallback to the given callback.
 */
package share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.callback.ResultCallback;
import config.ShareConfig;
import model.ShareItem;
import app.api.response.ConfListResult;
import app.util.CommonUtils;
import app.util.DialogHelper;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class ShareBase implements ShareProvider {

	protected Activity activity;

	abstract void initAppId(Map<String, Object> shareConfig);

	protected int shareType;

	protected ShareConfig config;

	protected Handler handler;

	/** Each provider's public (Activity) constructor, which ShareFactory calls, comes here. */
	protected ShareBase(Activity activity) {
		this.activity = activity;
		this.handler = new Handler(Looper.getMainLooper());
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	@Override
	public void release() {

	}

	@Override
	public List getShareItems() {
		return createItems();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void onNewIntent(Intent intent) {

	}

	// Returns a new empty list each time, so each subclass can add its own items to it.
	public ArrayList<ShareItem> createItems() {
		ArrayList<ShareItem> result = new ArrayList<ShareItem>();
		return result;
	}

	// The parameter named handler hides the field of the same name. The dialog and the caller's
	// callback both go to DismissCallback; type names the channel, for example "qq" or "sina".
	protected void shareAfterLoading(String type, ResultCallback<ConfListResult.ChannelConf> handler) {
		Resources res = activity.getResources();
		Dialog dlg = DialogHelper.createProgressDialog(activity, null, activity.getString(res.getIdentifier("bloc_wait", "string", activity.getPackageName())));

		CommonUtils.fetchShareAppConfig(this.activity, type, activity.getPackageName(),
				new DismissCallback(this, dlg, handler));
	}
}
