/*
 * Runs the device's two-way sync for one tenant, using SyncApiClient for the network and the DAOs
 * for local storage. sync() decides whether a round is due, then calls upload() and, if that
 * returns true, download(). upload() pushes mobile-number changes and receipts, then refreshes the
 * offline receipt counter. download() fetches configuration, pages through customer data when
 * offline mode is on, and records the server's time as the new last sync time. That stored time
 * drives both the three-hour rule in sync() and the incremental cutoff in download().
 */
package com.dravevo.isolutions.cablenotes.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.database.CustomerDao;
import com.dravevo.isolutions.cablenotes.database.ReceiptDao;
import com.dravevo.isolutions.cablenotes.database.SyncTimeDao;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.ConfigData;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerDataModel;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerDataWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerMobileNoUpdate;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerMobileWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDataModel;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptSyncStatus;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.dravevo.isolutions.cablenotes.util.DeviceHelper;

public class SyncManager {

	/**
	 * Every DAO and API client this class creates is opened with this context and tenantName.
	 */
	private Context context;
	private String tenantName;

	/**
	 * Takes the tenant from the private "CableNotes.pref" preferences. If "_tenant_name" was never
	 * stored, tenantName is null and is passed to every DAO as null.
	 */
	public SyncManager(Context context) {
		super();
		this.context = context;
		SharedPreferences pref = context.getSharedPreferences("CableNotes.pref", Context.MODE_PRIVATE);
		this.tenantName = pref.getString("_tenant_name", null);
	}

	public SyncManager(Context context, String tenantName) {
		super();
		this.context = context;
		this.tenantName = tenantName;
	}

	/**
	 * True when at least one mobile-number change or one unsynced receipt is waiting. A null list
	 * from a DAO counts as empty.
	 */
	public boolean hasPendingData() {
		CustomerDao customerDao = new CustomerDao(context, tenantName);
		List<CustomerMobileNoUpdate> customerMobileNoUpdates = customerDao.getPendingMobileNoUpdates();
		ReceiptDao receiptDao = new ReceiptDao(context, tenantName);
		List<ReceiptDataModel> unsyncedReceipts = receiptDao.getUnsyncedReceipts();
		return (customerMobileNoUpdates != null && customerMobileNoUpdates.size() > 0)
				|| (unsyncedReceipts != null && unsyncedReceipts.size() > 0);
	}


	/**
	 * Pulls configuration and customer data from the server into the local store. It returns true
	 * on every path that does not throw.
	 */
	public boolean download(boolean forceSync) throws ReceiptException {
		SyncTimeDao syncTimeDao = new SyncTimeDao(context, tenantName);
		CustomerDao customerDao = new CustomerDao(context, tenantName);
		BillCollectorDao billCollectorDao = new BillCollectorDao(context, tenantName);
		CompanyDao companyDao = new CompanyDao(context, tenantName);
		SyncApiClient syncApiClient = new SyncApiClient(context, tenantName);

		Date lastSyncTime = syncTimeDao.getLastSyncTime();
		Date now = new Date();
		// A value of 0 asks the server for all customers. A forced sync or a first sync uses 0;
		// otherwise the last sync time in milliseconds is used, so only newer changes are
		// requested.
		long dataTime = 0;
		if (!forceSync && lastSyncTime != null) {
			dataTime = lastSyncTime.getTime();
		}

		// The configuration is fetched before paging starts but is saved only at the end, so a
		// failure while paging leaves the old bill collector, company and sync time in place.
		ConfigData configData = syncApiClient.fetchConfigData();

		// The offline flag checked here is the one already stored locally, not the one just
		// downloaded.
		BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
		if (billCollector.isEnableOffline()) {
			CustomerDataWrapper customerWrapper = new CustomerDataWrapper();
			List<CustomerDataModel> allCustomers = new ArrayList<CustomerDataModel>();
			int offset = 0;
			// The offset grows by each page's size until an empty or null page comes back. For
			// example, pages of 500, 500 and 0 customers request offsets 0, 500 and 1000, then
			// stop with 1000 collected.
			while (true) {
				CustomerDataWrapper tempCustomerWrapper = syncApiClient
						.fetchMasterData(DeviceHelper.getDeviceId(), offset, dataTime);
				Log.d("DOWNLOAD SYNC", "CUSTOMER SIZE: " + (tempCustomerWrapper.getCustomerData() == null ? 0
						: tempCustomerWrapper.getCustomerData().size()));
				List<CustomerDataModel> tempCustomerDataModels = tempCustomerWrapper.getCustomerData();
				if (tempCustomerDataModels == null || tempCustomerDataModels.size() == 0) {
					break;
				}
				allCustomers.addAll(tempCustomerDataModels);
				offset = offset + tempCustomerWrapper.getCustomerData().size();
				Log.d("DOWNLOAD SYNC", "OFFSET: " + offset);
			}
			customerWrapper.setCustomerData(allCustomers);

			//Reset customer data before insertion
			if (forceSync) {
				customerDao.clearCustomers();
			}
			//Input Customer details
			for (CustomerDataModel customerDataModel : customerWrapper.getCustomerData()) {
				// Deleting by id before inserting replaces an existing row, so incremental
				// downloads update customers instead of duplicating them.
				customerDao.deleteCustomer(customerDataModel.getCustomerId());
				//Insert Customer
				long customerId = customerDao.insertCustomer(customerDataModel);
				if (customerId == -1) {
					Log.d("DOWNLOAD SYNC", "Failed: Insert customer data (" + customerDataModel.getCustomerId() + ")");
				}
			}
		}

		if (configData != null) {
			//Save bill collector
			billCollectorDao.saveBillCollector(configData.getBillCollector());
			//Save Company
			companyDao.saveCompany(configData.getCompany());
			//Update Sync Time
			if (!syncTimeDao.saveLastSyncTime(new Date(configData.getCompany().getServerDate()))) {
				Log.d("DOWNLOAD SYNC", "Failed: Update Last Sync Time");
			}
		}

		return true;
	}

