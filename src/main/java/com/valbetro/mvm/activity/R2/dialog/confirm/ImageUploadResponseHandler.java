/*
 * Handles the AI match upload response. Only the JSONObject success path does any work. When
 * Result_data is present and not null, it writes the AI label, the value and "%" into the target
 * panel, such as "87%". Failures, other shapes and a JSONException leave the 0% placeholder in
 * place. It reads ConfirmDialog's package-private fields, so it must stay in that package.
 */
package com.valbetro.mvm.activity.R2.dialog.confirm;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import kr.bodanote.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ImageUploadResponseHandler extends JsonHttpResponseHandler {
	final ConfirmDialog dialog;

	ImageUploadResponseHandler(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
		super.onFailure(i, headers, s, throwable);
	}

	@Override
	public void onSuccess(int i, Header[] headers, String s) {
		super.onSuccess(i, headers, s);
	}

	@Override
	public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
		super.onFailure(i, headers, throwable, jsonObject);
	}

	@Override
	public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
		super.onSuccess(i, headers, jsonObject);

		if(!jsonObject.isNull("Result_data")) {
			try { dialog.localBinding.aiMatchText.setText(dialog.activity.getString(R.string.LANG_JOIN_CONFIRM_AI) + jsonObject.getString("Result_data") + "%"); } catch (JSONException ignored) {	}
		}
	}

	@Override
	public void onFailure(int i, Header[] headers, Throwable throwable, JSONArray jsonArray) {
		super.onFailure(i, headers, throwable, jsonArray);
	}

	@Override
	public void onSuccess(int i, Header[] headers, JSONArray jsonArray) {
		super.onSuccess(i, headers, jsonArray);
	}
}
