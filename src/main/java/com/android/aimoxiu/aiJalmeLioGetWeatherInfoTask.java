/*
 * Fetches a multi-day forecast for the city in params[0] on a background thread and hands the
 * parsed list to the widget view. doInBackground requests the data through
 * aiJalmeLioHttpUtils.httpGetData, reads the body with convertStreamToString, and turns the JSON
 * "data" object's "forecast" array into one bean per day. onPostExecute then passes the result to
 * the view's updateWeather on the UI thread.
 */
package com.android.aimoxiu;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class aiJalmeLioGetWeatherInfoTask extends AsyncTask<String, Void, List<aiJalmeLioWeatherJosnBean>> {
	
	/**
	 * The widget that receives the result; it is touched only in onPostExecute.
	 */
	private aJalmeLioClockWeatherWidgetView context;
	
	public aiJalmeLioGetWeatherInfoTask(aJalmeLioClockWeatherWidgetView context){
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<aiJalmeLioWeatherJosnBean> doInBackground(String... params) {
		// This stays null until city and today's temperature have parsed, so any failure before
		// that yields null. A failure inside the loop returns the beans added so far.
		List<aiJalmeLioWeatherJosnBean> beanArray = null;
		try {
			// The city is query-encoded, so a name with a space or '&' is still one valid value.
			HttpResponse reponse = aiJalmeLioHttpUtils.httpGetData("http://c.weather-service.example/android/service.php?do=weather&city="+URLEncoder.encode(params[0], "UTF-8"));
			// Any status other than 200 hands null to the widget.
			if (reponse.getStatusLine().getStatusCode() != 200) {
				// The answer is read to its end, so the connection is released.
				EntityUtils.consume(reponse.getEntity());
				return null;
			}
			HttpEntity entity = reponse.getEntity();
			String str = aiJalmeLioHttpUtils.convertStreamToString(entity.getContent());
			
			// An empty body yields null instead of a JSONException from the parser.
			if(str == null || str.equals("")){
				return null;
			}
			JSONObject json2 = new JSONObject(str);
			JSONObject query = json2.getJSONObject("data");

			Log.i("weather", "--======--" + "weather"+ "-----");
			JSONArray jsonarray3 = query.getJSONArray("forecast");
			JSONObject querytoday  = query.getJSONObject("today");
			// The city and current temperature are read once and copied onto every day's bean, so
			// all beans in one result share them.
			String city=query.getString("city");
			String cureentTemp=querytoday.getString("temp_c");
			beanArray = new ArrayList<aiJalmeLioWeatherJosnBean>();
			// Beans keep the server's order, and an empty forecast array gives an empty list
			// rather than null.
			for (int j = 0; j < jsonarray3.length(); j++) {
				JSONObject jsonObject = (JSONObject) jsonarray3.get(j);
				aiJalmeLioWeatherJosnBean weatherBean = new aiJalmeLioWeatherJosnBean();
				weatherBean.setDate((String) jsonObject.get("day_of_week"));
				weatherBean.setCondition(String.valueOf(jsonObject.get("condition")));
				weatherBean.setLow(jsonObject.getString("low"));
				weatherBean.setHigh(jsonObject.getString("high"));
				weatherBean.setCity(city);
				weatherBean.setCurrentTemp(cureentTemp);
				Log.i("weather", "--======--" + weatherBean.getDate()+ weatherBean.getCondition()+ weatherBean.getCondition() + "-----");
				beanArray.add(weatherBean);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanArray;
	}

	@Override
	protected void onPostExecute(List<aiJalmeLioWeatherJosnBean> result) {
		// The result may be null, empty or partial, and updateWeather receives it unchanged.
		context.updateWeather(result);
	}

}
