/*
 * Points Backendless push broadcasts to PushNotifManager as the service that handles them.
 */
package es.lormevik.backendless;

import com.backendless.push.BackendlessBroadcastReceiver;
import com.backendless.push.BackendlessPushService;

public class PushReceiver extends BackendlessBroadcastReceiver
{
	@Override
	public Class<? extends BackendlessPushService> getServiceClass()
	{
		return PushNotifManager.class;
	}
}
