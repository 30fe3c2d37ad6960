/*
 * Keeps a fixed array of notification slots, each holding a broadcast PendingIntent and a delay,
 * and turns them into alarms while the app is suspended. SetNotification fills a slot with an
 * intent aimed at one of three receiver classes chosen by MESSAGE_TYPE. SetTime then gives that
 * slot its delay in seconds. OnSuspend arms a wake-up alarm for each registered slot with a
 * nonzero delay, and OnResume cancels the alarm of every registered slot. Calls per slot must run
 * in the order SetNotification, SetTime, then suspend.
 */
package jp.co.obnonix.musoublastcnTCI;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class LocalNotification
{
	enum MESSAGE_TYPE
	{
		RECOVER_NIKUMAN,	///< 体力回復
		PEAK_TIME_NIKUMAN,	///< ピークタイム
		FREE_GACHA,			///< 開催！フリーガチャ
	};
	/**
	 * time_type is a Calendar field constant, so past_time counts in that unit; SetNotification
	 * passes Calendar.SECOND.
	 */
	private class NotifyData
	{
		public NotifyData( PendingIntent p, int tt, int id, MESSAGE_TYPE mt )
		{
			pi = p;
			time_type = tt;
			alarm_id = id;
			message_type = mt;
			past_time = 0;
			interval_time = 0;
		}

		public void SetPastTime( int pt )			{ past_time = pt; }
		public int GetPastTime()					{ return past_time; }
		public void SetIntervalTime( int it )		{ interval_time = it; }
		public int GetIntervalTime()				{ return interval_time; }
		public MESSAGE_TYPE GetMessageType()		{ return message_type; }
		public void ReleaseAlarm( AlarmManager am )	{ am.cancel( pi ); }
		public void SetAlarm( AlarmManager am )
		{
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis( System.currentTimeMillis() );
			// Example: past_time 90 with Calendar.SECOND sets the alarm 90 seconds from now.
			// AlarmManager.set replaces any earlier alarm for the same PendingIntent.
			cal.add( time_type, past_time );
			am.set( AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi ); 
		}

		public PendingIntent pi;
		public int time_type;
		public int alarm_id;
		public int past_time;				///< 次回までの時間
		public int interval_time;			///< 連続して通知するときの間隔
		public MESSAGE_TYPE message_type;	///< メッセージ種類

	}
	LocalNotification( Context context, int alarm_num )
	{
		m_context = context;

		// A negative count gives zero slots, and every index then fails the range checks.
		if( alarm_num >= 0 ) m_alarm_max = alarm_num;
		else m_alarm_max = 0;

		_data = new NotifyData[m_alarm_max];
		for( int cnt=0;cnt<m_alarm_max;cnt++ ) _data[cnt] = null;
	}



	//SJIS形式の文字列をStringに変換
	String convertSjisToUtfForNotice( byte[] sjis_text )
	{
		String utf_str;
		// Decodes the bytes as Shift-JIS; if that charset is unsupported, the result is an empty
		// string.
		try { utf_str = new String(sjis_text,"Shift-JIS"); } 
		catch (UnsupportedEncodingException e) { utf_str = ""; }

		return utf_str;
	}

	//byte文字列をStringに変換する
	String convertByteToString( byte[] byte_text )
	{
		String utf_str = null;
		// UTF-8 is always supported by Java, so the null fallback is not reached in practice.
		try { utf_str = new String(byte_text,"UTF-8"); } 
		catch (UnsupportedEncodingException e) { }

		return utf_str;
	}

	//通知登録
	public void SetNotification( int index, String message_data, MESSAGE_TYPE message_type )
	{
		if( index >= 0 && index < m_alarm_max )
		{
			Intent intent = null;
			// The only other possible value is null, which logs and returns without touching the
			// slot.
			if( MESSAGE_TYPE.RECOVER_NIKUMAN == message_type ) intent = new Intent( m_context, NotifyNIKUMAN.class );
			else if( MESSAGE_TYPE.PEAK_TIME_NIKUMAN == message_type ) intent = new Intent( m_context, NotifyPEAKTIME.class );
			else if( MESSAGE_TYPE.FREE_GACHA == message_type ) intent = new Intent( m_context, NotifyFREEGACHA.class );
			else
			{
				KTLog.d( "LocalNotification::SetNotification", "[WARNING] Intent setting falied." );
				return;
			}

			//奇数インデックスでは区別用に文字列の終端へ空白を追加
			if( 0 == index % 2 ) intent.putExtra( "message", message_data );
			else intent.putExtra( "message", message_data + " " );

			// The slot index is the request code. With FLAG_UPDATE_CURRENT, an existing matching
			// PendingIntent keeps its identity and only has its extras replaced.
			PendingIntent pi = PendingIntent.getBroadcast( m_context, index, intent, PendingIntent.FLAG_UPDATE_CURRENT ); 
			// Re-registering a slot resets its delay to 0, so SetTime must be called again
			// afterwards.
			_data[index] = new NotifyData( pi, Calendar.SECOND, index, message_type );
		}
	}

	public void OnResume()
	{
		AlarmManager am = (AlarmManager)m_context.getSystemService( Context.ALARM_SERVICE ); 
		for( int cnt=0;cnt<m_alarm_max;cnt++ )
		{
			// Slots never registered stay null and are skipped.
			if( _data[cnt] != null ) _data[cnt].ReleaseAlarm( am );
		}
	}

	public void OnSuspend()
	{
		AlarmManager am = (AlarmManager)m_context.getSystemService( Context.ALARM_SERVICE );
		for( int cnt=0;cnt<m_alarm_max;cnt++ )
		{
			if( _data[cnt] != null )
			{
				//スタミナMAXの場合
				if( _data[cnt].GetPastTime() == 0 )
				{
					// A zero delay schedules nothing; this message appears only when logging is
					// enabled.
					KTLog.d( "LocalNotification", "Stamina max." );
				}
				else
				{
					_data[cnt].SetAlarm( am );
				}
			}
		}
	}

	//時間を設定
	public void SetTime( int index, int past_time )
	{
		// Indices outside the slots, as in SetNotification, and unregistered slots ignore the time.
		// Negative times clamp to 0, which skips the slot on suspend.
		if( index < 0 || index >= m_alarm_max || _data[index] == null ) return;
		if( past_time >= 0 ) _data[index].SetPastTime( past_time );
		else _data[index].SetPastTime( 0 );
	}

	private final long second						= 1000;
	private final long minute						= 1000 * 60;
	private final long hour							= minute * 60;
	private final long day							= hour * 24;

	private Context m_context;

	private final int alarm_max_recover_nikuman		= 13;
	private final int alarm_max_peak_time_nikuman	= 5;
	private final int alarm_max_free_gacha			= 5;
	/**
	 * Fixed at construction; valid slot indices run from 0 to m_alarm_max - 1.
	 */
	private int m_alarm_max;						///< これが全体のAlarm数になる

	/**
	 * Each slot is null until SetNotification registers it.
	 */
	private NotifyData[] _data;
}
