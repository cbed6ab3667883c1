/*
 * Base for sharing classes: it holds the context weakly so the context can still be collected. It
 * sets up AccountPrefs, which also fixes the DES key, and turns HttpHelper error codes into
 * localized messages.
 */
package com.mt.util.share.managers;

import android.content.Context;
import android.content.res.Resources;

import com.mt.mtgifx.R;
import com.mt.util.net.HttpHelper;

import java.lang.ref.WeakReference;

public class ShareBase {
	public static String successStatus="success";
	protected WeakReference contextRef;
	protected Resources resources;
	protected String failedMessage=null;	
	AccountPrefs accountPrefs;
	
	/**
	 * failedMessage is loaded once here as the default failure text.
	 */
	public ShareBase(Context context){
		contextRef = new WeakReference(context);
		accountPrefs = new AccountPrefs(context);
		resources= context.getResources();
		failedMessage = this.resources.getString(R.string.share_failedTryAgain);
	}
	/**
	 * Any code other than the four listed ones, including null, gives the unknown-error string.
	 */
	protected String getErrorMessage(String errCode){
		
		String message = resources.getString(R.string.share_unkwonError);
		if (HttpHelper.error.equals(errCode)){
			message = resources.getString(R.string.share_requestFailed);
		}else if(HttpHelper.errorNet.equals(errCode)){
			message = resources.getString(R.string.share_connectFailed);
		}else if(HttpHelper.errorPicNotFound.equals(errCode)){
			message = resources.getString(R.string.share_picNotFound);
		}else if(HttpHelper.errorServer.equals(errCode)){
			message = resources.getString(R.string.share_serverNoresponse);
		}
		return message;
		
	}
}
