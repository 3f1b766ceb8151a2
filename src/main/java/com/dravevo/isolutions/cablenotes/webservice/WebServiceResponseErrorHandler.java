/*
 * Tells RestTemplate to treat any status other than 200 OK as an error and raises it as a
 * RestClientException carrying the response body. hasError reads the body and stores it in
 * errorMessage, and handleError throws it afterwards, so the two calls must happen in that order
 * on the same instance.
 */
package com.dravevo.isolutions.cablenotes.webservice;

import android.util.Log;

import java.io.IOException;
import java.util.Scanner;

import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestClientException;

public class WebServiceResponseErrorHandler implements ResponseErrorHandler {
	/**
	 * Shared between the hasError and handleError calls, and overwritten on each error response.
	 */
	private String errorMessage;

	@Override
	public void handleError(ClientHttpResponse clientHttpResponse) throws IOException {
		Log.d("EXCEPTION_TEST", "clientHttpResponse.getStatusCode(): " + clientHttpResponse.getStatusCode());
		// Any status other than 200, including other 2xx codes such as 201 or 204, ends up here.
		if (clientHttpResponse.getStatusCode() != HttpStatus.OK) {
			throw new RestClientException(errorMessage);
		}
	}

	@Override
	public boolean hasError(ClientHttpResponse clientHttpResponse) throws IOException {
		Log.d("EXCEPTION_TEST", "WebServiceResponseErrorHandler");
		if (clientHttpResponse.getStatusCode() != HttpStatus.OK) {
			StringBuilder bodyBuilder = new StringBuilder();
			// Splitting on whitespace and joining with single spaces flattens the body, so a body
			// split across two lines becomes one line ending in a trailing space.
			Scanner scanner = new Scanner(clientHttpResponse.getBody());
			while (scanner.hasNext()) {
				bodyBuilder.append(scanner.next()).append(" ");
			}
			errorMessage = bodyBuilder.toString();
			if (clientHttpResponse.getStatusCode() == HttpStatus.FORBIDDEN) {
				Log.d("EXCEPTION_TEST", "Call returned a error 403 forbidden resposne ");
			}
			return true;
		} else {
			return false;
		}
	}
}
