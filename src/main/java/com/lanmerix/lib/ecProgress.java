/*
 * Shows a horizontal progress dialog that can be driven from any thread. The static methods post
 * messages to the single stored handler, which runs them on the looper of the thread that built
 * it. Message code 0 shows the dialog, 1 hides it, and 2 sets progress from obj. The constructor
 * must run before any static call, on a thread that has a looper.
 */
package com.lanmerix.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.lanmerix.iron.huawei.IronActivity;

public class ecProgress extends Handler {

	protected static int unzipFile = 86;
	/**
	 * The activity used to build the dialog; it is overwritten by each constructor call.
	 */
	protected static IronActivity mContext;
	/**
	 * The handler that the activity made; the static calls send to it from the engine's thread.
	 */
	private static ecProgress mHandler;
	private ProgressDialog mProgressDialog;

	public ecProgress( Activity nContext )
	{
		mContext = (IronActivity)nContext;
		mHandler = this;
	}

	public static void static_ShowProgress( )
	{
		Message message = new Message();
		message.what = 0;
		message.obj =  0;
		mHandler.sendMessage( message );
	}

	public static void static_HideProgress( )
	{
		Message message = new Message();
		message.what = 1;
		message.obj =  1;
		mHandler.sendMessage( message );
	}

	public static void static_SetProgress( int nProgress )
	{
		Message message = new Message();
		message.what = 2;
		message.obj =  nProgress;
		mHandler.sendMessage( message );
	}

	@Override
	public void handleMessage( Message msg )
	{
		super.handleMessage( msg );

		int mMessageId = msg.what;
		// Every message must carry an Integer in obj, even show and hide, because this unboxing
		// fails on null.
		int mMessageData = (Integer) msg.obj;
		switch( mMessageId )
		{
			case 0:
			{
				ShowProgressDialog( );
			}break;
			case 1:
			{
				HideProgressDialog( );
			}break;
			case 2:
			{
				SetProgress( mMessageData );
			}break;
			default:
			{

			}break;
		}
	}

	private void ShowProgressDialog( )
	{
		// The dialog is created once and then reused. It runs from 0 to 100 and cannot be
		// cancelled by the user, and each show resets it to 0.
		if( mProgressDialog == null )
		{
			mProgressDialog = new ProgressDialog( mContext );
			mProgressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
			mProgressDialog.setMax( 100 );
			mProgressDialog.setCancelable( false );
		}
		mProgressDialog.setProgress( 0 );
		mProgressDialog.show( );
	}

	private void SetProgress( int nProgress )
	{
		// Ignored until the first show, because the dialog does not exist before then.
		if( mProgressDialog != null )
			mProgressDialog.setProgress( nProgress );
	}

	public void HideProgressDialog( )
	{
		if( mProgressDialog != null )
			mProgressDialog.dismiss( );
	}
}
