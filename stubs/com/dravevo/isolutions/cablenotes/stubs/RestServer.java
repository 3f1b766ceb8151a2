// Stand-in for the company's REST server (ApiConfig.baseUrl + "/" + ApiConfig.apiVersion, and "/v10"), which
// can't be had here: the JDK's HTTP server on 127.0.0.1 answering the paths the app's web-service classes call,
// with the app's own ws.model classes as JSON. It starts from the seed file stubs/server-seed.json; everything
// after that is worked out from what the app sends and kept in memory. A refusal is a non-200 answer whose body
// is the message (WebServiceResponseErrorHandler hands it to the app).
// Alone: RestServer [port [seed file]]; in-process: new RestServer(seed).start(port) ... stop().
package com.dravevo.isolutions.cablenotes.stubs;

import com.dravevo.isolutions.cablenotes.ws.model.BcCashReport;
import com.dravevo.isolutions.cablenotes.ws.model.BcCashReportWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.BillSummary;
import com.dravevo.isolutions.cablenotes.ws.model.BillSummaryWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.CashReport;
import com.dravevo.isolutions.cablenotes.ws.model.Company;
import com.dravevo.isolutions.cablenotes.ws.model.ConfigData;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerBillSummary;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerDataModel;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerDataWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerHistory;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerMobileNoUpdate;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerMobileWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerPaymentSummary;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerUpdate;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.LastCollectionSummary;
import com.dravevo.isolutions.cablenotes.ws.model.LastCollectionWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.LocationDetails;
import com.dravevo.isolutions.cablenotes.ws.model.LocationWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDataModel;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDetails;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptListWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptSyncStatus;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.WebUser;
import com.dravevo.isolutions.cablenotes.ws.model.v10.AccountSummaryV10;
import com.dravevo.isolutions.cablenotes.ws.model.v10.BillPreferenceWrapperV10;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RestServer implements HttpHandler {

    public static final String SEED = "stubs/server-seed.json";
    /** Customers per sync/masterData page. */
    static final int PAGE = 50;

    /** The seed file's shape; the server changes it in memory as the app works. */
    public static class Data {
        public Company company;
        public int appVer;
        public List<Collector> billCollectors;
        public List<WebUser> webUsers;
        public List<LocationDetails> locations;
        public List<Customer> customers;
    }

    /** A bill collector: user name is billCollector.code; nextReceiptNo is the last number issued. */
    public static class Collector {
        public String password;
        public BillCollectorV8 billCollector;
        public double latitude;
        public double longitude;
        public long lastSeen;
    }

    /** A customer: data.areaId is a location id, colony the name of one of its colonies. */
    public static class Customer {
        public String colony;
        public CustomerDataModel data;
        public List<BillPreferenceWrapperV10> billPreferences;
        public long changed;
    }

    static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final Data data;
    private final Map<String, Collector> tokens = new HashMap<>();
    private final List<ReceiptDataModel> receipts = new ArrayList<>();
    private HttpServer server;

    public RestServer(File seed) throws IOException {
        data = mapper.readValue(seed, Data.class);
        for (Customer customer : data.customers) {
            customer.changed = System.currentTimeMillis();
        }
    }

    public static void main(String[] args) throws IOException {
        RestServer server = new RestServer(new File(args.length > 1 ? args[1] : SEED))
                .start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("REST server stand-in at " + server.getBaseUrl());
    }

    /** Port 0 takes any free port. */
    public RestServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/rest/", this);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for ApiConfig.baseUrl. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/rest";
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/rest/v[0-9]+/", "").replaceFirst("/$", "");
            body = mapper.writeValueAsBytes(answer(path, query(exchange.getRequestURI().getRawQuery()), exchange.getRequestBody()));
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } catch (RuntimeException | IOException e) {
            status = e instanceof Refused ? ((Refused) e).status : 500;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // RestTemplate writes a space as %20, so a plain '+' is a plus sign.
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private Object answer(String path, Map<String, String> q, InputStream in) throws IOException {
        if (path.equals("auth/login")) {
            return login(q.get("unitId"), q.get("userName"), q.get("password"));
        }
        Collector bc = tokens.get(q.get("token"));
        if (bc == null) {
            throw new Refused(401, "Invalid token, please sign in again");
        }
        bc.billCollector.setToken(q.get("token"));
        String date = q.get("selectedDate");
        if (path.startsWith("receipt/receiptList/")) {
            return receiptList(collector(path.substring("receipt/receiptList/".length())), date);
        }
        switch (path) {
            case "billCollector/update":
                return updateSettings(bc, mapper.readValue(in, BillCollectorV8.class));
            case "billCollector/webUserLogin":
                return webUserLogin(mapper.readValue(in, WebUser.class));
            case "billCollector/updateLastLocation":
                bc.latitude = Double.parseDouble(q.get("latitude"));
                bc.longitude = Double.parseDouble(q.get("longitude"));
                bc.lastSeen = System.currentTimeMillis();
                return config(bc);
            case "sync/configData":
                return config(bc);
            case "sync/masterData":
                return masterData(Integer.parseInt(q.get("offset")), Long.parseLong(q.get("lastSyncTime")));
            case "sync/receiptList":
                return uploadReceipts(bc, mapper.readValue(in, ReceiptWrapper.class));
            case "sync/offlineMobileNoList":
                return uploadMobileNumbers(mapper.readValue(in, CustomerMobileWrapper.class));
            case "sync/offlineReceiptNo":
                long offlineReceiptNo = Long.parseLong(q.get("offlineReceiptNo"));
                bc.billCollector.setNextReceiptNo(Math.max(bc.billCollector.getNextReceiptNo(), offlineReceiptNo));
                return config(bc);
            case "receipt/accountSummary":
            case "receipt/sendPaymentLink":
                return accountSummary(customer(Long.parseLong(q.get("customerId"))));
            case "receipt/accountSummaryByUserDefinedId":
                return accountSummary(customer(q.get("userDefinedId")));
            case "receipt/create":
                return createReceipt(bc, mapper.readValue(in, ReceiptDetails.class), q.get("deviceId"),
                        Boolean.parseBoolean(q.get("isCreateReceipt")));
            case "receipt/cashReport":
                return cashReport(bc, date);
            case "receipt/receipt":
                return receiptDetails(bc, Long.parseLong(q.get("receiptNo")));
            case "receipt/receiptList":
                return receiptList(bc, date);
            case "receipt/lastReceipt":
                return receiptDetails(bc, lastReceiptNo(bc));
            case "receipt/bcSummary":
                return bcSummary(date);
            case "receipt/lastCollectionSummary":
                return lastCollections(date);
            case "customer/dueList":
            case "customer/notPaidList":
                return billSummaries(path.endsWith("notPaidList"), Long.parseLong(q.get("locationId")), q.get("colony"),
                        Integer.parseInt(q.get("offset")), Integer.parseInt(q.get("size")));
            case "customer/listLocation":
                LocationWrapper locations = new LocationWrapper();
                locations.setLocationList(data.locations);
                return locations;
            case "customer/search":
                return search(q.get("mobileNo"), q.get("houseNo"), q.get("userDefinedId"), q.get("name"), q.get("boxNo"));
            case "customer/update":
                return updateCustomer(customer(Long.parseLong(q.get("customerId"))), q);
            case "customer/customerHistory":
                return history(customer(Long.parseLong(q.get("customerId"))));
            case "customer/customerHistoryByUserDefinedId":
                return history(customer(q.get("userDefinedId")));
            default:
                throw new Refused(404, "No such service: " + path);
        }
    }

    private ConfigData login(String accountNo, String userName, String password) {
        for (Collector bc : data.billCollectors) {
            if (data.company.getTenantId().equals(accountNo) && bc.billCollector.getCode().equals(userName)
                    && bc.password.equals(password)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, bc);
                bc.billCollector.setToken(token);
                return config(bc);
            }
        }
        throw new Refused(401, "Invalid account no, user name or password");
    }

    private ConfigData config(Collector bc) {
        data.company.setServerDate(System.currentTimeMillis());
        ConfigData configData = new ConfigData();
        configData.setCompany(data.company);
        configData.setBillCollector(bc.billCollector);
        return configData;
    }

    /** The admin's form carries the settings only; who the collector is and its counter stay. */
    private ConfigData updateSettings(Collector bc, BillCollectorV8 settings) {
        BillCollectorV8 old = bc.billCollector;
        settings.setCode(old.getCode());
        settings.setName(old.getName());
        settings.setMobileNo(old.getMobileNo());
        settings.setToken(old.getToken());
        settings.setNextReceiptNo(old.getNextReceiptNo());
        settings.setPrinterMacAddress(old.getPrinterMacAddress());
        bc.billCollector = settings;
        return config(bc);
    }

    private WebUser webUserLogin(WebUser login) {
        for (WebUser user : data.webUsers) {
            if (user.getUserName().equals(login.getUserName()) && user.getPassword().equals(login.getPassword())) {
                WebUser verified = new WebUser();
                verified.setUserName(user.getUserName());
                return verified;
            }
        }
        // No such web user: no user (the app then says "Invalid password").
        return null;
    }

    /** Customers changed after lastSyncTime (0: all), one page from offset. */
    private CustomerDataWrapper masterData(int offset, long lastSyncTime) {
        List<CustomerDataModel> changed = new ArrayList<>();
        for (Customer customer : data.customers) {
            if (customer.changed > lastSyncTime) {
                changed.add(customer.data);
            }
        }
        CustomerDataWrapper wrapper = new CustomerDataWrapper();
        wrapper.setCustomerData(new ArrayList<>(changed.subList(Math.min(offset, changed.size()),
                Math.min(offset + PAGE, changed.size()))));
        return wrapper;
    }

    /** Receipts taken offline; one uploaded again (same collector, number and time) is not counted twice. */
    private ReceiptSyncStatus uploadReceipts(Collector bc, ReceiptWrapper wrapper) {
        ReceiptSyncStatus status = new ReceiptSyncStatus();
        for (ReceiptDataModel receipt : wrapper.getReceiptList()) {
            ReceiptDataModel stored = findReceipt(bc, receipt.getReceiptNo());
            if (stored == null || stored.getReceiptDate() != receipt.getReceiptDate()) {
                store(bc, receipt);
            }
            status.getReceiptIdList().add(receipt.getReceiptNo());
        }
        return status;
    }

    private CustomerMobileNoUpdate uploadMobileNumbers(CustomerMobileWrapper wrapper) {
        for (CustomerMobileNoUpdate update : wrapper.getList()) {
            Customer customer = customer(update.getCustomerId());
            customer.data.setMobileNo(update.getMobileNo());
            customer.changed = System.currentTimeMillis();
        }
        return wrapper.getList().get(wrapper.getList().size() - 1);
    }

    /** The receipt takes the collector's next number, lowers the customer's balance and marks where it was taken. */
    private void store(Collector bc, ReceiptDataModel receipt) {
        Customer customer = customer(receipt.getCustomerId());
        receipt.setBcCode(bc.billCollector.getCode());
        customer.data.setCb(customer.data.getCb() - receipt.getReceiptAmount());
        customer.data.setPaidAmount(customer.data.getPaidAmount() + receipt.getReceiptAmount());
        customer.data.setLastPaymentAmount(receipt.getReceiptAmount());
        customer.data.setLastPaymentDate(receipt.getReceiptDate());
        customer.changed = System.currentTimeMillis();
        bc.billCollector.setNextReceiptNo(Math.max(bc.billCollector.getNextReceiptNo(), receipt.getReceiptNo()));
        if (receipt.getLongitude() != null) {
            bc.latitude = receipt.getLatitude();
            bc.longitude = receipt.getLongitude();
            bc.lastSeen = receipt.getReceiptDate();
        }
        receipts.add(receipt);
    }

    /** isCreateReceipt false: the receipt as it would be, with no number, nothing stored. */
    private ReceiptDetails createReceipt(Collector bc, ReceiptDetails posted, String deviceId, boolean create) {
        Customer customer = customer(posted.getCustomerId());
        ReceiptDataModel receipt = new ReceiptDataModel();
        receipt.setCustomerId(posted.getCustomerId());
        receipt.setReceiptAmount(posted.getReceiptAmount());
        receipt.setPaymentMode(posted.getPaymentMode());
        receipt.setBankName(posted.getBankName());
        receipt.setChequeNo(posted.getChequeOrDdOrMoNo());
        receipt.setChequeDate(posted.getChequeOrDdOrMoDate());
        receipt.setDeviceId(deviceId);
        receipt.setBcCode(bc.billCollector.getCode());
        receipt.setLatitude(posted.getLatitude());
        receipt.setLongitude(posted.getLongitude());
        receipt.setAccuracy(posted.getAccuracy());
        if (create) {
            receipt.setReceiptNo(bc.billCollector.getNextReceiptNo() + 1);
            receipt.setReceiptDate(System.currentTimeMillis());
        }
        // cb is the balance before this receipt: the app lowers its copy by the amount.
        ReceiptDetails details = details(receipt, customer, bc);
        details.setTowards(posted.getTowards());
        if (create) {
            store(bc, receipt);
        }
        return details;
    }

    private ReceiptDetails details(ReceiptDataModel receipt, Customer customer, Collector bc) {
        ReceiptDetails details = mapper.convertValue(customer.data, ReceiptDetails.class);
        details.setCustomerMobileNo(customer.data.getMobileNo());
        details.setSmartCardNo(customer.data.getVcNo());
        details.setSetTopBoxNo(customer.data.getSettopBoxNo());
        details.setMobileNo(bc.billCollector.getMobileNo());
        details.setMrCode(bc.billCollector.getCode());
        details.setIssuedBy(bc.billCollector.getName());
        details.setReceiptNo(receipt.getReceiptNo());
        details.setReceiptDate(receipt.getReceiptDate());
        details.setReceiptAmount(receipt.getReceiptAmount());
        details.setPaymentMode(receipt.getPaymentMode());
        details.setBankName(receipt.getBankName());
        details.setChequeOrDdOrMoNo(receipt.getChequeNo());
        details.setChequeOrDdOrMoDate(receipt.getChequeDate() == null ? 0 : receipt.getChequeDate());
        details.setLatitude(receipt.getLatitude());
        details.setLongitude(receipt.getLongitude());
        details.setAccuracy(receipt.getAccuracy());
        details.setBillMonth("-");
        details.setBranchName("-");
        return details;
    }

    private ReceiptDataModel findReceipt(Collector bc, long receiptNo) {
        for (ReceiptDataModel receipt : receipts) {
            if (receipt.getBcCode().equals(bc.billCollector.getCode()) && receipt.getReceiptNo() == receiptNo) {
                return receipt;
            }
        }
        return null;
    }

    private ReceiptDetails receiptDetails(Collector bc, long receiptNo) {
        ReceiptDataModel receipt = findReceipt(bc, receiptNo);
        if (receipt == null) {
            throw new Refused(404, "Receipt not found");
        }
        return details(receipt, customer(receipt.getCustomerId()), bc);
    }

    private long lastReceiptNo(Collector bc) {
        long last = 0;
        for (ReceiptDataModel receipt : collectorReceipts(bc, null)) {
            last = Math.max(last, receipt.getReceiptNo());
        }
        return last;
    }

    /** The collector's receipts whose date, formatted as ddMMyyyy, ends with day (MMyyyy: a month); null: all. */
    private List<ReceiptDataModel> collectorReceipts(Collector bc, String day) {
        List<ReceiptDataModel> found = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
        for (ReceiptDataModel receipt : receipts) {
            if (receipt.getBcCode().equals(bc.billCollector.getCode())
                    && (day == null || format.format(new Date(receipt.getReceiptDate())).endsWith(day))) {
                found.add(receipt);
            }
        }
        return found;
    }

    private CashReport cashReport(Collector bc, String day) {
        CashReport report = new CashReport();
        report.setCode(bc.billCollector.getCode());
        report.setName(bc.billCollector.getName());
        for (ReceiptDataModel receipt : collectorReceipts(bc, day)) {
            long amount = receipt.getReceiptAmount();
            String mode = receipt.getPaymentMode().toUpperCase();
            if (mode.startsWith("CHEQUE")) {
                report.setChequeCollection(report.getChequeCollection() + amount);
            } else if (mode.startsWith("DD")) {
                report.setDdCollection(report.getDdCollection() + amount);
            } else if (mode.startsWith("MO")) {
                report.setMoCollection(report.getMoCollection() + amount);
            } else {
                report.setCashCollection(report.getCashCollection() + amount);
            }
            report.setTotalCollection(report.getTotalCollection() + amount);
            report.setStartReceiptNo(report.getTotalReceiptsIssued() == 0 ? receipt.getReceiptNo()
                    : Math.min(report.getStartReceiptNo(), receipt.getReceiptNo()));
            report.setLastReceiptNo(Math.max(report.getLastReceiptNo(), receipt.getReceiptNo()));
            report.setTotalReceiptsIssued(report.getTotalReceiptsIssued() + 1);
        }
        return report;
    }

    private ReceiptListWrapper receiptList(Collector bc, String day) {
        ReceiptListWrapper list = new ReceiptListWrapper();
        list.setBcCode(bc.billCollector.getCode());
        list.setBcName(bc.billCollector.getName());
        list.setCustomerIdList(new ArrayList<>());
        list.setNameList(new ArrayList<>());
        list.setUserDefinedIdList(new ArrayList<>());
        list.setReceiptAmountList(new ArrayList<>());
        list.setBalanceList(new ArrayList<>());
        for (ReceiptDataModel receipt : collectorReceipts(bc, day)) {
            CustomerDataModel customer = customer(receipt.getCustomerId()).data;
            long balance = Math.round(customer.getCb());
            list.getCustomerIdList().add(customer.getCustomerId());
            list.getNameList().add(customer.getName());
            list.getUserDefinedIdList().add(customer.getUserDefinedId());
            list.getReceiptAmountList().add(receipt.getReceiptAmount());
            list.getBalanceList().add(balance);
            list.setTotalCount(list.getTotalCount() + 1);
            list.setTotalAmount(list.getTotalAmount() + receipt.getReceiptAmount());
            list.setTotalBalanceAmount(list.getTotalBalanceAmount() + Math.max(balance, 0));
        }
        return list;
    }

    private BcCashReportWrapper bcSummary(String day) {
        BcCashReportWrapper wrapper = new BcCashReportWrapper();
        wrapper.setList(new ArrayList<>());
        for (Collector bc : data.billCollectors) {
            BcCashReport report = new BcCashReport();
            report.setCode(bc.billCollector.getCode());
            report.setName(bc.billCollector.getName());
            for (ReceiptDataModel receipt : collectorReceipts(bc, day.substring(2))) {
                report.setMonthCount(report.getMonthCount() + 1);
                report.setMonthAmount(report.getMonthAmount() + receipt.getReceiptAmount());
            }
            for (ReceiptDataModel receipt : collectorReceipts(bc, day)) {
                report.setDayCount(report.getDayCount() + 1);
                report.setDayAmount(report.getDayAmount() + receipt.getReceiptAmount());
            }
            wrapper.getList().add(report);
        }
        return wrapper;
    }

    /** Each collector's last known position and the day's last receipt (customer 0 when none). */
    private LastCollectionWrapper lastCollections(String day) {
        LastCollectionWrapper wrapper = new LastCollectionWrapper();
        wrapper.setList(new ArrayList<>());
        for (Collector bc : data.billCollectors) {
            LastCollectionSummary summary = new LastCollectionSummary();
            summary.setCode(bc.billCollector.getCode());
            summary.setName(bc.billCollector.getName());
            summary.setLatitude(bc.latitude);
            summary.setLongitude(bc.longitude);
            summary.setLastSeen(bc.lastSeen);
            List<ReceiptDataModel> dayReceipts = collectorReceipts(bc, day);
            if (!dayReceipts.isEmpty()) {
                ReceiptDataModel last = dayReceipts.get(dayReceipts.size() - 1);
                CustomerDataModel customer = customer(last.getCustomerId()).data;
                summary.setCustomerNo(customer.getCustomerId());
                summary.setUserDefinedId(customer.getUserDefinedId());
                summary.setCustomerName(customer.getName());
                summary.setAddress(customer.getAddress());
                summary.setAmount(last.getReceiptAmount());
                summary.setReceiptDate(last.getReceiptDate());
            }
            wrapper.getList().add(summary);
        }
        return wrapper;
    }

    private AccountSummaryV10 accountSummary(Customer customer) {
        AccountSummaryV10 summary = mapper.convertValue(customer.data, AccountSummaryV10.class);
        summary.setSmartCardNo(customer.data.getVcNo());
        summary.setAppVer(data.appVer);
        summary.setBillPreferenceList(customer.billPreferences);
        return summary;
    }

    /** The due list: customers of the location (and colony) with a balance; not paid: of those, who paid nothing. */
    private BillSummaryWrapper billSummaries(boolean notPaid, long locationId, String colony, int offset, int size) {
        List<Customer> found = new ArrayList<>();
        for (Customer customer : data.customers) {
            if (customer.data.getAreaId() == locationId && customer.data.getCb() > 0
                    && (!notPaid || customer.data.getPaidAmount() <= 0) && (colony == null || colony.equals(customer.colony))) {
                found.add(customer);
            }
        }
        found.sort(Comparator.comparing(customer -> customer.data.getUserDefinedId()));
        BillSummaryWrapper wrapper = new BillSummaryWrapper();
        wrapper.setBillSummaryList(billSummaryList(found.subList(Math.min(offset, found.size()), Math.min(offset + size, found.size()))));
        wrapper.setOffset(offset + wrapper.getBillSummaryList().size());
        wrapper.setSize(size);
        return wrapper;
    }

    private static List<BillSummary> billSummaryList(List<Customer> customers) {
        List<BillSummary> list = new ArrayList<>();
        for (Customer customer : customers) {
            BillSummary summary = new BillSummary();
            summary.setCustomerId(customer.data.getCustomerId());
            summary.setUserDefinedId(customer.data.getUserDefinedId());
            summary.setName(customer.data.getName());
            summary.setAddress(customer.data.getAddress());
            summary.setBalance(Math.round(customer.data.getCb()));
            list.add(summary);
        }
        return list;
    }

    /** Any given term matches part of its field, case aside; boxNo matches the set-top box or smart card. */
    private CustomerWrapper search(String mobileNo, String houseNo, String userDefinedId, String name, String boxNo) {
        List<Customer> found = new ArrayList<>();
        for (Customer customer : data.customers) {
            CustomerDataModel c = customer.data;
            if (matches(c.getMobileNo(), mobileNo) || matches(c.getHouseNo(), houseNo)
                    || matches(c.getUserDefinedId(), userDefinedId) || matches(c.getName(), name)
                    || matches(c.getSettopBoxNo(), boxNo) || matches(c.getVcNo(), boxNo)) {
                found.add(customer);
            }
        }
        CustomerWrapper wrapper = new CustomerWrapper();
        wrapper.setCustomerList(billSummaryList(found));
        return wrapper;
    }

    private static boolean matches(String value, String term) {
        return term != null && !term.trim().isEmpty() && value != null && value.toLowerCase().contains(term.toLowerCase());
    }

    /** A value left empty stays as it was. */
    private CustomerUpdate updateCustomer(Customer customer, Map<String, String> q) {
        CustomerDataModel c = customer.data;
        c.setMobileNo(given(q.get("mobileNo"), c.getMobileNo()));
        c.setName(given(q.get("customerName"), c.getName()));
        c.setSettopBoxNo(given(q.get("settopBoxNo"), c.getSettopBoxNo()));
        c.setVcNo(given(q.get("smartCardNo"), c.getVcNo()));
        c.setCafNo(given(q.get("cafNo"), c.getCafNo()));
        customer.changed = System.currentTimeMillis();
        CustomerUpdate update = new CustomerUpdate();
        update.setCustomerId(c.getCustomerId());
        return update;
    }

    private static String given(String value, String old) {
        return value == null || value.isEmpty() ? old : value;
    }

    /** The payments are the customer's stored receipts, newest first; the bill is the current one. */
    private CustomerHistory history(Customer customer) {
        CustomerDataModel c = customer.data;
        CustomerHistory history = mapper.convertValue(c, CustomerHistory.class);
        history.setSmartCardNo(c.getVcNo());
        history.setSetTopBoxNo(c.getSettopBoxNo());
        List<CustomerPaymentSummary> payments = new ArrayList<>();
        for (ReceiptDataModel receipt : receipts) {
            if (receipt.getCustomerId() == c.getCustomerId()) {
                CustomerPaymentSummary payment = new CustomerPaymentSummary();
                payment.setReceiptDate(new Date(receipt.getReceiptDate()));
                payment.setReceiptAmount(receipt.getReceiptAmount());
                payments.add(0, payment);
            }
        }
        history.setPaymentSummary(payments);
        CustomerBillSummary bill = new CustomerBillSummary();
        bill.setFromBillDate(c.getFromBillingDate());
        bill.setToBillDate(c.getToBillingDate());
        bill.setBilledAmount(Math.round(c.getTotalDue() - c.getOb()));
        bill.setPayment(Math.round(c.getPaidAmount()));
        bill.setAdjustment(Math.round(c.getAdjustments()));
        bill.setBalance(Math.round(c.getCb()));
        List<CustomerBillSummary> bills = new ArrayList<>();
        bills.add(bill);
        history.setBillSummary(bills);
        return history;
    }

    private Customer customer(long customerId) {
        for (Customer customer : data.customers) {
            if (customer.data.getCustomerId() == customerId) {
                return customer;
            }
        }
        throw new Refused(404, "Customer not found");
    }

    private Customer customer(String userDefinedId) {
        for (Customer customer : data.customers) {
            if (customer.data.getUserDefinedId().equals(userDefinedId)) {
                return customer;
            }
        }
        throw new Refused(404, "Customer not found");
    }

    private Collector collector(String code) {
        for (Collector bc : data.billCollectors) {
            if (bc.billCollector.getCode().equals(code)) {
                return bc;
            }
        }
        throw new Refused(404, "Bill collector not found");
    }
}
