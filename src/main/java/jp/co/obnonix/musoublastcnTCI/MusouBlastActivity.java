/*
 * Hosts the game: builds MusouBlastView as the whole content, forwards each lifecycle step and
 * back-key event to it, and on pause reads from it which reminders LocalNotification should
 * schedule. On create it initialises TCIOA, then logs in, keeping the token and name that pay
 * later sends with each order.
 */
package jp.co.obnonix.musoublastcnTCI;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jalrebex.sdk.OnSdkResponseListener;
import com.jalrebex.sdk.TCIOA;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's start: shows MusouBlastView over the engine, hands it the activity's lifecycle,
 * schedules the engine's notifications while paused, and signs in through TCIOA.
 */
public class MusouBlastActivity extends Activity {
	private MusouBlastView view;
	private LocalNotification notification;
	/** The signed-in player's token and name, from the login answer. */
	private String token;
	private String uname;

	MusouBlastJni createJni(Application application, MusouBlastView view) {
		return new MusouBlastJni();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new MusouBlastView(getApplication(), this);
		setContentView(view);
		view.setActivity(this);
		// The view gets the activity in its constructor and again through setActivity. The second
		// argument is 23; onPause uses slots 0, 13 to 17 and 18.
		notification = new LocalNotification(this, 13 + 5 + 5);

		TCIOA.getInstance().init(this, getString(R.string.tci_app_id), getString(R.string.tci_app_key),
				getString(R.string.tci_channel_id), Defs.ENABLE_SANDBOX);
		TCIOA.getInstance().login(this, new OnSdkResponseListener() {
			public void onSdkResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Only an answer carrying the token updates token and uname; any other answer,
					// such as a cancel, leaves them as they were, null until a login succeeds.
					if (json.has(TciKeys.KEY_RETURN_TOKEN)) {
						token = json.getString(TciKeys.KEY_RETURN_TOKEN);
						uname = json.getString(TciKeys.KEY_HTTP_USERNAME);
					}
				} catch (JSONException e) {
					KTLog.e("MusouBlastActivity", e.getMessage());
				}
			}
		});
	}

	/** The engine's purchase: opens the payment screen for the signed-in player. */
	public void pay(String orderId, String subject, String body, int totalFee) {
		// If pay runs before a login succeeds, token and uname go out as null.
		Bundle params = new Bundle();
		params.putString(TciKeys.KEY_RETURN_TOKEN, token);
		params.putString(TciKeys.KEY_PLAYERID, uname);
		params.putString(TciKeys.KEY_HTTP_ORDERID, orderId);
		params.putString(TciKeys.KEY_PAY_SUBJECT, subject);
		params.putString(TciKeys.KEY_PAY_BODY, body);
		params.putInt(TciKeys.KEY_PAY_TOTAL_FEE, totalFee);
		TCIOA.getInstance().pay(this, params, null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		view.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		view.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
		notification.OnResume();
	}

	@Override
	protected void onPause() {
		view.onPause();
		// Reminders are set only when the engine asks for them; otherwise onPause schedules
		// nothing and OnSuspend is not called.
		if (view.isNotify()) {
			notification.SetNotification(0, notification.convertByteToString(view.getNoticeMessage()),
					LocalNotification.MESSAGE_TYPE.RECOVER_NIKUMAN);
			notification.SetTime(0, view.getRecoveryTime());
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week_id is 0 to 6; on a
			// Wednesday it is 4 - 1 = 3.
			int week_id = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
			// Each peak-time slot, 13 to 17, gets a time on every pause; an invalid one is set to
			// 0 instead of keeping what an earlier pause set.
			for (int peak_time_id = 0; peak_time_id < 5; peak_time_id++) {
				if (view.isValidPeakTimeData(week_id, peak_time_id)) {
					notification.SetNotification(13 + peak_time_id, notification.convertByteToString(
							view.getNoticeMessagePeakTime(week_id, peak_time_id)),
							LocalNotification.MESSAGE_TYPE.PEAK_TIME_NIKUMAN);
					notification.SetTime(13 + peak_time_id, view.getPeakTime(week_id, peak_time_id));
				} else {
					notification.SetTime(13 + peak_time_id, 0);
				}
			}
			notification.SetNotification(18, notification.convertByteToString(view.getNoticeMessageFreeGacha()),
					LocalNotification.MESSAGE_TYPE.FREE_GACHA);
			notification.SetTime(18, view.getNextFreeGachaTime());
			notification.OnSuspend();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		view.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		view.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (!view.isNowLoading()) {
			view.onTouchBackButton();
		}
		// Back is always consumed, even while loading, so the activity's default back handling
		// never runs; the press and release reach the view only when nothing is loading.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyUp(keyCode, event);
		}
		if (!view.isNowLoading()) {
			view.onUntouchBackButton();
		}
		return true;
	}
}
