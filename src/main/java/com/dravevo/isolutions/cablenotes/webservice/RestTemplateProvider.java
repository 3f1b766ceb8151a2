/*
 * Creates on the first call, and then returns, the single RestTemplate that the auth, bill
 * collector and customer services share. Timeouts are 30 s to connect and 2 * 60 * 1000 = 120,000
 * ms to read. The Jackson converter is appended after the defaults, so it reads only bodies no
 * earlier converter accepts.
 */
package com.dravevo.isolutions.cablenotes.webservice;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RestTemplateProvider {

	private static RestTemplate restTemplate;

	public static RestTemplate getRestTemplate() {
		if (restTemplate == null) {
			restTemplate = new RestTemplate();
			// Set timeouts
			TimeoutRequestFactory requestFactory = new TimeoutRequestFactory();
			requestFactory.setConnectTimeout(30 * 1000);
			requestFactory.setReadTimeout(2 * 60 * 1000);
			restTemplate.setRequestFactory(requestFactory);
			restTemplate.getMessageConverters();
			ObjectMapper mapper = new ObjectMapper();
			// With this setting, a lone JSON value where the target type is an array or list is
			// read as a one-element collection instead of failing.
			mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			MappingJackson2HttpMessageConverter jacksonConverter = new MappingJackson2HttpMessageConverter();
			jacksonConverter.setObjectMapper(mapper);
			restTemplate.getMessageConverters().add(jacksonConverter);
			restTemplate.setErrorHandler(new WebServiceResponseErrorHandler());
		}
		return restTemplate;
	}
}
