/*
 * Makes two authenticated POST calls for the bill collector stored on the device. Each call checks
 * the network first and reads the stored collector through BillCollectorDao to get its token. It
 * puts deviceId and that token in the query string, posts the given object as the request body
 * through the shared RestTemplateProvider template, and converts the response to the return type.
 * Connection failures and other Spring client errors become ReceiptException, mapped the same way
 * as in the other services.
 */
package com.dravevo.isolutions.cablenotes.webservice;

import android.content.Context;

import com.dravevo.isolutions.cablenotes.R;
import com.dravevo.isolutions.cablenotes.model2.ApiConfig;
import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.ConfigData;
import com.dravevo.isolutions.cablenotes.ws.model.WebUser;

import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class BillCollectorService extends BaseService {

    public BillCollectorService(Context context) {
        super(context);
    }

    public ConfigData updateBillCollector(BillCollectorV8 billCollector, String deviceId) throws ReceiptException {
        if (!DeviceHelper.isNetworkAvailable()) {
            throw new ReceiptException(context.getString(R.string.no_internet));
        }
        try {
            BillCollectorDao billCollectorDAO = new BillCollectorDao(context);
            // The token always comes from the collector saved in the database, not from the
            // billCollector argument, which is only sent as the body. The update is therefore
            // authorised by the currently saved collector.
            BillCollectorV8 billCollectorV8 = billCollectorDAO.getBillCollector();

            RestTemplate restTemplate = RestTemplateProvider.getRestTemplate();
            String url = ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/billCollector/update?deviceId=" + deviceId + "&token=" + billCollectorV8.getToken();
            return restTemplate.postForObject(url, billCollector, ConfigData.class);
        } catch (RestClientException e) {
            if (DeviceHelper.isConnectionError(e.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(e.getMessage());
            }
        }
    }

    public WebUser webUserLogin(String deviceId, WebUser webUser) throws ReceiptException {
        if (!DeviceHelper.isNetworkAvailable()) {
            throw new ReceiptException(context.getString(R.string.no_internet));
        }

        try {
            BillCollectorDao billCollectorDAO = new BillCollectorDao(context);
            BillCollectorV8 billCollector = billCollectorDAO.getBillCollector();
            RestTemplate restTemplate = RestTemplateProvider.getRestTemplate();
            String url = ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/billCollector/webUserLogin?deviceId=" + deviceId + "&token=" + billCollector.getToken();
            // The server's answer is deserialized into a new WebUser, so the caller gets what the
            // server returned, not the object it passed in.
            return restTemplate.postForObject(url, webUser, WebUser.class);
        } catch (RestClientException e) {
            if (DeviceHelper.isConnectionError(e.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(e.getMessage());
            }
        }
    }

}
