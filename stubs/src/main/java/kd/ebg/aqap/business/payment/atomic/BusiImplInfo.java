// Stand-in for the host platform (bank-enterprise gateway): what a pretreatment tells of the routed service.
package kd.ebg.aqap.business.payment.atomic;

import lombok.Data;

@Data
public class BusiImplInfo {
    private String packageKey;
}
