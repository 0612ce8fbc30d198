/*
 * Drives an ExampleHost with the command lines a user would type (pay, import, detail, hisdetail,
 * balance, status) and checks what it prints, so the MT940, MT942 and PAY_ACK handlers and the
 * stored-data balance and payment status queries are tested together. Input files are written into
 * a temporary folder under names the handlers match on (940, 942, ACK). Each test runs under its
 * own customer ID, and its commands run in order on one host, so later commands see what earlier
 * imports stored.
 */
package kd.ebg.aqap.banks.ocbcsg.dc;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import example.ExampleHost;
import kd.ebg.egf.common.context.EBContext;

/** Jobs 15 to 20: bank files imported by the registered handlers, then queried, as the host runs them. */
public class BankFilesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private ExampleHost host;

    @Before
    public void setUp() throws Exception {
        // The handlers store rows and the queries read them by the context's customer ID, so a
        // nanoTime-based ID keeps rows stored by another test out of this one.
        EBContext.setContext(new EBContext("bankfiles-" + System.nanoTime()));
        System.setProperty("ebg.outbox", folder.newFolder("outbox").toString());
        // Autoflush is on, so everything the host printed is in the buffer when run reads it.
        host = new ExampleHost(new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    private String run(String... lines) {
        // Clearing first makes the returned text belong only to this call's commands.
        printed.reset();
        for (String line : lines) {
            host.run(line);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /**
     * Returns the full path, which the import command takes as its argument.
     */
    private String file(String name, String content) throws Exception {
        Path file = folder.getRoot().toPath().resolve(name);
        Files.writeString(file, content);
        return file.toString();
    }

    @Test
    public void statementThenDetailHisDetailAndBalance() throws Exception {
        // The report's :34F:SGD0, sets the currency to SGD; with no opening balance its row keeps
        // balance null, KD0000000000001 is the customer reference and /BENM/BETA/ACCT/99 gives the
        // counterparty BETA and account 99.
        String mt942 = file("OCBC_MT942_1.txt", ":20:R1\n:25:111\n:13D:2612221000+0800\n:34F:SGD0,\n"
                + ":61:2612221222D5,00NTRFKD0000000000001//B1\n:86:PAY /BENM/BETA/ACCT/99\n");
        // Running balance: opening C100,00 is 100, D5,00 makes 95, and RC2,00 is a reversed
        // credit, so a debit that makes 93, matching :62F:. The first :61: has the same key as the
        // MT942 row and now carries a balance, so it replaces that row and the search finds two
        // rows, not three.
        String mt940 = file("OCBC_MT940_1.txt", ":20:S1\n:25:111\n:60F:C261221SGD100,00\n"
                + ":61:2612221222D5,00NTRFKD0000000000001//B1\n:86:PAY /BENM/BETA/ACCT/99\n"
                + ":61:261222RC2,00NTRFNONREF//B2\n:86:REV\n:62F:C261222SGD93,00\n:64:C261222SGD90,00\n-}\n");
        String out = run("import " + mt942, "detail 111 SGD 2026-12-22 2026-12-22");
        assertTrue(out, out.contains("1 row(s)") && out.contains("debit 5.00 credit 0 balance null")
                && out.contains("counterparty BETA / 99") && out.contains("payment KD0000000000001"));
        out = run("import " + mt940, "hisdetail 111 SGD 2026-12-01 2026-12-31", "balance 111 SGD");
        assertTrue(out, out.contains("2 row(s)") && out.contains("debit 5.00 credit 0 balance 95.00")
                && out.contains("debit 2.00 credit 0 balance 93.00"));
        assertTrue(out, out.contains("on 2026-12-22: closing 93.00, available 90.00"));
        // The last file has :25: but no :60F: or :34F: before its :61:, so the handler fails it
        // and stores nothing.
        out = run("detail 111 SGD 2026-11-01 2026-11-30", "balance 222 SGD", "import " + file("OCBC_MT940_2.txt", ":20:S\n:25:1\n:61:x\n"));
        assertTrue(out, out.contains("0 row(s)") && out.contains("failed: balance 222 SGD") && out.contains("import of OCBC_MT940_2.txt failed"));
    }

    @Test
    public void acknowledgementThenStatus() throws Exception {
        String pay = "pay " + file("a.properties", "bankVersionID=OCBCSG_DC\nuseCN=IFT\naccNo=1\ncurrency=SGD\namount=1\n"
                + "incomeAccNo=2\nincomeAccName=B\n")
                + " " + file("b.properties", "bankVersionID=OCBCSG_DC\nuseCN=IFT\naccNo=1\ncurrency=SGD\namount=2\nincomeAccNo=2\nincomeAccName=B\n")
                + " " + file("c.properties", "bankVersionID=OCBCSG_DC\nuseCN=IFT\naccNo=1\ncurrency=SGD\namount=3\nincomeAccNo=2\nincomeAccName=B\n");
        // PENDING is neither ACCEPTED nor REJECTED, so the first file fails whole. In the second,
        // lowercase rejected is accepted, and payment c gets no acknowledgement, so it stays
        // PROCESSING.
        String out = run(pay, "import " + file("PAY_ACK_bad.txt", "${a}|PENDING|\n"),
                "import " + file("PAY_ACK_1.txt", "${a}|ACCEPTED|\n${b}|rejected|Account closed\n"), "status");
        assertTrue(out, out.contains("import of PAY_ACK_bad.txt failed"));
        assertTrue(out, out.contains(": SUCCESS") && out.contains(": FAIL Account closed") && out.contains(": PROCESSING"));
    }
}
