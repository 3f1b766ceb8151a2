/*
 * Each method loads the stored bill collector to get its token. Where a method chooses between
 * offline and online, it also builds a CompanyDao for the tenant name read by BaseService to check
 * the company's setting. Online calls build a GET URL under the configured base URL, API version
 * and customer path, with deviceId and the token in the query string and typed text bound as URI
 * template variables. They go through the shared RestTemplateProvider template. Paged lists pass
 * offset and size unchanged to the DAO or to the server.
 */
package com.dravevo.isolutions.cablenotes.webservice;

import android.content.Context;

import com.dravevo.isolutions.cablenotes.R;
import com.dravevo.isolutions.cablenotes.model2.ApiConfig;
import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.database.CustomerDao;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.BillSummaryWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerHistory;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerUpdate;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.LocationWrapper;

import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Customer lookups and updates. Most calls read the local database when both the stored bill
 * collector and the company have offline collection enabled, and call the web service otherwise.
 * Only the online path needs a network. A ReceiptException thrown inside a try passes out
 * unchanged, because only RestClientException is caught.
 */
public class CustomerService extends BaseService {

    public CustomerService(Context context) {
        super(context);
    }

    /**
     * Offline, due bills come from the database by location and page; the colony filter is dropped
     * there and applies only to the server request.
     */
    public BillSummaryWrapper getDueList(String deviceId, long locationId, String colony, int offSet, int size) throws ReceiptException {
        try {
            CompanyDao companyDao = new CompanyDao(context, tenantName);
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
            if (billCollector.isEnableOffline() && companyDao.isOfflineCollectionEnabled()) {
                CustomerDao customerDao = new CustomerDao(context);
                return customerDao.findDueBillsByArea(locationId, offSet, size);
            } else {
                if (!DeviceHelper.isNetworkAvailable()) {
                    throw new ReceiptException(context.getString(R.string.no_internet));
                }
                RestTemplate restTemplate = RestTemplateProvider.getRestTemplate();
                // Location, offset and size are numbers and are concatenated directly. Example:
                // location 5, offset 20 and size 10 end the URL with
                // &locationId=5&offset=20&size=10.
                String url = ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/customer/dueList?&deviceId=" + deviceId
                        + "&token=" + billCollector.getToken() + "&locationId=" + locationId + "&offset=" + offSet + "&size=" + size;
                BillSummaryWrapper wrapper;
                // The colony parameter is added only when a colony is given, so a null colony
                // sends no colony filter at all. When present, it is bound as a template variable
                // and expanded by the template.
                if (colony != null){
                    url = url + "&colony={colony}";
                    wrapper = restTemplate.getForObject(url,
                            BillSummaryWrapper.class, colony);
                } else {
                    wrapper = restTemplate.getForObject(url,
                            BillSummaryWrapper.class);
                }
                return wrapper;
            }
        } catch (RestClientException e) {
            // Connection failures, judged from the exception message by DeviceHelper, are reported
            // with the localized internet-error text; any other client error passes its own
            // message through. Every method in this class maps errors the same way.
            if (DeviceHelper.isConnectionError(e.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(e.getMessage());
            }
        }
    }

    /**
     * Online only: unlike the methods that choose between the database and the server, this one
     * checks the network before reading the stored collector, so without a connection the database
     * is not touched.
     */
    public CustomerHistory getCustomerHistory(String deviceId, Long customerId) throws ReceiptException {
        try {
            if (!DeviceHelper.isNetworkAvailable()) {
                throw new ReceiptException(context.getString(R.string.no_internet));
            }
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
            RestTemplate restTemplate = RestTemplateProvider.getRestTemplate();
            String url = ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/customer/customerHistory?deviceId=" + deviceId
                    + "&token=" + billCollector.getToken() + "&customerId=" + customerId;
            return restTemplate.getForObject(url,
                    CustomerHistory.class);
        } catch (RestClientException e) {
            if (DeviceHelper.isConnectionError(e.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(e.getMessage());
            }
        }
    }

    public CustomerHistory getCustomerHistoryByUserDefinedId(String deviceId, String userDefinedId) throws ReceiptException {
        try {
            if (!DeviceHelper.isNetworkAvailable()) {
                throw new ReceiptException(context.getString(R.string.no_internet));
            }
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
            RestTemplate restTemplate = RestTemplateProvider.getRestTemplate();
            // The user-defined id is typed text, so it goes into the {userDefinedId} placeholder
            // and is expanded by the template rather than concatenated.
            String url = ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/customer/customerHistoryByUserDefinedId?deviceId=" + deviceId
                    + "&token=" + billCollector.getToken() + "&userDefinedId={userDefinedId}";
            return restTemplate.getForObject(url,
                    CustomerHistory.class, userDefinedId);
        } catch (RestClientException e) {
            if (DeviceHelper.isConnectionError(e.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(e.getMessage());
            }
        }
    }

    /**
     * Offline, only the mobile number is written to the local database; customerName, settopBoxNo,
     * smartCardNo and cafNo are applied only on the online path. customerId is parsed with
     * Long.parseLong, and a non-numeric id throws NumberFormatException, which the catch below
     * does not handle.
     */
    public CustomerUpdate updateCustomer(String deviceId, String customerName, String mobileNo, String settopBoxNo, String smartCardNo, String cafNo, String customerId) throws ReceiptException {
        try {
            CompanyDao companyDao = new CompanyDao(context, tenantName);
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
            if (billCollector.isEnableOffline() && companyDao.isOfflineCollectionEnabled()) {
                CustomerDao customerDao = new CustomerDao(context);
                int noOfUpdate = customerDao.updateMobileNo(Long.parseLong(customerId), mobileNo);
                // The DAO reports failure as -1. Any other count, including zero, counts as
                // success and returns a result.
                if (noOfUpdate == -1) {
                    throw new ReceiptException("Failed to update mobile no");
                } else {
                    // The offline result carries only the customer id; nothing else is set on it.
                    CustomerUpdate customerUpdate = new CustomerUpdate();
                    customerUpdate.setCustomerId(Long.parseLong(customerId));
                    return customerUpdate;
                }
            } else {
                if (!DeviceHelper.isNetworkAvailable()) {
                    throw new ReceiptException(context.getString(R.string.no_internet));
                }
                RestTemplate restTemplate = RestTemplateProvider.getRestTemplate();
                String url = ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/customer/update?deviceId=" + deviceId
                        + "&token=" + billCollector.getToken() + "&mobileNo={mobileNo}&customerName={customerName}"
                        + "&settopBoxNo={settopBoxNo}&smartCardNo={smartCardNo}&cafNo={cafNo}&customerId={customerId}";
                // The six values are bound by position, so their order must match the placeholders
                // in the URL: mobileNo, customerName, settopBoxNo, smartCardNo, cafNo, customerId.
                return restTemplate.getForObject(url,
                        CustomerUpdate.class, mobileNo, customerName, settopBoxNo, smartCardNo, cafNo, customerId);
            }
        } catch (RestClientException e) {
            if (DeviceHelper.isConnectionError(e.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(e.getMessage());
            }
        }
    }

    public CustomerWrapper searchCustomers(String deviceId, String mobileNo, String houseNo, String userDefinedId, String name, String boxNo) throws ReceiptException {
        try {
            CompanyDao companyDao = new CompanyDao(context, tenantName);
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
            if (billCollector.isEnableOffline() && companyDao.isOfflineCollectionEnabled()) {
                CustomerDao customerDao = new CustomerDao(context);
                // All five filters reach the DAO unchanged; how null or empty filters combine is
                // decided there.
                return customerDao.searchCustomers(mobileNo, houseNo, userDefinedId, name, boxNo);
            } else {
                if (!DeviceHelper.isNetworkAvailable()) {
                    throw new ReceiptException(context.getString(R.string.no_internet));
                }
                RestTemplate restTemplate = RestTemplateProvider.getRestTemplate();
                String url = ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/customer/search?deviceId=" + deviceId
                        + "&token=" + billCollector.getToken() + "&mobileNo={mobileNo}&houseNo={houseNo}&userDefinedId={userDefinedId}" +
                        "&name={name}&boxNo={boxNo}";
                // Same positional binding: the order mobileNo, houseNo, userDefinedId, name, boxNo
                // must match the placeholders above.
                return restTemplate.getForObject(url,
                        CustomerWrapper.class, mobileNo, houseNo, userDefinedId, name, boxNo);
            }
        } catch (RestClientException e) {
            if (DeviceHelper.isConnectionError(e.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(e.getMessage());
            }
        }
    }

    /**
     * Returns the locally stored locations in offline mode.
     */
    public LocationWrapper getLocations(String deviceId) throws ReceiptException {
        try {
            CompanyDao companyDao = new CompanyDao(context, tenantName);
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
            if (billCollector.isEnableOffline() && companyDao.isOfflineCollectionEnabled()) {
                CustomerDao customerDao = new CustomerDao(context);
                return customerDao.getLocations();
            } else {
                if (!DeviceHelper.isNetworkAvailable()) {
                    throw new ReceiptException(context.getString(R.string.no_internet));
                }
                // Online, the location list is requested with only the device id and token, with
                // no paging.
                RestTemplate restTemplate = RestTemplateProvider.getRestTemplate();
                String url = ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/customer/listLocation?deviceId=" + deviceId
                        + "&token=" + billCollector.getToken();
                return restTemplate.getForObject(url,
                        LocationWrapper.class);
            }
        } catch (RestClientException e) {
            if (DeviceHelper.isConnectionError(e.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(e.getMessage());
            }
        }
    }

    /**
     * Same flow as getDueList, but reading unpaid bills through findUnpaidBillsByArea offline or
     * the notPaidList path online; the colony again filters only the server request.
     */
    public BillSummaryWrapper getNotPaidList(String deviceId, long locationId, String colony, int offset, int size) throws ReceiptException {
        try {
            CompanyDao companyDao = new CompanyDao(context, tenantName);
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
            if (billCollector.isEnableOffline() && companyDao.isOfflineCollectionEnabled()) {
                CustomerDao customerDao = new CustomerDao(context);
                return customerDao.findUnpaidBillsByArea(locationId, offset, size);
            } else {
                if (!DeviceHelper.isNetworkAvailable()) {
                    throw new ReceiptException(context.getString(R.string.no_internet));
                }
                RestTemplate restTemplate = RestTemplateProvider.getRestTemplate();
                String url = ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/customer/notPaidList?deviceId=" + deviceId
                        + "&token=" + billCollector.getToken() + "&locationId=" + locationId + "&offset=" + offset + "&size=" + size;
                BillSummaryWrapper wrapper;
                if (colony != null){
                    url = url + "&colony={colony}";
                    wrapper = restTemplate.getForObject(url,
                            BillSummaryWrapper.class, colony);
                } else {
                    wrapper = restTemplate.getForObject(url,
                            BillSummaryWrapper.class);
                }
                return wrapper;
            }
        } catch (RestClientException e) {
            if (DeviceHelper.isConnectionError(e.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(e.getMessage());
            }
        }
    }

}
