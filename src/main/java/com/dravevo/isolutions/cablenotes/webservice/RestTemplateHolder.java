/*
 * Lazily builds one RestTemplate and returns that same instance on every later call. It uses a
 * 30,000 ms connect timeout, a 120,000 ms read timeout, a Jackson converter appended after the
 * default converters, and WebServiceResponseErrorHandler for error responses. The services shown
 * use RestTemplateProvider, which builds its own separate instance the same way.
 */
package com.dravevo.isolutions.cablenotes.webservice;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RestTemplateHolder {

	private static RestTemplate restTemplate;

	public static RestTemplate getRestTemplate() {
		if (restTemplate == null) {
			restTemplate = new RestTemplate();
			// Set timeouts
			TimeoutRequestFactory requestFactory = new TimeoutRequestFactory();
			requestFactory.setConnectTimeout(30 * 1000);
			requestFactory.setReadTimeout(120 * 1000);
			restTemplate.setRequestFactory(requestFactory);
			restTemplate.getMessageConverters();
			ObjectMapper mapper = new ObjectMapper();
			mapper.configure(
					DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			MappingJackson2HttpMessageConverter jacksonConverter = new MappingJackson2HttpMessageConverter();
			jacksonConverter.setObjectMapper(mapper);
			restTemplate.getMessageConverters().add(jacksonConverter);
			restTemplate.setErrorHandler(new WebServiceResponseErrorHandler());
		}
		return restTemplate;
	}
}
