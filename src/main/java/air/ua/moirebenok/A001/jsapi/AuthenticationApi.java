/*
 * Bridges the user's sign-in state to JavaScript under the path authenticationService. onActivate
 * subscribes handlers to the provider's authentication-changed signal, and also to the
 * token-changed signal when the provider is an EntitlementService. Each dispatch pushes JSON built
 * by getUpdateJson through sendUpdate. getInitJson reports the current state. call acts only on
 * displaySignIn, showing the sign-in screen on the UI thread when the user is signed out and the
 * current activity is a LibraryActivity.
 */
package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.LibraryActivity;
import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.auth.AuthenticationProvider;
import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.entitlement.EntitlementService;
import air.ua.moirebenok.A001.signal.Signal;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AuthenticationApi extends JsApiService
{
	private AuthenticationProvider _authenticationProvider;

	private Signal.Handler<Boolean> _authenticationChangedHandler = null;
	private Signal.Handler<String> _tokenChangedHandler = null;
	
	@Inject AuthenticationApi(AuthenticationProvider authenticationProvider)
	{
		_authenticationProvider = authenticationProvider;
	}
	
	@Override
	public String getName()
	{
		return "authenticationService";
	}
	
	@Override
	public JSONObject onActivate()
	{
		// A new handler is created and added to the signal on each call of onActivate.
		_authenticationChangedHandler = new Signal.Handler<Boolean>()
		{
			@Override
			public void onDispatch(Boolean isAuthenticated)
			{
				try
				{
					// Updates carry a null path, so the path key is left out. Authentication
					// changes send the flag, userName and token together.
					sendUpdate(getUpdateJson(null, isAuthenticated));
				}
				catch (JSONException e)
				{
					DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
				}
			}
		};
		
		_authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);

		if (_authenticationProvider instanceof EntitlementService) {
			_tokenChangedHandler = new Signal.Handler<String>()
			{
				@Override
				public void onDispatch(String token)
				{
					try
					{
						// The dispatched token is not used. getTokenUpdateJson reads the token
						// from the service again and sends only the token field.
						sendUpdate(getTokenUpdateJson(null));
					}
					catch (JSONException e)
					{
						DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
					}
				}
			};

			((EntitlementService) _authenticationProvider).getTokenChangedChangedSignal().add(_tokenChangedHandler);
		}
		
		// The subscriptions are made before the base activation result is returned.
		return super.onActivate();
	}
	
	@Override
	protected JSONObject getInitJson()
	{
		JSONObject json = null;
		
		try
		{
			json = getUpdateJson(getName(), _authenticationProvider.isAuthenticated());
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
			// Methods other than displaySignIn are ignored, with no warning logged.
			if (method.equals("displaySignIn"))
			{
				if (!_authenticationProvider.isAuthenticated())
				{
					Activity currentActivity = MainApplication.getCurrentActivity();
					if (currentActivity instanceof LibraryActivity)
					{
						// showAuthentication is posted to that activity's UI thread rather than
						// run on the bridge thread.
						currentActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								((LibraryActivity)currentActivity).showAuthentication();
							}
						});
					}
				}
			}
		}
		catch (JSONException e)
		{
			DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
		}
	}
	
	/**
	 * Passing a null authentication flag limits the update to the token key.
	 */
	private JSONObject getTokenUpdateJson(String path)
		throws JSONException
	{
		return getUpdateJson(path, null);
	}
	
	/**
	 * Builds {"path":..,"update":{..}}. If the provider is not an EntitlementService and
	 * isAuthenticated is true, the update is
	 * {"isUserAuthenticated":true,"userName":"","token":""}. With a null flag it is just
	 * {"token":""}.
	 */
	private JSONObject getUpdateJson(String path, Boolean isAuthenticated)
		throws JSONException
	{
		JSONObject json = new JSONObject();
		JSONObject update = new JSONObject();
		
		String userName = null;
        String token = null;
        if (_authenticationProvider instanceof EntitlementService) {
            EntitlementService service = (EntitlementService) _authenticationProvider;
            token = service.getToken();
            userName = service.getUserName();
        }
        
        // org.json drops a key put with a null value, so updates built with a null path have no
        // path key.
        json.put("path", path);
		
		if (isAuthenticated != null)
		{
			update.put("isUserAuthenticated", isAuthenticated.booleanValue());
			update.put("userName", userName == null ? "" : userName);
		}
		// token is sent every time, as an empty string when none is available.
		update.put("token", token == null ? "" : token);
		json.put("update", update);
		
		return json;
	}
}
