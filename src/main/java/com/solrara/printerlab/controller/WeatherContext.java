/*
 * Wraps a weather library client configured for OpenWeatherMap and turns a city's current
 * conditions into a multi-line text report published on RxBus. setCity stores the selected city
 * name and id through PreferenceUtil, and refreshWeather reads the stored id back when no override
 * id is given. The client is built once in the constructor and shared by searchCity and
 * refreshWeather. Results arrive asynchronously through listener callbacks, which publish
 * controller events.
 */
package com.solrara.printerlab.controller;

import android.content.Context;

import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.utils.WeatherIconMapper;
import com.solrara.printerlab.utils.WeatherUtil;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.client.okhttp.WeatherDefaultClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.Weather;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;
import com.survivingwithandroid.weather.lib.util.WindDirection;

public class WeatherContext {

	/**
	 * Singleton created on the first getInstance call; contexts passed later are ignored.
	 */
	private static WeatherContext me = null;
	private Context mContext;
	private String mCityId;
	private String mCityName;
	/**
	 * Built once by getClient; searchCity and refreshWeather use it directly.
	 */
	private WeatherClient client;
	
	public static WeatherContext getInstance(Context c) {
		
		if(me == null) {
			me = new WeatherContext(c);
		}
		return me;
	}
	
	private WeatherContext(Context c) {
		
		mContext = c;
		getClient(mContext);
	}
	
	/**
	 * Returns the existing client, or builds one and then replaces its config with metric units,
	 * five days, up to ten results and the language from WeatherUtil.getLanguage; a build failure
	 * is only printed.
	 */
	private WeatherClient getClient(Context ctx) {
	
		if(client != null) {
			
			return client;
			
		} else {
			
			try {
				client = new WeatherClient.ClientBuilder()
	            	.attach(ctx)
	            	.config(new WeatherConfig())
	            	.provider(new OpenweathermapProviderType())
	            	.httpClient(WeatherDefaultClient.class)
	            	.build();
				
			} catch (WeatherProviderInstantiationException e) {
				e.printStackTrace();
			}
			
			WeatherConfig config = new WeatherConfig();
			config.ApiKey = "YOUR_OPENWEATHERMAP_API_KEY";
			config.lang = WeatherUtil.getLanguage("en");
			config.maxResult = 10;
			config.numDays = 5;
			config.unitSystem = WeatherConfig.UNIT_SYSTEM.M;
			
			client.updateWeatherConfig(config);
			
			return client;
		}
	}
	
	/**
	 * Delegates the city lookup; results go to the caller's listener, not to RxBus.
	 */
	public void searchCity(String query, final WeatherClient.CityEventListener listener) {
		
		client.searchCity(query, listener);		
	}
	
	/**
	 * Stores the city both in the fields and in preferences, so later refreshes with no override
	 * id use it.
	 */
	public void setCity(String cityName, String cityId) {
		
		mCityName 	= cityName;
		mCityId 	= cityId;
		
		PreferenceUtil.getInstance(mContext).setWeatherCityName(mCityName);
		PreferenceUtil.getInstance(mContext).setWeatherCityId(mCityId);
	}
	
	/**
	 * Reads preferences on every call and overwrites the cached field, so preferences hold the
	 * authoritative value.
	 */
	public String getWeatherCityName() {
		mCityName = PreferenceUtil.getInstance(mContext).getWeatherCityName();
		return mCityName;
	}
	
	public String getWeatherCityId() {
		mCityId = PreferenceUtil.getInstance(mContext).getWeatherCityId();
		return mCityId;
	}
	
