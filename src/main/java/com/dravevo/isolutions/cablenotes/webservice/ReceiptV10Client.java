/*
 * Fetches account summaries from the server by customer id or by user-defined id, always on the
 * fixed /v10 path rather than ApiConfig.apiVersion. When both the bill collector and the company
 * have offline collection enabled, each method throws a ReceiptException instead of reading local
 * data. Otherwise it checks the network and sends the collector's token and DeviceHelper's device
 * id. Each maps a RestClientException to a ReceiptException the same way ReceiptRemoteService
 * does.
 */
package com.dravevo.isolutions.cablenotes.webservice;

import android.content.Context;

import com.dravevo.isolutions.cablenotes.R;
import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.model2.ApiConfig;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.v10.AccountSummaryV10;

import org.springframework.web.client.RestClientException;

public class ReceiptV10Client extends BaseService {

    public ReceiptV10Client(Context context) {
        super(context);
    }

    /**
     * Unlike ReceiptRemoteService.getAccountSummary, offline mode here is an error rather than a
     * local lookup, so the same device flags decide whether this call can succeed at all.
     */
    public AccountSummaryV10 getAccountSummaryV10(Long customerId) throws ReceiptException {
        try {
            CompanyDao companyDao = new CompanyDao(context, tenantName);
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 bc = billCollectorDao.getBillCollector();

            if (bc.isEnableOffline() && companyDao.isOfflineCollectionEnabled()) {
                // offline mode not supported in CN-2.0
                throw new ReceiptException("Offline Mode not supported in CableNotes-2.0");

            } else {

                if (!DeviceHelper.isNetworkAvailable()) {
                    throw new ReceiptException(context.getString(R.string.no_internet));
                }

                // The version segment is hard-coded, so changing ApiConfig.apiVersion does not
                // move this call, e.g. customerId 42 requests
                // baseUrl/v10/receipt/accountSummary?customerId=42&token=...&deviceId=....
                return RestTemplateProvider.getRestTemplate().getForObject(
                        ApiConfig.baseUrl
                                + "/v10/receipt/accountSummary?customerId="
                                + customerId
                                + "&token="
                                + bc.getToken()
                                + "&deviceId="
                                + DeviceHelper.getDeviceId(),
                        AccountSummaryV10.class);
            }

        } catch (RestClientException re) {
            // Connection failures become the internet_error string; other REST failures keep their
            // own message.
            if (DeviceHelper.isConnectionError(re.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(re.getMessage());
            }
        }
    }

    /**
     * Same as getAccountSummaryV10 but keyed by the user-defined id, which goes into the query
     * text unchanged, so it must not contain URL delimiters such as &.
     */
    public AccountSummaryV10 getAccountSummaryV10ByUserDefinedId(String userDefinedId) throws ReceiptException {
        try {
            CompanyDao companyDao = new CompanyDao(context, tenantName);
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 bc = billCollectorDao.getBillCollector();

            if (bc.isEnableOffline() && companyDao.isOfflineCollectionEnabled()) {
                // offline mode not supported in CN-2.0
                throw new ReceiptException("Offline Mode not supported in CableNotes-2.0");

            } else {

                if (!DeviceHelper.isNetworkAvailable()) {
                    throw new ReceiptException(context.getString(R.string.no_internet));
                }

                return RestTemplateProvider.getRestTemplate().getForObject(
                        ApiConfig.baseUrl
                                + "/v10/receipt/accountSummaryByUserDefinedId?userDefinedId="
                                + userDefinedId
                                + "&token="
                                + bc.getToken()
                                + "&deviceId="
                                + DeviceHelper.getDeviceId(),
                        AccountSummaryV10.class);
            }

        } catch (RestClientException re) {
            if (DeviceHelper.isConnectionError(re.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(re.getMessage());
            }
        }
    }
}
