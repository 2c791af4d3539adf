/*
 * Hands the extras of each non-null broadcast, which may be null when it has none, to
 * MessageReceivingService.saveToLog together with the receiving context.
 */
package in.co.tp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ExternalReceiver extends BroadcastReceiver {

	public ExternalReceiver() {
		
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null){
			Bundle extras = intent.getExtras();			
            MessageReceivingService.saveToLog(extras,context);
            
		}
		
	}

}
