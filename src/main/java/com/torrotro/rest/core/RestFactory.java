/*
 * Builds, on the first getInstance call, a Retrofit RestAdapter with a Gson converter and keeps
 * the resulting HttpService with a single ParamManager for the process.
 */
package com.torrotro.rest.core;

import com.google.gson.Gson;
import com.torrotro.rest.command.ParamManager;

import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Holds the one ParamManager and the HTTP service. The server address is read from serverUrl on
 * every request.
 */
public class RestFactory {
	/**
	 * Starts from the server.url system property, else localhost:8080; volatile so a change on one
	 * thread is seen by requests on others.
	 */
	public static volatile String serverUrl = System.getProperty("server.url", "http://localhost:8080");

	private static RestFactory instance;
	private final ParamManager paramManager = new ParamManager();
	private final HttpService httpService;

	private RestFactory() {
		httpService = new RestAdapter.Builder()
				.setEndpoint(new Endpoint() {
					@Override
					public String getUrl() {
						return serverUrl;
					}

					@Override
					public String getName() {
						return "shop";
					}
				})
				.setConverter(new GsonConverter(new Gson()))
				.build().create(HttpService.class);
	}

	/**
	 * synchronized keeps two threads from each building an instance.
	 */
	public static synchronized RestFactory getInstance() {
		if (instance == null) {
			instance = new RestFactory();
		}
		return instance;
	}

	public ParamManager getParamManager() {
		return paramManager;
	}

	public HttpService getHttpService() {
		return httpService;
	}
}
