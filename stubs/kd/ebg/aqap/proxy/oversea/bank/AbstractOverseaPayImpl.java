/*
 * Stand-in for the host platform: the base of file-based payment classes. The host's pay step
 * runs pack and then getPayFileName, zips the content under getZipEntryName where
 * needZipBeforePgp asks, PGP-encrypts the file and uploads it to the bank's SFTP server. PGP and
 * SFTP are not rebuilt here: the file is written under its name into a local outbox folder
 * (system property ebg.outbox, default "outbox") that stands in for the bank's server.
 */
package kd.ebg.aqap.proxy.oversea.bank;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang3.StringUtils;

import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;

public abstract class AbstractOverseaPayImpl implements IPay {

    protected abstract String getPayFileName(BankPayRequest bankPayRequest);

    protected boolean needZipBeforePgp() {
        return false;
    }

    /** The name of the zipped file: the pay file's name without ".pgp" and ".zip", as ".txt". */
    protected String getZipEntryName(String payFileName) {
        return StringUtils.removeEnd(StringUtils.removeEnd(payFileName, ".pgp"), ".zip") + ".txt";
    }

    @Override
    public Path pay(BankPayRequest bankPayRequest) {
        byte[] content = pack(bankPayRequest).getBytes(StandardCharsets.UTF_8);
        String fileName = getPayFileName(bankPayRequest);
        try {
            if (needZipBeforePgp()) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                    zip.putNextEntry(new ZipEntry(getZipEntryName(fileName)));
                    zip.write(content);
                }
                content = zipped.toByteArray();
            }
            Path outbox = Paths.get(System.getProperty("ebg.outbox", "outbox"));
            Files.createDirectories(outbox);
            return Files.write(outbox.resolve(fileName), content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
