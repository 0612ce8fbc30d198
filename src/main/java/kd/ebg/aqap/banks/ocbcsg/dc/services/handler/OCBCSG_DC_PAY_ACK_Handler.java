/*
 * Imports the bank's acknowledgement file for uploaded payment files; the host offers it every
 * downloaded file whose name contains ACK. Each non-blank line is REFERENCE|STATUS|REASON: the
 * 16-character payment reference that the payment file carried (the payment's bank detail
 * sequence ID; surrounding spaces are dropped), ACCEPTED or REJECTED in any case, and the bank's
 * reason, which may be left out. Each line becomes one OverseaPayAck for the customer in
 * EBContext. The whole file is read before anything is stored, so a line that cannot be read
 * fails the file and stores nothing.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.handler;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaPayAck;
import kd.ebg.aqap.proxy.oversea.repository.OverseaPayAckRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.apache.commons.lang3.StringUtils;

public class OCBCSG_DC_PAY_ACK_Handler extends AbstractBizHandler {

    @Override
    public boolean match(String fileName, String content) {
        return StringUtils.containsIgnoreCase(fileName, "ACK");
    }

    @Override
    public void handle(String fileName, String content) {
        String customID = EBContext.getContext().getCustomID();
        List<OverseaPayAck> acks = new ArrayList<>();
        String[] lines = content.split("\\r?\\n");
        for (int i = 0; i < lines.length; i++) {
            if (StringUtils.isBlank(lines[i])) {
                continue;
            }
            String[] parts = lines[i].split("\\|", 3);
            String status = parts.length < 2 ? "" : parts[1].trim().toUpperCase();
            if (StringUtils.isBlank(parts[0]) || !("ACCEPTED".equals(status) || "REJECTED".equals(status))) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("回执文件[%1$s]第%2$s行无法读取，应为“参考号|ACCEPTED或REJECTED|原因”：%3$s",
                        "OCBCSG_DC_PAY_ACK_Handler_1", "ebg-aqap-banks-ocbcsg-dc"), fileName, i + 1, lines[i]));
            }
            OverseaPayAck ack = new OverseaPayAck();
            ack.setCustomID(customID);
            ack.setBankDetailSeqID(parts[0].trim());
            ack.setStatus(status);
            ack.setReason(parts.length > 2 ? parts[2].trim() : "");
            acks.add(ack);
        }

        OverseaPayAckRepository bean = SpringContextUtil.getBean(OverseaPayAckRepository.class);
        for (OverseaPayAck ack : acks) {
            bean.save(ack);
        }
    }
}
