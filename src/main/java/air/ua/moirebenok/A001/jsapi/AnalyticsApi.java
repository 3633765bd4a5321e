/*
 * Exposes analytics tracking to JavaScript under the path analyticsService. call reads a method
 * name and an event object with its variables from the action data. It forwards purchase-start,
 * purchase-complete and custom events to the injected TrackerService, passing a fixed list of
 * string fields. Custom events are first mapped from their analyticsEvent name to a
 * TrackEventType. Absent variables become empty strings through optString, but an absent method,
 * event or variables key stops the call with a logged warning.
 */
package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.analytics.PurchaseType;
import air.ua.moirebenok.A001.analytics.TrackEventType;
import air.ua.moirebenok.A001.analytics.TrackerService;
import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AnalyticsApi extends JsApiService
{
	/**
	 * Set once by the injected constructor, and every tracking call in call goes through it.
	 */
	TrackerService _trackerService;
	
	@Inject
	AnalyticsApi(TrackerService trackerService )
	{
		_trackerService = trackerService;		
	}
	
	@Override
	public String getName()
	{
		return "analyticsService";
	}

	@Override
	protected JSONObject getInitJson()
	{
		// This stays null if building fails, so the init object handed back can be null.
		JSONObject json = null;
		
		try
		{
			json = new JSONObject();
			// Only the path is sent at init, because this service has no state to report.
			json.put("path", getName());
		}
		catch (JSONException e)
		{
			DpsLog.e( DpsLogCategory.JS_BRIDGE, e);
		}

		return json;
	}

	@Override
	protected void call(JsApiAction action)
	{
		try
		{	
			// getString and getJSONObject throw JSONException when a key is absent, and that
			// exception is caught at the bottom of this method.
			String method = action.data.getString("method");		
			JSONObject event = action.data.getJSONObject("event");
			// variables is required for every method, including trackCustomEvent.
			JSONObject variables = event.getJSONObject("variables");
				
			if (method.equals("trackPurchaseStart"))
			{				
				// The purchase start passes an empty string in the slot where the completion
				// passes purchasePrice. The other empty strings and the two nulls fill fixed
				// positions the tracker expects.
				_trackerService.trackFolioPurchaseExtra(TrackEventType.FOLIO_PURCHASE_START, PurchaseType.fromString(variables.optString("entitlementCategory")),
           			 	variables.optString("productId"), "", variables.optString("folioManifestId"), "", null, null,
           			 	variables.optString("screenId"), variables.optString("stackId"), variables.optString("stackTitle"), 
           			 	variables.optString("customVariable1"), variables.optString("customVariable2"), variables.optString("customVariable3"),
           			 	variables.optString("customVariable4"), variables.optString("customVariable5"), variables.optString("customVariable6"),
           			 	variables.optString("customVariable7"), variables.optString("customVariable8"), variables.optString("customVariable9"),
           			 	variables.optString("customVariable10"));
				
			}
			else if (method.equals("trackPurchaseComplete"))
			{
				// This differs from the start branch only in the event type and in sending
				// purchasePrice.
				_trackerService.trackFolioPurchaseExtra(TrackEventType.FOLIO_PURCHASE_COMPLETE, PurchaseType.fromString(variables.optString("entitlementCategory")),
           			 	variables.optString("productId"), "", variables.optString("folioManifestId"), variables.optString("purchasePrice"), null, null,
           			 	variables.optString("screenId"), variables.optString("stackId"), variables.optString("stackTitle"),
           			 	variables.optString("customVariable1"), variables.optString("customVariable2"), variables.optString("customVariable3"),
           			 	variables.optString("customVariable4"), variables.optString("customVariable5"), variables.optString("customVariable6"),
           			 	variables.optString("customVariable7"), variables.optString("customVariable8"), variables.optString("customVariable9"),
           			 	variables.optString("customVariable10"));
			}
			
			else if (method.equals("trackCustomEvent"))
			{
				// An unrecognised analyticsEvent gives a null type, and the event is then dropped
				// without any log entry.
				TrackEventType eventType = getCustomEventType(event.optString("analyticsEvent")); 
				if(eventType != null)
				{
					_trackerService.trackCustom(eventType, variables.optString("productId"), variables.optString("folioManifestId"), variables.optString("purchasePrice"),
                     		variables.optString("screenId"), variables.optString("stackId"), variables.optString("stackTitle"),                    		 
                     		variables.optString("customVariable1"), variables.optString("customVariable2"), variables.optString("customVariable3"),                    		 
                     		variables.optString("customVariable4"), variables.optString("customVariable5"), variables.optString("customVariable6"), 
                     		variables.optString("customVariable7"), variables.optString("customVariable8"), variables.optString("customVariable9"), 
                     		variables.optString("customVariable10"));					
				}			
			}else
			{
				// Any method name other than the three above falls through to this warning.
				DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
			}
		}
		catch (JSONException e)
		{
			DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
		}		
	}
	
	
	/**
	 * The mapping works by exact, case-sensitive comparison. For example, "customEvent3" gives
	 * CUSTOM_EVENT3. An absent analyticsEvent arrives here as "" from optString, which matches
	 * nothing, so the result is null, the same as for "CustomEvent3" or "customEvent11".
	 */
	private TrackEventType getCustomEventType(String event)
	{
		TrackEventType eventType = null;
		if(event!= null)
		{
			if(event.equals("customEvent1")){
				eventType =  TrackEventType.CUSTOM_EVENT1;
			}
			else if(event.equals("customEvent2")){
				eventType =  	TrackEventType.CUSTOM_EVENT2;
			}
			
			else if(event.equals("customEvent3")){
				eventType =  	TrackEventType.CUSTOM_EVENT3;
			}
			else if(event.equals("customEvent4")){
				eventType =  	TrackEventType.CUSTOM_EVENT4;
			}
			else if(event.equals("customEvent5")){
				eventType =  TrackEventType.CUSTOM_EVENT5;
			}
			else if(event.equals("customEvent6")){
				eventType =  TrackEventType.CUSTOM_EVENT6;
			}
			else if(event.equals("customEvent7")){
				eventType =  	TrackEventType.CUSTOM_EVENT7;
			}
			else if(event.equals("customEvent8")){
				eventType =  	TrackEventType.CUSTOM_EVENT8;
			}
			
			else if(event.equals("customEvent9")){
				eventType =  	TrackEventType.CUSTOM_EVENT9;
			}
			else if(event.equals("customEvent10")){
				eventType =  	TrackEventType.CUSTOM_EVENT10;
			}
		}
		return eventType;
	}

}
