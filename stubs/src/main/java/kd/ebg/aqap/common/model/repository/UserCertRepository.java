// Stand-in for the host platform (bank-enterprise gateway): the files uploaded per setting, bank login, custom ID and account.
package kd.ebg.aqap.common.model.repository;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;

public class UserCertRepository {
    private final Map<String, CertInfo> files = new ConcurrentHashMap<>();

    public CertInfo findAccCertByBankLoginIDAndBankConfigIDAndCustomID(String name, String bankLoginID, String customID, String accNo) {
        return files.get(String.join("/", name, bankLoginID, customID, accNo));
    }

    public void upload(String name, String bankLoginID, String customID, String accNo, byte[] file) {
        files.put(String.join("/", name, bankLoginID, customID, accNo), new CertInfo(AESCipherSecurity.store(file)));
    }
}
