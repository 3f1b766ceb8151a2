/*
 * Logs a device in with a unit id, user name and password through a GET to auth/login under the
 * configured base URL and API version, and returns the ConfigData the server sends back. The
 * network is checked before any request. Spring client errors become ReceiptException: connection
 * failures get the localized internet-error text, and any other error keeps its original message.
 */
package com.dravevo.isolutions.cablenotes.webservice;

import android.content.Context;

import com.dravevo.isolutions.cablenotes.R;
import com.dravevo.isolutions.cablenotes.model2.ApiConfig;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.ws.model.ConfigData;

import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class AuthService extends BaseService {

    public AuthService(Context context) {
        super(context);
    }

    public ConfigData login(String deviceId, String unitId, String userName, String password) throws ReceiptException {
        if (!DeviceHelper.isNetworkAvailable()) {
            throw new ReceiptException(context.getString(R.string.no_internet));
        }
        try {
            RestTemplate restTemplate = RestTemplateProvider.getRestTemplate();
            String url = ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/auth/login?deviceId={deviceId}&unitId={unitId}" +
                    "&userName={userName}&password={password}";
            // The four values fill the URL placeholders by position, so deviceId, unitId, userName
            // and password must stay in the template's order; the template expands each value into
            // its placeholder.
            return restTemplate.getForObject(url, ConfigData.class, deviceId, unitId, userName, password);
        } catch (RestClientException e) {
            if (DeviceHelper.isConnectionError(e.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(e.getMessage());
            }
        }
    }

}
