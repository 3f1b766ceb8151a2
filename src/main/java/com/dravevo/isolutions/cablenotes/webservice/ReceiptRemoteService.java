/*
 * Loads account summaries, receipts, receipt lists and cash reports, and creates receipts, either
 * from local DAOs or from the REST server. Methods with an offline path read the stored bill
 * collector and stay local only when both its enableOffline flag and the company's offline
 * collection flag are true. Otherwise they check the network and call the server with the
 * collector's token in the query string. Online-only methods check the network before any request.
 * Every method turns a RestClientException into a ReceiptException, using the internet_error
 * string for connection errors and the raw message otherwise. buildReceiptListWrapper merges
 * unsynced local receipts with the server list.
 */
package com.dravevo.isolutions.cablenotes.webservice;

import android.content.Context;

import com.dravevo.isolutions.cablenotes.R;
import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.database.CustomerDao;
import com.dravevo.isolutions.cablenotes.database.ReceiptDao;
import com.dravevo.isolutions.cablenotes.model2.ApiConfig;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.ws.model.v10.AccountSummaryV10;
import com.dravevo.isolutions.cablenotes.ws.model.BcCashReportWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.CashReport;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerDataModel;
import com.dravevo.isolutions.cablenotes.ws.model.LastCollectionWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDataModel;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDetails;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptListWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.web.client.RestClientException;

/**
 * Each method creates its DAOs fresh on every call, so no state is kept between calls besides the
 * context and tenantName inherited from BaseService.
 */
public class ReceiptRemoteService extends BaseService {

    public ReceiptRemoteService(Context context) {
        super(context);
    }

