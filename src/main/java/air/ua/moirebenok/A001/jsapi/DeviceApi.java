/*
 * Tells JavaScript about the device and its network under the path deviceService. getInitJson
 * sends a snapshot of the device id, OS, device name, purchasing availability and network state.
 * onActivate subscribes a handler to the network-changed signal that pushes fresh network type and
 * online status through sendUpdate whenever connectivity changes.
 */
package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.purchasing.PurchasingServiceFactory;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.utils.DeviceUtils;
import air.ua.moirebenok.A001.utils.NetworkType;
import air.ua.moirebenok.A001.utils.NetworkUtils;

import android.net.NetworkInfo;
import android.os.Build;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class DeviceApi extends JsApiService
{
	private Signal.Handler<NetworkInfo> _networkChangeHandler = null;

	DeviceUtils _deviceUtils;
	NetworkUtils _networkUtils;
	PurchasingServiceFactory _purchasingServiceFactory;

	@Inject
	DeviceApi(DeviceUtils deviceUtils, NetworkUtils networkUtils, PurchasingServiceFactory purchasingServiceFactory)
	{
		_deviceUtils = deviceUtils;
		_networkUtils = networkUtils;
		_purchasingServiceFactory = purchasingServiceFactory;
	}

	@Override
	public String getName()
	{
		return "deviceService";
	}

	@Override
	protected JSONObject getInitJson()
	{
		JSONObject json = null;

		try
		{
			json = new JSONObject();
			JSONObject update = new JSONObject();
			json.put("path", getName());
			update.put("deviceId", _deviceUtils.getDeviceId());
			// This gives the platform name followed by the release string, for example "Android "
			// followed by Build.VERSION.RELEASE.
			update.put("os", "Android "+ Build.VERSION.RELEASE);
			update.put("deviceName", _deviceUtils.getDeviceName());
			// Purchasing is reported as enabled exactly when the factory returns a non-null
			// purchasing service.
			update.put("isPurchasingEnabled", (_purchasingServiceFactory.getPurchasingService() != null));
			update.put("isOnline", _networkUtils.isOnline());
			NetworkInfo networkInfo = _networkUtils.getNetworkInfo();
			update.put("networkType", NetworkType.getNetworkType(networkInfo).toString());
			// The device id is sent a second time under this key.
			update.put("omnitureVisitorId", _deviceUtils.getDeviceId());

			json.put("update", update);
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}

		return json;
	}

	@Override
	public JSONObject onActivate()
	{
		// A new handler is created and added to the signal on each call of onActivate.
		_networkChangeHandler = new Signal.Handler<NetworkInfo>()
		{
			@Override
			public void onDispatch(NetworkInfo networkInfo)
			{

				JSONObject json = new JSONObject();
				JSONObject update = new JSONObject();

				// A null NetworkInfo counts as offline, and networkType is then reported as
				// UNKNOWN instead of being derived from the info.
				boolean isOnline = (networkInfo != null && networkInfo.isConnected());

				try
				{
					update.put("networkType", isOnline ? NetworkType.getNetworkType(networkInfo).toString() : NetworkType.UNKNOWN.toString());
					update.put("isOnline", isOnline);
					json.put("update", update);
				}
				catch (JSONException e)
				{
					DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
				}

				// The update is sent even if a put failed, so it may be missing keys. It has no
				// path key.
				sendUpdate(json);
			}
		};

		_networkUtils.getNetworkChangedSignal().add(_networkChangeHandler);

		// The handler is subscribed before the base activation result is returned.
		return super.onActivate();
	}
}