	/**
	 * A non-null swapCityId is used for this request only and is not stored. With null, the stored
	 * id is used, and the method returns without any request when none is saved.
	 */
	public void refreshWeather(String swapCityId, boolean notiToUi) {
		
		String searchId = swapCityId;
		
		if(searchId == null) {
			
			getWeatherCityId();
			if(mCityId == null) {
				return;
			}
			searchId = mCityId;
		}
				
		client.getCurrentCondition(searchId, new WeatherClient.WeatherEventListener() {

			@Override
			public void onWeatherRetrieved(CurrentWeather cWeather) {
				
				// The report has nine lines: place, condition, temperatures, rain, humidity, wind,
				// pressure, sunrise and sunset.
				Weather weather = cWeather.weather;
				StringBuilder sb = new StringBuilder();
				sb.append(weather.location.getCity())
					.append(", ").append(weather.location.getCountry());
				sb.append("\n");
				sb.append(weather.currentCondition.getCondition())
					.append("(").append(weather.currentCondition.getDescr()).append(")");
				sb.append("\n");
				sb.append("Temp: ")
					.append(weather.temperature.getTemp())
					.append(cWeather.getUnit().tempUnit);
				// Current, minimum and maximum temperatures share one unit string, giving the form
				// "Temp: T u(min u / max u)" with no spaces before the units.
				sb.append("(")
					.append(weather.temperature.getMinTemp())
					.append(cWeather.getUnit().tempUnit)
					.append(" / ")
					.append(weather.temperature.getMaxTemp())
					.append(cWeather.getUnit().tempUnit)
					.append(")");				
				sb.append("\n");
				
				// Rain shows as time:amount only when the first rain entry has a time and a
				// non-zero amount; otherwise dashes keep the line in place.
				if (weather.rain[0].getTime() != null && weather.rain[0].getAmmount() != 0) {
					sb.append("Rain: ")
					.append(weather.rain[0].getTime()+":"+weather.rain[0].getAmmount());
				} else {
					sb.append("Rain: ")
					.append("-----");
				}
					
				sb.append("\n");
				sb.append("Humidity: ").append(weather.currentCondition.getHumidity()).append("%");
				sb.append("\n");
				sb.append("Wind: ").append(weather.wind.getSpeed()).append(cWeather.getUnit().speedUnit)
					.append("(")
					.append(weather.wind.getDeg()).append("\u00B0")
					.append(", ")
					.append(WindDirection.getDir((int)weather.wind.getDeg()))
					.append(")");
				sb.append("\n");
				sb.append("Pressure: ").append(weather.currentCondition.getPressure()).append(cWeather.getUnit().pressureUnit);
				sb.append("\n");
				sb.append("Sun rise: ").append(WeatherUtil.convertDate(weather.location.getSunrise()));
				sb.append("\n");
				sb.append("Sun set: ").append(WeatherUtil.convertDate(weather.location.getSunset()));

				// The icon resource is chosen from both the icon code and the numeric weather id.
				int weatherResId = WeatherIconMapper.getWeatherResource(weather.currentCondition.getIcon(), weather.currentCondition.getWeatherId());
				
				// 1502 goes out on every successful retrieval, and 1501 with the same icon and
				// text follows only when notiToUi is set.
				ControllerEvent rxEvent = new ControllerEvent(1502);
				rxEvent.setInt(weatherResId);
				rxEvent.setString(sb.toString());
				RxBus.publish(RxBus.SUBJECT_CONTROLLER, rxEvent);
				
				if(notiToUi) {
					
					ControllerEvent event = new ControllerEvent(1501);
					event.setInt(weatherResId);
					event.setString(sb.toString());
					
					RxBus.publish(RxBus.SUBJECT_CONTROLLER, event);
				}
			}

			@Override
			public void onWeatherError(WeatherLibException wle) {
				
				// Library errors publish 1511 and connection errors 1521, in each case only when
				// notiToUi is set; otherwise failures produce no event.
				if(notiToUi) {
					
					ControllerEvent event = new ControllerEvent(1511);
					RxBus.publish(RxBus.SUBJECT_CONTROLLER, event);
				}
			}

			@Override
			public void onConnectionError(Throwable t) {
				
				if(notiToUi) {
					
					ControllerEvent event = new ControllerEvent(1521);
					RxBus.publish(RxBus.SUBJECT_CONTROLLER, event);
				}
			}
			
		});
	}
}