    /**
     * Returns the summary for customerId, copied from the local customer row in offline mode or
     * fetched from the accountSummary endpoint otherwise. Throws ReceiptException when the local
     * customer is missing, the network is down, or the REST call fails.
     */
    public AccountSummaryV10 getAccountSummary(Long customerId) throws ReceiptException {
        try {
            // CompanyDao is the only DAO here built with the inherited tenantName; the others take
            // just the context.
            CompanyDao companyDao = new CompanyDao(context, tenantName);
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            // The stored bill collector supplies both the offline flag tested below and the token
            // sent with the server request.
            BillCollectorV8 bc = billCollectorDao.getBillCollector();

            // Both flags must be true for the local path; if either is false the server is
            // queried, even when the customer exists in the local store.
            if (bc.isEnableOffline() && companyDao.isOfflineCollectionEnabled()) {
                CustomerDao customerDao = new CustomerDao(context);
                CustomerDataModel customer = customerDao.findCustomer(customerId);

                // A null from findCustomer means the customer is not stored locally. This message
                // is a literal, unlike the network messages, which come from string resources.
                if (customer == null) {
                    throw new ReceiptException("Customer not found...");
                }

                // Every field is copied by hand, and the smart card number comes from getVcNo. A
                // field added to AccountSummaryV10 stays unset offline unless it is copied here and
                // in getAccountSummaryByUserDefinedId.
                AccountSummaryV10 accountSummary = new AccountSummaryV10();
                accountSummary.setAddress(customer.getAddress());
                accountSummary.setAdjustments(customer.getAdjustments());
                accountSummary.setCb(customer.getCb());
                accountSummary.setCustomerId(customer.getCustomerId());
                accountSummary.setEntertainmentTax(customer.getEntertainmentTax());
                accountSummary.setFc(customer.getFc());
                accountSummary.setInterest(customer.getInterest());
                accountSummary.setMobileNo(customer.getMobileNo());
                accountSummary.setMonthlyCharge(customer.getMonthlyCharge());
                accountSummary.setName(customer.getName());
                accountSummary.setOb(customer.getOb());
                accountSummary.setPaidAmount(customer.getPaidAmount());
                accountSummary.setServiceTax(customer.getServiceTax());
                accountSummary.setTotalDue(customer.getTotalDue());
                accountSummary.setConnectionType(customer.getConnectionType());
                accountSummary.setConnectionStatus(customer.getConnectionStatus());
                accountSummary.setBillingCycle(customer.getBillingCycle());
                accountSummary.setFromBillingDate(customer.getFromBillingDate());
                accountSummary.setToBillingDate(customer.getToBillingDate());
                accountSummary.setConnectionStatus(customer.getConnectionStatus());
                accountSummary.setSettopBoxNo(customer.getSettopBoxNo());
                accountSummary.setSmartCardNo(customer.getVcNo());
                accountSummary.setCafNo(customer.getCafNo());
                accountSummary.setServiceDate(customer.getServiceDate());
                accountSummary.setLastDisconnectionDate(customer.getLastDisconnectionDate());
                accountSummary.setLastReconnectionDate(customer.getLastReconnectionDate());
                accountSummary.setPackageName(customer.getPackageName());

                return accountSummary;

            } else {
                
                // Checking availability first gives an offline device the no_internet message
                // instead of a RestClientException from the request.
                if (!DeviceHelper.isNetworkAvailable()) {
                    throw new ReceiptException(context.getString(R.string.no_internet));
                }

                // Query values are concatenated in their string form, e.g. customerId 42 gives
                // .../receipt/accountSummary?customerId=42&token=...&deviceId=...; the device id
                // comes from DeviceHelper, not from a parameter as in most other methods of this
                // class.
                return RestTemplateProvider.getRestTemplate().getForObject(
                        ApiConfig.baseUrl
                                + "/"
                                + ApiConfig.apiVersion
                                + "/receipt/accountSummary?customerId="
                                + customerId
                                + "&token="
                                + bc.getToken()
                                + "&deviceId="
                                + DeviceHelper.getDeviceId(),
                        AccountSummaryV10.class);
            }

        } catch (RestClientException re) {
            // Messages that DeviceHelper classifies as connection failures become the
            // internet_error resource; any other REST failure passes its own message through to
            // the caller unchanged.
            if (DeviceHelper.isConnectionError(re.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(re.getMessage());
            }
        }
    }

    /**
     * Same flow as getAccountSummary but keyed by the user-defined id: offline it uses
     * findCustomerByUserDefinedId, online the accountSummaryByUserDefinedId endpoint.
     */
    public AccountSummaryV10 getAccountSummaryByUserDefinedId(String userDefinedId) throws ReceiptException {
        try {
            CompanyDao companyDao = new CompanyDao(context, tenantName);
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 bc = billCollectorDao.getBillCollector();

            // Uses the same two-flag test as getAccountSummary, so both lookups always take the
            // same path for a given device.
            if (bc.isEnableOffline() && companyDao.isOfflineCollectionEnabled()) {
                CustomerDao customerDao = new CustomerDao(context);
                CustomerDataModel customer = customerDao.findCustomerByUserDefinedId(userDefinedId);

                // Null means no local customer has this user-defined id; the message is the same
                // literal as in the customer-id lookup, so the two cases read alike to the user.
                if (customer == null) {
                    throw new ReceiptException("Customer not found...");
                }

                AccountSummaryV10 accountSummary = new AccountSummaryV10();
                accountSummary.setAddress(customer.getAddress());
                accountSummary.setAdjustments(customer.getAdjustments());
                accountSummary.setCb(customer.getCb());
                accountSummary.setCustomerId(customer.getCustomerId());
                accountSummary.setEntertainmentTax(customer.getEntertainmentTax());
                accountSummary.setFc(customer.getFc());
                accountSummary.setInterest(customer.getInterest());
                accountSummary.setMobileNo(customer.getMobileNo());
                accountSummary.setMonthlyCharge(customer.getMonthlyCharge());
                accountSummary.setName(customer.getName());
                accountSummary.setOb(customer.getOb());
                accountSummary.setPaidAmount(customer.getPaidAmount());
                accountSummary.setServiceTax(customer.getServiceTax());
                accountSummary.setTotalDue(customer.getTotalDue());
                accountSummary.setConnectionType(customer.getConnectionType());
                accountSummary.setConnectionStatus(customer.getConnectionStatus());
                accountSummary.setBillingCycle(customer.getBillingCycle());
                accountSummary.setFromBillingDate(customer.getFromBillingDate());
                accountSummary.setToBillingDate(customer.getToBillingDate());
                accountSummary.setConnectionStatus(customer.getConnectionStatus());
                accountSummary.setSettopBoxNo(customer.getSettopBoxNo());
                accountSummary.setSmartCardNo(customer.getVcNo());
                accountSummary.setCafNo(customer.getCafNo());
                accountSummary.setServiceDate(customer.getServiceDate());
                accountSummary.setLastDisconnectionDate(customer.getLastDisconnectionDate());
                accountSummary.setLastReconnectionDate(customer.getLastReconnectionDate());
                accountSummary.setPackageName(customer.getPackageName());

                return accountSummary;

            } else {

                if (!DeviceHelper.isNetworkAvailable()) {
                    throw new ReceiptException(context.getString(R.string.no_internet));
                }

                // userDefinedId goes into the query text unchanged, so it must not contain
                // characters such as & or # that a URL treats as delimiters.
                return RestTemplateProvider.getRestTemplate().getForObject(
                        ApiConfig.baseUrl
                                + "/"
                                + ApiConfig.apiVersion
                                + "/receipt/accountSummaryByUserDefinedId?userDefinedId="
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

    /**
     * Online only: calls the sendPaymentLink endpoint for the customer with the caller's deviceId
     * and returns the response as AccountSummaryV10. There is no offline branch, so the offline
     * flags are not read.
     */
    public AccountSummaryV10 sendPaymentLink(String deviceId, long customerId) throws ReceiptException {
        // This check sits outside the try because it throws ReceiptException directly and needs no
        // RestClientException mapping.
        if (!DeviceHelper.isNetworkAvailable()) {
            throw new ReceiptException(context.getString(R.string.no_internet));
        }

        try {
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 bc = billCollectorDao.getBillCollector();

            return RestTemplateProvider.getRestTemplate().getForObject(
                    ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/receipt/sendPaymentLink?deviceId=" + deviceId + "&token=" + bc.getToken()
                            + "&customerId=" + customerId,
                    AccountSummaryV10.class);

        } catch (RestClientException re) {
            if (DeviceHelper.isConnectionError(re.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(re.getMessage());
            }
        }
    }

    /**
     * Online only; selectedDate is sent in whatever text form the caller supplies, so its format
     * is fixed by the server, not parsed or checked here.
     */
    public CashReport getCashReport(String deviceId, String selectedDate) throws ReceiptException {

        if (!DeviceHelper.isNetworkAvailable()) {
            throw new ReceiptException(context.getString(R.string.no_internet));
        }

        try {
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 bc = billCollectorDao.getBillCollector();

            return RestTemplateProvider.getRestTemplate().getForObject(
                    ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/receipt/cashReport?deviceId=" + deviceId + "&token=" + bc.getToken() + "&selectedDate=" + selectedDate,
                    CashReport.class);

        } catch (RestClientException re) {

            if (DeviceHelper.isConnectionError(re.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(re.getMessage());
            }
        }
    }

    /**
     * Offline it returns ReceiptDao.findReceipt's result as is, with no null check like the
     * account summary methods have; online it fetches the receipt endpoint by receiptNo with the
     * caller's deviceId.
     */
    public ReceiptDetails getReceiptDetails(long receiptNo, String deviceId) throws ReceiptException {
        try {
            CompanyDao companyDao = new CompanyDao(context, tenantName);
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 bc = billCollectorDao.getBillCollector();

            if (bc.isEnableOffline() && companyDao.isOfflineCollectionEnabled()) {
                ReceiptDao receiptDao = new ReceiptDao(context);
                return receiptDao.findReceipt(receiptNo);
            } else {
                if (!DeviceHelper.isNetworkAvailable()) {
                    throw new ReceiptException(context.getString(R.string.no_internet));
                }

                return RestTemplateProvider.getRestTemplate().getForObject(ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/receipt/receipt?deviceId=" + deviceId + "&token="
                        + bc.getToken() + "&receiptNo=" + receiptNo, ReceiptDetails.class);
            }

        } catch (RestClientException re) {

            if (DeviceHelper.isConnectionError(re.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(re.getMessage());
            }

        }
    }

    /**
     * Saves a receipt locally in offline mode or posts it to the create endpoint. acceptPayment
     * goes to saveReceipt offline and becomes isCreateReceipt online; only on the online path does
     * it also gate the local balance update.
     */
    public ReceiptDetails createReceipt(ReceiptDetails receiptDetails, String deviceId, boolean acceptPayment) throws ReceiptException {
        try {
            CompanyDao companyDao = new CompanyDao(context, tenantName);
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 bc = billCollectorDao.getBillCollector();

            if (bc.isEnableOffline() && companyDao.isOfflineCollectionEnabled()) {
                ReceiptDao receiptDao = new ReceiptDao(context);
                ReceiptDetails receipt = receiptDao.saveReceipt(receiptDetails, deviceId, acceptPayment);
                
                // A null from saveReceipt is treated as failure, so callers never receive a null
                // receipt from the offline path.
                if(receipt == null){
                    throw new ReceiptException("Unable to create receipt..!!");
                }
                
                return receipt;
            } else {
                if (!DeviceHelper.isNetworkAvailable()) {
                    throw new ReceiptException(context.getString(R.string.no_internet));
                }

                // uniqueId is the current time as day, month, year, hour, minute, second and
                // millisecond digits run together, 17 characters in all; the body is
                // receiptDetails and the server's reply is read back as ReceiptDetails.
                ReceiptDetails result = RestTemplateProvider.getRestTemplate().postForObject(
                        ApiConfig.baseUrl + "/" + ApiConfig.apiVersion+ "/receipt/create?deviceId=" 
                        + deviceId +"&token=" + bc.getToken() + "&uniqueId=" + FormatUtils.formatDate(new Date(), "ddMMyyyyHHmmssSSS") + "&isCreateReceipt="+(acceptPayment ? "true" : "false"),
                        receiptDetails,
                        ReceiptDetails.class);
                
                //Update the local customer balance only when the server returned a receipt and a receipt was actually created
                if(result != null && acceptPayment){
                    try{
                        CustomerDao customerDao = new CustomerDao(context);
                        // The stored balance is the server's cb minus the receipt amount, e.g. cb
                        // 500 and receiptAmount 200 store a balance of 300 and a paid amount of
                        // 200.
                        customerDao.updateBalances(result.getCustomerId(), result.getCb()- result.getReceiptAmount(), result.getReceiptAmount());
                    }catch(Exception ex){
                        // a failed local balance update does not fail the receipt
                    }
                }
                
                return result;
            }

        } catch (RestClientException re) {
            if (DeviceHelper.isConnectionError(re.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(re.getMessage());
            }

        }
    }

    /**
     * Online only; receiptListType becomes the path segment after receiptList/, so it picks the
     * server route, while selectedDate goes in the query.
     */
    public ReceiptListWrapper getReceiptList(String deviceId, String receiptListType, String selectedDate) throws ReceiptException {

        if (!DeviceHelper.isNetworkAvailable()) {
            throw new ReceiptException(context.getString(R.string.no_internet));
        }

        try {
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 bc = billCollectorDao.getBillCollector();

            return RestTemplateProvider.getRestTemplate().getForObject(
                    ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/receipt/receiptList/" + receiptListType + "?deviceId=" + deviceId + "&token=" + bc.getToken() + "&selectedDate="
                            + selectedDate,
                    ReceiptListWrapper.class);

        } catch (RestClientException re) {
            if (DeviceHelper.isConnectionError(re.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(re.getMessage());
            }
        }
    }

    /**
     * Offline returns ReceiptDao.findLastReceipt; online the caller's deviceId and the token pick
     * the last receipt on the server. The deviceId is not used on the offline path.
     */
    public ReceiptDetails getLastReceipt(String deviceId) throws ReceiptException {
        try {
            CompanyDao companyDao = new CompanyDao(context, tenantName);
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 bc = billCollectorDao.getBillCollector();

            if (bc.isEnableOffline() && companyDao.isOfflineCollectionEnabled()) {
                ReceiptDao receiptDao = new ReceiptDao(context);
                return receiptDao.findLastReceipt();
            } else {

                if (!DeviceHelper.isNetworkAvailable()) {
                    throw new ReceiptException(context.getString(R.string.no_internet));
                }

                return RestTemplateProvider.getRestTemplate().getForObject(
                        ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/receipt/lastReceipt?deviceId=" + deviceId + "&token=" + bc.getToken(),
                        ReceiptDetails.class);
            }

        } catch (RestClientException re) {
            if (DeviceHelper.isConnectionError(re.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(re.getMessage());
            }

        }
    }

    /**
     * Builds one receipt list from unsynced local receipts plus, when the network is up, the
     * server's list for selectedDate. Local rows come first. The offline flags are not read, and a
     * missing network returns the local rows without an error.
     */
    public ReceiptListWrapper buildReceiptListWrapper(String deviceId, String selectedDate) throws ReceiptException {
        try {
            new CompanyDao(context, tenantName);
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 bc = billCollectorDao.getBillCollector();

            ReceiptDao receiptDao = new ReceiptDao(context);
            CustomerDao customerDao = new CustomerDao(context);
            // Local rows come from the receipts the DAO reports as unsynced, whatever their date;
            // selectedDate filters only the server request.
            List<ReceiptDataModel> offlineReceipts = receiptDao.getUnsyncedReceipts();
            CustomerDataModel localCustomer = null;
            // bcCode and bcName come from the stored bill collector, so they are set even when
            // both sources return no receipts.
            ReceiptListWrapper result = new ReceiptListWrapper();
            result.setBcCode(bc.getCode());
            result.setBcName(bc.getName());

            // Five parallel lists: index i in each describes the same receipt, so every row added
            // must append to all five to keep them aligned.
            List<Long> customerIdList = new ArrayList<Long>();
            List<String> nameList = new ArrayList<String>();
            List<String> userDefinedIdList = new ArrayList<String>();
            List<Long> receiptAmountList = new ArrayList<Long>();
            List<Long> balanceList = new ArrayList<Long>();
            long totalReceiptCount = 0;
            long totalReceiptAmount = 0;
            long totalBalanceAmount = 0;

            // A receipt whose customer is not stored locally still gets a row, with an empty name
            // and id and a balance of 0, and its amount still counts toward the total.
            for (ReceiptDataModel offlineReceipt : offlineReceipts) {
                localCustomer = customerDao.findCustomer(offlineReceipt.getCustomerId());
                customerIdList.add(offlineReceipt.getCustomerId());
                nameList.add(localCustomer != null ? localCustomer.getName() : "");
                userDefinedIdList.add(localCustomer != null ? localCustomer.getUserDefinedId() : "");
                receiptAmountList.add(offlineReceipt.getReceiptAmount());
                // The balance is the customer's current cb rounded to a whole number, e.g. 249.5
                // becomes 250 and 249.4 becomes 249.
                balanceList.add(localCustomer != null ? Math.round(localCustomer.getCb()) : 0L);

                totalReceiptAmount += offlineReceipt.getReceiptAmount();
                // Only positive balances add to the total, so credit does not reduce it, e.g.
                // balances 300, -50 and 0 give a total balance of 300.
                if (localCustomer != null && localCustomer.getCb() > 0) {
                    totalBalanceAmount += Math.round(localCustomer.getCb());
                }
            }

            // The count is the number of receipt rows, not of distinct customers.
            totalReceiptCount = offlineReceipts.size();

            // Unlike the online-only methods, no network here skips the merge instead of throwing;
            // a REST failure once the request starts still throws.
            if (DeviceHelper.isNetworkAvailable()) {
                ReceiptListWrapper onlineReceipts = RestTemplateProvider.getRestTemplate().getForObject(
                        ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/receipt/receiptList?deviceId=" + deviceId + "&token=" + bc.getToken() + "&selectedDate="
                                + selectedDate,
                        ReceiptListWrapper.class);

                // A null wrapper or a null customerIdList leaves only the local rows. The other
                // server lists are read at the same index i, so each must be at least as long as
                // customerIdList or get throws IndexOutOfBoundsException.
                if (onlineReceipts != null && onlineReceipts.getCustomerIdList() != null) {
                    for (int i = 0; i < onlineReceipts.getCustomerIdList().size(); i++) {
                        customerIdList.add(onlineReceipts.getCustomerIdList().get(i));
                        nameList.add(onlineReceipts.getNameList().get(i));
                        userDefinedIdList.add(onlineReceipts.getUserDefinedIdList().get(i));
                        receiptAmountList.add(onlineReceipts.getReceiptAmountList().get(i));
                        balanceList.add(onlineReceipts.getBalanceList().get(i));

                        totalReceiptAmount += onlineReceipts.getReceiptAmountList().get(i);
                        if (onlineReceipts.getBalanceList().get(i) > 0) {
                            totalBalanceAmount += Math.round(onlineReceipts.getBalanceList().get(i));
                        }
                    }

                    // Adds the server row count, so totalCount stays equal to the length of each
                    // list.
                    totalReceiptCount += onlineReceipts.getCustomerIdList().size();
                }
            }

            // The five lists are set together, and each total is the running sum over local and
            // server rows.
            result.setCustomerIdList(customerIdList);
            result.setNameList(nameList);
            result.setReceiptAmountList(receiptAmountList);
            result.setUserDefinedIdList(userDefinedIdList);
            result.setBalanceList(balanceList);
            result.setTotalCount(totalReceiptCount);
            result.setTotalAmount(totalReceiptAmount);
            result.setTotalBalanceAmount(totalBalanceAmount);

            return result;

        } catch (RestClientException re) {
            if (DeviceHelper.isConnectionError(re.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(re.getMessage());
            }
        }
    }

    /**
     * Online only; fetches the bcSummary endpoint for the caller's deviceId and selectedDate and
     * returns the server's reply as BcCashReportWrapper.
     */
    public BcCashReportWrapper getBcCashReport(String deviceId, String selectedDate) throws ReceiptException {

        if (!DeviceHelper.isNetworkAvailable()) {
            throw new ReceiptException(context.getString(R.string.no_internet));
        }

        try {
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 bc = billCollectorDao.getBillCollector();

            return RestTemplateProvider.getRestTemplate().getForObject(
                    ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/receipt/bcSummary/?deviceId=" + deviceId + "&token=" + bc.getToken() + "&selectedDate=" + selectedDate,
                    BcCashReportWrapper.class);

        } catch (RestClientException re) {
            if (DeviceHelper.isConnectionError(re.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(re.getMessage());
            }
        }
    }

    /**
     * Online only; fetches the lastCollectionSummary endpoint for the date, with the same network
     * check and error mapping as the other online-only methods.
     */
    public LastCollectionWrapper getLastCollectionSummary(String deviceId, String selectedDate) throws ReceiptException {
        if (!DeviceHelper.isNetworkAvailable()) {
            throw new ReceiptException(context.getString(R.string.no_internet));
        }

        try {
            BillCollectorDao billCollectorDao = new BillCollectorDao(context);
            BillCollectorV8 bc = billCollectorDao.getBillCollector();

            return RestTemplateProvider.getRestTemplate().getForObject(
                    ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/receipt/lastCollectionSummary/?deviceId=" + deviceId
                            + "&token=" + bc.getToken() + "&selectedDate=" + selectedDate, LastCollectionWrapper.class);

        } catch (RestClientException re) {

            if (DeviceHelper.isConnectionError(re.getMessage())) {
                throw new ReceiptException(context.getString(R.string.internet_error));
            } else {
                throw new ReceiptException(re.getMessage());
            }
        }
    }
}
