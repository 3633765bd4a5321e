/*
 * Gives JavaScript the app's identity and answers URL-capability queries under the path
 * configurationService. getInitJson sends the application id, the marketing version and the viewer
 * version. call answers canOpenURL by sending an update that echoes the caller's callbackId along
 * with whether the external intent handler can handle the parsed URL.
 */
package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.utils.DeviceUtils;
import air.ua.moirebenok.A001.utils.ExternalIntentHandler;

import android.net.Uri;

import com.google.common.base.Strings;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationApi extends JsApiService{

	private DeviceUtils _deviceUtils;
	private ExternalIntentHandler _externalIntentHandler;
	
	@Inject public ConfigurationApi(DeviceUtils deviceUtils, ExternalIntentHandler externalIntentHandler)
	{		
		_deviceUtils = deviceUtils;
		_externalIntentHandler = externalIntentHandler;
	}
	
	
	@Override
	public String getName() {
		return "configurationService";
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
			update.put("applicationID", _deviceUtils.getApplicationId());
			update.put("applicationVersion",_deviceUtils.getMarketingVersion());
			// This is taken from MainApplication.VIEWER_VERSION rather than from DeviceUtils.
			update.put("adobeApplicationVersion", MainApplication.VIEWER_VERSION.toString());
			json.put("update", update);
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}

		return json;
	}
	
	@Override
	protected void call(JsApiAction action)
	{
		try
		{
			String method = action.data.getString("method");		
			if (method.equals("canOpenURL"))
			{
				// Both url and callbackId must be present, or getString throws and the warning
				// below is logged. An empty value for either skips the reply without any log
				// entry.
				String url = action.data.getString("url");
				String callbackId = action.data.getString("callbackId");
				
				if (!Strings.isNullOrEmpty(url) && !Strings.isNullOrEmpty(callbackId))
				{
					JSONObject json = new JSONObject();
					JSONObject update = new JSONObject();
					// The callbackId is echoed back so the page can match this reply to its
					// request. The reply has no path key.
					update.put("callbackId", callbackId);
					update.put("urlCanBeOpened", canUrlBeOpened(url));
					json.put("update", update);
					sendUpdate(json);
				}
			}else
			{
				DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
			}
			
		}
		catch (JSONException e)
		{
			DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
		}		
	}	
	
	/**
	 * Any exception thrown while parsing the URL or checking the handler results in false, so a
	 * query always gets a boolean answer.
	 */
	private boolean canUrlBeOpened(String url)
	{
		boolean canBeOpened = false;
		try 
		{
			Uri uriUrl = Uri.parse(url);
			canBeOpened = _externalIntentHandler.canHandleUri(uriUrl);
		}
		catch (Exception e) 
		{
			canBeOpened = false;
		}
		return canBeOpened;
	}

}