	/**
	 * Decides whether a sync round is needed and runs upload then download. It returns false when
	 * nothing is pending and no download is due.
	 */
	public boolean sync(boolean downloadOnly, boolean forceSync) throws ReceiptException {
		SyncTimeDao syncTimeDao = new SyncTimeDao(context, tenantName);
		Date lastSyncTime = syncTimeDao.getLastSyncTime();
		if (lastSyncTime != null) {
			Calendar now = Calendar.getInstance();
			// The gap is in seconds. A last sync four hours ago gives 14400, which is above 10800
			// (three hours), so a full round is forced.
			long diff = (now.getTime().getTime() - lastSyncTime.getTime()) / 1000;
			int currentHour = now.get(Calendar.HOUR_OF_DAY);

			// Any run during the 05:00–05:59 hour also forces a round, whatever the gap.
			if (diff > 3600 * 3 || currentHour == 5) {
				downloadOnly = true;
			}
		} else {
			// With no recorded sync, a round always runs.
			downloadOnly = true;
		}
		if (hasPendingData() || downloadOnly) {
			Log.d("SYNC", "Sync - Upload");
			if (upload()) {
				Log.d("SYNC", "Sync - Download");
				return download(forceSync);
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Removes this tenant's customers, receipts, bill collector and company from local storage.
	 */
	public boolean clearAccountData() {
		Log.d("SYNC", "Deleting data for account " + tenantName);
		CustomerDao customerDao = new CustomerDao(context, tenantName);
		ReceiptDao receiptDao = new ReceiptDao(context, tenantName);
		BillCollectorDao billCollectorDao = new BillCollectorDao(context, tenantName);
		CompanyDao companyDao = new CompanyDao(context, tenantName);

		customerDao.clearCustomers();
		receiptDao.deleteAllReceipts();
		billCollectorDao.deleteBillCollector();
		companyDao.deleteCompany(tenantName);
		return false;
	}

	/**
	 * Sends local changes in a fixed order: mobile numbers, then receipts, then the offline
	 * receipt number. An exception from any step stops the rest, but steps already sent stay sent.
	 * Every path that does not throw returns true.
	 */
	public boolean upload() throws ReceiptException {
		CustomerDao customerDao = new CustomerDao(context, tenantName);
		ReceiptDao receiptDao = new ReceiptDao(context, tenantName);
		BillCollectorDao billCollectorDao = new BillCollectorDao(context, tenantName);
		SyncApiClient syncApiClient = new SyncApiClient(context, tenantName);

		//Update mobile numbers
		List<CustomerMobileNoUpdate> customerMobileNoUpdates = customerDao.getPendingMobileNoUpdates();
		if (customerMobileNoUpdates != null && customerMobileNoUpdates.size() > 0) {
			CustomerMobileWrapper customerMobileWrapper = new CustomerMobileWrapper();
			customerMobileWrapper.setList(customerMobileNoUpdates);
			syncApiClient.uploadMobileNumbers(DeviceHelper.getDeviceId(), customerMobileWrapper);
		} else {
			Log.d("UPLOAD SYNC", "There are no mobile no to update");
		}

		//Upload receipts
		List<ReceiptDataModel> receiptList = receiptDao.getUnsyncedReceipts();
		if (receiptList != null && receiptList.size() > 0) {
			ReceiptWrapper receiptWrapper = new ReceiptWrapper();
			receiptWrapper.setReceiptList(receiptList);
			ReceiptSyncStatus receiptSyncStatus = syncApiClient.uploadReceipts(DeviceHelper.getDeviceId(),
					receiptWrapper);
			// Only the ids the server lists are marked as synced, so receipts it does not return
			// stay pending for the next round.
			if (receiptDao.markAllSynced(receiptSyncStatus.getReceiptIdList())) {
				Log.d("UPLOAD SYNC", "Failed to delete receipts");
			}
		} else {
			Log.d("UPLOAD SYNC", "There are no receipts to sync");
		}

		BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
		if (billCollector != null) {
			Log.d("UPLOAD SYNC", "OFFLINE RECEIPT NO: " + billCollector.getNextReceiptNo() + " :: " + billCollector.getName());
			// The server's reply replaces the local bill collector, which is how the next offline
			// receipt number is reconciled with the server.
			ConfigData configData = syncApiClient.fetchOfflineReceiptData(DeviceHelper.getDeviceId(), billCollector.getNextReceiptNo());
			billCollectorDao.saveBillCollector(configData.getBillCollector());
		} else {
			Log.d("UPLOAD SYNC", "There is no bill collector data");
		}
		return true;
	}
}
