/*
 * Progress dialog whose back key dismisses it and finishes the Activity it was created with, while
 * the search key is swallowed after a log line. The context is held weakly and cast to Activity,
 * so it must be one.
 */
package com.mt.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;

public class BackKeyProgressDialog extends ProgressDialog {	  
	private WeakReference activityRef; 

	public BackKeyProgressDialog(Context context) {          
		super(context);
		activityRef = new WeakReference(context);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){          
        		if (this != null && isShowing()){              
        			dismiss();          
        		}          
        		((Activity) activityRef.get()).finish();
        }                 
        // Back also reaches this chain and, not being search, is passed on to super.onKeyDown.
        if(keyCode == KeyEvent.KEYCODE_SEARCH){              
        	Logger.log("test", "search button pressed--------------");
        	return true;
        }
        else{
        	return super.onKeyDown(keyCode, event);          
        	}
        }
    }
