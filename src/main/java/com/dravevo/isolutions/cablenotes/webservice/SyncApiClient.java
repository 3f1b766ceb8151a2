/*
 * Wraps each sync web-service call in one pattern: check the network, read the stored bill
 * collector's token, build a URL from ApiConfig, and issue a GET or POST through the shared
 * RestTemplate. The network check runs first, so an offline device gets the no_internet message
 * before any database or HTTP work. A RestClientException is turned into a ReceiptException that
 * carries either the internet_error text or the raw exception message. Other exceptions, such as a
 * failure reading the bill collector, are not caught here and reach the caller unchanged.
 */
package com.dravevo.isolutions.cablenotes.webservice;

import android.content.Context;

import com.dravevo.isolutions.cablenotes.R;
import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.model2.ApiConfig;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.ConfigData;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerDataWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerMobileNoUpdate;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerMobileWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptSyncStatus;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptWrapper;

import java.util.Date;

import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class SyncApiClient {
	/**
	 * Used only to read localized error strings and to open the per-tenant BillCollectorDao.
	 */
	private Context context;
	/**
	 * Passed to every BillCollectorDao this class opens, so all tokens come from the same tenant's
	 * store.
	 */
	private String tenantName;

	public SyncApiClient(Context context, String tenantName) {
		super();
		this.context = context;
		this.tenantName = tenantName;
	}

	/**
	 * Reads the bill collector's token and the device id, then fetches the server-side
	 * configuration for this device with a GET request.
	 */
	public ConfigData fetchConfigData() throws ReceiptException {
		RestTemplate restTemplate;
		// Failing here means no DAO or HTTP work is started when the device reports no network.
		if (!DeviceHelper.isNetworkAvailable()) {
			throw new ReceiptException(context.getString(R.string.no_internet));
		}

		try {
			BillCollectorDao billCollectorDao = new BillCollectorDao(context, tenantName);
			BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
			restTemplate = RestTemplateProvider.getRestTemplate();

			// Query values are appended as plain strings, so the token and device id go into the
			// URL exactly as stored.
			String url = ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/sync/configData?"
					+ "token=" + billCollector.getToken() + "&deviceId=" + DeviceHelper.getDeviceId();
			return restTemplate.getForObject(url, ConfigData.class);
		} catch (RestClientException e) {
			// DeviceHelper decides from the message text alone whether the failure counts as a
			// connectivity problem.
			if (DeviceHelper.isConnectionError(e.getMessage())) {
				throw new ReceiptException(context.getString(R.string.internet_error));
			} else {
				throw new ReceiptException(e.getMessage());
			}
		}
	}

	/**
	 * Reports the device position to the server and returns the ConfigData the server sends back.
	 * The macAddress argument is sent as the deviceId query parameter.
	 */
	public ConfigData updateLastLocation(double longitude, double latitude, double accuracy, String macAddress)
			throws ReceiptException {
		RestTemplate restTemplate;
		if (!DeviceHelper.isNetworkAvailable()) {
			throw new ReceiptException(context.getString(R.string.no_internet));
		}

		try {
			BillCollectorDao billCollectorDao = new BillCollectorDao(context, tenantName);
			BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
			restTemplate = RestTemplateProvider.getRestTemplate();

			// The doubles go through Java's default string conversion, so a latitude of 12.5 is
			// sent as "12.5" and very small values may appear in exponent form.
			String url = ApiConfig.baseUrl + "/" + ApiConfig.apiVersion
					+ "/billCollector/updateLastLocation?deviceId=" + macAddress + "&token="
					+ billCollector.getToken() + "&longitude=" + longitude + "&latitude=" + latitude + "&accuracy="
					+ accuracy;
			return restTemplate.getForObject(url, ConfigData.class);
		} catch (RestClientException e) {
			if (DeviceHelper.isConnectionError(e.getMessage())) {
				throw new ReceiptException(context.getString(R.string.internet_error));
			} else {
				throw new ReceiptException(e.getMessage());
			}
		}
	}

	/**
	 * Sends the locally tracked next offline receipt number and returns the server's ConfigData,
	 * which SyncManager.upload uses to refresh the stored bill collector.
	 */
	public ConfigData fetchOfflineReceiptData(String deviceId, long offlineReceiptNo) throws ReceiptException {

		RestTemplate restTemplate;
		if (!DeviceHelper.isNetworkAvailable()) {
			throw new ReceiptException(context.getString(R.string.no_internet));
		}

		try {
			BillCollectorDao billCollectorDao = new BillCollectorDao(context, tenantName);
			BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
			restTemplate = RestTemplateProvider.getRestTemplate();

			String url = ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/sync/offlineReceiptNo?deviceId="
					+ deviceId + "&token=" + billCollector.getToken() + "&offlineReceiptNo=" + offlineReceiptNo;
			return restTemplate.getForObject(url, ConfigData.class);
		} catch (RestClientException e) {
			if (DeviceHelper.isConnectionError(e.getMessage())) {
				throw new ReceiptException(context.getString(R.string.internet_error));
			} else {
				throw new ReceiptException(e.getMessage());
			}
		}
	}

	/**
	 * Fetches one page of customer master data. The offset counts customers already received, and
	 * lastSyncTime in milliseconds limits the result, with 0 used for a full download.
	 * SyncManager.download keeps calling this until a page comes back empty.
	 */
	public CustomerDataWrapper fetchMasterData(String deviceId, int offset, long lastSyncTime)
			throws ReceiptException {

		RestTemplate restTemplate;
		if (!DeviceHelper.isNetworkAvailable()) {
			throw new ReceiptException(context.getString(R.string.no_internet));
		}

		try {
			BillCollectorDao billCollectorDao = new BillCollectorDao(context, tenantName);
			BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
			restTemplate = RestTemplateProvider.getRestTemplate();

			String url = ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/sync/masterData?deviceId="
					+ deviceId + "&token=" + billCollector.getToken() + "&offset=" + offset
					+ "&lastSyncTime=" + lastSyncTime;
			return restTemplate.getForObject(url, CustomerDataWrapper.class);
		} catch (RestClientException e) {
			if (DeviceHelper.isConnectionError(e.getMessage())) {
				throw new ReceiptException(context.getString(R.string.internet_error));
			} else {
				throw new ReceiptException(e.getMessage());
			}
		}
	}

	/**
	 * Posts the pending customer mobile-number changes as one wrapper body and returns the
	 * server's CustomerMobileNoUpdate reply.
	 */
	public CustomerMobileNoUpdate uploadMobileNumbers(String deviceId, CustomerMobileWrapper customerMobileWrapper)
			throws ReceiptException {

		RestTemplate restTemplate;
		if (!DeviceHelper.isNetworkAvailable()) {
			throw new ReceiptException(context.getString(R.string.no_internet));
		}

		try {
			BillCollectorDao billCollectorDao = new BillCollectorDao(context, tenantName);
			BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
			restTemplate = RestTemplateProvider.getRestTemplate();

			String url = ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/sync/offlineMobileNoList?deviceId="
					+ deviceId + "&token=" + billCollector.getToken();
			return restTemplate.postForObject(url, customerMobileWrapper, CustomerMobileNoUpdate.class);

		} catch (RestClientException e) {
			if (DeviceHelper.isConnectionError(e.getMessage())) {
				throw new ReceiptException(context.getString(R.string.internet_error));
			} else {
				throw new ReceiptException(e.getMessage());
			}
		}
	}

	/**
	 * Posts all unsynced receipts in one request. The returned ReceiptSyncStatus lists the receipt
	 * ids that the caller then marks as synced.
	 */
	public ReceiptSyncStatus uploadReceipts(String deviceId, ReceiptWrapper receiptWrapper) throws ReceiptException {

		RestTemplate restTemplate;
		if (!DeviceHelper.isNetworkAvailable()) {
			throw new ReceiptException(context.getString(R.string.no_internet));
		}

		try {
			BillCollectorDao billCollectorDao = new BillCollectorDao(context, tenantName);
			BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
			restTemplate = RestTemplateProvider.getRestTemplate();

			// The uniqueId is the current local time as 17 digits: day, month, four-digit year,
			// hour, minute, second and millisecond. Two calls in the same millisecond would
			// therefore send the same value.
			String url = ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/sync/receiptList?deviceId="
					+ deviceId + "&token=" + billCollector.getToken() + "&uniqueId="
					+ FormatUtils.formatDate(new Date(), "ddMMyyyyHHmmssSSS");
			return restTemplate.postForObject(url, receiptWrapper, ReceiptSyncStatus.class);

		} catch (RestClientException e) {
			if (DeviceHelper.isConnectionError(e.getMessage())) {
				throw new ReceiptException(context.getString(R.string.internet_error));
			} else {
				throw new ReceiptException(e.getMessage());
			}
		}
	}
}
