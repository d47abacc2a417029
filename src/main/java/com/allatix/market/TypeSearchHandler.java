/*
 * Receives the outcome of the type list load for a TypeSearchListActivity. A result message
 * appends the returned entries, refreshes the adapter and dismisses the loading dialog. Any other
 * message shows a network error unless the activity is finishing.
 */
package com.allatix.market;

import android.os.Handler;
import android.os.Message;

import com.allatix.market.util.AppUtil;

import java.util.List;

final class TypeSearchHandler extends Handler {
    private TypeSearchListActivity activity;

    TypeSearchHandler(final TypeSearchListActivity mainActivity) {
        activity = mainActivity;
    }

    public final void handleMessage(final Message msg) {
    	 if(msg.what == TypeSearchListActivity.resultMessage){
     		// A null obj still refreshes the list and closes the dialog.
     		if(null != msg.obj){
     			activity.items.addAll((List)msg.obj);
     		}
     		activity.adapter.notifyDataSetChanged();
        	activity.loadingDialog.dismiss();
     	 }else{
     		 if(!activity.isFinishing()){
     			 AppUtil.showNetworkError(activity);
     		 }
     		
     	 }
    }
}
