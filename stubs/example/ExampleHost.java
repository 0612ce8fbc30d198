/*
 * Example host: does the bank-gateway host platform's part for this connector, and no more. It
 * loads OcbcSgMetaDataImpl and prints what it registers, then runs command lines read from the
 * file named as its argument, or from standard input. The commands (see README):
 *   set KEY VALUE                      bank setting, such as pay_file_name
 *   prefix ACCNO VALUE                 pay-file prefix of one payer account
 *   pay FILE...                        payments, each a properties file of PaymentInfo fields
 *   import PATH                        a bank file, or each file of a folder
 *   detail|hisdetail ACCNO CUR FROM TO transaction detail query (dates yyyy-MM-dd)
 *   balance ACCNO CUR                  balance query
 *   status                             status query of the payments paid in this run
 * Payment files go to the outbox folder (see AbstractOverseaPayImpl). In a bank file, ${NAME}
 * stands for the bank detail ID given in this run to the payment read from file NAME.properties,
 * so that a scripted run can answer its own payments.
 */
package example;

import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.ebg.aqap.banks.ocbcsg.dc.BankBusinessConfig;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.BankQueryPayRequest;
import kd.ebg.aqap.common.framework.bank.meta.template.SFTPMetaDataTemplate;
import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.model.BalanceInfo;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class ExampleHost {

    private final PrintStream out;
    private final SFTPMetaDataTemplate meta;
    private final List<IBankService> services = new ArrayList<>();
    private final List<AbstractBizHandler> handlers = new ArrayList<>();
    private final IBankBatchSeqIDCreator batchSeqIDCreator;
    private final IBankDetailSeqIDCreator detailSeqIDCreator;
    private final Map<String, String> detailIDByName = new LinkedHashMap<>();
    private final Map<PaymentInfo, IPay> paid = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        EBContext.setContext(new EBContext("demo"));
        ExampleHost host = new ExampleHost(System.out);
        host.describe();
        try (BufferedReader in = args.length > 0 ? Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8)
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                host.run(line);
            }
        }
    }

    public ExampleHost(PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        meta = (SFTPMetaDataTemplate) Class.forName("kd.ebg.aqap.banks.ocbcsg.dc.OcbcSgMetaDataImpl")
                .getDeclaredConstructor().newInstance();
        meta.baseConfigInit();
        meta.metaDataInit();
        for (Class<? extends IBankService> type : meta.getBizImplClasses()) {
            services.add(type.getDeclaredConstructor().newInstance());
        }
        for (Class<? extends AbstractBizHandler> type : meta.getOverseaHandlerClasses()) {
            handlers.add(type.getDeclaredConstructor().newInstance());
        }
        batchSeqIDCreator = meta.getBatchSeqIDClasses().get(0).getDeclaredConstructor().newInstance();
        detailSeqIDCreator = meta.getDetailSeqIDClasses().get(0).getDeclaredConstructor().newInstance();
    }

    public void describe() {
        out.println("bank: " + meta.getBankName() + " / " + meta.getBankShortName() + " / " + meta.getBankVersionID()
                + " / " + meta.getBankVersionName() + " / " + meta.getDescription() + ", key names " + meta.getKeyNames());
        out.println("character set: " + meta.getCharSet());
        describeSettings("login setting", meta.getBankLoginExtraConfig());
        describeSettings("PGP setting", meta.getPgpConfigSupplement());
        services.forEach(service -> out.println("service: " + service.getClass().getName()));
        meta.getBatchSeqIDClasses().forEach(type -> out.println("batch sequence ID creator: " + type.getName()));
        meta.getDetailSeqIDClasses().forEach(type -> out.println("detail sequence ID creator: " + type.getName()));
        BankPropertyConfig propertyConfig = meta.getPropertyConfig();
        out.println("property config: " + propertyConfig.getClass().getName());
        describeSettings("account setting", propertyConfig.getPropertyConfigItems());
        handlers.forEach(handler -> out.println("handler: " + handler.getClass().getName()));
        out.println("delete bank files after import: " + meta.isNeedDeleteSftpFile());
        out.println("detail query by currency: " + meta.isDetailSupportMultiCurrency());
    }

    private void describeSettings(String kind, List<BankLoginConfig> settings) {
        for (BankLoginConfig setting : settings) {
            out.println(kind + ": " + setting.getKey() + " (" + setting.getName().loadKDString() + ", " + setting.getType()
                    + (setting.getValues() == null ? "" : " " + setting.getValues()) + ", default '" + setting.getDefaultValue() + "')");
        }
    }

    /** Runs one command line; a command that fails prints its error and the run goes on. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "":
                case "#":
                    break;
                case "set":
                    RequestContextUtils.setBankParameterValue(words[1], words.length > 2 ? words[2] : "");
                    break;
                case "prefix":
                    BankPropertyConfig.setAccountValue(BankBusinessConfig.PAY_FILE_PREFIX, words[1], words.length > 2 ? words[2] : "");
                    break;
                case "pay":
                    List<PaymentInfo> payments = new ArrayList<>();
                    for (int i = 1; i < words.length; i++) {
                        PaymentInfo payment = readPayment(Paths.get(words[i]));
                        payments.add(payment);
                        detailIDByName.put(Paths.get(words[i]).getFileName().toString().replaceFirst("\\.properties$", ""), payment.getBankDetailSeqID());
                    }
                    pay(payments);
                    break;
                case "import":
                    importFiles(Paths.get(words[1]));
                    break;
                case "detail":
                case "hisdetail":
                    detail(words);
                    break;
                case "balance":
                    BalanceInfo balance = service(IBalance.class).balance(new BankBalanceRequest(new BankAcnt(words[1], null, null), words[2]))
                            .getBalances().get(0);
                    out.println("balance " + balance.getAccNo() + " " + balance.getCurrency() + " on " + balance.getBalanceDate()
                            + ": closing " + balance.getCurrentBalance() + ", available " + balance.getAvailableBalance());
                    break;
                case "status":
                    status();
                    break;
                default:
                    out.println("unknown command: " + line);
            }
        } catch (Exception e) {
            out.println("failed: " + line + ": " + e.getMessage());
        }
    }

    /** Reads a payment from a properties file whose keys are PaymentInfo's field names. */
    public PaymentInfo readPayment(Path file) throws IOException, ReflectiveOperationException {
        Properties fields = new Properties();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            fields.load(reader);
        }
        PaymentInfo payment = new PaymentInfo();
        for (String key : fields.stringPropertyNames()) {
            String value = fields.getProperty(key).trim();
            Method setter = Arrays.stream(PaymentInfo.class.getMethods()).filter(m -> m.getName().equalsIgnoreCase("set" + key))
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("unknown payment field " + key + " in " + file));
            Class<?> type = setter.getParameterTypes()[0];
            setter.invoke(payment, type == BigDecimal.class ? new BigDecimal(value)
                    : type == LocalDateTime.class ? (value.length() == 10 ? LocalDate.parse(value).atStartOfDay() : LocalDateTime.parse(value))
                    : value);
        }
        payment.setBankDetailSeqID(detailSeqIDCreator.getBankDetailSeqID());
        return payment;
    }

    /**
     * Routes each payment to the first registered payment class whose match takes it and pays
     * them in batches of that class's getBatchSize, each batch with a new batch ID. Gives back
     * the files written.
     */
    public List<Path> pay(List<PaymentInfo> payments) {
        Map<IPay, List<PaymentInfo>> byClass = new LinkedHashMap<>();
        for (PaymentInfo payment : payments) {
            if (payment.getBankDetailSeqID() == null) {
                payment.setBankDetailSeqID(detailSeqIDCreator.getBankDetailSeqID());
            }
            IPay payClass = services.stream().filter(IPay.class::isInstance).map(IPay.class::cast)
                    .filter(service -> service.match(payment)).findFirst().orElse(null);
            if (payClass == null) {
                out.println("no payment class takes payment " + payment.getBankDetailSeqID());
            } else {
                byClass.computeIfAbsent(payClass, key -> new ArrayList<>()).add(payment);
            }
        }
        List<Path> files = new ArrayList<>();
        byClass.forEach((payClass, list) -> {
            for (List<PaymentInfo> batch : Lists.partition(list, payClass.getBatchSize())) {
                String batchID = batchSeqIDCreator.getBankBatchSeqID();
                batch.forEach(payment -> payment.setBankBatchSeqID(batchID));
                String ids = batch.stream().map(PaymentInfo::getBankDetailSeqID).collect(Collectors.joining(", "));
                try {
                    Path file = payClass.pay(new BankPayRequest(batch));
                    files.add(file);
                    batch.forEach(payment -> paid.put(payment, payClass));
                    out.println("paid " + ids + " by " + payClass.getClass().getName() + ": " + file.getFileName() + " at " + file.toAbsolutePath());
                } catch (RuntimeException e) {
                    out.println("payment " + ids + " failed: " + e.getMessage());
                }
            }
        });
        return files;
    }

    /** Hands a bank file, or each file of a folder, to the first registered handler that takes it. */
    public void importFiles(Path path) throws IOException {
        List<Path> files = List.of(path);
        if (Files.isDirectory(path)) {
            try (Stream<Path> list = Files.list(path)) {
                files = list.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            }
        }
        for (Path file : files) {
            String name = file.getFileName().toString();
            String content = Files.readString(file, StandardCharsets.UTF_8);
            for (Map.Entry<String, String> id : detailIDByName.entrySet()) {
                content = content.replace("${" + id.getKey() + "}", id.getValue());
            }
            String text = content;
            AbstractBizHandler handler = handlers.stream().filter(h -> h.match(name, text)).findFirst().orElse(null);
            if (handler == null) {
                out.println("no handler takes " + name);
                continue;
            }
            try {
                handler.handle(name, text);
                out.println("imported " + name + " by " + handler.getClass().getName());
                if (meta.isNeedDeleteSftpFile()) {
                    Files.delete(file);
                }
            } catch (RuntimeException e) {
                out.println("import of " + name + " failed: " + e.getMessage());
            }
        }
    }

    private void detail(String[] words) {
        BankDetailRequest request = new BankDetailRequest(new BankAcnt(words[1], null, null), words[2],
                LocalDate.parse(words[3]), LocalDate.parse(words[4]));
        EBBankDetailResponse response = "hisdetail".equals(words[0])
                ? service(IHisDetail.class).hisDetail(request) : service(IDetail.class).detail(request);
        out.println(response.getDetails().size() + " row(s)");
        for (DetailInfo row : response.getDetails()) {
            out.println(row.getTransDate() + " " + row.getCurrency() + " debit " + row.getDebitAmount() + " credit " + row.getCreditAmount()
                    + " balance " + row.getBalance() + " | " + row.getExplanation() + " | counterparty " + row.getOppAccName()
                    + " / " + row.getOppAccNo() + " / " + row.getOppBankName() + " | payment " + row.getPayBankDetailSeqID());
        }
    }

    private void status() throws ReflectiveOperationException {
        Map<Class<? extends IQueryPay>, List<PaymentInfo>> byQuery = new LinkedHashMap<>();
        paid.forEach((payment, payClass) -> byQuery.computeIfAbsent(payClass.defaultQueryClass(), key -> new ArrayList<>()).add(payment));
        for (Map.Entry<Class<? extends IQueryPay>, List<PaymentInfo>> entry : byQuery.entrySet()) {
            IQueryPay query = entry.getKey().getDeclaredConstructor().newInstance();
            for (PaymentInfo payment : query.query(new BankQueryPayRequest(entry.getValue())).getPaymentInfos()) {
                out.println("status " + payment.getBankDetailSeqID() + ": " + payment.getPaymentState() + " " + payment.getBankMsg());
            }
        }
    }

    private <T> T service(Class<T> type) {
        return services.stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }
}
